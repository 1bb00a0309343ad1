/*
 * Holds one advert entry as five plain strings, with getters and setters that apply no checks,
 * defaults or parsing. toString prints every field, so a logged instance shows exactly what was
 * stored, nulls included.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

/**
 * 轮播图实体类
 */
public class BananerInfo implements Serializable {

    /**
     * Fixed at 1L so the serialized id stays the same when fields are added or removed; Java gives
     * any field missing from older data its default value on reading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as raw text; nothing here parses or validates the date or time format.
     */
    private String advertDataTime;
    private String advertTitle;
    /**
     * A single string; this class neither splits nor checks it.
     */
    private String advertImages;
    private String advertId;
    private String advertContent;

    public String getAdvertDataTime() {
        return advertDataTime;
    }

    public void setAdvertDataTime(String advertDataTime) {
        this.advertDataTime = advertDataTime;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }

    public String getAdvertImages() {
        return advertImages;
    }

    public void setAdvertImages(String advertImages) {
        this.advertImages = advertImages;
    }

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getAdvertContent() {
        return advertContent;
    }

    public void setAdvertContent(String advertContent) {
        this.advertContent = advertContent;
    }

    @Override
    public String toString() {
        return "BananerInfo{" +
                "advertDataTime='" + advertDataTime + '\'' +
                ", advertTitle='" + advertTitle + '\'' +
                ", advertImages='" + advertImages + '\'' +
                ", advertId='" + advertId + '\'' +
                ", advertContent='" + advertContent + '\'' +
                '}';
    }
}
