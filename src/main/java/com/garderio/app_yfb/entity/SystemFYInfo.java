package com.garderio.app_yfb.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of system messages; lastPage is "true" on the last page.
 */
public class SystemFYInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lastPage;
    private List<SystemInfo> list;

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public List<SystemInfo> getList() {
        return list;
    }

    public void setList(List<SystemInfo> list) {
        this.list = list;
    }
}
