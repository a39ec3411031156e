/*
 * An EffectAdapter whose item side is 64 dp turned into whole pixels by DisplayUtil.dip2px. At
 * density 3.0 that is 192 px.
 */
package com.teltenor.manhairstylemanhair.Utils;

import android.content.Context;

import com.teltenor.manhairstylemanhair.bitmap.DisplayUtil;

/**
 * The overlay thumbnails, at a fixed 64 dp.
 */
public class BackgroundAdapter extends EffectAdapter {

    public BackgroundAdapter(String[] paths, Context context) {
        super(paths, context, DisplayUtil.dip2px(context, 64f));
    }
}
