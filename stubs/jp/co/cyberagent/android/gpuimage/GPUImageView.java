// Stand-in for the GPUImage preview view: draws nothing, and only keeps the GPUImage that holds
// the filter set last (the editor shows that GPUImage's output in its own ImageView).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private final GPUImage gpuImage;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    /** Nothing to render: this view draws nothing. */
    public void requestRender() {
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
