/*
 * Shows asset pictures as square thumbnails in a RecyclerView. Each holder is a bare ImageView of
 * itemSize pixels. Binding decodes the asset through BitmapLoader, bounded by that same size, and
 * sets a click that passes the asset path to the listener. setOnItemClickListener must be called
 * before any tap, since the listener isn't checked for null.
 */
package com.teltenor.manhairstylemanhair.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltenor.manhairstylemanhair.bitmap.BitmapLoader;

/**
 * Square thumbnails of asset pictures; a tap hands on the tapped asset's path.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, String item);
    }

    private String[] paths;
    private Context context;
    /**
     * The side in pixels, used both for the item's layout and as the decode bound.
     */
    private int itemSize;
    private OnRecyclerViewItemClickListener listener;

    public EffectAdapter(String[] paths, Context context, int itemSize) {
        this.paths = paths;
        this.context = context;
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        // The padding is 4 raw pixels, not dp.
        imageView.setPadding(4, 4, 4, 4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String path = paths[position];
        ((ImageView) holder.itemView).setImageBitmap(BitmapLoader.loadFromAsset(context, new int[]{itemSize, itemSize}, path));
        // The click listener is replaced on every bind, so a recycled holder reports the path of
        // its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
