// Stand-in for the GPUImage highlight/shadow filter, on the CPU: highlights below 1 darken bright
// tones, shadows above 0 lift dark tones; 1 and 0 leave the picture as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float highlights = 1f;
    private float shadows = 0f;

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    float channel(float v, int index) {
        return v + shadows * (1 - v) * (1 - v) / 2 - (1 - highlights) * v * v / 2;
    }
}
