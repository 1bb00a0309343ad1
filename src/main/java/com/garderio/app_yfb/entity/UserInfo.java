/*
 * Plain Serializable bean of the user's fields, all of them strings. AppContext reads and writes
 * it whole through Storage.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * The logged-in user as the server answers it. userPhone "garderio" stands for no bound phone;
 * tag keeps the map tab the user last chose ("0" delivery, "1" stations).
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * AppContext.checkUser treats a null or empty id as nobody logged in.
     */
    private String userId;
    private String userName;
    /**
     * AppContext.checkUserByPhone treats null, empty and "garderio" alike as no bound phone.
     */
    private String userPhone;
    private String userHeadImg;
    private String userSex;
    private String qqid;
    private String tag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
