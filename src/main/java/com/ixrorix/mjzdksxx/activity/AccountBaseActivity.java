/*
 * Base for account screens that adds one reusable wait dialog and a helper to hide the soft
 * keyboard. Both show methods go through showWait, which reuses the same ProgressDialog and
 * changes only its message and whether it can be cancelled. The dialog is dismissed in onDestroy
 * before the base class tears down.
 */
package com.ixrorix.mjzdksxx.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.view.inputmethod.InputMethodManager;

/**
 * 账户相关界面（登录、注册、找回密码、支付等）的基类：等待对话框与收起键盘
 */
public abstract class AccountBaseActivity extends BaseActivity {

    /**
     * Created lazily on first show and reused afterwards, so repeated calls update one dialog
     * instead of stacking several.
     */
    private ProgressDialog mWaitDialog;

    /**
     * 显示可取消的等待对话框
     */
    protected void showWaitDialog(@StringRes int messageRes) {
        showWait(getString(messageRes), true);
    }

    /**
     * 显示不可取消的等待对话框
     */
    protected void showFocusWaitDialog() {
        showWait("请稍候...", false);
    }

    protected void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 收起软键盘；token 可以为 null
     */
    protected void hideKeyBoard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showWait(String message, boolean cancelable) {
        // Showing a dialog on a finishing activity would fail with a bad window token, so the call
        // is ignored.
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(this);
        }
        mWaitDialog.setMessage(message);
        mWaitDialog.setCancelable(cancelable);
        // Even the cancelable variant can only be closed with Back, not by tapping outside.
        mWaitDialog.setCanceledOnTouchOutside(false);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not leaked when the activity
        // goes away.
        hideWaitDialog();
        super.onDestroy();
    }
}
