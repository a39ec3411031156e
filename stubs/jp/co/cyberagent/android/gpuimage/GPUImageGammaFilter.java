// Stand-in for the GPUImage gamma filter, on the CPU: out = in ^ gamma.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma = 1f;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    float channel(float v, int index) {
        return (float) Math.pow(v, gamma);
    }
}
