/*
 * Account settings screen that shows the signed-in user's ID, avatar, pen name and phone, and lets
 * the user link or unlink QQ, Weibo (SINA) and WeChat (WEIXIN) accounts and replace the avatar.
 * Profile values are read from UserSharePreference into the views in initData. Tapping a social
 * row either starts a share-SDK login, whose onComplete callback posts a bind request, or posts an
 * unbind request directly. The server's answer updates both the preference store and the
 * application's user info, then the row label. Avatar changes come back through onActivityResult,
 * which previews the image and uploads it through Volley.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.ixrorix.jframework.utils.BitmapUtils;
import com.ixrorix.jframework.utils.FileUtils;
import com.ixrorix.jframework.utils.IntentHelper;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.UriUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.AccountBaseActivity;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCountSettingActivity extends AccountBaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LinearLayout mModifyPWLL;
    private LinearLayout mModifyPenNameLL;
    private LinearLayout mHeadLL;
    /**
     * Request code used when starting the camera; onActivityResult matches on it to rebuild the
     * captured file's path.
     */
    private static final int CAMERA_CODE = 1245;
    /**
     * File name of the pending camera shot, such as "1712345678901.jpg". It is set before the
     * camera starts and read again in onActivityResult, so it is saved across instance-state
     * changes.
     */
    private String imageName;
    /**
     * Bottom dialog offering gallery or camera; both its buttons dismiss it after starting their
     * picker.
     */
    private Dialog mChoosePhoto;
    private TextView mFromGallery;
    private TextView mFromCamera;
    private ImageView mUserAvatar;
    private TextView mUserContact;
    /**
     * Source of the profile and bind flags. It is replaced with a fresh instance after child
     * screens return RESULT_OK, so values they saved are re-read.
     */
    private UserSharePreference mUserSP;
    private TextView mUserIdTxt;
    private LinearLayout userIdLL;
    private TextView mUserMobilePhoneNum;
    private LinearLayout ll_mobile_binding;
    private LinearLayout ll_wx_binding;
    private LinearLayout ll_qq_binding;
    private LinearLayout ll_wb_binding;
    private TextView tv_wx;
    private TextView tv_qq;
    private TextView tv_wb;
    /**
     * Rebuilt by initPlatforms before each login. loginMethod indexes it by position, so its order
     * must match list.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();
    /**
     * Order fixes the index mapping used by loginMethod: 0 is QQ (bindType 1), 1 is SINA (bindType
     * 2), 2 is WEIXIN (bindType 3).
     */
    private SHARE_MEDIA[] list = {SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN};

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name so a recreated activity can still locate the photo when the
        // camera returns.
        outState.putString("imageName", imageName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A name already set in this instance takes precedence over the saved one.
        if (imageName == null) {
            imageName = savedInstanceState.getString("imageName");
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting_mycount);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mUserIdTxt = (TextView) findViewById(R.id.userIdTxt);
        mUserAvatar = (ImageView) findViewById(R.id.avatar_cv);
        mUserContact = (TextView) findViewById(R.id.contact_tv);
        mHeadLL = (LinearLayout) findViewById(R.id.accountAndSafeLL);
        mModifyPenNameLL = (LinearLayout) findViewById(R.id.modifyPenNameLL);
        mModifyPWLL = (LinearLayout) findViewById(R.id.modifyPassWordLL);
        userIdLL = (LinearLayout) findViewById(R.id.userIdLL);
        // The dialog layout is inflated once here, so the gallery and camera buttons can be wired
        // in bindEvent before the dialog is ever shown.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_source, null);
        mChoosePhoto = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mFromGallery = (TextView) dialogView.findViewById(R.id.get_from_gallery);
        mFromCamera = (TextView) dialogView.findViewById(R.id.get_from_camera);
        mUserMobilePhoneNum = (TextView) findViewById(R.id.tv_mobile);
        ll_mobile_binding = (LinearLayout)findViewById(R.id.ll_mobile_binding);
        ll_wx_binding = (LinearLayout)findViewById(R.id.ll_wx_binding);
        tv_wx = (TextView)findViewById(R.id.tv_wx);
        ll_qq_binding = (LinearLayout)findViewById(R.id.ll_qq_binding);
        tv_qq = (TextView)findViewById(R.id.tv_qq);
        ll_wb_binding = (LinearLayout)findViewById(R.id.ll_wb_binding);
        tv_wb = (TextView)findViewById(R.id.tv_wb);

    }

    @Override
    protected void initialization() {
        initAppBar();
        // Must exist before initData, which reads every displayed value from it.
        mUserSP = new UserSharePreference(this);

        initData();
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的账号");
        // INVISIBLE rather than GONE keeps the title centred by leaving the slot's space.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        mUserIdTxt.setText(mUserSP.getUid());

        LogUtils.d(TAG, mUserSP.getUserPic());
        // An empty stored URL leaves the layout's default avatar in place.
        if (!mUserSP.getUserPic().equals("")) {
            // Memory and disk caching are both off, so each visit loads the avatar from its URL
            // instead of an earlier copy.
            Glide
                    .with(MyApplication.getInstance())
                    .load(mUserSP.getUserPic())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .crossFade()
                    .into(mUserAvatar);

        }
        mUserContact.setText(mUserSP.getUserContact());
        // With no phone stored, the three social rows are hidden and the phone row shows a prompt.
        // The START_FIND_PASSWORD_ACTIVITY result later shows the rows again.
        if (TextUtils.isEmpty(mUserSP.getUserPhone())){
            mUserMobilePhoneNum.setText("绑定手机送书券");
            ll_wx_binding.setVisibility(View.INVISIBLE);
            ll_qq_binding.setVisibility(View.INVISIBLE);
            ll_wb_binding.setVisibility(View.INVISIBLE);
        }else{
            mUserMobilePhoneNum.setText(mUserSP.getUserPhone());
        }
        // A flag that is empty or "0" counts as unbound; any other value counts as bound. onClick
        // applies the same test to choose between bind and unbind.
        if (TextUtils.isEmpty(mUserSP.getBindWXMessage())||mUserSP.getBindWXMessage().equals("0")){
            tv_wx.setText("去绑定");
        }else{
            tv_wx.setText("已绑定");
        }
        if (TextUtils.isEmpty(mUserSP.getBindQQMessage())||mUserSP.getBindQQMessage().equals("0")){
            tv_qq.setText("去绑定");
        }else{
            tv_qq.setText("已绑定");
        }
        if (TextUtils.isEmpty(mUserSP.getBindWBMessage())||mUserSP.getBindWBMessage().equals("0")){
            tv_wb.setText("去绑定");
        }else{
            tv_wb.setText("已绑定");
        }
    }

    @Override
    protected void bindEvent() {
        ll_wx_binding.setOnClickListener(this);
        ll_qq_binding.setOnClickListener(this);
        ll_wb_binding.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mHeadLL.setOnClickListener(this);
        mModifyPenNameLL.setOnClickListener(this);
        mModifyPWLL.setOnClickListener(this);
        // Gallery and camera handlers live on the dialog's own views, so the activity-wide switch
        // in onClick does not handle them.
        mFromGallery.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhotoFromGallery();
                        mChoosePhoto.dismiss();
                    }
                });
        mFromCamera.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhotoFromCamera();
                        mChoosePhoto.dismiss();
                    }
                });
        userIdLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The label is only a description of the clip; the copied text is the ID shown on
                // screen.
                ClipData mClipData = ClipData.newPlainText("复制用户ID", mUserIdTxt.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                MyToast.show(MyApplication.getInstance(), "复制用户ID成功");
            }
        });
        ll_mobile_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when no phone is bound. User type "2" opens the find-password screen
                // with mode 1 and type "1" with mode 2; any other type does nothing.
                if (TextUtils.isEmpty(mUserSP.getUserPhone())) {
                    if (mUserSP.getUserType().equals("2"))
                        FindPassWordActivity.startActivity(MyCountSettingActivity.this, 1);
                    if (mUserSP.getUserType().equals("1"))
                        FindPassWordActivity.startActivity(MyCountSettingActivity.this, 2);
                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.accountAndSafeLL:
                // The header row opens the photo-source dialog for changing the avatar.
                mChoosePhoto.show();
                break;
            case R.id.modifyPenNameLL:
                Intent startModifyPenNameIntent = new Intent(this, ModifyPanNameActicity.class);
                // Started for a result so the pen name can be re-read when the screen returns
                // RESULT_OK.
                startActivityForResult(startModifyPenNameIntent, IntentParams.START_MODIFY_PEN_NAME);
                break;
            case R.id.modifyPassWordLL:
                startActivity(new Intent(this, ModifyPassWordActivity.class));
                break;
            case R.id.ll_wx_binding:
                // Platforms are rebuilt and the wait dialog shown before either branch. The auth
                // callbacks or the request listeners hide the dialog again.
                initPlatforms();
                showWaitDialog(R.string.progress_submit);
                // A WeChat account that is not yet bound goes through SDK login first; a bound one
                // is unbound at once with empty IDs.
                if (TextUtils.isEmpty(mUserSP.getBindWXMessage())||mUserSP.getBindWXMessage().equals("0")){
                    loginMethod(3);
                }else{
                    httpBindThirdCount(3,"","","unbind");
                }
                break;
            case R.id.ll_qq_binding:
                initPlatforms();
                showWaitDialog(R.string.progress_submit);
                if (TextUtils.isEmpty(mUserSP.getBindQQMessage())||mUserSP.getBindQQMessage().equals("0")){
                    loginMethod(1);
                }else{
                    httpBindThirdCount(1,"","","unbind");
                }
                break;
            case R.id.ll_wb_binding:
                initPlatforms();
                showWaitDialog(R.string.progress_submit);
                if (TextUtils.isEmpty(mUserSP.getBindWBMessage())||mUserSP.getBindWBMessage().equals("0")){
                    loginMethod(2);
                }else{
                    httpBindThirdCount(2,"","","unbind");
                }
                break;
            default:
                break;
        }

    }

    private void initPlatforms() {
        // Clearing first keeps repeated taps from appending duplicates, which would shift the
        // indices loginMethod relies on.
        platforms.clear();
        for (SHARE_MEDIA e : list) {
            // None of the three entries in list is GENERIC, so all three are added and indices 0,
            // 1 and 2 stay aligned with QQ, SINA and WEIXIN.
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }


    }


    /**
     * Maps the bind type to a platform by index into platforms. For example, bindType 2 reads
     * platforms.get(1), which is SINA. Results arrive in authListener, and any other value starts
     * nothing.
     */
    public void loginMethod(int bindType) {
        switch (bindType){
            case 1:
                UMShareAPI.get(this).getPlatformInfo(MyCountSettingActivity.this, platforms.get(0).mPlatform, authListener);
                break;
            case 2:
                UMShareAPI.get(this).getPlatformInfo(MyCountSettingActivity.this, platforms.get(1).mPlatform, authListener);
                break;
            case 3:
                UMShareAPI.get(this).getPlatformInfo(MyCountSettingActivity.this, platforms.get(2).mPlatform, authListener);
                break;
            default:
                break;
        }
    }
    /**
     * Receives the share SDK's login result. Each terminal callback hides the wait dialog shown in
     * onClick.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // On success, the platform decides which keys in data give the auth ID and the open ID
            // before the bind request is posted.
            hideWaitDialog();
            LogUtils.d(TAG, "platform: " + platform.toString() + "  data:  " + data.keySet().toString() + " action: " + action);
            String authid;
            String openId;
            switch (platform){
                // QQ sends its uid as the union ID and openid as usid; WEIXIN uses unionid and
                // openid; SINA uses uid for both, and only usid is sent for it.
                case QQ:
                    authid = data.get("uid");
                    openId = data.get("openid");
                    httpBindThirdCount(1, authid, openId, "bind");
                    break;
                case WEIXIN:
                    authid = data.get("unionid");
                    openId = data.get("openid");
                    httpBindThirdCount(3, authid, openId, "bind");
                    break;
                case SINA:
                    authid = data.get("uid");
                    openId = data.get("uid");
                    httpBindThirdCount(2, authid, openId, "bind");
                    break;
                default:
                    break;
            }
            LogUtils.d(TAG, "platform: " + platform.toString() + "  data:  " + data.keySet().toString() + " action: " + action);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the SDK's error message; no server request is made.
            hideWaitDialog();
            MyToast.show(MyApplication.getInstance(),"失败："+t.getMessage());
            LogUtils.d(TAG, "失败：" + t.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // A cancelled login only shows a toast; the bind flags and labels stay unchanged.
            MyToast.show(MyApplication.getInstance(),"取消了");
            hideWaitDialog();
        }
    };
    /**
     *
     * @param bindType  1:QQ 2:微博 3: 微信
     * @param unionID  QQ.WX
     * @param openId QQ.WB.WX
     * @param bind  bind 绑定  unbind 解绑
     */
    private void httpBindThirdCount(int bindType, String unionID, String openId, String bind) {
        // Builds the endpoint and form fields for the platform. If bindType matches no case, url
        // stays empty and only the common signing fields are sent.
        String url = "";
        Map<String, String> parameter = new HashMap<>();
        switch (bindType){
            case 1:
                // Users whose utype is "1" use the member endpoint; every other type uses the
                // tourist endpoint.
                if(MyApplication.getInstance().getUserInfo().getUtype().equals("1")){
                    url = "https://api.novelreader.example/p/member_bind_qq.php";
                }else{
                    url = "https://api.novelreader.example/p/tourist_bind_qq.php";
                }
                if (bind.equals("bind")){
                    parameter.put("usid",openId);
                    parameter.put("unionid",unionID);
                    parameter.put("type","bind");
                }else{
                    // Unbind sends fixed IDs instead of the SDK values, because the caller passes
                    // empty strings for this path.
                    parameter.put("type","unbind");
                    parameter.put("usid","123");
                    parameter.put("unionid","123");
                }
                break;
            case 2:
                if(MyApplication.getInstance().getUserInfo().getUtype().equals("1")){
                    url = "https://api.novelreader.example/p/member_bind_wb.php";
                }else{
                    url = "https://api.novelreader.example/p/tourist_bind_wb.php";
                }
                if (bind.equals("bind")) {
                    parameter.put("usid", openId);
                    parameter.put("type", "bind");
                }else{
                    parameter.put("type","unbind");
                    parameter.put("usid","123");
                }
                break;
            case 3:
                if(MyApplication.getInstance().getUserInfo().getUtype().equals("1")){
                    url = "https://api.novelreader.example/p/member_bind_wx.php";
                }else{
                    url = "https://api.novelreader.example/p/tourist_bind_wx.php";
                }
                if (bind.equals("bind")) {
                    parameter.put("usid", openId);
                    parameter.put("unionid", unionID);
                    parameter.put("type", "bind");
                }else{
                    parameter.put("type","unbind");
                    parameter.put("usid","123");
                    parameter.put("unionid","123");
                }
                break;
            default:
                break;
        }

        // Every request carries verify, a key derived from it by NetParams.getKey, the uid and the
        // app token. upLoadPhoto signs its request the same way.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String token = MyApplication.getInstance().getAppToken();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", token);
        LogUtils.e(TAG, parameter.keySet().toString());
        // Sent as a POST form through the shared Volley queue. The listeners capture bind and
        // bindType to choose which flag and label to update.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                ResponseResult responseResult = new ResponseResult(response);
                LogUtils.e(TAG, response);
                hideWaitDialog();
                // Success needs both a successful request and a result of "ok" in the response
                // object. A successful request with any other result changes nothing and shows
                // nothing.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResponse();
                    String result = data.optString("result");
                    if ("ok".equals(result)) {
                        if (bind.equals("bind")) {
                            switch (bindType){
                                case 1:
                                    // Writes the flag to preferences and pushes the updated user
                                    // info into the application, so both stores agree. The label
                                    // update means the next tap takes the unbind path.
                                    MyApplication.getInstance().setUserInfo(mUserSP.setUserBindQQ("1").getUserInfo()); // save info to application
                                    tv_qq.setText("已绑定");
                                    MyToast.show(MyApplication.getInstance(), "绑定QQ成功");
                                    break;
                                case 2:
                                    MyApplication.getInstance().setUserInfo(mUserSP.setUserBindWB("1").getUserInfo()); // save info to application
                                    tv_wb.setText("已绑定");
                                    MyToast.show(MyApplication.getInstance(), "绑定微博成功");
                                    break;
                                case 3:
                                    MyApplication.getInstance().setUserInfo(mUserSP.setUserBindWX("1").getUserInfo()); // save info to application
                                    tv_wx.setText("已绑定");
                                    MyToast.show(MyApplication.getInstance(), "绑定微信成功");
                                    break;
                                default:
                                    break;
                            }
                        } else if (bind.equals("unbind")) {
                            switch (bindType){
                                case 1:
                                    MyApplication.getInstance().setUserInfo(mUserSP.setUserBindQQ("0").getUserInfo()); // save info to application
                                    tv_qq.setText("去绑定");
                                    MyToast.show(MyApplication.getInstance(), "解绑QQ成功");
                                    break;
                                case 2:
                                    MyApplication.getInstance().setUserInfo(mUserSP.setUserBindWB("0").getUserInfo()); // save info to application
                                    tv_wb.setText("去绑定");
                                    MyToast.show(MyApplication.getInstance(), "解绑微博成功");
                                    break;
                                case 3:
                                    MyApplication.getInstance().setUserInfo(mUserSP.setUserBindWX("0").getUserInfo()); // save info to application
                                    tv_wx.setText("去绑定");
                                    MyToast.show(MyApplication.getInstance(), "解绑微信成功");
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                } else {
                    // Status 1005 shows its message even when that message is empty; other errors
                    // show a toast only when there is a message.
                    if (responseResult.getErrorStatus() == 1005) {
                        MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                    } else if (!TextUtils.isEmpty(responseResult.getErrorMsg())) {
                        MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, error);
                // Network failures only close the wait dialog; no flag or label changes.
                hideWaitDialog();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);


    }

    // get photo from gallery
    private void getPhotoFromGallery() {
        try {
            // Failures to start the picker are logged and swallowed, so the dialog still closes.
            IntentHelper.pickPhotoFromGallery(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "getPhotoFromGalleryFailed");
        }
    }

    // get photo from camera
    private void getPhotoFromCamera() {
        // The millisecond timestamp gives each shot a new name, and the same name is used to
        // rebuild the path when the camera returns.
        imageName = System.currentTimeMillis() + ".jpg";
        String dir = null;
        // Uses the external cache when storage is mounted and otherwise the internal cache.
        // onActivityResult repeats this check to find the file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = FileUtils.getExternalCacheDir(this) + File.separator;
        } else {
            dir = FileUtils.getInternalCacheDir(this) + File.separator;
        }
        IntentHelper.takePhoto(this, dir, imageName, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pass results on to the share SDK for third-party login
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The share SDK has already been handed the result above so it can finish any login.
        // Below, request codes 0 and 1 take the picked content URI, and CAMERA_CODE builds a file
        // URI from imageName.
        Uri uri = null;
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                uri = data.getData();
                LogUtils.d(TAG, uri.toString());
            }
        }
        if (requestCode == 1
                && data != null && data.getData() != null) {
            if (resultCode == RESULT_OK) {
                uri = data.getData();
                LogUtils.d(TAG, uri.toString());
            }
        }
        // The camera writes to the chosen path, so the file URI is rebuilt from the same directory
        // rule and imageName instead of being read from the returned intent.
        if (requestCode == CAMERA_CODE) {
            if (resultCode == RESULT_OK) {
                String filename = null;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    filename = FileUtils.getExternalCacheDir(this) + File.separator + imageName;
                } else {
                    filename = FileUtils.getInternalCacheDir(this) + File.separator + imageName;
                }
                LogUtils.d(TAG, filename);
                File file = new File(filename);
                uri = Uri.fromFile(file);
                LogUtils.d(TAG, uri.toString());
            }
        }
        // A URI from any of the three photo branches triggers a preview and an upload; results
        // from other requests leave uri null and skip this step.
        if (uri != null) {
            // The preview is decoded small, about 100x100, from the resolved file path; the upload
            // decodes again at 400x400 from the URI.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(UriUtils.getRealPathFromURI(this, uri), 100, 100);
            mUserAvatar.setImageBitmap(bitmap);
            showProgressDialog("上传中");
            mProgressDialog.setCancelable(true);
            // The progress dialog is cancelable, so the user can dismiss it while the upload
            // continues in the queue.
            upLoadPhoto(uri);
        }
        switch (requestCode) {
            case IntentParams.START_MODIFY_PEN_NAME:
                if (resultCode == Activity.RESULT_OK) {
                    // A fresh preference object re-reads values the child screen stored, and only
                    // the pen-name text is refreshed.
                    mUserSP = new UserSharePreference(this);
                    mUserContact.setText(mUserSP.getUserContact());
                }
                break;
            case IntentParams.START_FIND_PASSWORD_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    mUserSP = new UserSharePreference(this);
                    mUserMobilePhoneNum.setText(mUserSP.getUserPhone());

                    // Once a phone is bound, the social rows hidden in initData become usable.
                    ll_wx_binding.setVisibility(View.VISIBLE);
                    ll_qq_binding.setVisibility(View.VISIBLE);
                    ll_wb_binding.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void upLoadPhoto(Uri path) {
        String url = "https://api.novelreader.example/p/member_avatar.php";
        // Signing fields match those of httpBindThirdCount; the image travels as a hex string in
        // the "file" field.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        // The image is scaled to about 400x400 before encoding, which limits the size of the hex
        // payload.
        Bitmap bitmap = BitmapUtils.decodeBitmapFromUri(path, this, 400, 400);
        String file = PublicUtils.BitmapToHexString(bitmap);
        parameter.put("file", file);
        LogUtils.d(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response.toString());
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                // This reads the result object, where the bind response read the response object.
                // The new picture URL is stored only when the returned id matches the current uid
                // and pic is not empty.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();

                    String id = data.optString("id");
                    String pic = data.optString("pic");
                    if (MyApplication.getInstance().getUid().equals(id)) {
                        if (!TextUtils.isEmpty(pic)) {
                            mUserSP.setUserPic(pic);
                        }
                    }
                } else if (responseResult.getErrorStatus() == 1006) {
                    // Status 1006 is handed to AuthLogin instead of showing the error text.
                    AuthLogin.getInstance().isLoginOther(MyCountSettingActivity.this);
                } else {
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "");
                    showShortTost(responseResult.getErrorMsg() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the preview set earlier stays on screen, but the stored
                // avatar URL is not changed.
                fastDismissProgressDialog();
                showShortTost("上传失败");

            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


}
