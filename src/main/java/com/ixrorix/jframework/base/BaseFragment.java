/*
 * Base for fragments that build their view in fixed steps and load data only while visible.
 * onCreateView creates the root, runs the subclass hooks, marks the view ready and calls
 * checkLazy; setUserVisibleHint calls checkLazy again on each visibility change. isInit and isLoad
 * are the shared state: checkLazy does nothing until isInit is set, and onDestroyView clears both
 * and closes any open progress dialog.
 */
package com.ixrorix.jframework.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment 基类。onCreateView 依次调用 findViews、initialization、bindEvent、onCreateView()；
 * 视图建好后每次对用户可见时调用 lazyLoad，从可见变为不可见时调用 stopLazyLoad。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /** 视图已创建 */
    protected boolean isInit = false;
    /** lazyLoad 已执行过 */
    protected boolean isLoad = false;
    private ProgressDialog mProgressDialog;

    /** @return 布局 id；返回 0 时使用一个空的 FrameLayout */
    protected abstract int setLayout();

    protected abstract void findViews(View rootView);

    protected abstract void initialization();

    protected abstract void bindEvent();

    /** 在 bindEvent 之后执行 */
    protected abstract void onCreateView();

    /** 每次对用户可见时执行 */
    protected abstract void lazyLoad();

    /** 从可见变为不可见时执行 */
    protected abstract void stopLazyLoad();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity serves as the context; onCreateView reads it again before building
        // the view.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        int layout = setLayout();
        // Layout 0 yields an empty FrameLayout, so subclasses that build their views in code still
        // get a root to fill.
        View rootView = layout == 0 ? new FrameLayout(mContext) : inflater.inflate(layout, container, false);
        findViews(rootView);
        initialization();
        bindEvent();
        // This is the no-argument hook declared above, an overload separate from the framework
        // method it runs inside.
        onCreateView();
        // isInit is set only after all hooks have run, so a lazyLoad triggered now sees fully
        // initialised views.
        isInit = true;
        checkLazy();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazy();
    }

    /**
     * 视图已建好时按可见状态执行 lazyLoad 或 stopLazyLoad，登录状态改变后也可再调用
     *
     * @return 是否执行了 lazyLoad
     */
    public boolean checkLazy() {
        // setUserVisibleHint can arrive before the view exists; returning here defers loading to
        // the checkLazy at the end of onCreateView.
        if (!isInit) {
            return false;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            // isLoad stays true until onDestroyView, so every later hidden hint calls
            // stopLazyLoad, not just the first one.
            isLoad = true;
            return true;
        } else if (isLoad) {
            stopLazyLoad();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
        fastDismissProgressDialog();
    }

    protected void showProgressDialog(String message) {
        // Before attach there is no context to build the dialog with, so the call is ignored.
        if (mContext == null) {
            return;
        }
        // One dialog is created lazily and reused; later calls only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /** 立即关闭进度框，没有显示时什么也不做 */
    protected void fastDismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
