/*
 * Follows a pick from the launcher into the editor. The pick is answered with a GalleryProvider
 * URI, and the editor is built from the intent the launcher records. The test then checks the
 * pixels the editor shows.
 */
package com.teltenor.manhairstylemanhair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pickedPhotoOpensInTheEditor() throws Exception {
        File photo = TestPhotos.facePhoto();
        // The provider has to be registered before the result is delivered, since the result
        // carries only a content URI.
        Robolectric.setupContentProvider(GalleryProvider.class, GalleryProvider.AUTHORITY);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        launcher.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(GalleryProvider.uriFor(photo.getAbsolutePath())));

        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the resolved file path in "picture", not the content URI itself.
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("picture"));

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        TestPhotos.idle();
        Bitmap shown = TestPhotos.shown(editor.mainImageView);
        // The shown bitmap is the photo at its full 400 px width, so photo coordinates can be used
        // directly: (200, 200) is on the face and (10, 10) is on the backdrop.
        assertEquals(400, shown.getWidth());
        assertEquals(TestPhotos.SKIN, shown.getPixel(200, 200));
        assertEquals(TestPhotos.BACKDROP, shown.getPixel(10, 10));
    }
}
