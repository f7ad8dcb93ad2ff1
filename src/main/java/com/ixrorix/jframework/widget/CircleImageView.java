/*
 * Shows its image clipped to a circle: onSizeChanged builds the circular Path from the content
 * area, and onDraw clips the canvas to it around the normal ImageView drawing.
 */
package com.ixrorix.jframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：绘制时按内容区的内切圆裁剪，所以任何 Drawable（包括 Glide 淡入用的 TransitionDrawable）都显示为圆形。
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Center crop fills the content area, so the circle cut from it has no empty margins.
        setScaleType(ScaleType.CENTER_CROP);
        if (Build.VERSION.SDK_INT < 18) {
            // 硬件加速在 API 18 以前不支持 clipPath
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        // The circle is centred in the area inside the padding, with radius half the shorter side:
        // a 100x80 view without padding gets centre (50, 40) and radius 40.
        mClipPath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                Math.min(contentW, contentH) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring removes the clip again so it does not leak into drawing done after onDraw.
        canvas.restoreToCount(save);
    }
}
