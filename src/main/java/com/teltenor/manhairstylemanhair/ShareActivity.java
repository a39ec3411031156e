/*
 * Shows the image file whose path is held in the static EditActivity.urlForShareImage, and sends
 * that file to another app. The share button wraps the file in a FileProvider content URI, grants
 * the receiver read access and opens a chooser. EditActivity must set the static path before this
 * screen starts.
 */
package com.teltenor.manhairstylemanhair;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture EditActivity saved last and shares it with another app.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // The path is read once, at creation, so a later change to the static path doesn't reach
        // this screen.
        final File file = new File(EditActivity.urlForShareImage);
        ImageView imageView = findViewById(R.id.share_image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The authority string must match a FileProvider declared in the manifest that
                // covers this file's folder, or getUriForFile throws IllegalArgumentException.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                        "com.teltenor.manhairstylemanhair.fileprovider", file));
                // The receiving app can open the content URI only with this temporary read grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
    }
}
