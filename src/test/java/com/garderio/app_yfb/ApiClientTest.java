/*
 * Checks the two contracts the screen tests depend on: how ApiClient.requestNetHandle passes the
 * server's answer to a ResultListener, including a file upload, and how Storage keeps the user.
 * call turns each answer into one string. The test waits on the main looper for it because the
 * listener runs there.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.UserInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.storage.Storage;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The rules the jobs rest on: how ApiClient hands on the server's answers, and how the user is kept. */
public class ApiClientTest extends JobTestBase {

    /** Posts the params and answers "ok " or "fail " with the text the listener heard. */
    private String call(String url, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        // Arguments come as key, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // A one-slot array lets the anonymous listener write the answer back into this method.
        String[] heard = new String[1];
        ApiClient.requestNetHandle(app, url, null, params, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                heard[0] = "ok " + json;
            }

            @Override
            public void onFailure(String msg) {
                heard[0] = "fail " + msg;
            }
        });
        waitFor(() -> heard[0] != null);
        return heard[0];
    }

    @Test
    public void answersReachTheListenerAsText() {
        // A list comes back as its JSON text after "ok ", with three coupons for user 1. User 2's
        // answer is a plain message, still delivered through onSuccess. A refusal and an
        // unreachable port both reach onFailure.
        String coupons = call(AppConfig.request_my_discount, "userId", "1");
        assertEquals(3, JSON.parseArray(coupons.substring(3)).size());
        assertEquals("ok 您还没有优惠券!", call(AppConfig.request_my_discount, "userId", "2"));
        assertEquals("fail 密码错误", call(AppConfig.request_login, "phone", "13800000001", "password", "bad"));
        assertTrue(call("http://127.0.0.1:1/yfb/app/login", "phone", "1").startsWith("fail 网络请求失败"));
    }

    /**
     * A File value is sent as its bytes: the server saves them under a name ending in .png, the
     * stored bytes match byte for byte, and the text field is saved alongside.
     */
    @Test
    public void aFileParamIsUploaded() throws Exception {
        File head = File.createTempFile("head", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(head.toPath(), bytes);
        assertTrue(call(AppConfig.request_update_userinfo, "userId", "1", "userName", "王师傅", "headUrl", head).startsWith("ok "));
        String path = BackendServer.store().find("users", "userId", "1").getString("userHeadImg");
        assertTrue(path.endsWith(".png"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(BackendServer.store().files, path).toPath()));
        assertEquals("王师傅", BackendServer.store().find("users", "userId", "1").getString("userName"));
    }

    /**
     * Logging in stores the user as JSON under userInfo. Clearing removes the key, after which
     * checkUser is false and getUserInfo still returns an object whose id is null.
     */
    @Test
    public void theUserIsKeptAcrossARestartUntilCleared() {
        loginAs("1");
        String kept = app.getSharedPreferences("app_yfb", Context.MODE_PRIVATE).getString("userInfo", null);
        UserInfo restarted = JSON.parseObject(kept, UserInfo.class);
        assertEquals("1", restarted.getUserId());
        assertEquals("13800000001", restarted.getUserPhone());
        assertTrue(AppContext.getInstance().checkUserByPhone());

        Storage.ClearUserInfo();
        assertFalse(app.getSharedPreferences("app_yfb", Context.MODE_PRIVATE).contains("userInfo"));
        assertFalse(AppContext.getInstance().checkUser());
        assertEquals(null, AppContext.getInstance().getUserInfo().getUserId());
    }
}
