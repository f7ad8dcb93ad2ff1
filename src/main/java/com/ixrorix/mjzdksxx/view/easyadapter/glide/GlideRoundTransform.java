/*
 * A Glide bitmap transformation that first center-crops the source to the requested output size.
 * It then draws the result through a BitmapShader into a rounded rectangle with a fixed corner
 * radius. Intermediate bitmaps are taken from Glide's BitmapPool and returned to it, so repeated
 * loads reuse memory.
 */
package com.ixrorix.mjzdksxx.view.easyadapter.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * description：Glide 3 圆角变换。transform() 会替换掉之前的 centerCrop，所以先自行居中裁剪再切圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final int DEFAULT_RADIUS_DP = 4;

    private final float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        // Uses the system display density, not the context's. At density 3 the radius is 12 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * DEFAULT_RADIUS_DP;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // This can be null when the pool has no bitmap of this size and config; centerCrop then
        // allocates its own.
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // If centerCrop returned some bitmap other than the pooled one, the pooled bitmap goes
        // back to the pool, or is recycled when the pool refuses it.
        if (recycled != null && recycled != cropped && !pool.put(recycled)) {
            recycled.recycle();
        }
        Bitmap result = roundCrop(pool, cropped);
        // 中间的裁剪图已不再需要，放回复用池（原图由 Glide 管理）
        if (cropped != toTransform && cropped != result && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // The output has the same size as the cropped input, and a new bitmap is created only when
        // the pool has none.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels. The shader paints only inside the rounded rectangle, so
        // the corners keep whatever the target bitmap already held.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The cache key includes the rounded radius, so images transformed at different densities
        // are cached separately.
        return getClass().getName() + Math.round(radius);
    }
}
