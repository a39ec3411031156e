package com.teltenor.manhairstylemanhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.teltenor.manhairstylemanhair.TextDemo.Stickers.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextToolTest {
    /** Constant.color[3] is Color.GREEN, which neither the photo nor the handles hold. */
    private static final int GREEN = 3;

    private EditActivity activity;
    private RelativeLayout layout;
    private Dialog dialog;
    /** The photo area's centre, where a new text sticker is placed, and the text bitmap's size. */
    private float cx, cy, w, h;

    @Before
    public void setUp() throws Exception {
        activity = TestPhotos.openEditor(TestPhotos.facePhoto());
        layout = activity.findViewById(R.id.backgroundlayout2);
    }

    /** Types text in the text dialog, picks green, presses Done; returns the new sticker. */
    private StickerView addText(String text) {
        activity.findViewById(R.id.btn_tecxt).performClick();
        TestPhotos.idle();
        dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edt_txt_text);
        edit.setText(text);
        dialog.findViewById(R.id.btn_text_color).performClick();
        ((GridView) dialog.findViewById(R.id.grid_text_color)).performItemClick(null, GREEN, GREEN);
        TestPhotos.idle();
        dialog.findViewById(R.id.txt_done).performClick();
        TestPhotos.idle();
        StickerView sticker = (StickerView) layout.getChildAt(layout.getChildCount() - 1);
        cx = sticker.getWidth() / 2f;
        cy = sticker.getHeight() / 2f;
        w = edit.getWidth();
        h = edit.getHeight();
        return sticker;
    }

    /** Pixels near the given colour: green text, or the red of the delete handle. */
    private static int pixelsNear(Bitmap bitmap, int colour) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 150) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Sends one touch event to the photo area, which passes it to its children top first. */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void tap(float x, float y) {
        drag(x, y, x, y);
    }

    @SuppressWarnings("unchecked")
    private List<StickerView> views() throws Exception {
        Field field = EditActivity.class.getDeclaredField("mViews");
        field.setAccessible(true);
        return (List<StickerView>) field.get(activity);
    }

    @Test
    public void typedTextBecomesAStickerInItsColourAndIsSaved() {
        StickerView sticker = addText("TEXT");
        assertFalse(dialog.isShowing());
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        assertTrue(pixelsNear(drawn, Color.GREEN) > 50);
        assertTrue(pixelsNear(drawn, Color.RED) > 50);

        activity.findViewById(R.id.rel_save).performClick();
        TestPhotos.idle();
        Bitmap saved = BitmapFactory.decodeFile(EditActivity.urlForShareImage);
        assertTrue(pixelsNear(saved, Color.GREEN) > 50);
        assertEquals("no handles in the saved picture", 0, pixelsNear(saved, Color.RED));
    }

    @Test
    public void scaleHandleScalesAndTurnsTheTextAndDeleteHandleRemovesIt() throws Exception {
        StickerView sticker = addText("TEXT");
        // The bottom-right handle dragged through the centre to twice its distance doubles the
        // text and turns it half round, so the delete handle (top-left corner) lands there.
        drag(cx + w / 2, cy + h / 2, cx - w, cy - h);
        tap(cx - w / 2, cy - h / 2);
        assertEquals(layout, sticker.getParent());
        tap(cx + w, cy + h);
        assertNull(sticker.getParent());
        assertFalse(views().contains(sticker));
    }

    @Test
    public void touchingAStickerPutsItInEditAndItsTopHandleMovesItLast() throws Exception {
        StickerView first = addText("TEXT");
        StickerView second = addText("TEXT");
        drag(cx, cy, cx, cy + 60);
        tap(cx, cy);
        // Only the sticker in edit has live handles: first's top handle works now.
        tap(cx + w / 2, cy - h / 2);
        assertEquals(Arrays.asList(second, first), views());
        // second is out of edit, so its top-right corner only selects it.
        tap(cx + w / 2, cy + 60 - h / 2);
        assertEquals(Arrays.asList(second, first), views());
    }

    @Test
    public void cancelAndBackCloseTheDialogWithoutAddingText() {
        int children = layout.getChildCount();
        activity.findViewById(R.id.btn_tecxt).performClick();
        TestPhotos.idle();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.btn_cancel_text).performClick();
        assertFalse(cancelled.isShowing());

        activity.findViewById(R.id.btn_tecxt).performClick();
        TestPhotos.idle();
        Dialog backed = ShadowDialog.getLatestDialog();
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(backed.isShowing());
        assertEquals(children, layout.getChildCount());
    }
}
