/*
 * Fills a list with rows of drawable fills, one ImageView per resource id, each stretched across a
 * fixed-height row. The public constructor uses Constant.txt_pattern. The package-private one lets
 * a subclass such as TextGradientAdapter pass another array. Count, item and view all index the
 * same array.
 */
package com.teltenor.manhairstylemanhair.TextDemo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltenor.manhairstylemanhair.TextDemo.Utils.Constant;

/**
 * Shows each fill of a list of drawables, by default the text patterns.
 */
public class TextPatternAdapter extends BaseAdapter {
    private Context context;
    /**
     * The array reference itself is kept, so any change to the Constant array shows in the list.
     */
    private int[] fills;

    public TextPatternAdapter(Context context) {
        this(context, Constant.txt_pattern);
    }

    TextPatternAdapter(Context context, int[] fills) {
        this.context = context;
        this.fills = fills;
    }

    @Override
    public int getCount() {
        return fills.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is a drawable resource id.
        return fills[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        // FIT_XY stretches the drawable to the full row width and to 40 dp of height, so it
        // doesn't keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(fills[position]);
        return imageView;
    }
}
