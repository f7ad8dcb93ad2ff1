/*
 * Loads bitmaps scaled down for display. The path and Uri decoders first decode only the bounds,
 * pick a power-of-two sample size with calculateInSampleSize, then decode again at that size.
 * decodeResourcesDrawable instead draws a drawable onto a new bitmap of a given size.
 */
package com.ixrorix.jframework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.io.InputStream;

/**
 * 按目标尺寸采样解码图片，失败时返回 null
 */
public class BitmapUtils {

    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
        // outHeight for the size calculation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmapFromUri(Uri uri, Context context, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            // A stream used up by the bounds pass cannot in general be rewound, so the Uri is
            // opened a second time for the real decode.
            in.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把资源图片（位图或 XML 图形）画成 width x height 的 Bitmap
     */
    public static Bitmap decodeResourcesDrawable(Context context, int resId, int width, int height) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // A width or height of 0 or less returns null, since createBitmap rejects such sizes.
            if (drawable == null || width <= 0 || height <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // Doubles while both halved sides still reach the request, so no side drops below it. For
        // 4000x3000 and 500x500 the halves are 2000x1500; sizes go 1, 2, 4 and stop at 4 because
        // 1500/4=375, giving 1000x750.
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
