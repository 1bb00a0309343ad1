/*
 * Covers profile editing, settings and the version check. Name, sex and avatar edits appear on the
 * user-info screen and reach the store when it is submitted. Settings send a logged-out user to
 * login and a user without a phone to binding, and exit logs out. A higher versionCode in the
 * store brings an offer to download. Helpers tap a dialog button by its text and feed a result
 * back to a screen's pending startActivityForResult request.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garderio.app_yfb.activity.LoginActivity;
import com.garderio.app_yfb.activity.MainActivity;
import com.garderio.app_yfb.activity.RegisterActivity;
import com.garderio.app_yfb.activity.SettingActivity;
import com.garderio.app_yfb.activity.SexActivity;
import com.garderio.app_yfb.activity.UserInfoActivity;
import com.garderio.app_yfb.activity.UserNameActivity;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

public class ProfileJobTest extends JobTestBase {

    /** Taps the latest dialog's button that shows this text. */
    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if no button with that text is found in the dialog's view tree.
        assertTrue(tap(dialog.getWindow().getDecorView(), text));
        settle();
    }

    /**
     * Depth-first over the view tree. The first Button whose text matches is clicked, and
     * performClick's result tells whether a listener handled it.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The other app answers the latest request this screen started for a result. */
    private static Intent answer(Activity screen, int resultCode, Intent data) {
        // The request is returned so the caller can check what was asked for, such as a pick or a
        // crop.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
        settle();
        return request.intent;
    }

    @Test
    public void profileEditsReachTheServerOnSave() throws Exception {
        loginAs("1");
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent());
        info.findViewById(R.id.ll_name).performClick();
        UserNameActivity name = launch(UserNameActivity.class, nextStarted());
        ((EditText) name.findViewById(R.id.et_name)).setText("王师傅");
        name.findViewById(R.id.tv_submit).performClick();
        info.findViewById(R.id.ll_sex).performClick();
        launch(SexActivity.class, nextStarted()).findViewById(R.id.tv_nv).performClick();
        settle();
        assertEquals("王师傅", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex_info)).getText().toString());
        // the avatar menu closed without a choice leaves no file to send with the save
        info.findViewById(R.id.civ_image).performClick();
        ShadowDialog.getLatestDialog().cancel();
        info.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "修改成功!".equals(latestTip()));
        assertEquals("王师傅", BackendServer.store().find("users", "userId", "1").getString("userName"));
        // The next save shows the same tip text, so old toasts are cleared to keep the wait from
        // matching the first one.
        ShadowToast.reset();

        info.findViewById(R.id.civ_image).performClick();
        tapInDialog("相册");
        // A real JPEG in the cache gives the pick result a readable file.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first answer goes to the gallery pick, and the second returns a cropped bitmap under
        // "data" to the crop request.
        assertEquals(Intent.ACTION_PICK, answer(info, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))).getAction());
        Intent crop = answer(info, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A prompt follows the crop. "下次再说" dismisses it without a further step.
        tapInDialog("下次再说");
        info.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "修改成功!".equals(latestTip()));

        JSONObject user = BackendServer.store().find("users", "userId", "1");
        assertEquals("王师傅", user.getString("userName"));
        // Choosing tv_nv is stored as userSex "1".
        assertEquals("1", user.getString("userSex"));
        assertTrue(user.getString("userHeadImg").startsWith("upload/head_1_"));
        // The stored upload has exactly the picked JPEG's length. The local user info points at
        // the same path as the store.
        assertEquals(picture.length(), new File(BackendServer.store().files, user.getString("userHeadImg")).length());
        assertEquals(user.getString("userHeadImg"), AppContext.getInstance().getUserInfo().getUserHeadImg());
    }

    @Test
    public void settingsSendToLoginThenAPhonelessUserToBindingAndLogOut() {
        // Logged out, the settings button sends to login. For user 3, who has no phone, it opens
        // registration titled for binding a phone.
        launch(SettingActivity.class, new Intent()).findViewById(R.id.tv_pwd_set).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("请您先登录", latestTip());
        loginAs("3");
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_pwd_set).performClick();
        Intent bind = nextStarted();
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("绑定手机号", bind.getStringExtra("title"));
        assertEquals("请您先绑定手机号!", latestTip());

        settings.findViewById(R.id.tv_exit_set).performClick();
        // Confirming exit finishes settings and leaves the local user with no id.
        tapInDialog("确定");
        assertTrue(settings.isFinishing());
        assertNull(AppContext.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void versionCheckOffersANewerVersionAndOtherwiseSaysLatest() {
        // A store versionCode of 2 makes the main screen offer a download. The positive button
        // opens the download URL with ACTION_VIEW.
        BackendServer.store().data.getJSONObject("version").put("versionCode", 2);
        launch(MainActivity.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本:1.0,是否下载?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppConfig.mainUrl + "/download/app.apk", download.getDataString());

        // At versionCode 1 the settings label reports the latest version. No new alert appears, so
        // the latest alert is still the earlier offer.
        BackendServer.store().data.getJSONObject("version").put("versionCode", 1);
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.ll_version).performClick();
        TextView label = settings.findViewById(R.id.tv_version);
        waitFor(() -> label.getText().toString().equals("当前已是最新版本:1.0"));
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }
}
