/*
 * Template for every screen: onCreate runs fixed hooks in order, sets the status bar colour, and
 * loads data unless a saved state was restored. Each activity is added to the ScreenManager stack
 * on create and removed on destroy; other code walks that stack to refresh open screens through
 * onRefresh. The class also provides lazily created loading and progress dialogs, toasts that
 * ignore empty text, and keyboard helpers. createLoadingDialog is shared with BaseZDFragment so
 * both show the same spinner dialog.
 */
package com.ixrorix.mjzdksxx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bridge.OnRefreshListener;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.utils.StatusBarCompat;

/**
 * 所有界面的基类
 * onCreate 依次调用 onRestoreState、setContentView、findViews、initialization、bindEvent，
 * 然后（onRestoreState 返回 false 时）doMoreInOnCreate 加载数据。
 * 界面创建时压入 ScreenManager 的栈，销毁时移出；onRefresh() 会被后台线程调用。
 */
public abstract class BaseActivity extends AppCompatActivity implements OnRefreshListener {

    protected Context mContext;
    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * 是否在创建时设置状态栏颜色；子类可在 initialization() 中关闭
     */
    protected boolean useInitStartBar = true;
    protected ProgressDialog mProgressDialog;
    private Dialog mLoadingDialog;

    /**
     * @return true 表示已恢复数据，不再调用 doMoreInOnCreate
     */
    protected abstract boolean onRestoreState(Bundle savedState);

    protected abstract void setContentView();

    protected abstract void findViews();

    protected abstract void initialization();

    protected abstract void bindEvent();

    protected abstract void doMoreInOnCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The activity is registered before any hook runs, so it is already in the stack while the
        // subclass is still initialising.
        ScreenManager.getScreenManager().pushActivity(this);
        boolean restored = onRestoreState(savedInstanceState);
        setContentView();
        findViews();
        initialization();
        bindEvent();
        // Checked after initialization() and bindEvent(), so a subclass that called
        // setSystemTintColor or cleared the flag there keeps its own colour.
        if (useInitStartBar) {
            StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // The data load runs last, after views exist and events are bound.
        if (!restored) {
            doMoreInOnCreate();
        }
    }

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        // Both dialogs are dismissed before super.onDestroy so their windows do not outlive the
        // activity.
        dismissDialog();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 刷新界面数据；可能在后台线程调用，默认不做任何事
     */
    @Override
    public void onRefresh() {
        // Screens that show changing data override this.
    }

    /**
     * 设置状态栏颜色，并不再使用初始化时的状态栏
     */
    protected void setSystemTintColor(@ColorRes int colorRes) {
        useInitStartBar = false;
        StatusBarCompat.compat(this, ContextCompat.getColor(this, colorRes));
    }

    /**
     * 加载中的转圈对话框，重复调用只显示一个
     */
    protected void showDialog() {
        if (isFinishing()) {
            return;
        }
        // Built once and reused, so repeated calls show a single dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = createLoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideDialog() {
        dismissDialog();
    }

    protected void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 带文字的进度对话框
     */
    protected void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Same as dismissProgressDialog; there is no separate fast path.
     */
    protected void fastDismissProgressDialog() {
        dismissProgressDialog();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showShortTost(String message) {
        // Null or empty messages are skipped, so callers can pass a server error text directly.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLongToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view takes focus first because the input method shows only for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 创建一个只有转圈的对话框（界面与 BaseZDFragment 共用）
     */
    static Dialog createLoadingDialog(Context context) {
        // Package-private and static so that BaseZDFragment can build the same dialog from its
        // activity.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // getWindow() is checked for null before its background is cleared to transparent, leaving
        // only the spinner visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
