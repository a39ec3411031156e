/*
 * Tests EditActivity on a 400x500 face photo, opened fresh before each test by
 * TestPhotos.openEditor. Each click is followed by TestPhotos.idle() so the checks see what the
 * click set off. Results from other screens are sent in by hand through receiveResult. Most checks
 * read the pixel at the centre of the main image, where the face photo is SKIN and the plain photo
 * is BACKDROP, so each step of the undo stack can be told apart by one colour.
 */
package com.teltenor.manhairstylemanhair;

import static com.teltenor.manhairstylemanhair.TestPhotos.BACKDROP;
import static com.teltenor.manhairstylemanhair.TestPhotos.SKIN;
import static com.teltenor.manhairstylemanhair.TestPhotos.idle;
import static com.teltenor.manhairstylemanhair.TestPhotos.shown;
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltenor.manhairstylemanhair.Utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * The opened photo's path is kept to check which path the editor hands to the next screens,
     * and to send the photo back as a result.
     */
    private File photo;
    private EditActivity activity;

    @Before
    public void open() throws Exception {
        photo = TestPhotos.facePhoto();
        activity = TestPhotos.openEditor(photo);
    }

    /**
     * Each click is followed by idle, because the assertions read the screen right afterwards.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * For the 400x500 test photo this reads pixel (200, 250).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * This reads the bitmap behind the image view, not what is drawn on screen, so view scaling
     * and rotation do not affect it.
     */
    private int shownCentre() {
        return centre(shown((ImageView) activity.findViewById(R.id.mainimgeviw)));
    }

    /**
     * A RecyclerView only makes child views during layout, so the list is measured and laid out at
     * 320x80 first; position must be one of the items that fit in that box, or getChildAt returns
     * null and the click throws.
     */
    private void tapItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 80);
        list.getChildAt(position).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Every answer is sent as RESULT_OK; only the data intent changes between cases.
     */
    private void answer(Intent request, Intent result) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Each channel may be off by up to 8, to allow for the rounding that filters and JPEG encoding
     * introduce; alpha is not compared.
     */
    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    @Test
    public void photoIsShownFittedToTheScreen() {
        // 320x470 px at density 1: the 400x500 photo fits 470 - 120 px high, keeping its aspect.
        View frame = activity.findViewById(R.id.backgroundlayout2);
        // Scaling to 350 px high gives a factor of 350 / 500 = 0.7, so the width becomes 400 × 0.7
        // = 280.
        assertEquals(280, frame.getWidth());
        assertEquals(350, frame.getHeight());
        assertEquals(SKIN, shownCentre());
    }

    @Test
    public void galleryReplacesThePhotoOrToastsWhenNoneComesBack() throws Exception {
        Robolectric.setupContentProvider(GalleryProvider.class, GalleryProvider.AUTHORITY);
        click(R.id.rel_btn_img_picker);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        answer(pick, new Intent().setData(GalleryProvider.uriFor(TestPhotos.plainPhoto().getAbsolutePath())));
        // The plain photo now sits on top of the undo stack, and one undo brings the face back.
        assertEquals(BACKDROP, shownCentre());
        click(R.id.unDo);
        assertEquals(SKIN, shownCentre());

        // No provider answers the "nowhere" authority, so the editor cannot resolve the picture
        // and shows no_image.
        answer(pick, new Intent().setData(Uri.parse("content://nowhere/none")));
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterEffectChangesThePictureAndTheFirstRemovesIt() {
        click(R.id.rel_btn_moreit);
        click(R.id.btn_filter);
        assertEquals(View.VISIBLE, visibility(R.id.rvselecteffect));
        tapItem(R.id.rvselecteffect, 2); // thumb_effect_00003: the inverting table
        // The expected colour is each channel written as 255 minus its value, with the tolerance
        // of assertColour.
        assertColour(Color.rgb(255 - 224, 255 - 172, 255 - 140), shownCentre());
        tapItem(R.id.rvselecteffect, 0);
        // Item 0 removes the effect, so the exact SKIN value returns with no tolerance needed.
        assertEquals(SKIN, shownCentre());
    }

    @Test
    public void adjustmentChangesThePicture() {
        click(R.id.rel_btn_moreit);
        click(R.id.btn_adjust);
        assertEquals(View.VISIBLE, visibility(R.id.adjustlayout));
        click(R.id.ivchangeexposure);
        TextView label = activity.findViewById(R.id.tvslider);
        assertEquals("6", label.getText().toString());
        int left = ((RelativeLayout.LayoutParams) label.getLayoutParams()).leftMargin;
        // The label is placed by its left margin, which must fall inside the 320 px screen.
        assertTrue("label on screen: " + left, left > 0 && left < 320);

        click(R.id.ivchangecontrast);
        SeekBar slider = activity.findViewById(R.id.sbslider);
        // Progress 12 followed by a hand-sent stop-tracking call must raise green at the centre by
        // more than 30 over SKIN.
        slider.setProgress(12);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        idle();
        assertTrue(Color.green(shownCentre()) > Color.green(SKIN) + 30);
    }

    @Test
    public void overlayIsLaidOverThePhoto() {
        ImageView overlay = activity.findViewById(R.id.imageoverlay);
        // No overlay is set before one is picked; the first overlay item then gives a 512 px wide
        // bitmap.
        assertNull(overlay.getDrawable());
        click(R.id.rel_btn_moreit);
        click(R.id.btn_overlay);
        assertEquals(View.VISIBLE, visibility(R.id.rvselectoverlay));
        tapItem(R.id.rvselectoverlay, 0);
        assertEquals(512, shown(overlay).getWidth());
    }

    @Test
    public void rotateButtonsTurnThePhoto() {
        click(R.id.rel_btn_moreit);
        click(R.id.btn_rotate);
        assertEquals(View.VISIBLE, visibility(R.id.roteteimglayout));
        // Each row holds a button and the view rotation expected after clicking it, in this order;
        // the last button gives 360, not 0.
        int[][] turns = {{R.id.btn_flip_v, 90}, {R.id.btn_flip_h, 180}, {R.id.btn_flip_u, 270}, {R.id.btn_flip_n, 360}};
        for (int[] turn : turns) {
            click(turn[0]);
            assertEquals(turn[1], activity.findViewById(R.id.mainimgeviw).getRotation(), 0f);
        }
    }

    @Test
    public void undoAndRedoFollowTheStack() throws Exception {
        click(R.id.rel_btn_hair);
        // The hair screen returns its file path under "myResult22".
        answer(nextStarted(), new Intent().putExtra("myResult22", TestPhotos.plainPhoto().getAbsolutePath()));
        assertEquals(BACKDROP, shownCentre());
        click(R.id.unDo);
        assertEquals(SKIN, shownCentre());
        click(R.id.unDo); // the opened photo stays
        assertEquals(SKIN, shownCentre());
        click(R.id.reDo);
        assertEquals(BACKDROP, shownCentre());
        // A second redo with nothing left to redo changes nothing.
        click(R.id.reDo);
        assertEquals(BACKDROP, shownCentre());
        click(R.id.unDo);
        assertEquals(SKIN, shownCentre());

        // A new edit after an undo drops what redo had.
        click(R.id.rel_btn_hair);
        answer(nextStarted(), new Intent().putExtra("myResult22", photo.getAbsolutePath()));
        // The new edit cleared the redo step, so redo leaves the picture as it is; the answered
        // photo is the face, which is why SKIN shows.
        click(R.id.reDo);
        assertEquals(SKIN, shownCentre());
    }

    @Test
    public void hairAddOnAndSmoothingScreensTakeTheUndoTopAndTheirResultJoinsIt() throws Exception {
        String plain = TestPhotos.plainPhoto().getAbsolutePath();
        // The copy is the face photo written under another name, so it shows SKIN but has its own
        // path; that lets each later request be checked for which file it was given.
        String copy = TestPhotos.write(BitmapFactory.decodeFile(photo.getPath()), "copy.png").getAbsolutePath();

        click(R.id.rel_btn_hair);
        Intent hair = nextStarted();
        assertEquals(StickerOperationActivity.class.getName(), hair.getComponent().getClassName());
        // The hair screen gets the path at the top of the undo stack, which is the opened photo at
        // this point.
        assertEquals(photo.getAbsolutePath(), hair.getStringExtra("imagePath"));
        assertEquals(Const.STICKER_TYPE_HAIR, hair.getIntExtra("stickerType", 0));
        answer(hair, new Intent().putExtra("myResult22", plain));

        click(R.id.rel_btn_sticker);
        Intent addOn = nextStarted();
        // The add-on screen gets the previous result, the plain photo, rather than the opened one.
        assertEquals(plain, addOn.getStringExtra("imagePath"));
        assertEquals(Const.STICKER_TYPE_ADDON, addOn.getIntExtra("stickerType", 0));
        answer(addOn, new Intent().putExtra("myResult22", copy));
        assertEquals(SKIN, shownCentre());

        click(R.id.btn_smoothning);
        Intent smoothing = nextStarted();
        assertEquals(Beauty_Edit_Activity.class.getName(), smoothing.getComponent().getClassName());
        // The smoothing screen gets the newest result, the copy, and replies under "myResult"
        // instead of "myResult22".
        assertEquals(copy, smoothing.getStringExtra("imagePath"));
        answer(smoothing, new Intent().putExtra("myResult", plain));
        assertEquals(BACKDROP, shownCentre());
    }

    @Test
    public void saveWritesTheTrimmedEditAreaAsJpegAndOpensSharing() {
        click(R.id.rel_btn_moreit);
        click(R.id.btn_rotate);
        click(R.id.btn_flip_v); // turned a quarter, the 280x350 area has empty bands above and below
        click(R.id.rel_save);

        File saved = new File(EditActivity.urlForShareImage);
        // EditActivity.urlForShareImage holds the saved file's path, and that file sits in the app
        // folder at the top of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.AppFolder), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(280, jpeg.getWidth());
        // Trimming the empty bands from the 280x350 area leaves a 280x280 square, whose centre is
        // still skin.
        assertEquals(280, jpeg.getHeight());
        assertColour(SKIN, centre(jpeg));
        assertEquals(activity.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());
        // The first broadcast sent asks the media scanner to index the saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());

        Intent next = nextStarted();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // The share screen shows the same JPEG, checked here by its width.
        assertEquals(jpeg.getWidth(), shown((ImageView) share.findViewById(R.id.share_image)).getWidth());
        share.findViewById(R.id.btn_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a content URI, not a file URI.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndSharesNothing() throws Exception {
        // A plain file is created where the app folder should go, so the save cannot create its
        // folder; createNewFile returns true only if nothing was there before.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.AppFolder).createNewFile());
        click(R.id.rel_save);
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // When the save fails, no share screen is started.
        assertNull(nextStarted());
    }

    @Test
    public void exitAndBackAskBeforeDiscarding() {
        activity.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_msg), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // facesArray is set to a non-null value so that clearing it on exit can be seen.
        Const.facesArray = new SparseArray<>();
        click(R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(Const.facesArray);
    }

    @Test
    public void moreButtonTogglesTheToolsPanel() {
        click(R.id.rel_btn_moreit);
        assertEquals(View.VISIBLE, visibility(R.id.bl2));
        // While the tools panel is shown, the header is hidden.
        assertEquals(View.GONE, visibility(R.id.headerLayout));
        click(R.id.rel_btn_moreit);
        assertEquals(View.GONE, visibility(R.id.bl2));
    }
}
