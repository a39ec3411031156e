package com.teltenor.manhairstylemanhair;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): runs the app from its launcher under Robolectric, answers the
 * gallery pick with the photo given as -Dphoto, lets the app open EditActivity, and writes a PNG
 * of each screen reached under target/screens/. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws IOException {
        String photo = System.getProperty("photo");
        // Without -Dphoto the run stops here with the usage message, before any activity is built.
        assertNotNull("name a photo: -Dphoto=/path/to/photo.jpg", photo);
        Robolectric.setupContentProvider(GalleryProvider.class, GalleryProvider.AUTHORITY);
        TestPhotos.runAsyncTasksInline();

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestPhotos.idle();
        snap(launcher, "1-launcher.png");

        launcher.findViewById(R.id.btn_pick).performClick();
        // getNextStartedActivityForResult removes the recorded pick request; that same intent
        // object is handed back to receiveResult so the shadow can match the result to the
        // request.
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(GalleryProvider.uriFor(new File(photo).getAbsolutePath()));
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, picked);

        // Robolectric only records the started editor intent, so it is built into an activity on
        // the next line.
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        TestPhotos.idle();
        snap(editor, "2-editor.png");
    }

    private static void snap(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws if
        // either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
        // below throws FileNotFoundException, an IOException, and the run fails.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The folder path is relative to the working directory, so the absolute path is printed to
        // show where the file went.
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
