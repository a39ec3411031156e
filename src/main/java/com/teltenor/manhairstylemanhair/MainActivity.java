/*
 * Lets the user choose an image in the system picker and opens it for editing. The click handler
 * starts the picker for a result. onActivityResult turns the returned content URI into a file path
 * by querying MediaStore for one column, then starts EditActivity with that path. It shows a toast
 * when the query gives no cursor.
 */
package com.teltenor.manhairstylemanhair;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * The launcher: picks a photo from the gallery and opens it in EditActivity.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tags the picker request so that onActivityResult can tell its result apart from any other.
     */
    private static final int REQUEST_CODE_GALLERY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or any other request code ends here with nothing
        // shown.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            // The file path comes from the MediaStore DATA column, as EditActivity reads it.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            if (cursor != null) {
                // Only the first row is read, because a picked URI names a single image.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                Intent intent = new Intent(this, EditActivity.class);
                // The path travels as a plain string extra under the key "picture".
                intent.putExtra("picture", path);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
