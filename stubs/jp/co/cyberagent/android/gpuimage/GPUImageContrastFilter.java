// Stand-in for the GPUImage contrast filter, on the CPU: out = (in - 0.5) * contrast + 0.5.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    float channel(float v, int index) {
        return (v - 0.5f) * contrast + 0.5f;
    }
}
