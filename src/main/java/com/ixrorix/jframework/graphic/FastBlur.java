/*
 * Blurs a bitmap in place or on a copy. doBlur reads all pixels into one int array, runs blurLine
 * over every row and then every column, and writes the array back. blurLine blurs each of the four
 * 8-bit channels of a packed ARGB int separately, reads through channel so edges are clamped, and
 * reuses the line and out scratch arrays, which are sized for the longer side.
 */
package com.ixrorix.jframework.graphic;

import android.graphics.Bitmap;

/**
 * Stack blur：每个像素取半径 radius 内的三角权重平均（中心权重 radius+1，向两边递减），
 * 先横向再纵向各做一遍，用滑动和保证每个像素 O(1)。
 */
public class FastBlur {

    /**
     * @param sentBitmap       原图，为 null 时返回 null
     * @param radius           模糊半径，小于 1 时不模糊
     * @param canReuseInBitmap 为 true 且原图可写时直接在原图上模糊，否则先复制一份
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        int[] out = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            // Row y starts at y*w with step 1; the column pass below starts at x with step w, so
            // it blurs the values the row pass already blurred.
            blurLine(pix, y * w, 1, w, radius, line, out);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pix, x, w, h, radius, line, out);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 模糊一行（或一列）：start 起，每隔 step 取一个，共 n 个像素 */
    private static void blurLine(int[] pix, int start, int step, int n, int r, int[] line, int[] out) {
        for (int i = 0; i < n; i++) {
            line[i] = pix[start + i * step];
            out[i] = 0;
        }
        // The triangle weights 1..r+1..1 add up to (r+1)^2; for r=2 that is 1+2+3+2+1=9.
        int div = (r + 1) * (r + 1);
        // shift 0, 8, 16 and 24 select blue, green, red and alpha in turn; each result is ORed
        // into out, which was zeroed above.
        for (int shift = 0; shift <= 24; shift += 8) {
            int sum = 0;
            int outSum = 0; // 中心及左侧 r 个像素之和，下一步离开窗口左半
            int inSum = 0;  // 右侧 r+1 个像素之和，下一步进入窗口左半
            for (int k = -r; k <= r; k++) {
                sum += (r + 1 - Math.abs(k)) * channel(line, k, n, shift);
            }
            for (int k = -r; k <= 0; k++) {
                outSum += channel(line, k, n, shift);
            }
            for (int k = 1; k <= r + 1; k++) {
                inSum += channel(line, k, n, shift);
            }
            for (int i = 0; i < n; i++) {
                out[i] |= (sum / div) << shift;
                // Moving the window one pixel right adds 1 to the weight of each pixel in
                // i+1..i+r+1 and takes 1 from each pixel in i-r..i, hence sum += inSum - outSum;
                // the two partial sums then slide by one.
                sum += inSum - outSum;
                outSum += channel(line, i + 1, n, shift) - channel(line, i - r, n, shift);
                inSum += channel(line, i + r + 2, n, shift) - channel(line, i + 1, n, shift);
            }
        }
        for (int i = 0; i < n; i++) {
            pix[start + i * step] = out[i];
        }
    }

    /** 取一个通道的值，越界时取边缘像素 */
    private static int channel(int[] line, int index, int n, int shift) {
        // Clamping repeats the edge pixel: for n=5, index -2 reads element 0 and index 7 reads
        // element 4.
        int i = index < 0 ? 0 : (index >= n ? n - 1 : index);
        return (line[i] >>> shift) & 0xff;
    }
}
