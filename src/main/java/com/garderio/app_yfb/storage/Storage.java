/*
 * Keeps the logged-in user as one fastjson string under "userInfo" in the private "app_yfb"
 * preferences. Each GetUserInfo call parses it back into a UserInfo. ApiClientTest reads that same
 * file and key directly.
 */
package com.garderio.app_yfb.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.UserInfo;

/**
 * Keeps the logged-in user, as JSON in the app's preferences, across restarts.
 */
public class Storage {

    private static final String USER_INFO = "userInfo";

    private static SharedPreferences preferences() {
        return AppContext.getInstance().getSharedPreferences("app_yfb", Context.MODE_PRIVATE);
    }

    /** The stored user, or null. */
    public static UserInfo GetUserInfo() {
        String json = preferences().getString(USER_INFO, null);
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    public static void SaveUserInfo(UserInfo userInfo) {
        // commit writes synchronously, so a GetUserInfo right after this sees the new user.
        preferences().edit().putString(USER_INFO, JSON.toJSONString(userInfo)).commit();
    }

    public static void ClearUserInfo() {
        preferences().edit().remove(USER_INFO).commit();
    }
}
