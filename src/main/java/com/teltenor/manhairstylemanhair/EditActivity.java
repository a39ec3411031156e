/*
 * Runs the photo editing screen. It loads a picture into mainImageView inside backgroundlayout and
 * sizes that area to the screen. Toolbar taps open other screens (gallery, add-on and hair
 * stickers, smoothing), a live GPU adjustment and filter chain, frame overlays, and a text dialog
 * whose styled text becomes movable StickerView layers. Results that come back from other screens
 * are kept as file paths pushed on mUndoPaths, and each of them clears mRedoPaths; undo and redo
 * move paths between the two stacks. Filters only change what is displayed and are rebuilt from
 * the bitmap field on every change. Saving captures backgroundlayout with its stickers and
 * overlay, trims the transparent edges and writes a JPEG; a loaded interstitial is shown first,
 * and its close callback carries on the action the tap asked for.
 */
package com.teltenor.manhairstylemanhair;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.teltenor.manhairstylemanhair.TextDemo.Adapter.ColorAdapter;
import com.teltenor.manhairstylemanhair.TextDemo.Adapter.TextGradientAdapter;
import com.teltenor.manhairstylemanhair.TextDemo.Adapter.TextPatternAdapter;
import com.teltenor.manhairstylemanhair.TextDemo.Adapter.TextStyleAdapter;
import com.teltenor.manhairstylemanhair.TextDemo.Stickers.StickerView;
import com.teltenor.manhairstylemanhair.TextDemo.Utils.Constant;
import com.teltenor.manhairstylemanhair.TextDemo.Utils.TextDetails;
import com.teltenor.manhairstylemanhair.Utils.BackgroundAdapter;
import com.teltenor.manhairstylemanhair.Utils.CDialog;
import com.teltenor.manhairstylemanhair.Utils.Const;
import com.teltenor.manhairstylemanhair.Utils.EffectAdapter;
import com.teltenor.manhairstylemanhair.Utils.ImageUtils;
import com.teltenor.manhairstylemanhair.Utils.NoneFilter;
import com.teltenor.manhairstylemanhair.Utils.Preference;
import com.teltenor.manhairstylemanhair.bitmap.BitmapLoader;
import com.teltenor.manhairstylemanhair.bitmap.DisplayUtil;
import com.teltenor.manhairstylemanhair.stickerlib.ImageSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class EditActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * The text-style fields from here down to txt_added_shadow_color live on the activity, not the
     * dialog, so a dialog opened later by showTextDialog keeps the earlier choices; they reach the
     * new EditText only once displayPreviewText runs.
     */
    int alignment = 0;
    TextView txt_preview;
    EditText edt_txt_text;
    public boolean filterApplied = false;
    /**
     * Shadow offset in pixels, used for both dx and dy in displayPreviewText; the shadow seek bar
     * writes its raw progress here.
     */
    float distance = 1;
    GridView grid_text_styles, grid_text_color, grid_text_shadow_color, grid_text_gradient, grid_text_pattern;
    /**
     * Positions into Constant.font_name, Constant.gradient and Constant.txt_pattern, plus the text
     * size in sp. Each grid writes the clicked position straight in, and displayPreviewText uses
     * it as an index without a range check.
     */
    int font_gradient = 0, font_index = 0, font_pattern = 0, font_size = 30;
    SeekBar seekbar_txt_shadow, seekbar_txt_opacity, seekbar_txt_size;
    /**
     * Alpha for the edit text, set as seek bar progress divided by 10, so progress 7 gives 0.7.
     */
    float opacity = 1.0f;
    View previous_btn = null, previous_include = null;
    Random rand = new Random();
    LinearLayout bottomLinear, ll_txt_tools;
    /**
     * Selects the paint source in displayPreviewText: "color" draws txt_added_color, while
     * "gradient" and "pattern" tile a bitmap shader; any other value leaves the paint as the last
     * mode set it.
     */
    String textColor = "color";
    int txt_added_color = Color.BLACK;
    /**
     * White with alpha 0, so the shadow layer stays invisible until a colour is picked from the
     * shadow grid.
     */
    int txt_added_shadow_color = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
    /**
     * When true, adjustResultSize reserves a further 50 dp of height for a banner.
     */
    boolean adVisible = false;
    private Bitmap editbitmap;
    /**
     * Request code for the gallery pick; the other screens use the literal codes 1010 (smoothing),
     * 2222 (add-on stickers) and 2020 (hair stickers).
     */
    private static final int REQUEST_CODE_GALLERY = 1;
    /**
     * Absolute path of the last JPEG written by saveImage, kept static so it outlives this
     * activity.
     */
    public static String urlForShareImage;
    Bundle extras;
    private RelativeLayout rlslider;
    private SeekBar sbslider;
    private TextView tvslider;
    /**
     * Slider geometry in pixels, filled by loadPointforSlider: thumb width, screen centre and the
     * gap between tick marks.
     */
    private int wthumb;
    private int center;
    private int dis;
    private int widthScreen;
    private RelativeLayout adjustlayout;
    private RecyclerView rvselecteffect;
    private RecyclerView rvselectoverlay;
    private EffectAdapter effectAdapter;
    /**
     * Shared by loadFrame and loadEffect, each of which replaces it with its own prefixed asset
     * paths.
     */
    private String[] listItem;
    private LinearLayout llchange;
    RelativeLayout l2m, bl2, rel_save, edithaederlayout, headerLayout;
    private RelativeLayout bl;
    public RelativeLayout backgroundlayout;
    public ImageView mainImageView;
    private ImageView ivchangecontrast, ivchangehighlight, ivchangeshadow, ivchangesharpen, ivchangetemperature, ivchangeexposure,
            ivchangevignette, btn_tecxt;
    Bitmap bitmap;
    private ImageView imageoverlay, closeadjust, btn_rotate, btn_flip_v, btn_flip_h, btn_flip_u, btn_flip_n, btn_overlay;
    private ImageView doneadjust, btn_smoothning;
    private ImageView btn_text, btn_text_style, btn_text_size, btn_text_color, btn_text_gradient, btn_text_pattern, btn_text_shadow;
    /**
     * Adjustment levels in slider steps. Exposure and temperature start at 6, the step gpuEffect
     * treats as neutral, and the others are neutral at 0; gpuEffect adds a filter only for a level
     * away from neutral.
     */
    private int vignette = 0, contrast = 0, highlight = 0, shadow = 0, sharpen = 0, exposure = 6, temperature = 6;
    /**
     * Which level the slider edits: 1 exposure, 2 contrast, 3 sharpen, 4 highlight, 5 shadow, 6
     * temperature, 7 vignette; 0 means none has been picked yet.
     */
    private int type = 0;
    public GPUImage gpuImage;
    private GPUImageView gpuview;
    private LinearLayout roteteimglayout;
    private boolean flagForFlip = true;
    /**
     * Name of the chosen lookup-filter thumbnail; any name containing thumb_effect_00001 means
     * gpuEffect adds no lookup filter.
     */
    private String filter = "thumb_effect_00001";
    private BackgroundAdapter backgroundAdapter;
    private String resFrame;
    private RelativeLayout rel_btn_img_picker, rel_btn_sticker, rel_btn_hair, rel_btn_moreit,
            rel_btn_filter, rel_btn_flip, rel_btn_smoothning, exit_edit, rel_save_edit, rel_overlay;
    private ImageView btn_img_picker, btn_sticker, btn_hair, btn_filter, btn_moreit, btn_img_picker_hover, btn_sticker_hover, btn_hair_hover,
            btn_moreit_hover, btn_adjust;
    String tag_edited;
    private LinearSmoothScroller linearSmoothScroller;
    float newWidth;
    float newHeight;
    float screenDensity;
    float frameHeight, frameWidth;
    float eff = 2.0f;
    float scalePercent;
    private Dialog dialog;
    private Dialog mDialog;
    /**
     * Flips on each tap of rel_btn_moreit, so taps alternate between opening and hiding bl2.
     */
    private boolean moreedit = true;
    private boolean istext = true;
    /**
     * Untrimmed capture from the latest getMainFrameBitmap call, kept static.
     */
    public static Bitmap finalEditedImage;

    /**
     * Scales the edit area to fit the screen. scalePercent is the scale as a percent of the bitmap
     * size. It first fits the height below a 120 dp reserve (170 dp with a banner), then fits the
     * width inside a 10 dp margin each side. Example at density 2 on a 1080x1920 screen with a
     * 2000x3000 bitmap: the height fit gives scalePercent 56 (1120x1680 px), which is wider than
     * 1040 px, so the width fit gives scalePercent 52 (1040x1560 px).
     */
    public void adjustResultSize() {
        // Nothing is resized when no picture was decoded, for example when the activity started
        // without extras or decodeFile failed.
        if (bitmap != null) {
            frameWidth = bitmap.getWidth();
            frameHeight = bitmap.getHeight();
            int adDpValue;
            if (adVisible) {
                adDpValue = 120 + 50;
            } else {
                adDpValue = 120;
            }

            int maxHeight = (int) (Const.getScreenHeight() - adDpValue * screenDensity);
            int maxWidth = (int) (Const.getScreenWidth() - 10 * 2 * screenDensity);

            scalePercent = maxHeight * 100 / frameHeight;
            setNewMaster();

            if (newHeight > maxHeight) {
                scalePercent = maxHeight * 100 / frameHeight;
                setNewMaster();
            } else if (newWidth > maxWidth) {
                scalePercent = maxWidth * 100 / frameWidth;
                setNewMaster();
            }
            // backgroundlayout takes the fitted size, so the photo, the overlay and the stickers
            // share one box, and that box is what gets saved.
            adjustFrameSize(newHeight, newWidth);
            refreshUNDOREDO();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come first because showfbbanner and findViews look up views in the
        // layout, and screenDensity is read before adjustResultSize uses it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_all_activity);
        showfbbanner();
        screenDensity = getResources().getDisplayMetrics().density;
        preference = new Preference(this);
        extras = getIntent().getExtras();
        findViews();

        // A picture loads only when extras exist; its path becomes the first undo entry, which
        // undo never pops because it keeps at least one entry.
        if (extras != null) {
            sourcePath = extras.getString("picture");
            bitmap = BitmapFactory.decodeFile(sourcePath);

            mUndoPaths.push(sourcePath);

            mainImageView.setImageBitmap(bitmap);
            adjustResultSize();

        }
        // Also runs when no picture was given, so the undo and redo icons match the empty stacks.
        refreshUNDOREDO();
        // Text stickers added later by addTextStickerView are tracked in this list.
        mViews = new ArrayList<>();


        // Interstitial shown before the smoothing screen. Its onAdClosed opens that screen, so the
        // ad path and the no-ad branch in onClick end in the same place.
        mSmoothingInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mSmoothingInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
        mSmoothingInterstitialAdMob.loadAd(new AdRequest.Builder().build());

        mSmoothingInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // The next ad is requested right away so a later tap can show one again.
                mSmoothingInterstitialAdMob.loadAd(new AdRequest.Builder().build());
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                rvselectoverlay.setVisibility(View.GONE);

                // The current image is the top of the undo stack; the redo top is used only when
                // the undo stack is empty.
                Intent intent = new Intent(getApplicationContext(), Beauty_Edit_Activity.class);
                if (mUndoPaths.empty()) {
                    intent.putExtra("imagePath", mRedoPaths.peek());
                } else {
                    intent.putExtra("imagePath", mUndoPaths.peek());
                }
                startActivityForResult(intent, 1010);

            }
        });


        // Interstitial shown before saving; its onAdClosed performs the save that the tap asked
        // for.
        mSaveInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mSaveInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
        mSaveInterstitialAdMob.loadAd(new AdRequest.Builder().build());

        mSaveInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                mSaveInterstitialAdMob.loadAd(new AdRequest.Builder().build());
                // When the file can't be written, a failure toast is shown and the share screen is
                // not opened.
                if (!saveImage(getMainFrameBitmap())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });
        // Interstitial shown when the text dialog's done button is tapped; the capture of the text
        // then waits for onInterstitialDismissed.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            // The text capture runs only after the ad is dismissed, while the dialog is still
            // open. createTextImage draws the laid-out edit text, so the dialog must be dismissed
            // afterwards.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requested again before the capture, so the next text can show an ad too.
                interstitialAd.loadAd();

                createTextImage();
                mDialog.dismiss();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * Dispatches the toolbar taps. Most cases hide every panel but the one asked for and switch
     * between headerLayout (the main bar) and edithaederlayout (the tool bar). A sticker still in
     * edit is taken out of edit first so its handles don't stay on screen.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        switch (view.getId()) {

            // The tick and the cross on the tool bar both close all panels and bring back the main
            // header; neither one commits nor reverts anything.
            case R.id.rel_save_edit:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                edithaederlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                bl2.setVisibility(View.GONE);

                break;
            case R.id.exit_edit:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                headerLayout.setVisibility(View.VISIBLE);
                edithaederlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                bl2.setVisibility(View.GONE);
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                break;

            case R.id.rel_btn_img_picker:
                // Each of the four bottom tools shows its hover icon when chosen and resets the
                // other three to their plain icons.
                btn_img_picker_hover.setVisibility(View.VISIBLE);
                btn_img_picker.setVisibility(View.GONE);
                btn_hair_hover.setVisibility(View.GONE);
                btn_hair.setVisibility(View.VISIBLE);
                btn_sticker_hover.setVisibility(View.GONE);
                btn_sticker.setVisibility(View.VISIBLE);
                btn_moreit_hover.setVisibility(View.GONE);
                btn_moreit.setVisibility(View.VISIBLE);
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                btn_sticker_hover.setVisibility(View.GONE);
                btn_sticker.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                // Sticker controls are turned off before leaving; the picked image comes back in
                // onActivityResult under REQUEST_CODE_GALLERY.
                clearAll();
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setType("image/*");
                startActivityForResult(intent1, REQUEST_CODE_GALLERY);
                break;
            case R.id.rel_btn_sticker:
                btn_sticker_hover.setVisibility(View.VISIBLE);
                btn_sticker.setVisibility(View.GONE);
                btn_img_picker_hover.setVisibility(View.GONE);
                btn_img_picker.setVisibility(View.VISIBLE);
                btn_hair_hover.setVisibility(View.GONE);
                btn_hair.setVisibility(View.VISIBLE);
                btn_moreit_hover.setVisibility(View.GONE);
                btn_moreit.setVisibility(View.VISIBLE);
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                bl2.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                edithaederlayout.setVisibility(View.GONE);

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                // The sticker screen receives the current file path and returns its result under
                // myResult22 for request 2222.
                Intent intent3 = new Intent(getApplicationContext(), StickerOperationActivity.class);
                if (mUndoPaths.empty()) {
                    intent3.putExtra("imagePath", mRedoPaths.peek());
                } else {
                    intent3.putExtra("imagePath", mUndoPaths.peek());
                }
                intent3.putExtra("stickerType", Const.STICKER_TYPE_ADDON);
                startActivityForResult(intent3, 2222);
                break;
            case R.id.rel_btn_hair:
                btn_hair_hover.setVisibility(View.VISIBLE);
                btn_hair.setVisibility(View.GONE);
                btn_img_picker_hover.setVisibility(View.GONE);
                btn_img_picker.setVisibility(View.VISIBLE);
                btn_sticker_hover.setVisibility(View.GONE);
                btn_sticker.setVisibility(View.VISIBLE);
                btn_moreit_hover.setVisibility(View.GONE);
                btn_moreit.setVisibility(View.VISIBLE);
                roteteimglayout.setVisibility(View.GONE);
                bl2.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                edithaederlayout.setVisibility(View.GONE);

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);


                // Same screen as the add-on stickers, but with the hair type; its result arrives
                // under request 2020.
                Intent intent2 = new Intent(getApplicationContext(), StickerOperationActivity.class);
                if (mUndoPaths.empty()) {
                    intent2.putExtra("imagePath", mRedoPaths.peek());
                } else {
                    intent2.putExtra("imagePath", mUndoPaths.peek());
                }
                intent2.putExtra("stickerType", Const.STICKER_TYPE_HAIR);
                startActivityForResult(intent2, 2020);

                break;
            case R.id.rel_btn_moreit:
                btn_sticker_hover.setVisibility(View.GONE);
                btn_sticker.setVisibility(View.VISIBLE);
                btn_img_picker_hover.setVisibility(View.GONE);
                btn_img_picker.setVisibility(View.VISIBLE);
                btn_hair_hover.setVisibility(View.GONE);
                btn_hair.setVisibility(View.VISIBLE);
                btn_moreit_hover.setVisibility(View.VISIBLE);
                btn_moreit.setVisibility(View.GONE);
                // The first tap slides bl2 in and shows the tool header; the next tap only hides
                // bl2 and leaves both headers as they are.
                if (moreedit) {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                    animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movean);
                    animFadein.setAnimationListener(this);
                    bl2.startAnimation(animFadein);
                    rvselecteffect.setVisibility(View.GONE);
                    adjustlayout.setVisibility(View.GONE);
                    roteteimglayout.setVisibility(View.GONE);
                    bl2.setVisibility(View.VISIBLE);
                    rvselectoverlay.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    edithaederlayout.setVisibility(View.VISIBLE);
                    moreedit = false;

                } else {
                    bl2.setVisibility(View.GONE);
                    moreedit = true;
                }
                break;

            case R.id.unDo:
                undo();
                break;
            case R.id.reDo:
                redo();
                break;
            case R.id.exit:
                exitAct();
                break;
            case R.id.rel_save:
                // With an ad loaded, the save happens in that ad's onAdClosed; otherwise it runs
                // here at once.
                if (mSaveInterstitialAdMob.isLoaded()) {
                    mSaveInterstitialAdMob.show();
                } else {
                    if (!saveImage(getMainFrameBitmap())) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_adjust:
                bl2.setVisibility(View.GONE);
                bl2.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_smoothning:

                // Same routing as saving: the ad's close callback, or this branch, opens the
                // smoothing screen with request 1010.
                if (mSmoothingInterstitialAdMob.isLoaded()) {
                    mSmoothingInterstitialAdMob.show();
                } else {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                    rvselectoverlay.setVisibility(View.GONE);

                    Intent intent = new Intent(getApplicationContext(), Beauty_Edit_Activity.class);
                    if (mUndoPaths.empty()) {
                        intent.putExtra("imagePath", mRedoPaths.peek());
                    } else {
                        intent.putExtra("imagePath", mUndoPaths.peek());
                    }
                    startActivityForResult(intent, 1010);

                }
                break;
            // Done and close both only hide the panel; the stored levels and the filtered image on
            // screen stay as they are.
            case R.id.doneadjust:
                adjustlayout.setVisibility(View.GONE);
                break;
            case R.id.closeadjust:
                adjustlayout.setVisibility(View.GONE);
                break;
            case R.id.btn_overlay:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.VISIBLE);
                bl2.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                edithaederlayout.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_filter:
                bl2.setVisibility(View.GONE);
                rvselecteffect.setVisibility(View.VISIBLE);
                bl2.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                break;
            case R.id.btn_tecxt:
                rvselectoverlay.setVisibility(View.GONE);
                // The dialog is built and shown first; the panels behind it are then set for the
                // tool header.
                showTextDialog();
                edithaederlayout.setVisibility(View.VISIBLE);
                bl2.setVisibility(View.GONE);
                rvselecteffect.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                roteteimglayout.setVisibility(View.GONE);
                break;
            case R.id.btn_rotate:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                rvselecteffect.setVisibility(View.GONE);
                adjustlayout.setVisibility(View.GONE);
                rvselectoverlay.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                // Shows the rotation buttons wired in rotateimage.
                roteteimglayout.setVisibility(View.VISIBLE);
                edithaederlayout.setVisibility(View.VISIBLE);
                bl2.setVisibility(View.GONE);

                break;


        }
    }


    // Captures the edit area and trims its transparent borders
    private Bitmap getMainFrameBitmap() {
        Bitmap mainbitmap = null;
        // A text sticker still in edit would bring its frame and handles into the capture.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        // The capture is taken while the drawing cache is on, and the cache is switched off after
        // the copy is made.
        backgroundlayout.setDrawingCacheEnabled(true);
        mainbitmap = Bitmap.createBitmap(backgroundlayout.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainbitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        backgroundlayout.setDrawingCacheEnabled(false);
        // The untrimmed capture is stored in the static field before trimming.
        finalEditedImage = mainbitmap;
        int imgHeight = finalEditedImage.getHeight();
        int imgWidth = finalEditedImage.getWidth();

        int smallX = 0;
        int smallY = 0;
        int largeX = imgWidth;
        int largeY = imgHeight;

        // Each margin starts at the full size and shrinks to the distance from its edge to the
        // nearest pixel that isn't exactly Color.TRANSPARENT. Example: in a 100x80 capture whose
        // content spans x 10..89 and y 5..74, the margins end as left 10, right 10, top 5, bottom
        // 5, so the crop is 80x70 at (10, 5).
        int left = imgWidth, right = imgWidth, top = imgHeight, bottom = imgHeight;
        // Reads every pixel one at a time, so the cost grows with width times height.
        for (int i = 0; i < imgWidth; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (finalEditedImage.getPixel(i, j) != Color.TRANSPARENT) {
                    if (i - smallX < left)
                        left = i - smallX;
                    if (largeX - 1 - i < right)
                        right = largeX - 1 - i;
                    if (j - smallY < top)
                        top = j - smallY;
                    if (largeY - 1 - j < bottom)
                        bottom = largeY - 1 - j;
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        return Bitmap.createBitmap(finalEditedImage, left, top, imgWidth - left - right, imgHeight - top - bottom);
    }


    @SuppressLint({"ResourceType", "NewApi"})
    private void showTextDialog() {
        // A new full-screen dialog is built on each call, so the grids, adapters and listeners are
        // bound again and mDialog points at the newest one.
        mDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDialog.setContentView(R.layout.include_text);

        // These listeners are placeholders: the cancel, done and alignment buttons get their own
        // listeners below, and each one replaces the earlier listener on its view.
        mDialog.findViewById(R.id.btn_text).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_cancel_text).setOnClickListener(this);
        mDialog.findViewById(R.id.txt_done).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_txt_align_left).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_txt_align_center).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_txt_align_right).setOnClickListener(this);

        btn_text = mDialog.findViewById(R.id.btn_text);
        ImageView btn_cancel_text = mDialog.findViewById(R.id.btn_cancel_text);
        btn_cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without making a sticker.
                mDialog.dismiss();

            }
        });

        ImageView btn_text = mDialog.findViewById(R.id.btn_text);
        // A view holds one click listener, so this replaces the earlier setOnClickListener(this),
        // and Bindview below replaces it in turn with the listener that switches the panels.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previous_btn != null) {
                    previous_btn.setSelected(false);
                }
                if (previous_include != null) {
                    previous_include.setVisibility(View.GONE);
                }
            }
        });
        Bindview();

        ImageView txt_done = mDialog.findViewById(R.id.txt_done);
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad loaded, the capture waits for onInterstitialDismissed; otherwise the
                // text is captured and the dialog closed here at once.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    createTextImage();
                    mDialog.dismiss();
                }

            }
        });

        ImageView btn_txt_align_left = mDialog.findViewById(R.id.btn_txt_align_left);
        btn_txt_align_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alignment = 1;
                displayPreviewText();
            }
        });

        ImageView btn_txt_align_right = mDialog.findViewById(R.id.btn_txt_align_right);
        btn_txt_align_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alignment = 2;
                displayPreviewText();
            }
        });

        ImageView btn_txt_align_center = mDialog.findViewById(R.id.btn_txt_align_center);
        btn_txt_align_center.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alignment = 0;
                displayPreviewText();
            }
        });

        grid_text_styles = mDialog.findViewById(R.id.grid_text_styles);
        grid_text_color = mDialog.findViewById(R.id.grid_text_color);
        grid_text_shadow_color = mDialog.findViewById(R.id.grid_text_shadow_color);
        grid_text_gradient = mDialog.findViewById(R.id.grid_text_gradient);
        grid_text_pattern = mDialog.findViewById(R.id.grid_text_pattern);
        seekbar_txt_shadow = mDialog.findViewById(R.id.seekbar_txt_shadow);
        ll_txt_tools = mDialog.findViewById(R.id.ll_txt_tools);
        seekbar_txt_opacity = mDialog.findViewById(R.id.seekbar_txt_opacity);
        seekbar_txt_size = mDialog.findViewById(R.id.seekbar_txt_size);

        // The gradient and pattern grids also switch textColor, so displayPreviewText uses the
        // matching shader.
        TextGradientAdapter textGradientAdapter = new TextGradientAdapter(EditActivity.this, this);
        grid_text_gradient.setAdapter(textGradientAdapter);

        grid_text_gradient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                font_gradient = position;
                textColor = "gradient";
                displayPreviewText();
            }
        });

        TextPatternAdapter textPatternAdapter = new TextPatternAdapter(EditActivity.this);
        grid_text_pattern.setAdapter(textPatternAdapter);

        grid_text_pattern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                font_pattern = position;
                textColor = "pattern";
                displayPreviewText();
            }
        });

        seekbar_txt_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes the shadow offset, so progress 5 moves the shadow 5 px right
                // and 5 px down.
                distance = progress;
                displayPreviewText();

            }
        });

        seekbar_txt_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacity = progress / 10.0f;
                displayPreviewText();
            }
        });

        seekbar_txt_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as the size in sp; progress 30 matches the starting font_size.
                font_size = progress;
                displayPreviewText();
            }
        });

        edt_txt_text = mDialog.findViewById(R.id.edt_txt_text);
        txt_preview = mDialog.findViewById(R.id.txt_preview);

        // Every change to the text restyles the EditText and copies its text into txt_preview.
        edt_txt_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                displayPreviewText();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        TextStyleAdapter textStyleAdapter = new TextStyleAdapter(EditActivity.this, this);
        grid_text_styles.setAdapter(textStyleAdapter);

        grid_text_styles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                font_index = position;
                displayPreviewText();
            }
        });

        // One ColorAdapter backs both colour grids. The text grid sets the fill colour and forces
        // colour mode, while the shadow grid changes only the shadow colour.
        ColorAdapter colorAdapter = new ColorAdapter(EditActivity.this, EditActivity.this);
        grid_text_color.setAdapter(colorAdapter);
        grid_text_shadow_color.setAdapter(colorAdapter);

        grid_text_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt_added_color = Constant.color[position];
                textColor = "color";
                displayPreviewText();
            }
        });

        grid_text_shadow_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt_added_shadow_color = Constant.color[position];
                displayPreviewText();
            }
        });

        // Once the dialog is shown, the back key dismisses it without making a sticker.
        mDialog.show();

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the uncancelled key-up of back; other keys and the back key-down
                // return false and go to the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    mDialog.dismiss();
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Wires the seven tab buttons of the text dialog. Each one shows its own panel and hides the
     * other listed panels, so at most one of them is visible after a tap.
     */
    private void Bindview() {
        btn_text = mDialog.findViewById(R.id.btn_text);
        btn_text.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The text tab shows the input field and hides every style panel; the other tabs
                // leave the input field's visibility as it is.
                edt_txt_text.setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
            }
        });
        btn_text_style = mDialog.findViewById(R.id.btn_text_style);
        btn_text_style.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                grid_text_styles.setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);

            }
        });

        btn_text_size = mDialog.findViewById(R.id.btn_text_size);
        btn_text_size.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
            }
        });

        btn_text_color = mDialog.findViewById(R.id.btn_text_color);
        btn_text_color.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
            }
        });
        btn_text_gradient = mDialog.findViewById(R.id.btn_text_gradient);
        btn_text_gradient.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                grid_text_gradient.setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
            }
        });

        btn_text_pattern = mDialog.findViewById(R.id.btn_text_pattern);
        btn_text_pattern.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                grid_text_pattern.setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_styles.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
            }
        });

        btn_text_shadow = mDialog.findViewById(R.id.btn_text_shadow);
        btn_text_shadow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                mDialog.findViewById(R.id.ll_text_shadow).setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                mDialog.findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Each button sets an absolute angle on mainImageView alone, so repeated taps don't add up.
     * The bitmap and the undo stack are untouched and the overlay and stickers keep their angle,
     * but the angle shows in the saved capture because it is drawn from the view.
     */
    private void rotateimage() {
        btn_flip_h = findViewById(R.id.btn_flip_h);
        btn_flip_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainImageView.setRotation(180);
            }
        });


        btn_flip_v = findViewById(R.id.btn_flip_v);
        btn_flip_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainImageView.setRotation(90);
            }
        });


        btn_flip_u = findViewById(R.id.btn_flip_u);
        btn_flip_u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainImageView.setRotation(270);
            }
        });

        btn_flip_n = findViewById(R.id.btn_flip_n);
        btn_flip_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 360 degrees draws the same as no rotation.
                mainImageView.setRotation(360);
            }
        });
    }


    private StickerView mCurrentView;
    private ArrayList<StickerView> mViews;


    /**
     * Keeps one sticker in edit mode at a time: the previous one loses its handles before the new
     * one gains them.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }


    /**
     * Styles the EditText itself and not txt_preview, because createTextImage later draws the
     * EditText into the sticker bitmap.
     */
    private void displayPreviewText() {
        txt_preview.setText(edt_txt_text.getText().toString());
        // alignment is 1 for left, 2 for right and 0 for centre, as the alignment buttons set it.
        edt_txt_text.setGravity(alignment == 1 ? Gravity.LEFT : alignment == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);

        edt_txt_text.setAlpha(opacity);
        // The typeface is loaded from assets on every call, so each keystroke or slider step reads
        // the font again.
        edt_txt_text.setTypeface(Typeface.createFromAsset(this.getAssets(), Constant.font_name[font_index]));
        // The shadow radius is fixed at 4 px; its offset and colour come from the shadow seek bar
        // and the shadow grid.
        edt_txt_text.setShadowLayer(4f, distance, distance, txt_added_shadow_color);
        edt_txt_text.setTextSize(font_size);

        if (textColor.equals("color")) {
            // Clearing the shader is what lets the plain colour show again after gradient or
            // pattern mode.
            edt_txt_text.getPaint().setShader(null);
            edt_txt_text.setTextColor(txt_added_color);
        } else if (textColor.equals("gradient")) {
            // The picked bitmap is tiled across the glyphs with REPEAT in both directions; while a
            // shader is set, the paint draws the shader's colours in place of the text colour.
            Bitmap gradientBitmap = BitmapFactory.decodeResource(getResources(), Constant.gradient[font_gradient]);

            BitmapShader shader = new BitmapShader(gradientBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            edt_txt_text.getPaint().setShader(shader);
        } else if (textColor.equals("pattern")) {
            Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), Constant.txt_pattern[font_pattern]);

            BitmapShader shader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            edt_txt_text.getPaint().setShader(shader);
        }
    }

    /**
     * Renders the styled EditText into a bitmap at its current on-screen size and adds it as a new
     * sticker. The EditText must have a non-zero width and height, which holds while the dialog is
     * showing.
     */
    private void createTextImage() {
        // Removing the background and focus keeps the underline and the cursor out of the drawn
        // text.
        edt_txt_text.setBackground(null);
        edt_txt_text.setFocusable(false);

        Bitmap bitmap = Bitmap.createBitmap(edt_txt_text.getWidth(), edt_txt_text.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        edt_txt_text.draw(canvas);

        // The style settings are stored in the shared Constant.mTextDetailArray under a tag, next
        // to the sticker that is made below.
        TextDetails textDetails = new TextDetails();
        textDetails.color = txt_added_color;
        textDetails.text = edt_txt_text.getText().toString();
        textDetails.shadow_color = txt_added_shadow_color;
        textDetails.opacity = opacity;
        textDetails.space = distance;
        textDetails.style = font_index;
        textDetails.color_status = textColor;
        textDetails.gradient = font_gradient;
        textDetails.pattern = font_pattern;
        textDetails.font_size = font_size;

        Random rand = new Random();
        // The tag is T followed by a number from 0 to 99999, such as T4821; numbers can repeat
        // from one text to the next.
        String tag = "T" + rand.nextInt(100000);

        // With tag_edited set, the matching records are updated in place and no record is added; a
        // new sticker is created in both cases.
        if (tag_edited != null && !tag_edited.isEmpty()) {


            for (TextDetails details : Constant.mTextDetailArray) {
                if (tag_edited.equals(details.tag)) {
                    details.color = txt_added_color;
                    details.text = edt_txt_text.getText().toString();
                    details.shadow_color = txt_added_shadow_color;
                    details.opacity = opacity;
                    details.space = distance;
                    details.style = font_index;
                    details.color_status = textColor;
                    details.gradient = font_gradient;
                    details.pattern = font_pattern;
                    details.font_size = font_size;
                }
            }

            tag_edited.isEmpty();
        } else {
            textDetails.tag = tag;

            Constant.mTextDetailArray.add(textDetails);
        }

        addTextStickerView(bitmap);
    }


    /**
     * Stickers fill backgroundlayout, so getMainFrameBitmap captures them. mViews keeps them in
     * the order they were added.
     */
    private void addTextStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both the list and the layout.
                mViews.remove(stickerView);
                backgroundlayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews and returns early when it is already
                // last; only the list order changes here.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        backgroundlayout.addView(stickerView, params);
        mViews.add(stickerView);
        // The newest sticker starts in edit mode.
        setCurrentEdit(stickerView);
    }


    @Override
    public void onBackPressed() {
        // Shows the top undo file again, which drops any filter preview, hides bl2, then asks
        // whether to discard the edits.
        closeIt();
        bl2.setVisibility(View.GONE);
        exitAct();
    }

    // Saves the bitmap into the app folder on external storage and notifies the media scanner;
    // false when the file could not be written
    private boolean saveImage(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File folder = Environment.getExternalStorageDirectory();
        final File file1 = new File(folder.getAbsolutePath() + "/" + Glob.AppFolder + "/");
        file1.mkdirs();
        // The file name is the local time to the second, so two saves within one second get the
        // same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";
        final File file = new File(file1, imageFileName);
        file.renameTo(file);
        String uri = "file://" + folder.getAbsolutePath() + "/" + Glob.AppFolder + "//" + imageFileName;
        urlForShareImage = folder.getAbsolutePath() + "/" + Glob.AppFolder + "//" + imageFileName;

        Log.d("cache uri=", uri);
        try (OutputStream stream = new FileOutputStream(file)) {
            // JPEG at quality 100. The method returns the result of compress, and the scan
            // broadcast is sent even when that result is false.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            // Asks the media scanner to index the new file so it shows up in galleries.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public String sourcePath;
    Preference preference;

    /**
     * Each accepted result replaces bitmap and the image on screen, pushes its file path as the
     * new undo top and clears redo; cancelled or unknown results reach only refreshUNDOREDO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            // Resolves the picked content URI to a file path through the DATA column, using the
            // first row.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                sourcePath = cursor.getString(columnIndex);
                cursor.close();
                // The scaled copy is written to internal storage, and that copy's path, not the
                // gallery path, is pushed.
                bitmap = ImageUtils.getInstance(getApplicationContext()).getScaledAndCompressedBitmap(sourcePath);

                mainImageView.setImageBitmap(bitmap);
                // Const.selection and Const.facesArray are reset whenever a new picture is loaded.
                Const.selection = 0;
                mRedoPaths.clear();
                mUndoPaths.push(saveImageToInternalStorage(getApplicationContext(), bitmap));
                if (Const.facesArray != null) {
                    Const.facesArray.clear();
                    Const.facesArray = null;
                }
                Log.d("undoooooooooo", "1: " + mUndoPaths.size() + "\n" + sourcePath);
            } else {

                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == 1010 && resultCode == RESULT_OK && data != null) {

            // The smoothing screen answers with RESULT_OK or -2, and both are handled the same way
            // using the path in myResult.
            String myResult = data.getStringExtra("myResult");
            Log.d("checkandtest", myResult);
            try {
                bitmap = BitmapFactory.decodeFile(myResult);
                Log.d("checkandtest1111", "" + bitmap);
                mainImageView.setImageBitmap(bitmap);

                mRedoPaths.clear();
                mUndoPaths.push(myResult);
                Log.d("undoooooooooo", "1010" + mUndoPaths.size() + "\n" + myResult);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("checkandtest1111", "" + ex);
            }


        } else if (requestCode == 1010 && resultCode == -2 && data != null) {
            String myResult = data.getStringExtra("myResult");
            Log.d("checkandtest", myResult);
            try {
                bitmap = BitmapFactory.decodeFile(myResult);
                Log.d("checkandtest1111", "" + bitmap);
                mainImageView.setImageBitmap(bitmap);
                mRedoPaths.clear();
                mUndoPaths.push(myResult);
                Log.d("undoooooooooo", "1010" + mUndoPaths.size() + "\n" + myResult);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("checkandtest1111", "" + ex);
            }
        } else if (requestCode == 1111 && resultCode == RESULT_OK && data != null) {
            // Request 1111 is handled like the sticker results but reads myResult.
            String myResult = data.getStringExtra("myResult");
            bitmap = BitmapFactory.decodeFile(myResult);
            mRedoPaths.clear();
            mUndoPaths.push(myResult);
            Log.d("undoooooooooo", "1111" + mUndoPaths.size() + "\n" + myResult);
            mainImageView.setImageBitmap(bitmap);
            getSupportFragmentManager().popBackStack();

        } else if (requestCode == 2222 && resultCode == RESULT_OK && data != null) {
            // Both sticker screens return their file under myResult22; popBackStack then removes
            // the top fragment, if there is one.
            String myResult = data.getStringExtra("myResult22");

            bitmap = BitmapFactory.decodeFile(myResult);
            mRedoPaths.clear();
            mUndoPaths.push(myResult);
            Log.d("undoooooooooo", "2222" + mUndoPaths.size() + "\n" + myResult);
            mainImageView.setImageBitmap(bitmap);
            getSupportFragmentManager().popBackStack();
        } else if (requestCode == 2020 && resultCode == RESULT_OK && data != null) {
            // Hair results are handled exactly like add-on sticker results.
            String myResult = data.getStringExtra("myResult22");

            bitmap = BitmapFactory.decodeFile(myResult);
            mRedoPaths.clear();
            mUndoPaths.push(myResult);
            Log.d("undoooooooooo", "2222" + mUndoPaths.size() + "\n" + myResult);
            mainImageView.setImageBitmap(bitmap);
            getSupportFragmentManager().popBackStack();
        }
        // Runs for every result, cancelled ones included, so the icons follow the stacks.
        refreshUNDOREDO();
    }

    /**
     * Undo history as file paths: the top of mUndoPaths is the current image, and mRedoPaths holds
     * undone steps with the newest on top.
     */
    private Stack<String> mRedoPaths = new Stack<>();
    private Stack<String> mUndoPaths = new Stack<>();

    @SuppressLint("StaticFieldLeak")
    private void closeIt() {
        AsyncTask<Void, Void, Void> undoTask = new AsyncTask<Void, Void, Void>() {
            @SuppressLint("WrongConstant")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                headerLayout.animate().translationY(0);
                Const.selection = 0;
            }

            @Override
            protected Void doInBackground(Void... params) {
                bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                mainImageView.setImageBitmap(bitmap);
            }
        };
        undoTask.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public String saveImageToInternalStorage(final Context context, final Bitmap bitmap) {
        String pictureName = "snap11" + System.currentTimeMillis();
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory if it is missing and adds the platform's app_ prefix to its
        // name.
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        final File file = new File(directory, "snap_" + pictureName + Const.fileExt);
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(EditActivity.this);
            }

            @Override
            protected Void doInBackground(Void... params) {
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Log.d("V1_Original : ", " : " + file.getAbsolutePath());
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
            }
        };
        task.execute();
        return file.getAbsolutePath();
    }

    private com.google.android.gms.ads.InterstitialAd mSmoothingInterstitialAdMob;
    private com.google.android.gms.ads.InterstitialAd mSaveInterstitialAdMob;
    private InterstitialAd interstitialAd;
    private AdView adView;


    /**
     * Finds the views and wires their listeners. The order matters: loadPointforSlider needs
     * widthScreen, loadFrame needs rvselectoverlay, loadEffect needs rvselecteffect, and onCreate
     * calls refreshUNDOREDO, which needs imageUNDO and imageREDO.
     */
    private void findViews() {

        rel_btn_img_picker = findViewById(R.id.rel_btn_img_picker);
        rel_btn_img_picker.setOnClickListener(this);

        rel_btn_sticker = findViewById(R.id.rel_btn_sticker);
        rel_btn_sticker.setOnClickListener(this);

        rel_btn_hair = findViewById(R.id.rel_btn_hair);
        rel_btn_hair.setOnClickListener(this);

        rel_btn_moreit = findViewById(R.id.rel_btn_moreit);
        rel_btn_moreit.setOnClickListener(this);

        gpuview = findViewById(R.id.gpuview);
        ivchangeexposure = findViewById(R.id.ivchangeexposure);
        ivchangecontrast = findViewById(R.id.ivchangecontrast);
        ivchangesharpen = findViewById(R.id.ivchangesharpen);
        ivchangetemperature = findViewById(R.id.ivchangetemperature);
        ivchangehighlight = findViewById(R.id.ivchangehighlight);
        ivchangeshadow = findViewById(R.id.ivchangeshadow);
        adjustlayout = findViewById(R.id.adjustlayout);
        llchange = findViewById(R.id.llchange);
        rlslider = findViewById(R.id.rlslider);
        sbslider = findViewById(R.id.sbslider);
        tvslider = findViewById(R.id.tvslider);
        widthScreen = Const.getScreenWidth();
        loadPointforSlider();
        // Each adjustment icon picks which level the slider edits and moves the slider and its
        // label to that stored level.
        ivchangeexposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                setTextSlider(exposure);
            }
        });
        ivchangecontrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                setTextSlider(contrast);
            }
        });
        ivchangesharpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                setTextSlider(sharpen);
            }
        });
        ivchangehighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
                setTextSlider(highlight);
            }
        });
        ivchangeshadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 5;

                setTextSlider(shadow);
            }
        });
        ivchangetemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 6;
                setTextSlider(temperature);
            }
        });
        closeadjust = findViewById(R.id.closeadjust);
        closeadjust.setOnClickListener(this);
        doneadjust = findViewById(R.id.doneadjust);
        doneadjust.setOnClickListener(this);
        btn_sticker = findViewById(R.id.btn_sticker);
        btn_sticker_hover = findViewById(R.id.btn_sticker_hover);
        btn_img_picker = findViewById(R.id.btn_img_picker);
        btn_img_picker_hover = findViewById(R.id.btn_img_picker_hover);
        btn_hair = findViewById(R.id.btn_hair);
        btn_hair_hover = findViewById(R.id.btn_hair_hover);
        btn_filter = findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);
        btn_moreit = findViewById(R.id.btn_moreit);
        btn_moreit_hover = findViewById(R.id.btn_moreit_hover);
        btn_adjust = findViewById(R.id.btn_adjust);
        btn_adjust.setOnClickListener(this);
        roteteimglayout = findViewById(R.id.roteteimglayout);
        resFrame = "backgrounds/light_1.png";
        rel_save_edit = findViewById(R.id.rel_save_edit);
        rel_save_edit.setOnClickListener(this);
        exit_edit = findViewById(R.id.exit_edit);
        exit_edit.setOnClickListener(this);

        btn_overlay = findViewById(R.id.btn_overlay);
        btn_overlay.setOnClickListener(this);
        btn_filter = findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);
        btn_rotate = findViewById(R.id.btn_rotate);
        btn_rotate.setOnClickListener(this);
        btn_smoothning = findViewById(R.id.btn_smoothning);
        btn_smoothning.setOnClickListener(this);
        rvselectoverlay = findViewById(R.id.rvselectoverlay);
        rvselectoverlay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageoverlay = findViewById(R.id.imageoverlay);
        loadFrame();

        // A touch on the edit area takes any sticker out of edit; returning false lets the event
        // go on to normal handling.
        backgroundlayout = findViewById(R.id.backgroundlayout2);
        backgroundlayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                return false;
            }
        });

        mainImageView = findViewById(R.id.mainimgeviw);
        rvselecteffect = findViewById(R.id.rvselecteffect);
        rvselecteffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        loadEffect();
        rotateimage();
        rel_save = findViewById(R.id.rel_save);
        btn_tecxt = findViewById(R.id.btn_tecxt);
        btn_tecxt.setOnClickListener(this);
        gpuImage = new GPUImage(getApplicationContext());

        reDo = findViewById(R.id.reDo);
        unDo = findViewById(R.id.unDo);
        exit = findViewById(R.id.exit);
        bl2 = findViewById(R.id.bl2);
        bl = findViewById(R.id.bl);
        headerLayout = findViewById(R.id.headerLayout);
        edithaederlayout = findViewById(R.id.edithaederlayout);
        imageUNDO = findViewById(R.id.imageUNDO);
        imageREDO = findViewById(R.id.imageREDO);
        l2m = findViewById(R.id.l2m);
        bottomLinear = findViewById(R.id.bottomLinear);
        rel_save.setOnClickListener(this);
        exit.setOnClickListener(this);
        reDo.setOnClickListener(this);
        unDo.setOnClickListener(this);

    }


    /**
     * Collects the thumbnails under assets/effects and builds EffectAdapter only once
     * rvselecteffect has a height, because the adapter takes that height.
     */
    private void loadEffect() {

        try {
            listItem = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {


            List<String> assetsList = new ArrayList<>();
            for (String assetString : listItem) {
                if (assetString.contains("thumb_")) {
                    assetsList.add("effects/" + assetString);
                }
            }
            listItem = assetsList.toArray(new String[assetsList.size()]);
            rvselecteffect.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed on the first layout pass so the adapter is built only once; the
                        // method has a different name before API 16.
                        rvselecteffect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rvselecteffect.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // listItem is read when layout happens, not when the listener is added, so it
                    // holds the effects list that loadEffect set last.
                    effectAdapter = new EffectAdapter(listItem, EditActivity.this, rvselecteffect.getHeight());
                    rvselecteffect.setAdapter(effectAdapter);
                    effectClick();
                }
            });

        }

    }

    /**
     * Only thumbnails whose path contains thumb_effect_ become the lookup filter, and gpuEffect
     * then rebuilds the whole chain.
     */
    private void effectClick() {
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(View v, String item) {

                if (item.contains("thumb_effect_")) {
                    filter = item;
                    gpuEffect();
                }
            }
        });

    }

    /**
     * Draws 13 tick views along rlslider and wires sbslider. Example at density 2 on a 1080 px
     * screen: wthumb 60, tick size 20, row top 80, gap (1080 - 120) / 12 = 80, ticks at x = 50,
     * 130 and so on up to 1010.
     */
    private void loadPointforSlider() {

        try {

            wthumb = DisplayUtil.dip2px(this, 30f);
            int wtop = wthumb / 3;
            int htop = wthumb + wtop;
            center = widthScreen / 2;

            dis = (widthScreen - wthumb * 2) / 12;

            int x = wthumb - (wtop / 2);
            int y = htop;


            for (int i = 0; i < 13; i++) {
                RelativeLayout.LayoutParams lpProfile = new RelativeLayout.LayoutParams(wtop, wtop);
                lpProfile.setMargins(x, y, 0, 0);
                ImageView imgProfile = new ImageView(this);
                imgProfile.setLayoutParams(lpProfile);
                rlslider.addView(imgProfile);
                x += dis;
            }
            // Keeps the seek bar above the tick views that were added after it.
            sbslider.bringToFront();

            sbslider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While the user drags, only the label moves; the level is stored and the
                    // filters rerun when the finger lifts, so the GPU work runs once per drag.
                    if (fromUser) {
                        setTextSlider(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // With type 0, no level is stored, but gpuEffect still runs.
                    if (type == 1) {
                        exposure = seekBar.getProgress();
                    } else if (type == 2) {
                        contrast = seekBar.getProgress();
                    } else if (type == 3) {
                        sharpen = seekBar.getProgress();
                    } else if (type == 4) {
                        highlight = seekBar.getProgress();
                    } else if (type == 5) {
                        shadow = seekBar.getProgress();
                    } else if (type == 6) {
                        temperature = seekBar.getProgress();
                    } else if (type == 7) {
                        vignette = seekBar.getProgress();
                    }
                    setTextSlider(seekBar.getProgress());
                    gpuEffect();
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Builds one filter group from the adjustment levels and the chosen lookup filter and shows
     * the result of applying it to the bitmap field. Because of this, effects never build on an
     * earlier filtered result, and bitmap and the undo stack stay unfiltered.
     */
    private void gpuEffect() {

        try {
            boolean filterAdded = false;
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            if (exposure != 6) {
                filterAdded = true;
                GPUImageGammaFilter gammafilter = new GPUImageGammaFilter();
                float progress = exposure;
                float effValue = 2.0f;
                float step = 0.1f;
                float offset = 6;
                // Exposure maps to a gamma of 2 - (1 + (level - 6) * 0.1): level 8 gives 0.8 and
                // level 4 gives 1.2.
                float val = ((progress - offset) * step) + 1.0f;
                float value = effValue - val;
                gammafilter.setGamma(value);
                group.addFilter(gammafilter);
            }
            if (contrast != 0) {
                filterAdded = true;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                float progress = contrast;
                float step = 0.1f;
                float offset = 0.0f;
                // Contrast is 1 + level * 0.1, so level 5 gives 1.5.
                float value = ((progress - offset) * step) + 1.0f;
                contrastFilter.setContrast(value);
                group.addFilter(contrastFilter);
            }
            if (sharpen != 0) {
                filterAdded = true;
                GPUImageSharpenFilter sharpnessFilter = new GPUImageSharpenFilter();
                float progress = sharpen;
                float step = 0.1f;
                float offset = 0.0f;
                // Sharpness is level times 0.1, so level 5 gives 0.5.
                float value = (progress - offset) * step;
                sharpnessFilter.setSharpness(value);
                group.addFilter(sharpnessFilter);
            }

            // One filter handles both levels: highlight 5 gives highlights 1 - 0.4 = 0.6, and
            // shadow 5 gives shadows 0.4.
            if (highlight != 0 || shadow != 0) {

                filterAdded = true;
                GPUImageHighlightShadowFilter localFilter = new GPUImageHighlightShadowFilter();
                float progress1 = highlight;
                float step = 0.08f;
                float offset = 0.0f;
                float value1 = 1.0f - ((progress1 - offset) * step);

                float progress2 = shadow;
                float offset1 = 0.0f;
                float value2 = ((progress2 - offset1) * step);

                localFilter.setHighlights(value1);
                localFilter.setShadows(value2);
                group.addFilter(localFilter);
            }
            if (temperature != 6) {
                filterAdded = true;
                GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                float offset = 6.0f;
                float factor = 200.0f;
                // Steps below and above 6 use different slopes: level 9 gives 400 * 3 + 5000 =
                // 6200, and level 3 gives 200 * -3 + 5000 = 4400.
                if (temperature >= offset) {
                    factor = 400.0f;
                }
                float value = (factor * (temperature - offset)) + 5000.0f;
                whiteBalanceFilter.setTemperature(value);
                group.addFilter(whiteBalanceFilter);
            }
            if (vignette != 0) {
                filterAdded = true;

                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                float v1 = 0.0f;
                float v2 = 0.3f;
                float v3 = 0.0f;
                float v4 = 1.0f;
                float vv = 0.01f;
                // The vignette end drops by 0.01 per step from 1.0, so level 30 gives 0.7, centred
                // at (0.5, 0.5) in black with start 0.3.
                float newValue = v4 - (vv * (vignette));
                if (newValue == 0.0f) {
                    group.addFilter(new GPUImageVignetteFilter(centerPoint, new float[]{v1, v1, v1}, v2, v3));
                } else {
                    group.addFilter(new GPUImageVignetteFilter(centerPoint, new float[]{v1, v1, v1}, v2, newValue));
                }
            }
            if (!filter.contains("thumb_effect_00001")) {
                filterAdded = true;
                GPUImageLookupFilter gpuImageFilter = new GPUImageLookupFilter();
                // The lookup table's path is the thumbnail name with thumb_ removed and jpg turned
                // into png, so effects/thumb_effect_00002.jpg loads effects/effect_00002.png with
                // the 512x512 size pair.
                final Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[]{512, 512}, filter.replace("thumb_", "").replace("jpg", "png"));
                gpuImageFilter.setBitmap(bitmap);
                group.addFilter(gpuImageFilter);
            }
            if (filterAdded) {
                gpuview.setFilter(group);
                gpuview.requestRender();
                mainImageView.setImageBitmap(gpuview.getGPUImage().getBitmapWithFilterApplied(bitmap));
            } else {
                // With nothing selected, NoneFilter is used, so the image on screen returns to the
                // plain bitmap.
                gpuview.setFilter(new NoneFilter());
                gpuview.requestRender();
                mainImageView.setImageBitmap(gpuview.getGPUImage().getBitmapWithFilterApplied(bitmap));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves the slider and its label to step i. The label's left margin is center - wthumb + i *
     * dis, so at density 2 on a 1080 px screen step 3 gives 540 - 60 + 240 = 720 px; with type 0
     * the label text is left unchanged.
     */
    private void setTextSlider(int i) {
        try {
            sbslider.setProgress(i);
            if (type == 1) {
                tvslider.setText(String.valueOf(i));
            } else if (type == 2) {
                tvslider.setText(String.valueOf(i));
            } else if (type == 3) {
                tvslider.setText(String.valueOf(i));
            } else if (type == 4) {
                tvslider.setText(String.valueOf(i));
            } else if (type == 5) {
                tvslider.setText(String.valueOf(i));
            } else if (type == 6) {
                tvslider.setText(String.valueOf(i));
            } else if (type == 7) {
                tvslider.setText(String.valueOf(i));
            }
            RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) tvslider.getLayoutParams();
            lpText.setMargins(center - wthumb + (i * dis), DisplayUtil.dip2px(this, 5f), 0, 0);
            tvslider.setLayoutParams(lpText);
        } catch (Exception e) {


        }
    }


    @SuppressLint("WrongConstant")
    public void clearAll() {
        disableall();
        headerLayout.animate().translationY(0);

    }

    public void exitAct() {
        // Asks before leaving: discard clears the shared Const.facesArray and finishes the
        // activity, while cancel leaves everything as it is.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.discard_msg));
        alert.setPositiveButton(getResources().getString(R.string.discard_btn), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (Const.facesArray != null) {
                    Const.facesArray.clear();
                    Const.facesArray = null;
                }

                finish();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create().show();
    }

    /**
     * Decodes an image from a path inside assets; the stream is closed after decoding.
     */
    public static Bitmap getbitmapfromsticker(Context context, String imagepath) {

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(imagepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bi = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bi;

    }

    /**
     * Turns scalePercent into the target size. For example, scalePercent 50 on a 800x600 frame
     * gives 400x300.
     */
    public void setNewMaster() {
        newHeight = scalePercent * frameHeight / 100;
        newWidth = scalePercent * frameWidth / 100;
    }

    /**
     * Floors both sizes to whole pixels and centres backgroundlayout in its parent, so 1040.6 x
     * 1560.9 becomes 1040 x 1560.
     */
    public void adjustFrameSize(float newHeight, float newWidth) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Math.floor(newWidth), (int) Math.floor(newHeight));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundlayout.setLayoutParams(layoutParams);
        mainImageView.invalidate();
    }

    public void disableall() {
        // Only children that are ImageSticker instances are changed.
        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            if (backgroundlayout.getChildAt(i) instanceof ImageSticker) {
                ImageSticker sticker = (ImageSticker) backgroundlayout.getChildAt(i);
                sticker.disableAll();
            }
        }

    }

    public void undo() {
        // Needs at least two entries so the first image always stays. The current path moves to
        // redo, and the one below it is decoded and shown: undo [a, b, c] with redo [] becomes
        // undo [a, b] with redo [c], showing b.
        if (mUndoPaths.size() > 1) {
            try {
                mRedoPaths.push(mUndoPaths.pop());
                bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                Log.d("undoooooooooo", "Undo" + mUndoPaths.peek());
                mainImageView.setImageBitmap(bitmap);
                refreshUNDOREDO();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void redo() {
        // Moves the newest undone path back onto undo and shows it: undo [a, b] with redo [c]
        // returns to undo [a, b, c], showing c.
        if (mRedoPaths.size() > 0) {
            try {
                mUndoPaths.push(mRedoPaths.pop());
                bitmap = BitmapFactory.decodeFile(mUndoPaths.peek());
                Log.d("undoooooooooo", "redo" + mUndoPaths.peek());
                mainImageView.setImageBitmap(bitmap);
                refreshUNDOREDO();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ImageView imageUNDO, imageREDO;
    RelativeLayout reDo, unDo, exit;


    private void refreshUNDOREDO() {

        // Picks icn_undo_active when undo holds one entry or none and icn_undo otherwise; redo
        // uses its own pair of drawables in the same way for an empty or non-empty stack.
        if (mUndoPaths.size() <= 1) {
            imageUNDO.setImageResource(R.drawable.icn_undo_active);
        } else {
            imageUNDO.setImageResource(R.drawable.icn_undo);
        }
        if (mRedoPaths.size() < 1) {
            imageREDO.setImageResource(R.drawable.icn_redo_active);
        } else {
            imageREDO.setImageResource(R.drawable.icn_redo);
        }
    }

    /**
     * Lists assets/backgrounds, prefixes each name with backgrounds/ and binds the list to
     * rvselectoverlay. It runs inside findViews before loadEffect replaces listItem.
     */
    private void loadFrame() {
        try {
            listItem = getAssets().list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {

            List<String> assetsList = new ArrayList<>();
            for (String assetString : listItem) {
                assetsList.add("backgrounds/" + assetString);
            }
            listItem = assetsList.toArray(new String[assetsList.size()]);

            backgroundAdapter = new BackgroundAdapter(listItem, this);
            rvselectoverlay.setAdapter(backgroundAdapter);
            setClickforframe();
        }
    }

    private void setClickforframe() {
        backgroundAdapter.setOnItemClickListener(new BackgroundAdapter.OnRecyclerViewItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(View v, String item) {

                // Only names containing light_ are applied as overlays.
                if (item.contains("light_")) {
                    addFrame(item);
                }
            }
        });

    }


    private void addFrame(String frame) {
        // Remembers the chosen name in resFrame and loads it into imageoverlay through
        // BitmapLoader with the 1440x1440 size pair.
        resFrame = frame;
        imageoverlay.setImageBitmap(BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, frame));
    }


    /**
     * Slide animation for bl2, with this activity as its listener.
     */
    private Animation animFadein;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private Animation animMoveToTop;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animMoveToTop) {
            Toast.makeText(getApplicationContext(), "Animation Stopped", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    /**
     * Adds a 50 dp banner to banner_container and starts loading it; the content view must already
     * be set.
     */
    private void showfbbanner() {

        adView = new AdView(this, getString(R.string.banner_ad_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();


    }

}
