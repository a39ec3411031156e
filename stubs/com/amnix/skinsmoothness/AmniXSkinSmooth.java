// Stand-in for the skin smoothing SDK, done on the CPU: smoothing blends each pixel toward the
// mean of the box around it, whiteness blends it toward white; both more for a higher level.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {
    private static final AmniXSkinSmooth instance = new AmniXSkinSmooth();
    private Bitmap bitmap;
    private int[] pixels;
    private int width, height;

    public static AmniXSkinSmooth getInstance() {
        return instance;
    }

    /** Keeps a mutable copy to work on; the flag the screen passes (false) is not used here. */
    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void initSdk() {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    /** Level 0..800: the box radius grows from 1 to 11 and the blend from 0 to 1. */
    public void startSkinSmoothness(int level) {
        if (pixels == null || level <= 0) {
            return;
        }
        int r = 1 + level / 80;
        int[] tmp = new int[pixels.length];
        int[] mean = new int[pixels.length];
        boxMean(pixels, tmp, width, height, r, 1, width);
        boxMean(tmp, mean, height, width, r, width, 1);
        blend(mean, level / 800f);
    }

    /** Level 0..20: blends toward white, up to halfway. */
    public void startSkinWhiteness(float level) {
        if (pixels == null || level <= 0) {
            return;
        }
        int[] white = new int[pixels.length];
        java.util.Arrays.fill(white, 0xffffffff);
        blend(white, level / 40f);
    }

    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }

    public void unInitSdk() {
        pixels = null;
    }

    /** Moves each pixel's colour toward target's by t (0..1), keeps its alpha, and stores it. */
    private void blend(int[] target, float t) {
        t = Math.min(t, 1f);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], q = target[i], c = p & 0xff000000;
            for (int s = 0; s <= 16; s += 8) {
                int a = (p >> s) & 255;
                c |= Math.round(a + (((q >> s) & 255) - a) * t) << s;
            }
            pixels[i] = c;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Mean over a window of radius r (cut at the edges) along each of `lines` lines of `len`
     * pixels; pixel i of line j is at j * lineStep + i * step. Alpha is kept.
     */
    private static void boxMean(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int[][] sums = new int[3][len + 1];
        for (int j = 0; j < lines; j++) {
            for (int i = 0; i < len; i++) {
                int p = in[j * lineStep + i * step];
                for (int k = 0; k < 3; k++) {
                    sums[k][i + 1] = sums[k][i] + ((p >> (8 * k)) & 255);
                }
            }
            for (int i = 0; i < len; i++) {
                int from = Math.max(0, i - r), to = Math.min(len, i + r + 1), at = j * lineStep + i * step;
                int c = in[at] & 0xff000000;
                for (int k = 0; k < 3; k++) {
                    c |= ((sums[k][to] - sums[k][from]) / (to - from)) << (8 * k);
                }
                out[at] = c;
            }
        }
    }
}
