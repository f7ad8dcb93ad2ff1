package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng's share builder (com.umeng.socialize.ShareAction, umeng-share SDK), which no
 * registry serves. No client app is reached: open() shows a plain board of the display list, and a
 * share reports start and success later on the main thread, so the caller's code after it runs.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /**
     * 打开分享面板：选中一个平台即分享到该平台
     */
    public void open() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].toString();
        }
        board = new AlertDialog.Builder(activity)
                .setTitle(media == null ? "分享" : media.toString())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform = displayList[which];
                        share();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        board.show();
    }

    /**
     * 分享到 setPlatform 指定的平台；回调稍后在主线程送达
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener == null || target == null) {
            return;
        }
        // The media is never sent, and only onStart then onResult arrive; the real SDK opens the
        // chosen client and can also report onError or onCancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onResult(target);
            }
        });
    }

    /**
     * 关闭分享面板
     */
    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }
}
