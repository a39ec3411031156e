/*
 * Fills a list with font previews. Each row draws "Abc" in the typeface loaded from the asset path
 * at the same index of Constant.font_name. The count follows that array's length. The position
 * picked in the list therefore also indexes the font path.
 */
package com.teltenor.manhairstylemanhair.TextDemo.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltenor.manhairstylemanhair.EditActivity;
import com.teltenor.manhairstylemanhair.TextDemo.Utils.Constant;

public class TextStyleAdapter extends BaseAdapter {
    private Context context;

    public TextStyleAdapter(Context context, EditActivity activity) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Constant.font_name.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the asset path string, not a Typeface, so a caller needs createFromAsset to
        // use it.
        return Constant.font_name[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        // This single-argument setTextSize takes scaled pixels (sp), so the preview follows the
        // user's font-size setting.
        textView.setTextSize(20);
        // The typeface is loaded from assets again on every getView. A path with no matching asset
        // makes createFromAsset throw a RuntimeException.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), Constant.font_name[position]));
        textView.setText("Abc");
        return textView;
    }
}
