/*
 * Fragment base that adds one lazily created spinner dialog, built with
 * BaseActivity.createLoadingDialog. The dialog belongs to the fragment's current view and is
 * dropped in onDestroyView.
 */
package com.ixrorix.mjzdksxx.activity;

import android.app.Dialog;

import com.ixrorix.jframework.base.BaseFragment;

/**
 * 书城类页面的 Fragment 基类：在 BaseFragment 之上加一个加载中的转圈对话框
 */
public abstract class BaseZDFragment extends BaseFragment {

    private Dialog mLoadingDialog;

    /**
     * 显示转圈对话框，重复调用只显示一个；页面已离开界面时不显示
     */
    protected void showDialog() {
        // No dialog is shown while the fragment is detached or its activity is finishing, since
        // there would be no valid window for it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = BaseActivity.createLoadingDialog(getActivity());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideDialog();
        // The reference is cleared so that a later view builds a new dialog on the current
        // activity and does not keep the old one.
        mLoadingDialog = null;
        super.onDestroyView();
    }
}
