// Stand-in for the GPUImage sharpen filter, on the CPU: out = in + sharpness * (in - mean of the
// 4 neighbours), edges repeating the border pixels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    int filter(int[] in, int w, int h, int x, int y) {
        int c = in[y * w + x];
        int[] n = {in[y * w + Math.max(x - 1, 0)], in[y * w + Math.min(x + 1, w - 1)],
                in[Math.max(y - 1, 0) * w + x], in[Math.min(y + 1, h - 1) * w + x]};
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            float mean = (ch(n[0], i) + ch(n[1], i) + ch(n[2], i) + ch(n[3], i)) / 4;
            out[i] = ch(c, i) + sharpness * (ch(c, i) - mean);
        }
        return color(c, out[0], out[1], out[2]);
    }
}
