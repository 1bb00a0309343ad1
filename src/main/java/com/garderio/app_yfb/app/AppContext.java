package com.garderio.app_yfb.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.entity.UserInfo;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.storage.Storage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader and answers for the logged-in user, which Storage
 * keeps across restarts.
 */
public class AppContext extends Application {

    private static AppContext instance;

    /** Signature permission that a sender of the app's own broadcasts holds, so that other apps reach no screen's receiver. */
    public static final String BROADCAST_PERMISSION = "com.garderio.app_yfb.permission.BROADCAST";

    public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_head_def).showImageOnFail(R.drawable.img_head_def)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** The stored user, or an empty one when nobody is logged in. */
    public UserInfo getUserInfo() {
        UserInfo userInfo = Storage.GetUserInfo();
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        Storage.SaveUserInfo(userInfo);
    }

    public void cleanUserInfo() {
        Storage.ClearUserInfo();
    }

    /** A user id is stored. */
    public boolean checkUser() {
        return !StringUtils.isEmpty(getUserInfo().getUserId());
    }

    /** A phone is bound; "garderio" stands for none. */
    public boolean checkUserByPhone() {
        String phone = getUserInfo().getUserPhone();
        return !StringUtils.isEmpty(phone) && !"garderio".equals(phone);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
