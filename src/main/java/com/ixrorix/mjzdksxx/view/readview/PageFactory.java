/*
 * Turns a cached chapter into a string plus a table giving each character's byte offset. It lays
 * out pages from a character index and draws the current page with a header and footer.
 * layoutForward builds pages forward, and backwardStart finds the page before the current one by
 * laying out whole paragraphs behind the current start, so the two pages meet exactly. nextPage
 * and prePage replace current and keep the old page in previous, so cancelPage can undo a single
 * turn; at a chapter edge they load the neighbouring file and report failures as BookStatus
 * values. Both setSize and setTextSize must run before openBook; until then lineCount is 0 and
 * pages come out empty.
 */
package com.ixrorix.mjzdksxx.view.readview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.utils.ScreenUtils;
import com.ixrorix.mjzdksxx.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 章节分页：读取章节缓存文件（UTF-8 文本，章节序号从 1 开始），按字号和页面大小把段落折行、分页，
 * 并把当前页（标题、正文、电量、时间、进度）画到 Canvas 上。
 * 对外的位置都是文件里的字节偏移 {章节, 起始字节, 结束字节(不含)}，与阅读进度和书签一致。
 */
class PageFactory {
    private static final String TAG = "PageFactory";

    private final String bookId;
    // 与阅读界面共用同一个目录列表，目录加载后会原地更新
    private final List<Chapters> chapters;

    /**
     * 0 until setSize is called; measure does nothing while either value is 0.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Margins and the info text size are fixed in pixels at construction. The top and bottom
     * margins reserve room for the header and footer lines.
     */
    private final int marginWidth;
    private final int marginTop;
    private final int marginBottom;
    private final int infoSize;

    private int fontSize;
    private int lineSpace;
    /**
     * With fontSize 48, lineSpace is 24 and lineHeight is 72.
     */
    private int lineHeight;
    private int visibleWidth;
    // 普通页的行数，以及带章节大标题的第一页的行数
    private int lineCount;
    /**
     * Both are at least 1 once measured, and 0 before that.
     */
    private int firstPageLineCount;

    private final Paint textPaint;
    private final Paint titlePaint;
    private final Paint infoPaint;
    private Drawable background;

    private int battery = 100;
    private String time;

    /**
     * Null until openBook succeeds. Position and drawing methods fall back to defaults while it is
     * null.
     */
    private Page current;
    // 翻页前的一页，取消翻页时恢复
    private Page previous;
    /**
     * The 0-based page number of current within its chapter. previousPageIndex is kept together
     * with previous.
     */
    private int pageIndex;
    private int previousPageIndex;

    /**
     * 一章的全文和每个字符在文件中的字节偏移
     */
    private static class ChapterText {
        /**
         * The 1-based chapter number, as passed to loadChapter.
         */
        int chapter;
        String title;
        String text;
        // byteAt[i] 为第 i 个字符的起始字节，byteAt[length] 为文件长度
        int[] byteAt;

        int byteLength() {
            // The total byte length of the decoded text, which is the last entry of byteAt.
            return byteAt[text.length()];
        }

        /**
         * 字节偏移所在字符（超出范围时取首尾）
         */
        int charIndexOf(int bytePos) {
            // Binary search for the last character whose start byte is at most bytePos. For "a中b"
            // the table is {0, 1, 4, 5}, so byte 2, inside the three-byte 中, maps to index 1.
            int low = 0;
            int high = text.length();
            if (bytePos <= 0) {
                return 0;
            }
            if (bytePos >= byteAt[high]) {
                return high;
            }
            while (low < high) {
                // Rounding mid up stops low = mid from looping forever when high is low + 1.
                int mid = (low + high + 1) >>> 1;
                if (byteAt[mid] <= bytePos) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            return low;
        }
    }

    /**
     * 一页：字符区间 [begin, end) 和排好的行（行首含段首缩进，段尾的行以 \n 结尾）
     */
    private static class Page {
        ChapterText ct;
        int begin;
        /**
         * end is exclusive and is where the next forward page starts.
         */
        int end;
        List<String> lines = new ArrayList<>();
    }

    PageFactory(Context context, String bookId, List<Chapters> chapters) {
        this.bookId = bookId;
        this.chapters = chapters;
        marginWidth = ScreenUtils.dpToPxInt(16);
        infoSize = ScreenUtils.dpToPxInt(12);
        marginTop = infoSize + ScreenUtils.dpToPxInt(20);
        marginBottom = infoSize + ScreenUtils.dpToPxInt(20);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setTextSize(infoSize);
        setTextColor(ContextCompat.getColor(context, R.color.chapter_content_day),
                ContextCompat.getColor(context, R.color.chapter_title_day));
        // The clock text is formatted once here and changes only through setTime.
        time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    // ---------------------------------------------------------------- 设置

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        measure();
    }

    void setTextSize(int px) {
        fontSize = px;
        measure();
    }

    void setTextColor(int textColor, int titleColor) {
        textPaint.setColor(textColor);
        titlePaint.setColor(titleColor);
        infoPaint.setColor(titleColor);
    }

    void setBgDrawable(Drawable drawable) {
        background = drawable;
    }

    void setBattery(int level) {
        // Clamped to 0..100 because it scales the width of the battery fill.
        battery = Math.max(0, Math.min(100, level));
    }

    void setTime(String time) {
        this.time = time;
    }

    /**
     * 字号或页面大小改变后重新计算行数，并从当前页的起点重新排版
     */
    private void measure() {
        // Skipped until size and text size are both known; measure runs again when the missing one
        // is set.
        if (mWidth <= 0 || mHeight <= 0 || fontSize <= 0) {
            return;
        }
        textPaint.setTextSize(fontSize);
        titlePaint.setTextSize(fontSize * 1.4f);
        lineSpace = fontSize / 2;
        lineHeight = fontSize + lineSpace;
        visibleWidth = mWidth - marginWidth * 2;
        int visibleHeight = mHeight - marginTop - marginBottom;
        // With infoSize 36 and 60 px of gap, each margin is 96, so a 1920 px page has 1728 px for
        // text. At lineHeight 72 that gives 24 lines. With a title height of (int)(67.2 + 48) =
        // 115, the first page gets 22 lines.
        lineCount = Math.max(1, visibleHeight / lineHeight);
        firstPageLineCount = Math.max(1, (visibleHeight - getTitleHeight()) / lineHeight);
        if (current != null) {
            // Re-lays out from the same start so the reader stays at the same text. previous is
            // dropped because it was laid out with the old metrics.
            current = layoutForward(current.ct, current.begin, current.ct.text.length());
            previous = null;
        }
    }

    private int getTitleHeight() {
        return (int) (titlePaint.getTextSize() + lineSpace * 2);
    }

    // ---------------------------------------------------------------- 翻页

    /**
     * 打开一章，从 startByte 所在的位置开始一页
     *
     * @return 章节文件不存在（或太短，视为没有缓存）时返回 false，当前页不变
     */
    boolean openBook(int chapter, int startByte) {
        ChapterText ct = loadChapter(chapter);
        if (ct == null) {
            return false;
        }
        // Maps the byte offset to a character, then back to the start of the line that contains
        // it.
        int begin = ct.charIndexOf(startByte);
        // 从段落中间开始时退到该行行首，避免半行
        begin = lineStartBefore(ct, begin);
        current = layoutForward(ct, begin, ct.text.length());
        previous = null;
        // The page index is counted by laying out the chapter from its start up to this page.
        pageIndex = countPagesBefore(ct, current.begin);
        return true;
    }

    BookStatus nextPage() {
        if (current == null) {
            return BookStatus.NO_NEXT_PAGE;
        }
        ChapterText ct = current.ct;
        Page page;
        int index;
        // More text remains in this chapter after the current page.
        if (current.end < ct.text.length()) {
            page = layoutForward(ct, current.end, ct.text.length());
            index = pageIndex + 1;
        } else {
            // The catalog size marks the last chapter. With an empty catalog, the end of any
            // chapter counts as the end of the book.
            if (ct.chapter >= chapters.size()) {
                return BookStatus.NO_NEXT_PAGE;
            }
            ChapterText next = loadChapter(ct.chapter + 1);
            if (next == null) {
                return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
            }
            // The next chapter always opens on its first page, at index 0.
            page = layoutForward(next, 0, next.text.length());
            index = 0;
        }
        setCurrent(page, index);
        return BookStatus.LOAD_SUCCESS;
    }

    BookStatus prePage() {
        if (current == null) {
            return BookStatus.NO_PRE_PAGE;
        }
        ChapterText ct = current.ct;
        Page page;
        int index;
        if (current.begin > 0) {
            // The previous page is laid out up to current.begin, so it ends exactly where the
            // current page starts.
            page = layoutForward(ct, backwardStart(ct, current.begin), current.begin);
            // The index is stepped back without recounting and never goes below 0.
            index = Math.max(0, pageIndex - 1);
        } else {
            if (ct.chapter <= 1) {
                return BookStatus.NO_PRE_PAGE;
            }
            ChapterText pre = loadChapter(ct.chapter - 1);
            if (pre == null) {
                return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
            }
            int len = pre.text.length();
            // Opens on the last page of the previous chapter; an empty chapter gives a page that
            // starts at 0.
            page = layoutForward(pre, len > 0 ? backwardStart(pre, len) : 0, len);
            // Recounted because the page count of the newly loaded chapter is not known.
            index = countPagesBefore(pre, page.begin);
        }
        setCurrent(page, index);
        return BookStatus.LOAD_SUCCESS;
    }

    /**
     * 取消刚才的翻页，回到翻页前的一页
     */
    void cancelPage() {
        // Only one step can be undone: previous is cleared, so a second cancel changes nothing.
        if (previous != null) {
            current = previous;
            pageIndex = previousPageIndex;
            previous = null;
        }
    }

    private void setCurrent(Page page, int index) {
        // Called only after a successful turn, so a refused turn leaves both current and previous
        // untouched.
        previous = current;
        previousPageIndex = pageIndex;
        current = page;
        pageIndex = index;
    }

    boolean isOpened() {
        return current != null;
    }

    int getChapter() {
        // Reports chapter 1 when nothing is open, matching the default position.
        return current == null ? 1 : current.ct.chapter;
    }

    int getPageIndex() {
        return pageIndex;
    }

    /**
     * @return {章节, 起始字节, 结束字节}
     */
    int[] getPosition() {
        if (current == null) {
            return new int[]{1, 0, 0};
        }
        // byteAt has length + 1 entries, so the exclusive end index always has a byte offset. On a
        // chapter's last page that offset equals the file length.
        return new int[]{current.ct.chapter, current.ct.byteAt[current.begin], current.ct.byteAt[current.end]};
    }

    /**
     * 当前页开头的两行（含缩进和换行），用作书签摘要
     */
    String getHeadLineStr() {
        if (current == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Takes at most the first two laid-out lines, keeping their indent and trailing newline.
        for (int i = 0; i < current.lines.size() && i < 2; i++) {
            builder.append(current.lines.get(i));
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- 排版

    private ChapterText loadChapter(int chapter) {
        File file = CacheManager.getInstance().getChapterFile(bookId, chapter);
        // A missing cache file is reported as null, which callers turn into a load failure.
        if (file == null) {
            return null;
        }
        String text;
        try {
            // The byte table below counts UTF-8 lengths, so its offsets match the file only
            // because the file is decoded as UTF-8 here.
            text = new String(readBytes(file), "UTF-8");
        } catch (IOException e) {
            LogUtils.e(TAG, "读取章节失败: " + e.getMessage());
            return null;
        }
        ChapterText ct = new ChapterText();
        ct.chapter = chapter;
        ct.text = text;
        ct.byteAt = new int[text.length() + 1];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int len;
            // Lengths follow UTF-8: 1 byte below 0x80, 2 below 0x800, 4 for a surrogate pair and 3
            // otherwise. So "a中" gives {0, 1, 4}, and a lone surrogate is counted as 3.
            if (c < 0x80) {
                len = 1;
            } else if (c < 0x800) {
                len = 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                // 四字节字符的两个 char：字节都算在前一个上，分页不会从中间断开
                ct.byteAt[i + 1] = ct.byteAt[i] + 4;
                ct.byteAt[i + 2] = ct.byteAt[i + 1];
                i++;
                continue;
            } else {
                len = 3;
            }
            ct.byteAt[i + 1] = ct.byteAt[i] + len;
        }
        String title = null;
        // The title comes from the shared catalog. It is empty while the chapter number is outside
        // the catalog, for example before the catalog is filled.
        if (chapter >= 1 && chapter <= chapters.size()) {
            title = chapters.get(chapter - 1).getTitle();
        }
        ct.title = title == null ? "" : title;
        return ct;
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The file length only sizes the buffer; every byte read is kept.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 段首（且原文没有全角空格缩进）的行加两个全角空格
     */
    private String indentAt(ChapterText ct, int pos) {
        // A position starts a paragraph when it is at the start of the text or right after a
        // newline.
        boolean paragraphStart = pos == 0 || ct.text.charAt(pos - 1) == '\n';
        if (paragraphStart && pos < ct.text.length() && ct.text.charAt(pos) != '\u3000') {
            return StringUtils.getTwoSpaces();
        }
        return "";
    }

    /**
     * 从 start 开始一行能放下的字符数（至少 1 个）
     */
    private int breakLine(ChapterText ct, int start, int end, String indent) {
        // The indent's width is subtracted only on a paragraph's first line, since later lines get
        // no indent.
        float width = visibleWidth - (indent.length() > 0 ? textPaint.measureText(indent) : 0);
        // 不超过 [start, end)：有的 breakText 实现不按 end 截止
        return Math.max(1, Math.min(end - start, textPaint.breakText(ct.text, start, end, true, width, null)));
    }

    /**
     * 从 start 向后排一页，最多排到 limit（不含）
     */
    private Page layoutForward(ChapterText ct, int start, int limit) {
        Page page = new Page();
        page.ct = ct;
        page.begin = start;
        String text = ct.text;
        // A page starting at character 0 is the chapter's first page. It shares its height with
        // the title, so it holds fewer lines.
        int capacity = start == 0 ? firstPageLineCount : lineCount;
        int pos = start;
        while (page.lines.size() < capacity && pos < limit) {
            // Paragraphs are split at '\n', and the last paragraph runs to the end of the text.
            int paraEnd = text.indexOf('\n', pos);
            if (paraEnd < 0) {
                paraEnd = text.length();
            }
            if (pos == paraEnd) {
                // 空段落占一个空行
                page.lines.add("\n");
                pos = paraEnd + 1;
                continue;
            }
            String indent = indentAt(ct, pos);
            // Breaks stop at the paragraph end and at limit, so a page laid out up to the current
            // page's start never crosses it.
            int n = breakLine(ct, pos, Math.min(paraEnd, limit), indent);
            String line = indent + text.substring(pos, pos + n);
            pos += n;
            // A line that ends its paragraph is marked with "\n" and the newline character is
            // skipped, so the next line starts a fresh paragraph. At the end of the text, pos
            // stays at the length.
            if (pos == paraEnd) {
                line += "\n";
                if (paraEnd < text.length()) {
                    pos = paraEnd + 1;
                }
            }
            page.lines.add(line);
        }
        // end is the next unread character, which nextPage uses as the start of the following
        // page.
        page.end = pos;
        return page;
    }

    /**
     * 向前排版：求结束于 end 的那一页的起点，使前一页正好接上当前页
     */
    private int backwardStart(ChapterText ct, int end) {
        // Walks paragraphs backward from end, laying out each whole paragraph forward to get all
        // its line starts. It stops once at least lineCount starts are known, then takes the last
        // lineCount of them.
        String text = ct.text;
        List<Integer> starts = new ArrayList<>();
        int paraLimit = end;
        while (paraLimit > 0 && starts.size() < lineCount) {
            // The newline that ends the paragraph is not part of its content.
            int contentEnd = text.charAt(paraLimit - 1) == '\n' ? paraLimit - 1 : paraLimit;
            int paraStart = contentEnd == 0 ? 0 : text.lastIndexOf('\n', contentEnd - 1) + 1;
            List<Integer> lineStarts = new ArrayList<>();
            // An empty paragraph still takes one line, as it does in layoutForward.
            if (paraStart == contentEnd) {
                lineStarts.add(paraStart);
            } else {
                int p = paraStart;
                while (p < contentEnd) {
                    lineStarts.add(p);
                    p += breakLine(ct, p, contentEnd, indentAt(ct, p));
                }
            }
            // Prepending keeps the starts in text order.
            starts.addAll(0, lineStarts);
            paraLimit = paraStart;
        }
        // Near the chapter start, fewer than lineCount lines may exist, and the page then starts
        // at 0.
        int count = Math.min(starts.size(), lineCount);
        int start = starts.get(starts.size() - count);
        // 章节第一页有大标题、放的行少：多出的行留在这一页，前面的一页从章首开始
        if (start == 0 && count > firstPageLineCount) {
            start = starts.get(firstPageLineCount);
        }
        return start;
    }

    /**
     * 字符位置所在行的行首（按从段首折行计算）
     */
    private int lineStartBefore(ChapterText ct, int pos) {
        // A position out of range, or a width not yet measured, returns the position clamped to
        // the text.
        if (pos <= 0 || pos >= ct.text.length() || visibleWidth <= 0) {
            return Math.max(0, Math.min(pos, ct.text.length()));
        }
        // Lines are re-broken from the paragraph start, so the result matches how layoutForward
        // breaks the same paragraph.
        int paraStart = ct.text.lastIndexOf('\n', pos - 1) + 1;
        int paraEnd = ct.text.indexOf('\n', pos);
        if (paraEnd < 0) {
            paraEnd = ct.text.length();
        }
        int p = paraStart;
        while (p < paraEnd) {
            int next = p + breakLine(ct, p, paraEnd, indentAt(ct, p));
            // The first line whose end passes pos is the line that contains it.
            if (next > pos) {
                return p;
            }
            p = next;
        }
        // Reached only when pos sits on the paragraph's newline, which starts no line of its own.
        return pos;
    }

    /**
     * 从章首排到 begin 之前有几页（即 begin 所在页的序号，从 0 开始）
     */
    private int countPagesBefore(ChapterText ct, int begin) {
        int index = 0;
        int pos = 0;
        // Each step lays out one page with limit begin, so the last step stops exactly at begin.
        while (pos < begin) {
            int end = layoutForward(ct, pos, begin).end;
            // Stops when a page made no progress, for example while lineCount is still 0.
            if (end <= pos) {
                break;
            }
            pos = end;
            index++;
        }
        return index;
    }

    // ---------------------------------------------------------------- 绘制

    void onDraw(Canvas canvas) {
        // The background is painted even when no page is open.
        if (background != null) {
            background.setBounds(0, 0, mWidth, mHeight);
            background.draw(canvas);
        }
        if (current == null) {
            return;
        }
        // 页眉：章节名
        float infoBaseline = marginTop - ScreenUtils.dpToPxInt(12);
        String header = current.ct.title;
        // A long title is cut to the characters that fit the visible width.
        int headerChars = infoPaint.breakText(header, true, visibleWidth, null);
        canvas.drawText(header, 0, headerChars, marginWidth, infoBaseline, infoPaint);

        float y = marginTop;
        // Only the chapter's first page gets the title, matching the smaller firstPageLineCount
        // used in layout.
        if (current.begin == 0) {
            // 章节第一页：大标题
            String title = current.ct.title;
            int titleChars = titlePaint.breakText(title, true, visibleWidth, null);
            canvas.drawText(title, 0, titleChars, marginWidth, y + titlePaint.getTextSize(), titlePaint);
            y += getTitleHeight();
        }
        for (String line : current.lines) {
            // Each baseline sits one font size below the bottom of the previous line, and then
            // lineSpace is added. The stored trailing newline is not drawn.
            y += fontSize;
            String show = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
            canvas.drawText(show, marginWidth, y, textPaint);
            y += lineSpace;
        }

        // 页脚：电量、时间、本章进度
        float footerBaseline = mHeight - ScreenUtils.dpToPxInt(12);
        int batteryWidth = ScreenUtils.dpToPxInt(20);
        float top = footerBaseline - infoSize * 0.8f;
        infoPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(new RectF(marginWidth, top, marginWidth + batteryWidth, footerBaseline), infoPaint);
        infoPaint.setStyle(Paint.Style.FILL);
        // The fill width scales with battery. With a 60 px outline at 50 percent, the fill is 56 ×
        // 0.5 = 28 px, inset 2 px on each side.
        canvas.drawRect(new RectF(marginWidth + 2, top + 2, marginWidth + 2 + (batteryWidth - 4) * battery / 100f,
                footerBaseline - 2), infoPaint);
        if (time != null) {
            canvas.drawText(time, marginWidth + batteryWidth + ScreenUtils.dpToPxInt(8), footerBaseline, infoPaint);
        }
        int length = current.ct.byteLength();
        // Progress is the page's end byte over the chapter's byte length, so an end byte of 3000
        // out of 12000 shows 25.0%. An empty chapter shows 100%.
        float percent = length == 0 ? 100f : current.ct.byteAt[current.end] * 100f / length;
        String percentStr = String.format(Locale.getDefault(), "%.1f%%", percent);
        // Right-aligned by subtracting the measured text width from the right margin.
        canvas.drawText(percentStr, mWidth - marginWidth - infoPaint.measureText(percentStr), footerBaseline, infoPaint);
    }
}
