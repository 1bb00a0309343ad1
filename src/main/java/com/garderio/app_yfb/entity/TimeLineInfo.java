/*
 * Pairs a time string with a rode string. Its only constructor takes both, so every instance
 * starts with the two values given, which the setters may later replace.
 */
package com.garderio.app_yfb.entity;

public class TimeLineInfo {
    public TimeLineInfo(String time,String rode){
        this.time=time;
        this.rode=rode;
    }
    private String time;
    private String rode;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRode() {
        return rode;
    }

    public void setRode(String rode) {
        this.rode = rode;
    }
}
