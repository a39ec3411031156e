package com.teltenor.manhairstylemanhair.Utils;

import android.content.res.Resources;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

public class Const {

    public static final String fileExt = ".png";
    public static final int STICKER_TYPE_HAIR = 1;
    public static final int STICKER_TYPE_ADDON = 2;
    /**
     * The sticker screen's save counter (showStickAd) wraps to 0 at this count.
     */
    public static final int AdStickcnt = 3;
    public static int selection = 0;
    /**
     * The faces found in the last photo, kept so a photo of the same size skips detection.
     */
    public static SparseArray<Face> facesArray;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
