// Stand-in for the GPUImage renderer: applies its filter on the CPU (these machines have no GPU).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap with the filter applied; the given one stays as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(filter.apply(pixels, w, h), 0, w, 0, 0, w, h);
        return result;
    }
}
