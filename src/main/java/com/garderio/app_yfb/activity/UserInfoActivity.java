/*
 * Shows and edits the current user's avatar, name, sex and phone, starting from the user info
 * stored in AppContext. Name and sex are chosen in other activities, which report back through
 * "updateUserInfoName" and "updateUserInfoSex" broadcasts that rewrite the text views. Save sends
 * the shown name, the shown sex mapped to "0" or "1", and the avatar file when one exists. For the
 * avatar, selectImages picks a cache path and offers the camera (request 2) or the gallery
 * (request 1). onActivityResult sends either result to a crop (request 4), writes the cropped
 * bitmap to that path and asks whether to upload now. After a successful save, the response
 * replaces the stored user info and the views are filled again.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.UserInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.util.AppUtils;
import com.garderio.app_yfb.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import self.androidbase.activity.CameraActivity;
import self.androidbase.views.SelfAlertView;
import self.androidbase.views.SelfOptionMenuView;

/**
 * @功能 个人信息
 */
public class UserInfoActivity extends Activity implements View.OnClickListener{

    private TextView tv_title = null;
    private TextView tv_submit = null;
    private CircleImageView img_head = null;
    private TextView tv_username = null;
    private TextView tv_phone = null;
    private TextView tv_sex = null;

    /**
     * Path of the avatar image being edited. It is set when the avatar menu opens; the save button
     * sends a file only once one stands at this path.
     */
    public String currImagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
        //注册广播
        registerBoradcastReceiver();
    }

    private void initView() {
        img_head = (CircleImageView) findViewById(R.id.civ_image);
        tv_phone = (TextView) findViewById(R.id.tv_number_info);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_sex = (TextView) findViewById(R.id.tv_sex_info);

        tv_title.setText("个人信息");
        tv_submit.setText("保存");
        img_head.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_number).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.civ_image:
                selectImages();
                break;
            case R.id.ll_name:
                // The name currently shown is passed as the "name" extra, so the editor opens with
                // it, even if it came from a broadcast and has not been saved yet.
                startActivity(new Intent(UserInfoActivity.this, UserNameActivity.class).putExtra("name", tv_username.getText().toString()));
                break;
            case R.id.ll_sex:
                startActivity(new Intent(UserInfoActivity.this, SexActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // With no path, or no file at that path, the request carries a null headUrl and
                // only the text fields are sent.
                if (StringUtils.isEmpty(currImagePath) || !new File(currImagePath).exists())
                {
                    submitUserInfo(null);
                }else{
                    submitUserInfo(new File(currImagePath));
                }
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initData()
    {
        // Reads the stored user info, so this method is also used after a save to redraw the views
        // from the server's reply.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (!StringUtils.isEmpty(userInfo.getUserHeadImg())) {
            // A relative head image path is joined to mainUrl with a "/"; a full URL is used as-is.
            ImageLoader.getInstance().displayImage((userInfo.getUserHeadImg().contains("http") ? "" : AppConfig.mainUrl + "/") + userInfo.getUserHeadImg(), img_head, AppContext.image_display_options);
        }

        //显示用户名称
        if (StringUtils.isEmpty(userInfo.getUserName())) {
            tv_username.setText("");
        }else{
            tv_username.setText(userInfo.getUserName());
        }
        //性别
        if (StringUtils.isEmpty(userInfo.getUserSex())) {
            tv_sex.setText("男");
        }else if ("0".equals(userInfo.getUserSex())){
            tv_sex.setText("男");
        }else {
            tv_sex.setText("女");
        }
        //显示电话号码
        if (!StringUtils.isEmpty(userInfo.getUserPhone()) && !userInfo.getUserPhone().equals("garderio")) {
            tv_phone.setText(userInfo.getUserPhone());
        }else{
            tv_phone.setText("");
        }
    }

    /**
     * 注册广播接收者
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updateUserInfoSex");
        myIntentFilter.addAction("updateUserInfoName");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); //得到action
            if (action.equals("updateUserInfoSex")) { //需要和注册时设置的action一致
                // A "sex" extra of "0" shows 男, and any other value, a missing one included, shows
                // 女.
                String sex = intent.getExtras().getString("sex");
                if ("0".equals(sex)) {
                    tv_sex.setText("男");
                }else {
                    tv_sex.setText("女");
                }
            }else if (action.equals("updateUserInfoName")) { //需要和注册时设置的action一致
                String name = intent.getExtras().getString("name");
                tv_username.setText(name);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the foreground, so the avatar follows the stored
        // user info. With no logged-in user or no head image, the default drawable is shown.
        if (AppContext.getInstance().checkUser() && AppContext.getInstance().getUserInfo().getUserHeadImg() != null) {
            if (AppContext.getInstance().getUserInfo().getUserHeadImg().contains("http")) {
                ImageLoader.getInstance().displayImage(AppContext.getInstance().getUserInfo().getUserHeadImg(), img_head);
            }else {
                ImageLoader.getInstance().displayImage(AppConfig.mainUrl + "/" + AppContext.getInstance().getUserInfo().getUserHeadImg(), img_head);
            }
        }else{
            img_head.setImageResource(R.drawable.img_head_def);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver); //销毁时取消注册广播
    }

    /**
     * 修改用户个人信息
     */
    public void submitUserInfo(File file)
    {
        Map<String, Object> map = new HashMap<String, Object>(); //存放请求参数
        // headUrl holds either the avatar File or null, as chosen by the caller.
        map.put("headUrl", file);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("userName", tv_username.getText().toString());
        String sex;
        // The sex sent is read back from the displayed text, so whatever a broadcast last set is
        // what gets saved.
        if ("男".equals(tv_sex.getText().toString())) {
            sex = "0";
        }else{
            sex = "1";
        }
        map.put("userSex", sex);

        ApiClient.requestNetHandle(this, AppConfig.request_update_userinfo, "修改中...", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(UserInfoActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                // The response is parsed as a full UserInfo. When it parses, it is saved and
                // initData refreshes all views from it.
                UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
                if (userInfo != null) {
                    AppContext.getInstance().saveUserInfo(userInfo);
                    initData();
                }
                String head = AppContext.getInstance().getUserInfo().getUserHeadImg();
                // As in initData, a head value containing "http" is used as is, and any other
                // value is joined to mainUrl with "/".
                ImageLoader.getInstance().displayImage((head != null && head.contains("http") ? "" : AppConfig.mainUrl + "/") + head, img_head);
            }
            @Override
            public void onFailure(String error) {
                Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void selectImages()
    {
        //创建file  文件全路径
        currImagePath = "mnt/sdcard/app_yfb/Cache/" + System.currentTimeMillis() + ".jpg";
        // LinkedHashMap keeps insertion order, so the menu lists the camera option before the
        // album option.
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
        menus.put("程序相机拍照", new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Posting to the handler starts the camera after the click handling has returned,
                // not from inside the menu's listener.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(UserInfoActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(UserInfoActivity.this, CameraActivity.class);
                        // The camera activity gets the target path as "imgPath", and its result
                        // comes back under request code 2.
                        intent.putExtra("imgPath", currImagePath);
                        startActivityForResult(intent, 2);
                    }
                });
            }
        });

        menus.put("相册", new View.OnClickListener()
        {
            public void onClick(View v)
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The album pick returns a content or file Uri under request code 1, which
                        // onActivityResult turns into a path.
                        startActivityForResult(picture, 1);
                    }
                });
            }
        });

        SelfOptionMenuView.showMenu(this, menus, "更换头像");
    }

    /**
     * Created during field initialisation, so it posts to the looper of the thread that built the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * Holds the upload prompt so the "下次再说" option can dismiss it.
     */
    Dialog dialog = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Cancelled or failed results are ignored, which leaves currImagePath unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // Codes 1, 2 and 3 all go on to the crop step; only code 1 first has to turn the
                // picked Uri into a file path.
                if ((requestCode == 1) || (requestCode == 2) || (requestCode == 3)) {
                    if (requestCode == 1) {
                        Uri selectedImage = data.getData();
                        // A content Uri is resolved to a file path through the MediaStore DATA
                        // column, and a file Uri gives its path directly. Any other scheme keeps
                        // the path set in selectImages.
                        if (selectedImage.toString().startsWith("content")) {
                            String[] filePathColumns = { MediaStore.Images.Media.DATA };
                            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                            try {
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                                currImagePath = c.getString(columnIndex);
                            } finally {
                                c.close();
                            }
                        } else if (selectedImage.toString().startsWith("file")) {
                            currImagePath = selectedImage.getPath();
                        }
                    }
                    // 裁剪图片
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(currImagePath)), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 100);
                    intent.putExtra("outputY", 100);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 4);
                }
                else if (requestCode == 4)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        Bitmap photo = extras.getParcelable("data");
                        Bitmap2Bytes(photo);
                        // The cropped bitmap is written over currImagePath, so both "立即上传" and a
                        // later tap on save send the cropped image.
                        AppUtils.saveBitmapToPath(photo, currImagePath);
                        // The avatar view is loaded from the file just written, so it shows what
                        // will be uploaded.
                        img_head.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
                        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
                        menus.put("立即上传", new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                handler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        // Uploads the cropped file together with the name and sex
                                        // currently shown.
                                        submitUserInfo(new File(currImagePath));
                                    }
                                });
                            }
                        });
                        menus.put("下次再说", new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                // Declining puts back the stored avatar, but the cropped file
                                // stays at currImagePath, so a later tap on save still uploads it.
                                if (dialog != null)
                                {   dialog.dismiss();
                                    if (AppContext.getInstance().getUserInfo().getUserHeadImg() != null)
                                    {
                                        ImageLoader.getInstance().displayImage(AppConfig.mainUrl + "/" + AppContext.getInstance().getUserInfo().getUserHeadImg(), img_head);
                                    }else
                                    {
                                        img_head.setImageResource(R.drawable.img_head_def);
                                    }
                                }
                            }
                        });
                        // The prompt cannot be cancelled, so the user has to pick one of the two
                        // options.
                        dialog = SelfAlertView.showAlertView(this, R.drawable.img_head_def, "系统提醒", "是否立即上传头像？", menus);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        }
        catch (Error e) {
            Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }catch (Exception e) {
            Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compresses the bitmap to PNG in memory and returns the bytes; PNG is lossless, so the
     * quality value of 100 has no effect on it.
     */
    public byte[] Bitmap2Bytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Shows a progress dialog that cannot be closed by touching outside it, then starts a thread
     * that dismisses it if the activity is not finishing; nickName is not used in the shown body.
     */
    private void updateRemoteNick(final String nickName) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("更新中....");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoActivity.this.isFinishing() && dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }).start();
    }
}
