/*
 * Fills a list with colour swatches taken from Constant.color. Each row is a plain View whose
 * background is the colour at that index. The item count follows the length of that array.
 */
package com.teltenor.manhairstylemanhair.TextDemo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.teltenor.manhairstylemanhair.EditActivity;
import com.teltenor.manhairstylemanhair.TextDemo.Utils.Constant;

public class ColorAdapter extends BaseAdapter {
    private Context context;

    public ColorAdapter(Context context, EditActivity activity) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Constant.color.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the ARGB int itself, boxed, not a view or an index.
        return Constant.color[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new swatch view is built on every call, and convertView is left aside.
        View view = new View(context);
        // The row height is 40 dp turned into pixels by the screen density: at density 2.0 that is
        // 80 px.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        view.setBackgroundColor(Constant.color[position]);
        return view;
    }
}
