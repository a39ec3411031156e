// Stand-in for the GPUImage vignette filter, on the CPU: with d the distance from the centre (in
// fractions of the width and height), pixels blend toward color from none at d = start to fully
// at d = end (beyond start at once when end is not past start).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    int filter(int[] in, int w, int h, int x, int y) {
        int c = in[y * w + x];
        float d = (float) Math.hypot((x + 0.5f) / w - center.x, (y + 0.5f) / h - center.y);
        float t = d <= start ? 0 : d >= end ? 1 : (d - start) / (end - start);
        return color(c, ch(c, 0) + (color[0] - ch(c, 0)) * t, ch(c, 1) + (color[1] - ch(c, 1)) * t,
                ch(c, 2) + (color[2] - ch(c, 2)) * t);
    }
}
