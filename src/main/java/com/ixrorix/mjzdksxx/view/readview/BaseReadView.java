/*
 * Draws pages through a PageFactory onto two screen-sized bitmaps, one for the current page and
 * one for the turn target, and keeps every open, turn and setting change in step with that
 * factory. All open requests pass through openAt, which queues itself until onSizeChanged supplies
 * a size and then replays. A turn runs in two phases: startTurn moves the factory to the target
 * page and paints it, then finishTurn commits or rolls back in the factory and hands the remaining
 * motion to the Scroller. computeScroll and stopTurn finish the animation and repaint the current
 * bitmap. Every committed page goes through onPageShown, which saves progress before notifying the
 * listener.
 */
package com.ixrorix.mjzdksxx.view.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.manager.ThemeManager;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;

import java.util.List;

/**
 * 阅读控件基类：持有分页器和当前页/目标页两张位图，处理点击、滑动、音量键翻页，
 * 翻页、换章、加载失败时回调 OnReadStateChangeListener，并保存阅读进度、背景主题和字号。
 * 章节内容只从本地章节缓存读取；缺少的章节通过 onLoadChapterFailure 交给阅读界面去下载。
 * 翻页动画由子类画出。
 */
public abstract class BaseReadView extends View {

    /**
     * init 调用过一次后为 true（即使章节还没有缓存）；阅读界面据此选择 init 或 jumpToChapter
     */
    public boolean isPrepared = false;

    protected String bookId;
    protected List<Chapters> chapters;
    protected OnReadStateChangeListener listener;
    /**
     * Holds the layout and the current and previous page. Every position this view reports or
     * saves is read back from it.
     */
    protected PageFactory pagefactory;

    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Created on each nonzero size change and null before the first one. The turn and touch paths
     * treat null as not ready to draw.
     */
    protected Bitmap mCurPageBitmap;
    protected Bitmap mNextPageBitmap;
    protected Canvas mCurrentPageCanvas;
    protected Canvas mNextPageCanvas;

    /**
     * 翻页方式：0 仿真卷页，1 覆盖滑动
     */
    protected int turningMode = 1;
    // 正在翻页（目标页已画在 mNextPageBitmap 上）
    protected boolean isTurning = false;
    /**
     * The direction of the turn in progress. It fixes the sign allowed for dragOffset and the end
     * position chosen in finishTurn.
     */
    protected boolean isNextTurn = true;
    // 当前页水平位移：往后翻为 [-宽, 0]，往前翻为 [0, 宽]
    protected float dragOffset = 0;

    /**
     * Animates only the part after a turn is decided, from the current dragOffset to 0 or to plus
     * or minus the screen width.
     */
    private final Scroller mScroller;
    /**
     * A horizontal move past this many pixels makes the gesture a drag. A release without such a
     * move is treated as a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean isDragging = false;
    // 翻页已确定完成或取消，剩下的只是动画
    private boolean turnDecided = false;
    // 尺寸确定前请求打开的位置 {章节, 起始字节}
    private int[] pendingOpen;
    /**
     * The chapter last reported through onChapterChanged. Setting it to -1 on every open makes the
     * callback fire again, even for the same chapter.
     */
    private int shownChapter = -1;

    protected BaseReadView(Context context, String bookId, List<Chapters> chapters, OnReadStateChangeListener listener) {
        super(context);
        this.bookId = bookId;
        // 保留引用：阅读界面之后会原地填充目录
        this.chapters = chapters;
        this.listener = listener;
        mScroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pagefactory = new PageFactory(context, bookId, chapters);
        // Text size and background are set before any size is known. The factory measures lines
        // only once both size and text size are present.
        pagefactory.setTextSize(SettingManager.getInstance().getReadFontSize());
        pagefactory.setBgDrawable(ThemeManager.getThemeDrawable(isNight() ? ThemeManager.NIGHT
                : SettingManager.getInstance().getReadTheme()));
    }

    private boolean isNight() {
        return SharedPreferencesUtil.getInstance().getBoolean(StaticData.ISNIGHT, false);
    }

    // ---------------------------------------------------------------- 打开章节

    /**
     * 按保存的阅读进度打开（没有进度时为第 1 章开头）
     */
    public synchronized void init(int theme) {
        // The saved progress is read as {chapter, start byte}; only the first two entries are
        // used.
        int[] pos = SettingManager.getInstance().getReadProgress(bookId);
        initAt(theme, pos[0], pos[1]);
    }

    /**
     * 从指定章节开头打开，不使用保存的进度
     */
    public synchronized void init(int theme, int chapter) {
        initAt(theme, chapter, 0);
    }

    private void initAt(int theme, int chapter, int startByte) {
        // 夜间模式用夜间背景，日间主题不被覆盖
        if (isNight()) {
            pagefactory.setBgDrawable(ThemeManager.getThemeDrawable(ThemeManager.NIGHT));
        } else {
            // In day mode, setTheme also stores the theme when it is a day theme, and then
            // repaints.
            setTheme(theme);
        }
        // Set before the open is attempted, so it stays true even when the chapter is not cached
        // and a load failure is reported instead.
        isPrepared = true;
        int count = chapters.size();
        // Clamps the chapter into the catalog. With 20 chapters, a request for 25 opens chapter 20
        // and a request for 0 opens chapter 1. With an empty catalog only the lower bound of 1
        // applies.
        int target = Math.max(1, count > 0 ? Math.min(chapter, count) : chapter);
        // The start byte belongs to the requested chapter, so it drops to 0 whenever clamping
        // changed the chapter.
        openAt(target, target == chapter ? startByte : 0);
    }

    /**
     * 打开一章的开头；超出目录范围时忽略。同一章也会再次回调 onChapterChanged
     */
    public synchronized void jumpToChapter(int chapter) {
        // With an empty catalog, only chapter numbers below 1 are rejected.
        if (chapter < 1 || (chapters.size() > 0 && chapter > chapters.size())) {
            return;
        }
        openAt(chapter, 0);
    }

    /**
     * @param pos {章节, 起始字节, 结束字节}，如书签
     */
    public synchronized void setPosition(int[] pos) {
        // Only the chapter and the start byte are used; the end byte is recomputed by layout.
        openAt(pos[0], pos[1]);
    }

    /**
     * Each request made before layout overwrites pendingOpen, so only the latest one is replayed.
     */
    private void openAt(int chapter, int startByte) {
        if (mScreenWidth <= 0 || mScreenHeight <= 0) {
            // 还没有尺寸，排版等 onSizeChanged
            pendingOpen = new int[]{chapter, startByte};
            return;
        }
        // Any turn in progress is ended first. refreshPage skips drawing while isTurning is set,
        // and the animation would otherwise play over the newly opened page.
        stopTurn();
        if (pagefactory.openBook(chapter, startByte)) {
            shownChapter = -1;
            refreshPage();
            onPageShown();
        } else if (listener != null) {
            // On failure the factory keeps its previous page, and nothing is saved or redrawn.
            listener.onLoadChapterFailure(chapter);
        }
    }

    /**
     * 一页显示后：保存进度，换章时回调 onChapterChanged，再回调 onPageChanged
     */
    private void onPageShown() {
        int[] pos = pagefactory.getPosition();
        // Progress is saved on every shown page, before any callback runs, as chapter, start byte
        // and end byte.
        SettingManager.getInstance().saveReadProgress(bookId, pos[0], pos[1], pos[2]);
        if (listener != null) {
            if (pos[0] != shownChapter) {
                shownChapter = pos[0];
                listener.onChapterChanged(pos[0]);
            }
            // The page index counts from 0 within the chapter.
            listener.onPageChanged(pos[0], pagefactory.getPageIndex());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any turn is finished before the bitmaps it draws from are replaced by bitmaps of the new
        // size.
        stopTurn();
        mScreenWidth = w;
        mScreenHeight = h;
        // A zero size is still stored, so open requests are queued again until a real size
        // arrives.
        if (w <= 0 || h <= 0) {
            return;
        }
        mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        // setSize re-lays out the factory's current page from its start for the new width and
        // height.
        pagefactory.setSize(w, h);
        if (pendingOpen != null) {
            int[] open = pendingOpen;
            pendingOpen = null;
            // pendingOpen is cleared before the replay, so the replay can queue a fresh request if
            // it needs to.
            openAt(open[0], open[1]);
        } else {
            refreshPage();
        }
    }

    // ---------------------------------------------------------------- 翻页

    public void nextPage() {
        turnPage(true);
    }

    public void prePage() {
        turnPage(false);
    }

    /**
     * 点击或音量键翻页：立即换页（回调、进度），动画只是显示
     */
    private void turnPage(boolean next) {
        // A running animation is cut short first. For an undecided drag this also rolls the
        // factory back.
        stopTurn();
        if (!isPrepared || mCurPageBitmap == null) {
            return;
        }
        if (startTurn(next)) {
            // The turn is committed at once with dragOffset 0. The animation then runs the full
            // width in 300 ms while progress and callbacks are already updated.
            finishTurn(true);
        }
    }

    /**
     * 准备目标页并画到 mNextPageBitmap 上；不能翻时处理原因并返回 false
     */
    private boolean startTurn(boolean next) {
        // Captured before the turn, so a failure callback can name the neighbour of the chapter
        // being read.
        int chapter = pagefactory.getChapter();
        BookStatus status = next ? pagefactory.nextPage() : pagefactory.prePage();
        switch (status) {
            case LOAD_SUCCESS:
                // The factory has already moved to the target page, so this paints the target, not
                // the current page.
                pagefactory.onDraw(mNextPageCanvas);
                isTurning = true;
                turnDecided = false;
                isNextTurn = next;
                dragOffset = 0;
                if (listener != null) {
                    listener.onFlip();
                }
                return true;
            // A refused turn leaves isTurning false, so the caller gets false and nothing new is
            // drawn.
            case NO_PRE_PAGE:
                MyToast.show(getContext(), "已经是第一页了");
                break;
            case NO_NEXT_PAGE:
                onBookEnd();
                break;
            case NEXT_CHAPTER_LOAD_FAILURE:
                if (listener != null) {
                    // The next chapter is missing from the local cache, and the factory stays on
                    // the current page.
                    listener.onLoadChapterFailure(chapter + 1);
                }
                break;
            case PRE_CHAPTER_LOAD_FAILURE:
                if (listener != null) {
                    listener.onLoadChapterFailure(chapter - 1);
                }
                break;
        }
        return false;
    }

    /**
     * 确定翻页结果并播放剩下的动画
     *
     * @param complete true 翻到目标页，false 回到原页
     */
    private void finishTurn(boolean complete) {
        // Once this is set, computeScroll advances the animation and stopTurn no longer cancels
        // the factory page.
        turnDecided = true;
        if (complete) {
            onPageShown();
        } else {
            // Restores the factory's previous page and index, so the view returns to the page it
            // started on.
            pagefactory.cancelPage();
        }
        // With width 1080 and a forward turn dragged to -300, a commit scrolls by -780 to reach
        // -1080, and a rollback scrolls by +300 back to 0.
        int target = complete ? (isNextTurn ? -mScreenWidth : mScreenWidth) : 0;
        mScroller.startScroll((int) dragOffset, 0, target - (int) dragOffset, 0, 300);
        invalidate();
    }

    /**
     * 结束翻页动画（拖动途中被打断时回到原页），把当前页重新画好
     */
    private void stopTurn() {
        if (!isTurning) {
            return;
        }
        // An undecided turn is rolled back in the factory, for example a drag interrupted by a new
        // touch or by a size change.
        if (!turnDecided) {
            pagefactory.cancelPage();
        }
        mScroller.abortAnimation();
        isTurning = false;
        isDragging = false;
        dragOffset = 0;
        // Repaints the current bitmap from the factory, which after a committed turn now holds the
        // target page.
        refreshPage();
    }

    @Override
    public void computeScroll() {
        // Does nothing during a drag, where the offset comes from touch events rather than from
        // the Scroller.
        if (isTurning && turnDecided && mScroller.computeScrollOffset()) {
            dragOffset = mScroller.getCurrX();
            if (mScroller.isFinished()) {
                // The last frame ends the turn and repaints through stopTurn.
                stopTurn();
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any animation at once, keeping whatever commit or rollback was
                // already decided.
                stopTurn();
                downX = x;
                downY = y;
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive before preparation or sizing are ignored, but the event is
                // still consumed.
                if (!isPrepared || mCurPageBitmap == null) {
                    break;
                }
                float dx = x - downX;
                // Only horizontal distance counts. The direction is fixed once, at the moment the
                // slop is crossed.
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                    // 左滑看下一页，右滑看上一页
                    startTurn(dx < 0);
                }
                // If startTurn refused the turn, isTurning stays false and the rest of the drag
                // moves nothing.
                if (isDragging && isTurning && !turnDecided) {
                    // Clamps the offset to the turn's direction. With width 1080 in a forward
                    // turn, dx -1500 gives -1080 and dx 50 gives 0, so dragging back past the
                    // start never flips the turn.
                    dragOffset = isNextTurn ? Math.max(-mScreenWidth, Math.min(0, dx)) : Math.min(mScreenWidth, Math.max(0, dx));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    if (isTurning && !turnDecided) {
                        // 拖过五分之一屏宽才翻页，否则回到原页
                        boolean complete = e.getActionMasked() == MotionEvent.ACTION_UP
                                && Math.abs(dragOffset) > mScreenWidth / 5f;
                        // ACTION_CANCEL always rolls back. At width 1080, an UP commits only when
                        // the page was dragged more than 216 pixels.
                        finishTurn(complete);
                    }
                    isDragging = false;
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A touch that never crossed the slop is a tap, and it is handled only on UP.
                    onTap(x, y);
                }
                break;
        }
        return true;
    }

    /**
     * 屏幕分三列：左列上一页，右列下一页；中间一列上部上一页、下部下一页、中部弹出菜单
     */
    private void onTap(float x, float y) {
        float w = mScreenWidth;
        float h = mScreenHeight;
        // At 1080 by 1920, the middle column is x between 360 and 720 and the menu area is y
        // between 640 and 1280. The boundaries themselves count as outside.
        boolean middleColumn = x > w / 3 && x < w * 2 / 3;
        if (middleColumn && y > h / 3 && y < h * 2 / 3) {
            if (listener != null) {
                listener.onCenterClick();
            }
            return;
        }
        // Everything outside the right column and the lower middle turns back, including the whole
        // left column and the upper middle.
        boolean next = x >= w * 2 / 3 || (middleColumn && y >= h * 2 / 3);
        turnPage(next);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first nonzero size creates the bitmaps.
        if (mCurPageBitmap == null) {
            return;
        }
        if (isTurning) {
            drawTurnAnimation(canvas);
        } else {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        }
    }

    /**
     * 翻页中：按 turningMode、isNextTurn、dragOffset 画出 mCurPageBitmap 与 mNextPageBitmap
     */
    protected abstract void drawTurnAnimation(Canvas canvas);

    /**
     * 最后一章的最后一页再往后翻
     */
    protected abstract void onBookEnd();

    /**
     * 把当前页重新画到位图上并刷新（翻页动画中不画，动画结束时会画）
     */
    private void refreshPage() {
        // The canvas is null until sizing. During a turn the bitmap is left untouched because it
        // is the source of the animation.
        if (mCurrentPageCanvas != null && !isTurning) {
            pagefactory.onDraw(mCurrentPageCanvas);
        }
        invalidate();
    }

    // ---------------------------------------------------------------- 设置

    /**
     * @param theme 0-4 日间背景（会保存），5 夜间
     */
    public synchronized void setTheme(int theme) {
        pagefactory.setBgDrawable(ThemeManager.getThemeDrawable(theme));
        // The night theme and any out-of-range value are applied but not stored.
        if (theme >= 0 && theme < ThemeManager.NIGHT) {
            SettingManager.getInstance().saveReadTheme(theme);
        }
        refreshPage();
    }

    public synchronized void setTextColor(int textColor, int titleColor) {
        pagefactory.setTextColor(textColor, titleColor);
        refreshPage();
    }

    /**
     * 保存字号并从当前页起点重新排版
     */
    public synchronized void setFontSize(int fontSizePx) {
        SettingManager.getInstance().saveFontSize(fontSizePx);
        stopTurn();
        pagefactory.setTextSize(fontSizePx);
        // Progress is saved from the page as re-laid out at the new size, because its end byte
        // changes. The listener is not notified.
        if (pagefactory.isOpened()) {
            int[] pos = pagefactory.getPosition();
            SettingManager.getInstance().saveReadProgress(bookId, pos[0], pos[1], pos[2]);
        }
        refreshPage();
    }

    public synchronized void setBattery(int battery) {
        pagefactory.setBattery(battery);
        refreshPage();
    }

    public synchronized void setTime(String time) {
        pagefactory.setTime(time);
        refreshPage();
    }

    /**
     * @param mode 0 仿真卷页，1 覆盖滑动
     */
    public void setPageTurning(int mode) {
        // Only stored here; the subclass reads it when drawing the animation.
        turningMode = mode;
    }

    /**
     * @return {章节(从1开始), 起始字节, 结束字节}
     */
    public int[] getReadPos() {
        return pagefactory.getPosition();
    }

    /**
     * 当前页开头的文字，没有排版时为 ""
     */
    public String getHeadLine() {
        return pagefactory.getHeadLineStr();
    }
}
