package com.teltenor.manhairstylemanhair.TextDemo.Adapter;

import android.content.Context;

import com.teltenor.manhairstylemanhair.EditActivity;
import com.teltenor.manhairstylemanhair.TextDemo.Utils.Constant;

/**
 * Shows each gradient fill, as TextPatternAdapter shows each pattern.
 */
public class TextGradientAdapter extends TextPatternAdapter {

    public TextGradientAdapter(Context context, EditActivity activity) {
        super(context, Constant.gradient);
    }
}
