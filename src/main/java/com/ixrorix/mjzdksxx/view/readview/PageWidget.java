/*
 * Draws the reader's page-turn frames and handles reaching the end of the book. drawTurnAnimation
 * uses isNextTurn to choose which of the base view's two page bitmaps lies on top. It then uses
 * turningMode to either curl that page about a fold line (drawCurl) or slide it over the other
 * page, driven by dragOffset, and both paths finish with drawShadow. onBookEnd runs once the last
 * page is passed and decides between a toast and the finish screen from the chapter list.
 */
package com.ixrorix.mjzdksxx.view.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.ixrorix.mjzdksxx.activity.bookcity.ReadingFinishActivity;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.ScreenUtils;

import java.util.List;

/**
 * 阅读控件：两种翻页动画（0 仿真卷页：上面一页的边缘被拉起、背面翻过来；1 覆盖滑动），
 * 读完最后一页后打开读完推荐页。
 */
public class PageWidget extends BaseReadView {

    private final String bookName;
    private final String bookImgUrl;
    private final String end;

    // 移动页边缘的阴影
    private final GradientDrawable mShadowDrawable;
    private final int shadowWidth;
    // 卷起部分（纸的背面）的遮罩
    private final Paint mBackPaint;

    public PageWidget(Context context, String bookId, List<Chapters> chapterList, OnReadStateChangeListener listener,
                      String bookName, String bookImgUrl, String end) {
        super(context, bookId, chapterList, listener);
        this.bookName = bookName;
        this.bookImgUrl = bookImgUrl;
        this.end = end;
        mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x55000000, 0x00000000});
        shadowWidth = ScreenUtils.dpToPxInt(12);
        mBackPaint = new Paint();
        mBackPaint.setColor(0xB0E8E4DC);
    }

    @Override
    protected void drawTurnAnimation(Canvas canvas) {
        // 往后翻：上面是原来的页，下面是新页；往前翻：上面是前一页（新），下面是原来的页
        Bitmap top = isNextTurn ? mCurPageBitmap : mNextPageBitmap;
        Bitmap bottom = isNextTurn ? mNextPageBitmap : mCurPageBitmap;
        if (turningMode == 0) {
            // 上面一页的右边缘所在位置：往后翻从屏幕右边拉到左边以外，往前翻反过来
            float edgeX = isNextTurn ? mScreenWidth + 2 * dragOffset : -mScreenWidth + 2 * dragOffset;
            drawCurl(canvas, top, bottom, edgeX);
        } else {
            // A next turn slides the top page left by the drag, and a previous turn brings the
            // earlier page in from fully off-screen at -width.
            float left = isNextTurn ? dragOffset : -mScreenWidth + dragOffset;
            canvas.drawBitmap(bottom, 0, 0, null);
            canvas.drawBitmap(top, left, 0, null);
            // The shadow falls just right of the sliding page's right edge.
            drawShadow(canvas, left + mScreenWidth);
        }
    }

    /**
     * 卷页：折线在边缘和右边框的正中，折线左侧是上页正面，边缘到折线之间是翻过来的背面，
     * 折线右侧露出下面一页
     */
    private void drawCurl(Canvas canvas, Bitmap top, Bitmap bottom, float edgeX) {
        // An edge at 540 on a 1080-wide screen gives a fold at 810. An edge at -1080 (next turn
        // complete) gives 0, and an edge at 1080 (no drag) gives 1080.
        float fold = (edgeX + mScreenWidth) / 2f;
        canvas.drawBitmap(bottom, 0, 0, null);
        // A fold at or left of 0 means the top page is gone, so only the bottom page is drawn and
        // no shadow.
        if (fold <= 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, fold, mScreenHeight);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        // The back strip is clipped to the screen: for a previous turn with the edge at -540 and
        // the fold at 270, it spans 0 to 270.
        float backLeft = Math.max(edgeX, 0);
        // The strip is empty at rest, when the edge and the fold both sit at the right border.
        if (fold > backLeft) {
            // 以折线为轴把折线右侧的部分镜像到左侧
            canvas.save();
            canvas.clipRect(backLeft, 0, fold, mScreenHeight);
            // Translate then scale maps x to 2*fold - x, so the top page's strip right of the fold
            // (810..1080 in the example) lands between the edge and the fold (540..810).
            canvas.translate(2 * fold, 0);
            canvas.scale(-1, 1);
            canvas.drawBitmap(top, 0, 0, null);
            canvas.restore();
            canvas.drawRect(backLeft, 0, fold, mScreenHeight, mBackPaint);
        }
        drawShadow(canvas, fold);
    }

    private void drawShadow(Canvas canvas, float x) {
        // The shadow is skipped when its left side sits at or beyond a border, for example a fold
        // of 1080 at rest or 0 when the turn is done.
        if (x > 0 && x < mScreenWidth) {
            mShadowDrawable.setBounds((int) x, 0, (int) x + shadowWidth, mScreenHeight);
            mShadowDrawable.draw(canvas);
        }
    }

    /**
     * 全书读完：网络书籍打开读完推荐页；本地书籍（目录没有章节 id）只提示
     */
    @Override
    protected void onBookEnd() {
        // A book counts as local when its chapter list is empty or the first chapter has no id;
        // only the first chapter is checked.
        boolean isLocalBook = chapters.isEmpty() || chapters.get(0).getId() == null;
        if (isLocalBook) {
            MyToast.show(getContext(), "已经是最后一页了");
        } else {
            ReadingFinishActivity.startActivity(getContext(), bookImgUrl, bookId, bookName, end);
        }
    }
}
