/*
 * Decodes an asset in two passes. The first pass reads only the bounds. A power-of-two sample size
 * is then chosen against the limit, and the second pass decodes the pixels.
 */
package com.teltenor.manhairstylemanhair.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the asset at the smallest power-of-two reduction that fits maxSize (width, height).
     * Returns null when the asset can't be read.
     */
    public static Bitmap loadFromAsset(Context context, int[] maxSize, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened again for the second pass, because the bounds pass has already
            // used it up.
            InputStream in = context.getAssets().open(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // For a 512x512 asset and a limit of {192, 192}, the sizes run 512, then 256, then
            // 128, so the sample size is 4.
            while (options.outWidth / sampleSize > maxSize[0] || options.outHeight / sampleSize > maxSize[1]) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
