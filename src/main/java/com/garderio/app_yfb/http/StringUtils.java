package com.garderio.app_yfb.http;

public class StringUtils {

    /** null, blank or the text "null". */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }
}
