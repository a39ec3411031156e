package com.teltenor.manhairstylemanhair.TextDemo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltenor.manhairstylemanhair.TextDemo.Utils.Constant;

public class TextPatternAdapter extends BaseAdapter {
    private Context context;

    public TextPatternAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Constant.txt_pattern.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.txt_pattern[position];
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
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(Constant.txt_pattern[position]);
        return imageView;
    }
}
