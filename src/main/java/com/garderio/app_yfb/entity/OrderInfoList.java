package com.garderio.app_yfb.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's orders; lastPage is "true" on the last page.
 */
public class OrderInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lastPage;
    private List<OrderInfo> list;

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public List<OrderInfo> getList() {
        return list;
    }

    public void setList(List<OrderInfo> list) {
        this.list = list;
    }
}
