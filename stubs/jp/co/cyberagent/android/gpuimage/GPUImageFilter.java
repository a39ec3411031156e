// Stand-in for the GPUImage base filter, run on the CPU: it leaves the picture as it is.
// Subclasses give one rule, per channel (channel) or per pixel (filter).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** The filtered pixels (ARGB, row by row) as a new array. */
    int[] apply(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = filter(in, w, h, x, y);
            }
        }
        return out;
    }

    /** The colour of pixel (x, y) after this filter. */
    int filter(int[] in, int w, int h, int x, int y) {
        int c = in[y * w + x];
        return color(c, channel(ch(c, 0), 0), channel(ch(c, 1), 1), channel(ch(c, 2), 2));
    }

    /** One channel's value (0 red, 1 green, 2 blue; 0..1) after this filter. */
    float channel(float v, int index) {
        return v;
    }

    /** Channel index (0 red, 1 green, 2 blue) of colour c, as 0..1. */
    static float ch(int c, int index) {
        return ((c >> (16 - 8 * index)) & 255) / 255f;
    }

    /** The colour with c's alpha and the given channels (0..1, clamped). */
    static int color(int c, float r, float g, float b) {
        return (c & 0xff000000) | (to255(r) << 16) | (to255(g) << 8) | to255(b);
    }

    private static int to255(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255);
    }
}
