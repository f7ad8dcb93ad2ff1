/*
 * Starts common external activities: a browser for a URL, the gallery picker, and the camera
 * writing to a chosen file. Picker and camera results arrive in the calling activity's
 * onActivityResult under the fixed or given request code.
 */
package com.ixrorix.jframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 常用的跳转
 */
public class IntentHelper {

    /** 相册选图的请求码，调用方在 onActivityResult 里按 0 处理 */
    private static final int REQUEST_PICK_PHOTO = 0;

    /**
     * 用浏览器打开网页；没有能打开的应用时什么也不做
     */
    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs a new task; otherwise the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checking for a handler first avoids ActivityNotFoundException when no app can open the
        // URL.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 从相册选一张图片，结果以请求码 0 返回
     */
    public static void pickPhotoFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * 拍照，照片写到 dir + fileName；没有相机应用时什么也不做。
     * API 24 起用 FileProvider（authority 为 包名 + ".fileprovider"）交出文件地址。
     */
    public static void takePhoto(Activity activity, String dir, String fileName, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // The camera app writes into this folder, so it has to exist before the Uri is handed
            // over.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // This needs a FileProvider with this authority declared in the manifest, with paths
            // that cover dir; otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            // The grant flags let the camera app write to the content Uri, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before API 24 a plain file Uri can be passed to another app.
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
