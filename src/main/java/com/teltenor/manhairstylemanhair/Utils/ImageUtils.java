/*
 * Decodes an image file at a size that fits the screen, reading it in two passes. The first pass
 * reads only the bounds. A power-of-two sample size is then picked, and the second pass decodes
 * the pixels. getInstance returns a new instance on each call, wrapping the context it is given.
 */
package com.teltenor.manhairstylemanhair.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtils {

    private Context context;

    private ImageUtils(Context context) {
        this.context = context;
    }

    public static ImageUtils getInstance(Context context) {
        return new ImageUtils(context);
    }

    /**
     * Decodes the file at the largest power-of-two reduction that fits the screen.
     */
    public Bitmap getScaledAndCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Each step halves the size until both sides fit. For a 4000x3000 file on a 1080x1920
        // screen, 2 gives 2000, which is still too wide, and 4 gives 1000x750, so 4 is used. For
        // an unreadable file outWidth is -1, the loop exits at 1 and the final decode returns
        // null.
        while (options.outWidth / sampleSize > metrics.widthPixels || options.outHeight / sampleSize > metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
