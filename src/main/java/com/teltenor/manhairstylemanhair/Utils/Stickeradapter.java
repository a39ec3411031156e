/*
 * Lists one category's sticker files from assets once, in the constructor, and shows them in a
 * grid. The caller's count sets how many items there are, while files supplies the name at each
 * position. Binding loads each image through EditActivity.getbitmapfromsticker. A tap casts the
 * context to Click, so the context must implement that interface.
 */
package com.teltenor.manhairstylemanhair.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltenor.manhairstylemanhair.EditActivity;
import com.teltenor.manhairstylemanhair.R;

import java.io.IOException;

/**
 * The grid of one category's stickers, read from assets: hairstyles/category for hair,
 * symbol/category for add-ons. A tap hands "root/category/file" to the context's tap().
 */
public class Stickeradapter extends RecyclerView.Adapter<Stickeradapter.ViewHolder> {

    public interface Click {
        void tap(String path);
    }

    private Context context;
    private String folder;
    private String[] files;
    /**
     * The item count comes from the caller, not from files, so it must not exceed the number of
     * files listed.
     */
    private int count;

    public Stickeradapter(Context context, String category, int count, int stickerType) {
        this.context = context;
        this.count = count;
        // For the hair type and a category named beard, folder becomes "hairstyles/beard".
        folder = (stickerType == Const.STICKER_TYPE_HAIR ? "hairstyles/" : "symbol/") + category;
        try {
            // If the listing fails, the stack trace is printed and files stays null.
            files = context.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout must contain a view with the id hair_styleImage, which the
        // ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The path is relative to the assets root, in the form "root/category/file".
        final String path = folder + "/" + files[position];
        holder.image.setImageBitmap(EditActivity.getbitmapfromsticker(context, path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Click) context).tap(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.hair_styleImage);
        }
    }
}
