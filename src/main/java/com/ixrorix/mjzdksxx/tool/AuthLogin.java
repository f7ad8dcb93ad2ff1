/*
 * Shows one shared confirm dialog for three cases: not logged in, logged in on another device, and
 * insufficient coin balance. Its confirm button routes to the login or top-up screen. A lazily
 * created singleton keeps the current dialog in mLogin, and each public method builds a fresh
 * dialog through createDialogView and shows it if it is not already visible. The LOGIN_OTHER
 * confirm path uses mAppSP and mUserSP, which only isLoginOther assigns, so that dialog type must
 * come through isLoginOther. The second createDialogView matches the first, except that its cancel
 * button logs and its top-up start casts the context to Activity.
 */
package com.ixrorix.mjzdksxx.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

public class AuthLogin {

    /**
     * These type codes choose both the dialog text and the confirm button's action in
     * createDialogView.
     */
    private final static int LOGIN = 1;
    private final static int LOGIN_OTHER = 2;
    private final static int INSUFFICIENT_BALANCE = 3;
    public static final String TAG = "AuthLogin";
    private static AuthLogin instance = null;
    public Dialog mLogin;
    private AlertDialog mAlertDialog;
    private UserSharePreference mUserSP;
    private AppSharePreference mAppSP;

    /**
     * synchronized stops two threads from each creating an instance on the first call.
     */
    public synchronized static AuthLogin getInstance() {

        if (instance == null) {
            instance = new AuthLogin();
        }
        return instance;
    }

    private AuthLogin() {

    }

    /**
     * Shows the login prompt and returns false when the application reports no login; otherwise
     * returns true with no UI.
     */
    public boolean isLogin(Context context) {
        if (!MyApplication.getInstance().getIsLogin()) {
            createDialogView(context, LOGIN);
            if (!mLogin.isShowing()) {
                mLogin.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Pure check with no dialog.
     */
    public boolean isLogin() {
        return MyApplication.getInstance().getIsLogin();
    }

    /**
     * Always shows the dialog and returns false. The preference objects are stored before the
     * dialog is built because its confirm handler reads them at click time.
     */
    public boolean isLoginOther(Context context) {
        mAppSP = new AppSharePreference(context);
        mUserSP = new UserSharePreference(context);
        createDialogView(context, LOGIN_OTHER);
        // With the dialog non-cancelable and the cancel button hidden, confirm is the only exit,
        // and it always logs the user out.
        mLogin.setCancelable(false);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;

    }

    /**
     * Always returns false after showing the top-up prompt.
     */
    public boolean InsufficientBalance(Context context) {
        createDialogView(context, INSUFFICIENT_BALANCE);
        mLogin.setCancelable(true);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;
    }

    public boolean InsufficientBalance(Context context, String bid, String cid) {
        createDialogView(context, INSUFFICIENT_BALANCE, bid, cid);
        mLogin.setCancelable(true);
        if (!mLogin.isShowing()) {
            mLogin.show();
        }
        return false;
    }

    private void createDialogView(final Context context, final int type) {

        View loginView = LayoutInflater.from(context).inflate(R.layout.dialog_login_out_confirm, null);
        TextView mText = (TextView) loginView.findViewById(R.id.title_text);
        Button mCancel = (Button) loginView.findViewById(R.id.cancel);
        Button mConfirm = (Button) loginView.findViewById(R.id.confirm);

        // The old dialog is dismissed before mLogin is reassigned, so an earlier prompt is not
        // left on screen with no reference to close it.
        if (mLogin != null && mLogin.isShowing()) {
            mLogin.dismiss();
        }

        mLogin = DialogCreator.createNormalDialog(context, loginView, DialogCreator.Position.CENTER);

        switch (type) {
            case LOGIN:
                mText.setText("您尚未登录,现在要去登录界面吗?");
                break;
            case LOGIN_OTHER:
                mText.setText("　　您的账号在另一终端登陆，若非本人操作，您的账号密码已泄露，请尽快修改。");
                // INVISIBLE hides the button but keeps its space in the layout.
                mCancel.setVisibility(View.INVISIBLE);
                break;
            case INSUFFICIENT_BALANCE:
                mText.setText("您的书币余额不足，去充值？");
                break;
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogin.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogin.dismiss();
                if (type == LOGIN) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                if (type == LOGIN_OTHER) {
                    // Both preference stores are cleared first, so the token and uid passed to
                    // setBaseParams with false are read after logout.
                    mUserSP.loginOut();
                    mAppSP.loginOut();
                    MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                    MyApplication.getInstance().setUserInfo(null);
                    Intent loginOut = new Intent(context, LoginActivity.class);
                    context.startActivity(loginOut);
                }
                if (type == INSUFFICIENT_BALANCE) {
                    context.startActivity(new Intent(context, GhostPaySelectActivity.class));
                }
            }
        });

    }

    private void createDialogView(final Context context, final int type, final String bid,
                                             final String cid) {
        View loginView = LayoutInflater.from(context).inflate(R.layout.dialog_login_out_confirm, null);
        TextView mText = (TextView) loginView.findViewById(R.id.title_text);
        Button mCancel = (Button) loginView.findViewById(R.id.cancel);
        Button mConfirm = (Button) loginView.findViewById(R.id.confirm);

        if (mLogin != null && mLogin.isShowing()) {
            mLogin.dismiss();
        }
        mLogin = DialogCreator.createNormalDialog(context, loginView, DialogCreator.Position.CENTER);

        switch (type) {
            case LOGIN:
                mText.setText("您尚未登录,现在要去登录界面吗?");
                break;
            case LOGIN_OTHER:
                mText.setText("　　您的账号在另一终端登陆，若非本人操作，您的账号密码已泄露，请尽快修改。");
                mCancel.setVisibility(View.INVISIBLE);
                break;
            case INSUFFICIENT_BALANCE:
                mText.setText("您的书币余额不足，去充值？");
                break;
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "我要取消掉这个对话框");
                mLogin.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogin.dismiss();
                if (type == LOGIN) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                if (type == LOGIN_OTHER) {
                    mUserSP.loginOut();
                    mAppSP.loginOut();
                    MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                    MyApplication.getInstance().setUserInfo(null);
                    Intent loginOut = new Intent(context, LoginActivity.class);
                    context.startActivity(loginOut);
                }
                // This variant casts context to Activity before starting top-up, so it needs an
                // Activity context or the click throws ClassCastException.
                if (type == INSUFFICIENT_BALANCE) {
                    ((Activity) context).startActivity(new Intent(context, GhostPaySelectActivity.class));
                }
            }
        });
    }

}
