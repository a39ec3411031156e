/*
 * Tests the sticker screen that the editor's hair and add-on buttons open. open builds a new
 * editor and starts the screen from its recorded request, and pick adds a sticker through the
 * category and item lists. Sticker boxes are converted back to photo pixels and compared with the
 * face box from TestPhotos. Const.facesArray is static and so carries over between tests; it is
 * cleared before each one. The editor and request from the last open are kept so a result can be
 * sent back to the editor.
 */
package com.teltenor.manhairstylemanhair;

import static com.teltenor.manhairstylemanhair.TestPhotos.FACE_HEIGHT;
import static com.teltenor.manhairstylemanhair.TestPhotos.FACE_LEFT;
import static com.teltenor.manhairstylemanhair.TestPhotos.FACE_TOP;
import static com.teltenor.manhairstylemanhair.TestPhotos.FACE_WIDTH;
import static com.teltenor.manhairstylemanhair.TestPhotos.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.teltenor.manhairstylemanhair.Utils.Const;
import com.teltenor.manhairstylemanhair.stickerlib.ImageSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickerOperationActivityTest.OneLevelAssetList.class)
public class StickerOperationActivityTest {
    /**
     * Robolectric lists an asset folder recursively ("classic/h1.png"); Android lists one level
     * ("classic"), which the screen's category lists need.
     */
    @Implements(android.content.res.AssetManager.class)
    public static class OneLevelAssetList extends ShadowArscAssetManager14 {
        /**
         * This takes Robolectric's recursive listing, keeps each name's part before the first "/",
         * and drops repeats in first-seen order; for example, "classic/h1.png" and
         * "classic/h2.png" give just "classic".
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    private EditActivity editor;
    /**
     * Each call to open overwrites the editor and request, so any result must go back to the most
     * recent editor.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void forgetFaces() {
        // The faces found stay in this static field across tests, so it is reset here; one test
        // then relies on it staying null.
        Const.facesArray = null;
    }

    /** The sticker screen as the editor's hair or add-on button opens it. */
    private StickerOperationActivity open(File photo, int button) {
        editor = TestPhotos.openEditor(photo);
        editor.findViewById(button).performClick();
        idle();
        request = shadowOf(editor).getNextStartedActivityForResult();
        // The screen is built from the exact intent the editor asked for, so it gets the path and
        // sticker type the editor chose.
        StickerOperationActivity screen = Robolectric.buildActivity(StickerOperationActivity.class, request.intent).setup().get();
        idle();
        return screen;
    }

    /** Opens the picker, picks the named category and taps its first item; returns the new sticker. */
    private ImageSticker pick(StickerOperationActivity screen, String category) throws IOException {
        screen.findViewById(R.id.addimageImage).performClick();
        idle();
        // The category must be in screen.stickercategory; otherwise the index is -1, no view
        // holder is found and the click throws.
        int index = Arrays.asList(screen.stickercategory).indexOf(category);
        RecyclerView categories = screen.findViewById(R.id.stickercategoryrecycleview);
        // findViewHolderForAdapterPosition only finds items that have been laid out, so the list
        // is scrolled to the category first.
        categories.scrollToPosition(index);
        idle();
        categories.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.mainLyt).performClick();
        idle();
        ((RecyclerView) screen.findViewById(R.id.stickerrecycleview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ViewGroup frame = screen.findViewById(R.id.backgroundlayout2);
        // The new sticker is taken to be the frame's last child, the one added most recently.
        return (ImageSticker) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The sticker's box in photo pixels: left, top, width. */
    private static float[] box(ImageSticker sticker) {
        // k is frame pixels per photo pixel for a photo 400 px wide; for example, a 280 px frame
        // gives k = 0.7, so a left edge of 70 becomes 100 photo pixels.
        float k = ((View) sticker.getParent()).getWidth() / 400f;
        return new float[]{sticker.getLeft() / k, sticker.getTop() / k, sticker.layGroup.getWidth() / k};
    }

    private static void assertBox(String kind, ImageSticker sticker, float left, float top, float width) {
        float[] box = box(sticker);
        // Each edge may be off by up to 3 photo pixels.
        assertEquals(kind + " left", left, box[0], 3);
        assertEquals(kind + " top", top, box[1], 3);
        assertEquals(kind + " width", width, box[2], 3);
    }

    /** The frame's pixel at the centre of the sticker, drawn as the user sees it. */
    private static int centre(ImageSticker sticker) {
        View frame = (View) sticker.getParent();
        // The whole frame is drawn, so the sampled colour is the sticker mixed with the photo
        // beneath it, as set by the sticker's opacity.
        Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shot));
        return shot.getPixel(sticker.getLeft() + sticker.getWidth() / 2, sticker.getTop() + sticker.getHeight() / 2);
    }

    @Test
    public void hairAndFaceKindsLandOnTheFace() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_hair);
        View frame = screen.findViewById(R.id.backgroundlayout2);
        // The frame keeps the photo's 4:5 shape.
        assertEquals(400f / 500f, frame.getWidth() / (float) frame.getHeight(), 0.01f);
        float w = FACE_WIDTH, h = FACE_HEIGHT, x = FACE_LEFT, y = FACE_TOP;
        // A hair sticker takes the face's left edge and width, with its top one sixth of the face
        // height above the face.
        assertBox("hair", pick(screen, "classic"), x, y - h / 6, w);

        screen = open(TestPhotos.facePhoto(), R.id.rel_btn_sticker);
        assertBox("hats", pick(screen, "hats"), x, y - h / 6, w);
        // Each kind has its own place relative to the face: a beard starts one sixth in, is two
        // thirds as wide, and begins nine sixteenths of the way down the face.
        assertBox("beard", pick(screen, "beard"), x + w / 6, y + h * 9 / 16, w * 2 / 3);
        assertBox("mustache", pick(screen, "mustache"), x + w / 3, y + h * 5 / 8, w / 3);
        assertBox("goggles", pick(screen, "goggles"), x + w / 6, y + h / 4, w * 2 / 3);
        // A tie sits below the face, one sixth of the face height beneath its bottom edge.
        assertBox("tie", pick(screen, "tie"), x + w / 6, y + h + h / 6, w * 2 / 3);

        // A photo of the same size with its face 100 px lower: its face is looked for anew.
        Bitmap lower = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        new Canvas(lower).drawBitmap(BitmapFactory.decodeFile(TestPhotos.facePhoto().getPath()), 0, 100, null);
        screen = open(TestPhotos.write(lower, "lower.png"), R.id.rel_btn_hair);
        assertBox("hair on the other photo", pick(screen, "classic"), x, y + 100 - h / 6, w);
    }

    @Test
    public void bodyKindsAndFacelessPhotosGetTheDefaultPlace() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_sticker);
        assertCentred(pick(screen, "tattoo"));
        // Placing a tattoo leaves the static face list null, which shows no face search was run.
        assertNull("no face search for a tattoo", Const.facesArray);

        screen = open(TestPhotos.plainPhoto(), R.id.rel_btn_sticker);
        assertCentred(pick(screen, "hats"));
        // On the plain photo no face is found, so the sticker goes to the default place and the nf
        // toast is shown.
        assertEquals(screen.getString(R.string.nf), ShadowToast.getTextOfLatestToast());
    }

    private static void assertCentred(ImageSticker sticker) {
        View frame = (View) sticker.getParent();
        // The expected offset uses integer division, so a tolerance of 1 px covers rounding.
        assertEquals((frame.getWidth() - sticker.getWidth()) / 2, sticker.getLeft(), 1);
        assertEquals((frame.getHeight() - sticker.getHeight()) / 2, sticker.getTop(), 1);
    }

    @Test
    public void tintOpacityFlipAndDeleteChangeTheSticker() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_hair);
        ImageSticker hair = pick(screen, "classic");
        // The sticker as first picked must draw white at its centre.
        assertEquals(Color.WHITE, centre(hair));

        screen.findViewById(R.id.rel_stickColor).performClick();
        idle();
        RecyclerView colours = screen.findViewById(R.id.colorRecyclerView);
        // Tapping colour item 3 must tint the sticker to exactly hairColors[3].
        colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.color_tv).performClick();
        idle();
        assertEquals(Color.parseColor(screen.hairColors[3]), centre(hair));

        screen.findViewById(R.id.rel_stickOpacity).performClick();
        idle();
        // This reaches the bar by its place in the layout, as the second child of the layout's
        // first child, so changing that layout breaks the lookup.
        SeekBar bar = (SeekBar) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.opacity_seekbar_layout)).getChildAt(0)).getChildAt(1);
        bar.setProgress(0);
        // At progress 0 the sticker is fully see-through, so the skin under it shows; no
        // stop-tracking call is needed for this.
        assertEquals(TestPhotos.SKIN, centre(hair));

        screen.findViewById(R.id.rel_flipHorizontal).performClick();
        idle();
        // A horizontal flip mirrors the sticker's inner group by setting its scaleX to -1.
        assertEquals(-1f, hair.layGroup.getScaleX(), 0f);

        long now = SystemClock.uptimeMillis();
        // A tap at (4, 4), the sticker's top-left corner, removes the sticker and hides the
        // sticker tool bar.
        hair.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, 4, 0));
        hair.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 4, 4, 0));
        idle();
        assertNull(hair.getParent());
        assertEquals(View.GONE, screen.findViewById(R.id.bottomstickerlayout).getVisibility());
    }

    @Test
    public void stripSwapsTheSelectedStickersStyleAndATapSelectsAStickerThatDragsMove() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_hair);
        ImageSticker first = pick(screen, "classic");
        ImageSticker second = pick(screen, "classic");
        // After two picks the strip marks h1, at position 0, as selected.
        assertEquals("the strip's place of h1", 0, screen.singleLineAdapter.getHairstyleAdapterPosition());
        RecyclerView strip = screen.findViewById(R.id.recyclerView);
        // Tapping strip item 1 changes only the sticker that is selected, which is the second one
        // added, while the first keeps h1.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hair_styleImage).performClick();
        idle();
        assertEquals("hairstyles/classic/h2.png", second.getPath());
        assertEquals("hairstyles/classic/h1.png", first.getPath());
        assertEquals(Color.rgb(255, 240, 200), centre(second));

        long now = SystemClock.uptimeMillis();
        // A tap inside the first sticker at (40, 40) selects it, so the next strip tap changes
        // that sticker.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 40, 0));
        idle();
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hair_styleImage).performClick();
        idle();
        assertEquals("hairstyles/classic/h2.png", first.getPath());

        float x = first.getX(), y = first.getY();
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 70, 60, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 70, 60, 0));
        // A drag of (+30, +20) moves the sticker by the same amount in x and y, within half a
        // pixel.
        assertEquals(x + 30, first.getX(), 0.5f);
        assertEquals(y + 20, first.getY(), 0.5f);
    }

    @Test
    public void backLeavesThePickerAndExitAsksBeforeDiscardingStickers() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_sticker);
        screen.onBackPressed();
        // With no sticker placed, back closes the screen without asking.
        assertTrue(screen.isFinishing());

        screen = open(TestPhotos.facePhoto(), R.id.rel_btn_sticker);
        pick(screen, "tattoo");
        screen.findViewById(R.id.exit).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.discard_msg), shadowOf(dialog).getMessage().toString());
        // Once a sticker has been placed, exit shows the discard dialog and only the positive
        // button closes the screen.
        assertFalse(screen.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Done must succeed with RESULT_OK, and the result intent is returned so callers can read
     * "myResult22".
     */
    private Intent done(StickerOperationActivity screen) {
        screen.findViewById(R.id.stickdone).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void doneReturnsThePictureWithItsStickers() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_hair);
        ImageSticker hair = pick(screen, "classic");
        // A failed write keeps the screen and says so; Done then works once the folder is back.
        File folder = TestPhotos.blockPictureFolder();
        screen.findViewById(R.id.stickdone).performClick();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // The blocking file is removed and the real folder is made again, so the next Done can
        // write.
        assertTrue(folder.delete() && folder.mkdir());

        Bitmap saved = BitmapFactory.decodeFile(done(screen).getStringExtra("myResult22"));
        assertTrue(screen.isFinishing());
        // Frame coordinates are used directly on the saved image, which must match the frame's
        // pixels at the sticker's centre.
        assertEquals(Color.WHITE, saved.getPixel(hair.getLeft() + hair.getWidth() / 2, hair.getTop() + hair.getHeight() / 2));
        // The handle colour must not show at the sticker's corner, because the selection handles
        // must not be drawn into the saved picture.
        assertNotEquals("handles hidden", Color.rgb(230, 30, 30), saved.getPixel(hair.getLeft() + 10, hair.getTop() + 10));
    }

    @Test
    public void theEditorShowsTheResultAndCanUndoIt() throws IOException {
        StickerOperationActivity screen = open(TestPhotos.facePhoto(), R.id.rel_btn_hair);
        pick(screen, "classic");
        Intent result = done(screen);
        // Sending the result through the stored request intent puts the stickered picture on the
        // editor's undo stack.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        ImageView shown = editor.findViewById(R.id.mainimgeviw);
        Bitmap expected = BitmapFactory.decodeFile(result.getStringExtra("myResult22"));
        // sameAs requires the shown bitmap to match the saved file pixel for pixel.
        assertTrue(expected.sameAs(TestPhotos.shown(shown)));

        editor.findViewById(R.id.unDo).performClick();
        idle();
        // After one undo the 400 px wide opened photo is shown again.
        assertEquals(400, TestPhotos.shown(shown).getWidth());
    }
}
