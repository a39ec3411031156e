/*
 * Tests the smoothing screen as the editor opens it, and the way its result goes back into the
 * editor. Before each test, the editor's smoothing button is clicked and Beauty_Edit_Activity is
 * built from the request intent it records. Sliders are released by hand and the compare button
 * gets raw touch events. The main test then feeds the screen's result back through that same
 * request intent, so the editor's display and undo can be checked.
 */
package com.teltenor.manhairstylemanhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeautyEditActivityTest {
    private EditActivity editor;
    /**
     * This request intent is kept so receiveResult can later match the screen's result to the
     * editor's request.
     */
    private Intent opened;
    private Beauty_Edit_Activity beauty;

    /** The smoothing screen as the editor's smoothing button opens it. */
    @Before
    public void openFromEditor() throws Exception {
        editor = TestPhotos.openEditor(TestPhotos.facePhoto());
        editor.findViewById(R.id.btn_smoothning).performClick();
        opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        beauty = Robolectric.buildActivity(Beauty_Edit_Activity.class, opened).setup().get();
        TestPhotos.idle();
    }

    /**
     * Calling setProgress does not send the stop-tracking callback, so it is called by hand; these
     * tests expect the screen to work when the finger is lifted.
     */
    private void release(int barId, int progress) {
        SeekBar bar = beauty.findViewById(barId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestPhotos.idle();
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // The event arguments are down time, event time, action, x = 5, y = 5 and meta state 0;
        // the event goes straight to the button's own touch handling.
        beauty.findViewById(R.id.btnShowOriginal).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void smoothingAndWhiteningChangeThePictureAndDoneHandsItToTheEditor() {
        ImageView imageView = beauty.findViewById(R.id.imageView);
        Bitmap original = TestPhotos.shown(imageView);
        // At the face's edge smoothing mixes skin and backdrop.
        release(R.id.smoothingBar, 50);
        Bitmap smoothed = TestPhotos.shown(imageView);
        assertNotEquals(original.getPixel(120, 200), smoothed.getPixel(120, 200));
        release(R.id.brightnessBar, 50);
        Bitmap whitened = TestPhotos.shown(imageView);
        // Whitening must raise the blue channel at the backdrop corner (10, 10).
        assertTrue(Color.blue(whitened.getPixel(10, 10)) > Color.blue(original.getPixel(10, 10)));

        // Holding the button shows the original; letting go shows the result again.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(original.getPixel(10, 10), TestPhotos.shown(imageView).getPixel(10, 10));
        touch(MotionEvent.ACTION_UP);
        assertEquals(whitened.getPixel(10, 10), TestPhotos.shown(imageView).getPixel(10, 10));

        beauty.findViewById(R.id.done).performClick();
        TestPhotos.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(beauty).getResultCode());
        Intent result = shadowOf(beauty).getResultIntent();
        // The screen returns a file path in "myResult"; the file is decoded to check that what was
        // written matches what was shown at both sample points.
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("myResult"));
        assertEquals(whitened.getPixel(10, 10), saved.getPixel(10, 10));
        assertEquals(whitened.getPixel(120, 200), saved.getPixel(120, 200));

        // The same request intent goes back to the editor, which then shows the result on top of
        // its undo stack.
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals(whitened.getPixel(10, 10), TestPhotos.shown(editor.mainImageView).getPixel(10, 10));
        editor.findViewById(R.id.unDo).performClick();
        // One undo brings back the picture from before smoothing, which shows the result was
        // pushed as one step.
        assertEquals(original.getPixel(10, 10), TestPhotos.shown(editor.mainImageView).getPixel(10, 10));
    }

    @Test
    public void aFailedWriteKeepsTheScreenOpenAndSaysSo() throws Exception {
        release(R.id.smoothingBar, 50);
        // With the picture folder blocked, Done cannot write its file, so the screen must stay
        // open and the latest toast must be save_failed.
        TestPhotos.blockPictureFolder();
        beauty.findViewById(R.id.done).performClick();
        TestPhotos.idle();
        assertFalse(beauty.isFinishing());
        assertEquals(beauty.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWithNothingProcessedCancels() {
        // With no slider moved, Done finishes with RESULT_CANCELED and gives the editor nothing to
        // add.
        beauty.findViewById(R.id.done).performClick();
        TestPhotos.idle();
        assertTrue(beauty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(beauty).getResultCode());
    }
}
