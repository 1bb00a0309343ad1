/*
 * Sends debug messages to Android's Log.d, under the caller's tag or "TAG".
 */
package com.garderio.app_yfb.http;

import android.util.Log;

/**
 * Debug log.
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d("TAG", msg);
    }
}
