/*
 * Lets the user place hair or accessory stickers from bundled assets over a photo, edit them, and
 * return a flattened PNG to the caller. onCreate decodes the photo named in the intent, sizes the
 * drawing frame to the screen, and fills the category strip and the sticker grid from asset
 * folders chosen by stickerType. A grid pick reaches tap(). It either adds one sticker at a
 * default spot, or runs face detection and places one sticker per face, scaled from photo pixels
 * into frame pixels. The selected sticker lives in imageSticker, and currentPath and sColor mirror
 * it so the style and color strips can highlight it and scroll to it. Done captures
 * backgroundlayout to private storage, sets that file as the result and finishes; when an
 * interstitial ad is loaded, this waits until the ad is dismissed.
 */
package com.teltenor.manhairstylemanhair;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.makeramen.roundedimageview.RoundedImageView;
import com.teltenor.manhairstylemanhair.Utils.CDialog;
import com.teltenor.manhairstylemanhair.Utils.Const;
import com.teltenor.manhairstylemanhair.Utils.Preference;
import com.teltenor.manhairstylemanhair.Utils.Stickeradapter;
import com.teltenor.manhairstylemanhair.stickerlib.ImageSticker;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StickerOperationActivity extends AppCompatActivity implements View.OnClickListener, Stickeradapter.Click {

    /**
     * Frame sizing state filled by adjustResultSize: scalePercent is a whole percentage of the
     * photo's pixel size, and newHeight and newWidth are the layout size it gives.
     */
    int newHeight, newWidth, scalePercent;
    public String sourcePath;
    RecyclerView stickercategoryrecycleview, stickerrecycleview;
    RelativeLayout mainLay, backgroundlayout, subLay, header, stickerlayout, bottomRecyclerLayout, exit,
            done, stickerDone;
    /**
     * Holds the most recently added sticker, set through setCurrentEdit; the tool buttons and
     * strips act on the imageSticker field instead.
     */
    public ImageSticker mCurrentView;
    LinearLayout stickerOperationLayout;
    Stickercategoryadaper stickercategoryadaper;
    private ImageView addimageImage;
    /**
     * Folder listings for the current sticker type. stickercategory names the sticker folders and
     * stickercategoryimages the icon folders, and both are read with the same index, so the two
     * listings must line up position for position.
     */
    String[] stickercategory, stickercategoryimages;
    /**
     * Rewritten on every style-cell bind with the path of the first file in the shown category.
     */
    String fStickerPath;
    private ImageView eraser, flipHorizontal_hover;
    /**
     * Const.STICKER_TYPE_HAIR or Const.STICKER_TYPE_ADDON from the intent. It picks the asset
     * roots, the placement rules and the swapped tool icon; without extras it stays 0, and neither
     * asset branch runs.
     */
    int stickerType;
    AlertDialog spotsDialog;
    /**
     * True when the photo's size differs from the size saved by the last tap, which forces a new
     * face detection.
     */
    boolean runFaceDetection;
    public static Bitmap poo;
    private RelativeLayout rel_flipHorizontal, rel_stickOpacity, rel_stickColor, rel_stickHair;
    /**
     * Pixel size of the decoded photo, the base that scalePercent is applied to.
     */
    int frameHeight, frameWidth;
    LinearLayout opacitySeekbarLayout;
    public Bitmap bitmap;
    /**
     * Index into stickercategory of the category shown in the grid and the style strip. It starts
     * at the first category and changes only when a category cell is tapped.
     */
    int selectedsticker = 0;
    ImageView previewImage;
    RecyclerView recyclerView, colorRecyclerView;
    LinearLayoutManager categoryLayoutManager;
    public ImageView mainImageView;
    Bundle extras;
    ImageView stick_h_flip, stick_opacity, stickColor, stickHair;
    private ImageView stickOpacity_hover, stickColor_hover, stickHair_hover;
    float screenDensity;
    /**
     * Hex text of the selected sticker's color. It is compared by exact string equality with
     * hairColors entries, so a different letter case finds no match.
     */
    String sColor;
    Preference preference;
    public static float scaleFactor = 1.0f;
    private LinearSmoothScroller smoothScroller;
    Animation zoom_in;
    SingleLineAdapter singleLineAdapter;
    /**
     * Asset path of the selected sticker, compared with each style cell's full path to highlight
     * it and to find the strip position to scroll to.
     */
    String currentPath;
    private StringBuilder stringBuilder;
    /**
     * Next view id for a new sticker: the first one gets 1000, the next 1001, and so on for the
     * life of the activity.
     */
    int count = 1000;
    ColorAdapter colorAdapter;
    /**
     * The sticker the tools act on. It is null when none is selected, and the color, style,
     * opacity and flip buttons check that before acting.
     */
    ImageSticker imageSticker;

    /**
     * Fast-scrolling horizontal managers for the color and style strips; the click handlers read
     * their first and last visible positions to decide whether to nudge the strip.
     */
    MyCustomLayoutManager colorLayoutManager, styleLayoutManager;
    /**
     * Palette for the color strip, each entry parsed with Color.parseColor. An entry's index is
     * what getColorAdapterPosition returns for a matching sColor.
     */
    String[] hairColors = {"#0b0603", "#3c3230",
            "#4a3427", "#774631", "#7d4c29", "#673b18", "#7a4a1a", "#986337", "#753e10",
            "#d29668", "#b99172", "#b28d5c", "#c8a880", "#c8986f", "#c09566", "#ce9d75",
            "#b37c54", "#a15c47", "#bd6d54", "#772310", "#c9b79f", "#e0b693", "#99273b",
            "#0a2d62", "#c60d32", "#8cbd26", "#0f7e6c", "#e51843", "#6e03a7", "#cba695",
            "#660200", "#6b0131",};
    private AdView mAdView;
    String myStickerPath;


    private InterstitialAd interstitialAd;


    @SuppressLint({"ClickableViewAccessibility", "StaticFieldLeak"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_edit_activity);
        // The ad is created and loaded at once, so by the time Done is tapped onClick can check
        // isAdLoaded and either show it or save straight away.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A new load starts before saving so that a later Done in another session of this
                // screen can again show an ad.
                interstitialAd.loadAd();

                // Runs the same save as Done without an ad: every sticker goes through disableAll,
                // the frame is redrawn, then captured and written. The result is only written
                // after the ad closes.
                disableall();
                backgroundlayout.invalidate();
                imagePath = saveImageToInternalStorage(getApplicationContext(), getScreenShot(backgroundlayout));
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        screenDensity = getResources().getDisplayMetrics().density;
        preference = new Preference(this);
        // Without extras, sourcePath stays null and stickerType stays 0.
        extras = getIntent().getExtras();
        if (extras != null) {
            sourcePath = extras.getString("imagePath");
            stickerType = extras.getInt("stickerType");
        }
        findView();

        // sourcePath must name a decodable image: decodeFile returns null otherwise, and the
        // getHeight call in the log line then throws.
        bitmap = BitmapFactory.decodeFile(sourcePath);
        Log.d("loggingMyStkerPosition", "height: " + bitmap.getHeight() + " width: " + bitmap.getWidth());
        mainImageView.setImageBitmap(bitmap);
        // Must follow the decode, because adjustResultSize reads the bitmap's width and height to
        // size backgroundlayout.
        adjustResultSize();
        // Faces found in an earlier screen's photo don't belong to this one.
        Const.facesArray = null;

        // The sticker picker starts visible. addMySticker hides it once a sticker is placed, and
        // exit or back finish at once while it is still showing.
        stickerlayout.setVisibility(View.VISIBLE);
        // STICKER TYPE ADON ASSETS
        if (stickerType == Const.STICKER_TYPE_ADDON) {

            try {
                // Add-on stickers come from the "symbol" asset folder and their category icons
                // from "stickerCategory"; a failed listing leaves the arrays null.
                stickercategory = getAssets().list("symbol");
                stickercategoryimages = getAssets().list("stickerCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each mode shows the other mode's icon on the fourth tool button.
            stickHair.setImageResource(R.drawable.icn_hair);

        }

        // STICKER TYPE HAIR
        if (stickerType == Const.STICKER_TYPE_HAIR) {
            try {
                // Hair stickers come from "hairstyles" and their category icons from
                // "hairstyleCategory".
                stickercategory = getAssets().list("hairstyles");
                stickercategoryimages = getAssets().list("hairstyleCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            stickHair.setImageResource(R.drawable.icn_accesories);

        }

        // Horizontal manager for the category strip whose smooth scroll is slow. SPEED /
        // densityDpi is milliseconds per pixel: at 480 dpi that is 0.625 ms, so a 1000 px scroll
        // takes about 625 ms. Only the first-launch scroll in startAnimationScroll uses it.
        categoryLayoutManager = new LinearLayoutManager(StickerOperationActivity.this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

                smoothScroller = new LinearSmoothScroller(StickerOperationActivity.this) {
                    private static final float SPEED = 300f;

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        stickercategoryrecycleview.setLayoutManager(categoryLayoutManager);
        stickercategoryadaper = new Stickercategoryadaper(stickercategory);
        stickercategoryrecycleview.setAdapter(stickercategoryadaper);

        // Counts the files in the first category's folder off the main thread, then gives the grid
        // a Stickeradapter with that count. If listing throws, the count stays 0. The loading
        // dialog covers the gap between the two steps.
        new AsyncTask<Void, Void, Void>() {
            int stickerCount = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(StickerOperationActivity.this);

            }

            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (stickerType == Const.STICKER_TYPE_ADDON) {
                        stickerCount = getAssets().list("symbol/" + stickercategory[selectedsticker]).length;

                    } else if (stickerType == Const.STICKER_TYPE_HAIR) {
                        stickerCount = getAssets().list("hairstyles/" + stickercategory[selectedsticker]).length;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
                stickerrecycleview.setAdapter(new Stickeradapter(StickerOperationActivity.this, stickercategory[selectedsticker], stickerCount, stickerType));

            }
        }.execute();

        // Hair and add-on modes keep separate first-launch flags, so each plays the strip scroll
        // once.
        if (stickerType == Const.STICKER_TYPE_ADDON)
            startAnimationScroll("stick_anim");
        else
            startAnimationScroll("hair_anim");

        colorAdapter = new ColorAdapter();
        colorRecyclerView.setAdapter(colorAdapter);

        // The color strip and the opacity row stay hidden until their tool is chosen.
        colorRecyclerView.setVisibility(View.GONE);
        opacitySeekbarLayout.setVisibility(View.GONE);
        // On press every sticker is deselected; on release the topmost child of the frame is
        // selected again. Returning false lets the touch reach the click listener, and onClick has
        // no case for this view's id.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        disableall();
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // The topmost child of backgroundlayout becomes the selection. With no
                            // children, getChildAt(-1) returns null, so imageSticker becomes null
                            // and the exception from enableAll is caught.
                            imageSticker = (ImageSticker) backgroundlayout.getChildAt(backgroundlayout.getChildCount() - 1);
                            imageSticker.enableAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
                return false;
            }
        });

    }


    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Dispatches by view id through nested checks: exit, flip, Done, then a switch for the
        // color, style and opacity tools. Each tool swaps its icon for the hover version and
        // resets the other three, so exactly one tool looks active.
        int id = view.getId();
        if (id != R.id.exit) {
            if (id != R.id.rel_flipHorizontal) {
                if (id != R.id.stickdone) {
                    switch (id) {
                        case R.id.rel_stickColor:
                            stickColor.setVisibility(View.GONE);
                            stickColor_hover.setVisibility(View.VISIBLE);
                            stick_opacity.setVisibility(View.VISIBLE);
                            stickOpacity_hover.setVisibility(View.GONE);
                            stick_h_flip.setVisibility(View.VISIBLE);
                            flipHorizontal_hover.setVisibility(View.GONE);
                            stickHair.setVisibility(View.VISIBLE);
                            stickHair_hover.setVisibility(View.GONE);
                            // The color tool needs a selected sticker. It re-attaches the adapter,
                            // hides the style strip and the opacity row, and scrolls the color
                            // strip so the sticker's current color is in view.
                            if (imageSticker != null) {
                                colorRecyclerView.setAdapter(colorAdapter);
                                recyclerView.setVisibility(View.GONE);

                                opacitySeekbarLayout.setVisibility(View.GONE);
                                colorRecyclerView.scrollToPosition(colorAdapter.getColorAdapterPosition());

                                colorRecyclerView.setVisibility(View.VISIBLE);
                                colorDefault();

                            } else {
                                Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.rel_stickHair:
                            stickColor.setVisibility(View.VISIBLE);
                            stickColor_hover.setVisibility(View.GONE);
                            stick_opacity.setVisibility(View.VISIBLE);
                            stickOpacity_hover.setVisibility(View.GONE);
                            stick_h_flip.setVisibility(View.VISIBLE);
                            flipHorizontal_hover.setVisibility(View.GONE);
                            stickHair.setVisibility(View.GONE);
                            stickHair_hover.setVisibility(View.VISIBLE);
                            // The style tool shows the strip of styles in the current category and
                            // hides the other two panels.
                            if (imageSticker != null) {
                                recyclerView.setVisibility(View.VISIBLE);
                                colorDefault();

                                opacitySeekbarLayout.setVisibility(View.GONE);
                                colorRecyclerView.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.rel_stickOpacity:
                            stickColor.setVisibility(View.VISIBLE);
                            stickColor_hover.setVisibility(View.GONE);
                            stick_opacity.setVisibility(View.GONE);
                            stickOpacity_hover.setVisibility(View.VISIBLE);
                            stick_h_flip.setVisibility(View.VISIBLE);
                            flipHorizontal_hover.setVisibility(View.GONE);
                            stickHair.setVisibility(View.VISIBLE);
                            stickHair_hover.setVisibility(View.GONE);
                            // Builds the opacity row afresh each time, as SeekOpacity does.
                            // removeAllViews comes first so repeated taps don't stack rows.
                            if (imageSticker != null) {

                                colorRecyclerView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                opacitySeekbarLayout.removeAllViews();
                                opacitySeekbarLayout.invalidate();
                                opacitySeekbarLayout.bringToFront();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) opacitySeekbarLayout.getLayoutParams();
                                layoutParams.setMargins(Const.dpToPx(15), 0, Const.dpToPx(15), 0);
                                opacitySeekbarLayout.setLayoutParams(layoutParams);
                                LinearLayout linearLayout = new LinearLayout(this);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                linearLayout.setLayoutParams(linlp);
                                linearLayout.setGravity(Gravity.CENTER);
                                ImageView imageView = new ImageView(StickerOperationActivity.this);
                                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
                                        105,
                                        105);
                                imageView.setImageResource(R.drawable.st_opacity);
                                imageView.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                                ilp.rightMargin = Const.dpToPx(20);
                                imageView.setLayoutParams(ilp);

                                linearLayout.addView(imageView);
                                SeekBar seekBar = new SeekBar(this);
                                LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                linlp.gravity = Gravity.CENTER;

                                float op = imageSticker.getOpacity();
                                Log.d("stickerOpacity", "op: " + op);
                                seekBar.setLayoutParams(slp);
                                // Progress 0 to 255 maps to opacity 0 to 1. An opacity of 0.5
                                // starts the bar at 127 (127.5 truncated), and moving it to 255
                                // sets 1.0.
                                seekBar.setMax(255);
                                seekBar.setProgress((int) (op * 255f));
                                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                        // Reads the imageSticker field at each change, so after
                                        // another sticker is selected, this bar moves that
                                        // sticker.
                                        imageSticker.setOpacity(i / 255f);
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                linearLayout.addView(seekBar);
                                opacitySeekbarLayout.addView(linearLayout);
                                opacitySeekbarLayout.setVisibility(View.VISIBLE);
                                colorDefault();

                                opacitySeekbarLayout.invalidate();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } else {
                    // Done: with no loaded ad the capture is saved at once; otherwise the ad is
                    // shown, and the same save runs from onInterstitialDismissed.
                    if (!interstitialAd.isAdLoaded()) {
                        disableall();
                        backgroundlayout.invalidate();
                        imagePath = saveImageToInternalStorage(getApplicationContext(), getScreenShot(backgroundlayout));


                    } else {
                        interstitialAd.show();

                    }
                }


            } else {

                // Flip marks its own icon active, shows the style strip, hides the color and
                // opacity panels, then mirrors the selected sticker.
                stickColor.setVisibility(View.VISIBLE);
                stickColor_hover.setVisibility(View.GONE);
                stick_opacity.setVisibility(View.VISIBLE);
                stickOpacity_hover.setVisibility(View.GONE);
                stick_h_flip.setVisibility(View.GONE);
                flipHorizontal_hover.setVisibility(View.VISIBLE);
                stickHair.setVisibility(View.VISIBLE);
                stickHair_hover.setVisibility(View.GONE);

                colorRecyclerView.setVisibility(View.GONE);

                recyclerView.setVisibility(View.VISIBLE);

                opacitySeekbarLayout.setVisibility(View.GONE);
                if (imageSticker != null) {
                    imageSticker.flipHorizontally();

                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (stickerlayout.getVisibility() == View.VISIBLE) {
            finish();
        } else
            exitAct();


    }


    @Override
    public void onBackPressed() {
        // Same rule as the exit button: finish while the picker is up, otherwise confirm the
        // discard.
        if (stickerlayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            exitAct();
        }
    }

    String imagePath;

    /**
     * Stickeradapter.Click callback that receives an asset path; its second slash-separated
     * segment is the category folder that chooses how the sticker is placed.
     */
    @Override
    public void tap(String path) {

        // The face cache is keyed only on the image height and width stored in preferences. A new
        // size forces detection and records the new size. The same size reuses Const.facesArray
        // from an earlier tap on this screen's photo.
        if (preference.getInteger("myImageHeight") == bitmap.getHeight() && preference.getInteger("myImageWidth") == bitmap.getWidth()) {
            runFaceDetection = false;
        } else {
            runFaceDetection = true;
            preference.setInteger("myImageHeight", bitmap.getHeight());
            preference.setInteger("myImageWidth", bitmap.getWidth());
        }
        myStickerPath = path;

        // Lists the selected category's files for the style strip; if listing fails, the strip is
        // empty.
        String[] stickerNames = new String[0];
        try {
            if (stickerType == Const.STICKER_TYPE_ADDON) {
                stickerNames = getAssets().list("symbol/" + stickercategory[selectedsticker]);
            }
            if (stickerType == Const.STICKER_TYPE_HAIR) {
                stickerNames = getAssets().list("hairstyles/" + stickercategory[selectedsticker]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        singleLineAdapter = new SingleLineAdapter(stickercategory[selectedsticker], stickerNames);
        recyclerView.setAdapter(singleLineAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        // Tattoo, abs, chest and arms categories skip face detection and get a single sticker at
        // the default spot. A path with no '/' makes split(...)[1] throw
        // ArrayIndexOutOfBoundsException.
        if (path.split("/")[1].equals(getString(R.string.assets_tattoo)) || path.split("/")[1].equals(getString(R.string.assets_abs)) || path.split("/")[1].equals(getString(R.string.assets_chest)) || path.split("/")[1].equals(getString(R.string.assets_arms))) {

            addMySticker(path);
        } else {
            stickerlayout.setVisibility(View.GONE);
            // Detection runs when the size changed or when nothing is cached; otherwise the cached
            // faces place the stickers with no dialog.
            if (runFaceDetection || Const.facesArray == null) {
                runFaceDetectionAsync(path);
            } else {
                addStickersDirectly(path);
            }
        }
        // Set after placing, so the strip's rebind highlights the chosen style and the scroll
        // below finds its index.
        currentPath = path;

        recyclerView.scrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
        singleLineAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the opacity row for the given sticker: an icon plus a SeekBar whose 0 to 255
     * progress is the sticker's opacity times 255. It is called when another sticker becomes
     * selected while the row is showing. Its listener writes to the parameter, so the bar stays
     * bound to the sticker it was built for.
     */
    private void SeekOpacity(ImageSticker imageSticker) {

        opacitySeekbarLayout.removeAllViews();
        opacitySeekbarLayout.invalidate();
        opacitySeekbarLayout.bringToFront();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) opacitySeekbarLayout.getLayoutParams();
        layoutParams.setMargins(Const.dpToPx(15), 0, Const.dpToPx(15), 0);
        opacitySeekbarLayout.setLayoutParams(layoutParams);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linlp);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(StickerOperationActivity.this);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
                105,
                105);
        imageView.setImageResource(R.drawable.st_opacity);
        imageView.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        ilp.rightMargin = Const.dpToPx(20);
        imageView.setLayoutParams(ilp);

        linearLayout.addView(imageView);
        SeekBar seekBar = new SeekBar(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linlp.gravity = Gravity.CENTER;

        float op = imageSticker.getOpacity();
        Log.d("stickerOpacity", "op: " + op);
        seekBar.setLayoutParams(slp);
        seekBar.setMax(255);
        seekBar.setProgress((int) (op * 255f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                imageSticker.setOpacity(i / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        linearLayout.addView(seekBar);
        opacitySeekbarLayout.addView(linearLayout);
        opacitySeekbarLayout.setVisibility(View.VISIBLE);
        colorDefault();
        opacitySeekbarLayout.invalidate();

    }

    /**
     * Binds views and listeners and must run before onCreate touches any view. The grid gets three
     * columns, and the style and color strips get the fast horizontal managers.
     */
    private void findView() {
        addimageImage = findViewById(R.id.addimageImage);
        // Reopens the sticker picker after it was hidden by placing a sticker.
        addimageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerlayout.setVisibility(View.VISIBLE);
            }
        });
        stickerlayout = findViewById(R.id.stickerlayout);
        stickercategoryrecycleview = findViewById(R.id.stickercategoryrecycleview);
        stickerrecycleview = findViewById(R.id.stickerrecycleview);
        stickerrecycleview.setLayoutManager(new GridLayoutManager(this, 3));


        stickerOperationLayout = findViewById(R.id.stickerOperationLayout);
        opacitySeekbarLayout = findViewById(R.id.opacity_seekbar_layout);
        stick_h_flip = findViewById(R.id.flipHorizontal);
        stick_opacity = findViewById(R.id.stickOpacity);
        stickColor = findViewById(R.id.stickColor);
        colorRecyclerView = findViewById(R.id.colorRecyclerView);
        recyclerView = findViewById(R.id.recyclerView);
        mainImageView = findViewById(R.id.mainimgeviw);
        backgroundlayout = findViewById(R.id.backgroundlayout2);
        bottomRecyclerLayout = findViewById(R.id.bottomstickerlayout);
        exit = findViewById(R.id.exit);
        done = findViewById(R.id.done);
        mainLay = findViewById(R.id.mainLay);
        header = findViewById(R.id.header);
        stickHair = findViewById(R.id.stickHair);
        stickerDone = findViewById(R.id.stickdone);
        previewImage = findViewById(R.id.preViewImage);


        exit.setOnClickListener(this);
        flipHorizontal_hover = findViewById(R.id.flipHorizontal_hover);
        stickOpacity_hover = findViewById(R.id.stickOpacity_hover);
        stickColor_hover = findViewById(R.id.stickColor_hover);
        stickHair_hover = findViewById(R.id.stickHair_hover);
        rel_flipHorizontal = findViewById(R.id.rel_flipHorizontal);
        rel_flipHorizontal.setOnClickListener(this);
        rel_stickOpacity = findViewById(R.id.rel_stickOpacity);
        rel_stickOpacity.setOnClickListener(this);
        rel_stickColor = findViewById(R.id.rel_stickColor);
        rel_stickColor.setOnClickListener(this);
        rel_stickHair = findViewById(R.id.rel_stickHair);
        rel_stickHair.setOnClickListener(this);
        stickerDone.setOnClickListener(this);

        previewImage.setOnClickListener(this);


        colorLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        styleLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        recyclerView.setLayoutManager(styleLayoutManager);


        zoom_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        // Progress dialog shown while face detection runs.
        spotsDialog = new SpotsDialog.Builder().setContext(this).build();

    }


    /**
     * Calls disableAll on each ImageSticker child and skips other children. It runs before each
     * capture and before one sticker is selected.
     */
    public void disableall() {
        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            if (backgroundlayout.getChildAt(i) instanceof ImageSticker)
                ((ImageSticker) backgroundlayout.getChildAt(i)).disableAll();

        }


    }


    /**
     * scalePercent is a whole percentage, so each size is rounded down by up to 1%.
     */
    public void setNewMaster() {
        // Example: frameHeight 2000 and scalePercent 83 give 2000 * 83 / 100 = 1660.
        newHeight = frameHeight * scalePercent / 100;
        newWidth = frameWidth * scalePercent / 100;
    }

    /**
     * Fits the frame to the screen and keeps the photo's aspect ratio: the scale comes from height
     * first and falls back to width when that makes the frame too wide. If Const reports a 1080 x
     * 1920 screen at density 2, the limits are 1664 high and 1040 wide. A 1000 x 2000 photo gets
     * 83% and an 830 x 1660 frame. A 3000 x 2000 photo would be 2490 wide at 83%, so it drops to
     * 34% and becomes 1020 x 680.
     */
    public void adjustResultSize() {
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();

        int maxViewHeight = (int) (Const.getScreenHeight() - (screenDensity * 128));
        int maxViewWidth = (int) (Const.getScreenWidth() - (screenDensity * 20));
        scalePercent = (maxViewHeight * 100) / frameHeight;
        setNewMaster();
        if (newHeight > maxViewHeight) {
            scalePercent = (maxViewHeight * 100) / frameHeight;
            setNewMaster();
        } else if (newWidth > maxViewWidth) {
            scalePercent = (maxViewWidth * 100) / frameWidth;
            setNewMaster();
        }
        Log.d("framesize2", newWidth + "-" + newHeight);
        adjustFrameSize(newHeight, newWidth);
    }

    /**
     * Gives backgroundlayout exactly the computed size, centred in its parent. Sticker placement
     * and the saved PNG both use this frame's pixels, so the output has this size, not the
     * photo's.
     */
    public void adjustFrameSize(int height, int width) {

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundlayout.setLayoutParams(relativeParams);
    }


    /**
     * Installs the delete handler on a sticker. After a delete it clears every panel, then selects
     * whatever child is now topmost and restores the strips to match it.
     */
    private void stickerOperations(ImageSticker imageview) {
        imageview.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {

                opacitySeekbarLayout.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                bottomRecyclerLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                imageSticker = null;
                // Placeholder values that cannot equal any strip path or palette entry, so the
                // rebinds below clear both highlights until a remaining sticker resets them.
                currentPath = "aa";
                sColor = "11";
                singleLineAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                colorDefault();
                try {
                    imageSticker = (ImageSticker) backgroundlayout.getChildAt(backgroundlayout.getChildCount() - 1);
                    imageSticker.enableAll();


                    currentPath = imageSticker.getPath();
                    sColor = imageSticker.getsColor();
                    myStickerPath = currentPath;
                    singleLineAdapter.notifyDataSetChanged();
                    colorRecyclerView.scrollToPosition(colorAdapter.getColorAdapterPosition());

                    recyclerView.scrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());

                    colorAdapter.notifyDataSetChanged();

                    // When the opacity row is open, it is rebuilt for the newly selected sticker.
                    if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                        SeekOpacity(imageSticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when no sticker is left (or the top child isn't a sticker):
                    // imageSticker stays null and the style strip goes back to its start.
                    recyclerView.scrollToPosition(0);
                }


            }

        });
    }

    private void setCurrentEdit(ImageSticker mCurrentView) {
        this.mCurrentView = mCurrentView;
    }

    /**
     * Draws v over its own background, or over white when it has none, so unlike getScreenShot the
     * result has no transparent pixels.
     */
    private Bitmap getBitmapFromView(View v) {

        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Draws the layout at its measured size into a new ARGB bitmap. The background is set to
     * transparent first, so the PNG keeps alpha where nothing is drawn. With a zero measured
     * size, createBitmap throws, the exception is caught, and null is returned.
     */
    public Bitmap getScreenShot(RelativeLayout layout) {
        Bitmap bmp = null;
        try {
            layout.setBackgroundColor(Color.TRANSPARENT);
            bmp = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout.draw(canvas);

        } catch (Exception e) {

            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());

        }
        return bmp;
    }

    /**
     * Rotates about the origin and lets createBitmap compute the new bounds, so a 400 x 300 bitmap
     * turned 90 degrees comes back 300 x 400; the final true enables filtering.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    @SuppressLint("StaticFieldLeak")
    public String saveImageToInternalStorage(final Context context, final Bitmap bitmap) {
        // The millisecond timestamp keeps names apart between saves.
        final String fname = "sop" + System.currentTimeMillis();
        ContextWrapper cw = new ContextWrapper(context);

        File directory = cw.getDir("Images",
                Context.MODE_PRIVATE);

        final File file = new File(directory,
                "snap_" + fname + Const.fileExt);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(StickerOperationActivity.this);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try (FileOutputStream oc = new FileOutputStream(file)) {
                    // written holds compress's own success flag, so an encode failure is reported
                    // like an IOException. PNG is lossless, and the quality value has no effect.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, oc);
                    Log.d("V1_Original : ", " : "
                            + file.getAbsolutePath());
                    oc.flush();
                    return written;

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean written) {
                super.onPostExecute(written);
                CDialog.hideLoading();
                // A failed write keeps the screen and its stickers, so Done can be tried again.
                if (!written) {
                    Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The caller reads the saved path under "myResult22"; both sticker types set the
                // same RESULT_OK result.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("myResult22", file.getAbsolutePath());
                if (stickerType == Const.STICKER_TYPE_HAIR)
                    setResult(RESULT_OK, returnIntent);
                if (stickerType == Const.STICKER_TYPE_ADDON)
                    setResult(RESULT_OK, returnIntent);
                Log.d("V1_Original : ", " : "
                        + file.getAbsolutePath());
                finish();
                // The save counter advances only after a successful write.
                showStickAd();

            }
        }.execute();


        return file.getAbsolutePath();
    }

    /**
     * Tints the sample drawable with the given color and shows it in the cell. LightingColorFilter
     * multiplies each channel by the color's channel over 255 and adds 1 to blue: a red value of
     * 200 under a multiplier of 128 becomes about 100. The copy is drawn onto itself through that
     * filter.
     */
    public void changeBitmapColor(ImageView imageview, int color) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hair_samp);
        Bitmap targetBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawBitmap(targetBitmap, 0, 0, paint);
        imageview.setImageBitmap(targetBitmap);
    }


    /**
     * Confirmation dialog: the positive button finishes without a result, and the negative button
     * only closes the dialog.
     */
    public void exitAct() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.discard_msg));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.discard_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Advances a stored counter after each save: it resets to 0 when it equals Const.AdStickcnt
     * and otherwise goes up by one. With AdStickcnt 3 and a start of 0, it runs 0, 1, 2, 3, 0.
     */
    public void showStickAd() {
        if (preference.getInteger("adStickCnt") == Const.AdStickcnt) {
            preference.setInteger("adStickCnt", 0);

        } else {
            preference.setInteger("adStickCnt", preference.getInteger("adStickCnt") + 1);

        }
    }

    // On first launch, scrolls the category list to its end once and then back to the start
    private void startAnimationScroll(final String key) {
        if (!preference.getBoolean(key)) {
            // Waits for the first layout so the strip has items to scroll. The flag is saved at
            // that point, so each key plays the scroll on one launch only, and the listener
            // removes itself after its first call.
            stickercategoryrecycleview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!preference.getBoolean(key)) {
                        stickercategoryrecycleview.smoothScrollToPosition(stickercategory.length - 1);
                        preference.setBoolean(key, true);
                    }
                    stickercategoryrecycleview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // When the last category is visible, this clears every scroll listener on the strip,
            // itself included, and 500 ms later jumps back to the first category.
            stickercategoryrecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (categoryLayoutManager.findLastVisibleItemPosition() == categoryLayoutManager.getItemCount() - 1) {
                        stickercategoryrecycleview.clearOnScrollListeners();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickercategoryrecycleview.scrollToPosition(0);
                            }
                        }, 500L);
                    }
                }
            });
        }
    }


    /**
     * Category strip: each cell shows <icon root>/<name>/unselected.png from the assets. A tap
     * loads that category into the grid, records it as selectedsticker and rebinds the strip.
     */
    public class Stickercategoryadaper extends RecyclerView.Adapter<Stickercategoryadaper.MyViewHolder> {
        int cellWidth;

        String[] cat;

        public Stickercategoryadaper(String[] c) {
            cat = c;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.catogory_item_layout, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // cellWidth is set by the view holder constructor, so every cell created so far uses
            // the same width.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.mainLyt.setLayoutParams(params);
            InputStream ims = null;
            // The icon is decoded on the main thread at every bind, and the stream is closed
            // whether or not decoding worked.
            if (stickerType == Const.STICKER_TYPE_HAIR) {

                try {
                    ims = getAssets().open("hairstyleCategory/" + stickercategoryimages[position] + "/unselected.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                try {
                    if (ims != null) ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.imageView.setImageBitmap(bitmap);
                holder.card.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));

                holder.mainLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The grid's size is the number of files in the tapped category; if
                            // listing throws, the grid keeps its old adapter.
                            stickerrecycleview.setAdapter(new Stickeradapter(StickerOperationActivity.this, cat[position], getAssets().list("hairstyles/" + cat[position]).length, stickerType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        selectedsticker = position;
                        notifyDataSetChanged();
                    }
                });
            } else if (stickerType == Const.STICKER_TYPE_ADDON) {

                try {
                    ims = getAssets().open("stickerCategory/" + stickercategoryimages[position] + "/unselected.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.card.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));

                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                try {
                    if (ims != null) ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.imageView.setImageBitmap(bitmap);

                holder.mainLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            stickerrecycleview.setAdapter(new Stickeradapter(StickerOperationActivity.this, cat[position], getAssets().list("symbol/" + cat[position]).length, stickerType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        selectedsticker = position;
                        notifyDataSetChanged();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return cat.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout mainLyt;
            CardView card;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.categoryimg);
                mainLyt = itemView.findViewById(R.id.mainLyt);
                // Cells share the screen width evenly but are never narrower than 60 dp. A 1080 px
                // screen with 6 categories gives 180; with 20 it gives 54, which is raised to the
                // 60 dp minimum.
                int equalWidth = Const.getScreenWidth() / cat.length;
                int minWidth = Const.dpToPx(60);
                if (equalWidth <= minWidth) {
                    cellWidth = minWidth;
                } else {
                    cellWidth = equalWidth;
                }
                card = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Style strip for the current category: each cell shows one asset, and a tap either restyles
     * the selected sticker or adds a new one.
     */
    public class SingleLineAdapter extends RecyclerView.Adapter<SingleLineAdapter.ViewHolderClass> {

        String[] path;
        String foldername;

        SingleLineAdapter(String folder, String[] path) {
            this.path = path;
            foldername = folder;

        }

        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolderClass holder, final int position) {

            String clickedPath = "";
            if (stickerType == Const.STICKER_TYPE_HAIR)
                clickedPath = "hairstyles/" + foldername + "/" + path[position];
            else
                clickedPath = "symbol/" + foldername + "/" + path[position];

            final String clickedPath2 = clickedPath;
            Log.d("rrrrrrrrrr", "" + path[position]);
            Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/" + clickedPath)).into(holder.hairStyleImage);
            if (stickerType == Const.STICKER_TYPE_HAIR) {
                fStickerPath = "hairstyles/" + foldername + "/" + path[0];
            } else
                fStickerPath = "symbol/" + foldername + "/" + path[0];


            // Only the cell whose path equals currentPath gets the accent background; every other
            // bound cell is set to transparent.
            if (currentPath != null) {
                if (currentPath.equals(clickedPath2)) {
                    holder.card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

                } else {
                    holder.card.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }


            holder.hairStyleImage.setOnClickListener(new View.OnClickListener() {

                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    // Nudges the strip when a cell near an edge is tapped. With cells 3 to 7
                    // visible, tapping 3 or 4 scrolls toward 2 or 3, tapping 6 or 7 scrolls toward
                    // 7 or 8, and tapping 5 leaves the strip still; cell 0 never scrolls left.
                    int indexA = styleLayoutManager.findFirstVisibleItemPosition();
                    int indexB = styleLayoutManager.findLastVisibleItemPosition();
                    Log.d("smoothScrolllllll", "index : " + indexA + ",last: " + indexB);

                    if (position == indexA || position == indexA + 1) {
                        if (position == 0)
                            ;
                        else {
                            recyclerView.smoothScrollToPosition(position - 1);

                        }
                    } else if (position == indexB || position == indexB - 1) {
                        recyclerView.smoothScrollToPosition(position + 1);
                    }

                    notifyDataSetChanged();

                    // With a sticker selected, only its bitmap and path change, so its position,
                    // size, opacity and color stay as they were.
                    if (imageSticker != null) {

                        Bitmap bitmap = EditActivity.getbitmapfromsticker(getApplicationContext(), clickedPath2);

                        Log.d("aaaaaabbbbbbcccc", "bitmap: " + bitmap);
                        imageSticker.setPath(clickedPath2);
                        imageSticker.changeStickerBitmap(bitmap);
                        imageSticker.invalidate();

                        myStickerPath = clickedPath2;
                        currentPath = clickedPath2;
                        sColor = imageSticker.getsColor();
                        notifyDataSetChanged();
                    } else {
                        // With nothing selected, a new sticker is created. This local shadows the
                        // field until the assignment below makes it the selection.
                        ImageSticker imageSticker = new ImageSticker(getApplicationContext(), EditActivity.getbitmapfromsticker(getApplicationContext(), clickedPath2));
                        colorRecyclerView.setAdapter(colorAdapter);
                        Log.d("qqqqqqqqq", "nn" + clickedPath2.split("/")[1]);
                        imageSticker.setPath(clickedPath2);
                        currentPath = clickedPath2;
                        sColor = imageSticker.getsColor();
                        colorAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                        myStickerPath = clickedPath2;
                        recyclerView.setVisibility(View.VISIBLE);
                        backgroundlayout.addView(imageSticker);
                        imageSticker.startAnimation(zoom_in);
                        backgroundlayout.bringToFront();
                        imageSticker.setId(count++);

                        setCurrentEdit(imageSticker);


                        backgroundlayout.invalidate();
                        backgroundlayout.requestLayout();
                        backgroundlayout.postInvalidate();

                        StickerOperationActivity.this.imageSticker = imageSticker;

                        stickerlayout.setVisibility(View.GONE);
                        stickerOperations(imageSticker);
                        // The listener captures this local sticker, so each sticker's tap selects
                        // itself, syncs both strips, and refreshes the opacity row when it is
                        // open.
                        imageSticker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                disableall();
                                imageSticker.enableAll();
                                bottomRecyclerLayout.setVisibility(View.VISIBLE);
                                currentPath = imageSticker.getPath();
                                sColor = imageSticker.getsColor();
                                colorAdapter.notifyDataSetChanged();
                                myStickerPath = currentPath;
                                notifyDataSetChanged();
                                StickerOperationActivity.this.imageSticker = imageSticker;
                                colorRecyclerView.scrollToPosition(colorAdapter.getColorAdapterPosition());
                                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                                    SeekOpacity(imageSticker);
                                }
                                recyclerView.scrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());

                            }

                        });
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return path.length;
        }

        /**
         * Index of the cell whose full path equals currentPath; the last match wins. It returns 0
         * when currentPath is null or matches nothing, such as the "aa" set after a delete.
         */
        public int getHairstyleAdapterPosition() {
            int index = 0;

            if (currentPath == null)
                return 0;
            else {
                for (int i = 0; i < path.length; ++i) {

                    boolean hairEqual;
                    if (stickerType == Const.STICKER_TYPE_ADDON) {
                        hairEqual = currentPath.equals("symbol/" + foldername + "/" + path[i]);
                    } else {
                        hairEqual = currentPath.equals("hairstyles/" + foldername + "/" + path[i]);
                    }
                    if (hairEqual) index = i;
                }
            }
            return index;
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {
            RoundedImageView hairStyleImage;
            CardView card;

            public ViewHolderClass(@NonNull View itemView) {
                super(itemView);
                hairStyleImage = itemView.findViewById(R.id.hair_styleImage);
                card = itemView.findViewById(R.id.card);

            }
        }
    }


    /**
     * Horizontal manager with a very fast smooth scroll, used for the style and color strips.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {
        private static final float MILLISECONDS_PER_INCH = 10f;
        private Context mContext;

        MyCustomLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setOrientation(int orientation) {
            // Any requested orientation is replaced with horizontal, so the strips stay horizontal
            // whatever is asked for.
            super.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates the direction to this manager so the scroller knows which way the
                    // target lies.
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // 10 / densityDpi milliseconds per pixel: at 480 dpi, about 0.021 ms, so 1000
                    // px take about 21 ms, thirty times faster than the category strip.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Color strip: each cell shows the sample drawable tinted with one palette entry, and a tap
     * applies that color to the selected sticker.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolderClass> {


        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolderClass holder, final int position) {
            // The sample drawable is decoded and tinted again at every bind.
            changeBitmapColor(holder.colorTV, Color.parseColor(hairColors[position]));
            if (sColor != null) {
                sColor.equals(hairColors[position]);
            }
            holder.colorTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int indexA = colorLayoutManager.findFirstVisibleItemPosition();
                    int indexB = colorLayoutManager.findLastVisibleItemPosition();

                    // Same edge-nudge rule as the style strip, using the color strip's visible
                    // range.
                    if (position == indexA || position == indexA + 1) {
                        if (position == 0)
                            ;
                        else {
                            colorRecyclerView.smoothScrollToPosition(position - 1);

                        }
                    } else if (position == indexB || position == indexB - 1) {

                        colorRecyclerView.smoothScrollToPosition(position + 1);
                    }
                    // sColor is updated before the rebind, so the palette position for the
                    // selected sticker follows the new color.
                    sColor = hairColors[position];
                    notifyDataSetChanged();
                    imageSticker.applyColorFilter(hairColors[position]);

                }
            });
        }

        @Override
        public int getItemCount() {
            return hairColors.length;
        }

        /**
         * Palette index equal to sColor; the last match wins. It returns 0 when sColor is null or
         * not in the palette.
         */
        public int getColorAdapterPosition() {
            int index = 0;


            if (sColor == null)
                return 0;
            else {
                for (int i = 0; i < hairColors.length; ++i) {
                    if (sColor.equals(hairColors[i])) index = i;
                }

            }

            return index;
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {
            RoundedImageView colorTV;
            RelativeLayout card;

            public ViewHolderClass(@NonNull View itemView) {
                super(itemView);
                colorTV = itemView.findViewById(R.id.color_tv);
                card = itemView.findViewById(R.id.card);


            }

        }
    }

    /**
     * Detects faces in the photo off the main thread, then places one sticker per face. When none
     * are found, it places a single sticker at the default spot and clears the cache.
     */
    @SuppressLint("StaticFieldLeak")
    private void runFaceDetectionAsync(final String path) {
        new AsyncTask<Void, Void, SparseArray<Face>>() {
            FaceDetector faceDetector;
            Frame frame;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Tracking is off because a single still photo is processed, not a video stream.
                faceDetector = new FaceDetector.Builder(getApplicationContext())
                        .setTrackingEnabled(false)
                        .build();
                // The frame wraps the full-size decoded photo, so face positions and sizes are in
                // photo pixels; setMyStickerPosition scales them into the frame.
                frame = new Frame.Builder().setBitmap(bitmap).build();
                spotsDialog.setMessage(getString(R.string.df));
                spotsDialog.show();
            }

            @Override
            protected SparseArray<Face> doInBackground(Void... voids) {
                return faceDetector.detect(frame);
            }

            @Override
            protected void onPostExecute(SparseArray<Face> faces) {
                super.onPostExecute(faces);
                // The detector is released once per run, after the result is back on the main
                // thread.
                faceDetector.release();
                spotsDialog.dismiss();
                disableall();
                if (faces != null && faces.size() > 0) {
                    // The cached faces are reused by later taps for as long as the photo's saved
                    // size stays the same.
                    Const.facesArray = faces.clone();
                    stickerPostFunction(path);
                } else {
                    Const.facesArray = null;
                    Toast.makeText(getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
                    addMySticker(path);
                }
            }
        }.execute();
    }

    /**
     * Creates a sticker from the asset at path, adds it on top of the frame at its default spot,
     * and makes it the selection. It wires the tap and delete listeners and returns it so face
     * placement can resize and move it.
     */
    private ImageSticker addMySticker(final String path) {
        final ImageSticker imageSticker = new ImageSticker(getApplicationContext(), EditActivity.getbitmapfromsticker(getApplicationContext(), path));
        Log.d("qqqqqqqqq", "nn" + path.split("/")[1]);
        imageSticker.setPath(path);
        sColor = imageSticker.getsColor();
        colorDefault();
        backgroundlayout.addView(imageSticker);
        backgroundlayout.bringToFront();

        // A unique id per sticker, taken from the running counter.
        imageSticker.setId(count++);

        setCurrentEdit(imageSticker);


        backgroundlayout.invalidate();
        backgroundlayout.requestLayout();
        backgroundlayout.postInvalidate();

        this.imageSticker = imageSticker;

        stickerlayout.setVisibility(View.GONE);
        // Tapping this sticker deselects the others, enables it, shows the bottom panel and syncs
        // both strips and the opacity row with its path and color.
        imageSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                imageSticker.enableAll();
                bottomRecyclerLayout.setVisibility(View.VISIBLE);
                currentPath = imageSticker.getPath();
                myStickerPath = currentPath;
                sColor = imageSticker.getsColor();
                colorRecyclerView.scrollToPosition(colorAdapter.getColorAdapterPosition());
                StickerOperationActivity.this.imageSticker = imageSticker;
                recyclerView.scrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                singleLineAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                    SeekOpacity(imageSticker);
                }


            }

        });
        stickerOperations(imageSticker);
        return imageSticker;
    }

    /**
     * Uses the cached faces from an earlier detection; with none cached, it falls back to a single
     * default sticker and shows the no-face message.
     */
    private void addStickersDirectly(String path) {

        if (Const.facesArray != null && Const.facesArray.size() > 0) {
            stickerPostFunction(path);
        } else {
            Toast.makeText(getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
            addMySticker(path);
        }


    }

    /**
     * Decodes the photo again and makes a mutable copy only to get a canvas with the photo's pixel
     * size, then places one sticker for each cached face.
     */
    private void stickerPostFunction(final String path) {

        Bitmap bmOverlay = null;

        Bitmap bmp = BitmapFactory.decodeFile(sourcePath);
        Bitmap.Config config = bmp.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        bmOverlay = bmp.copy(config, true);
        Canvas canvas = new Canvas(bmOverlay);

        for (int i = 0; i < Const.facesArray.size(); ++i) {
            setMyStickerPosition(Const.facesArray.valueAt(i), path, canvas);
        }
    }

    /**
     * Sizes and positions one new sticker for one face. Every length is worked out in photo pixels
     * and then scaled by frame size over canvas size. Example: an 830 x 1660 frame over a 1000 x
     * 2000 photo scales by 0.83. Categories that match no branch keep the default placement from
     * addMySticker.
     */
    private void setMyStickerPosition(Face face, String stickerPath, Canvas canvas) {

        disableall();

        ImageSticker imageSticker = addMySticker(stickerPath);

        Bitmap stickerBitmap = EditActivity.getbitmapfromsticker(getApplicationContext(), stickerPath);
        // Half the face's width and height, used as offsets from the face box's top-left corner.
        float stickerOffsetX = face.getWidth() / 2f;
        float stickerOffsetY = face.getHeight() / 2f;
        float faceX = face.getPosition().x;
        float faceY = face.getPosition().y;
        // Hair and hats are as wide as the face, with height kept to the sticker bitmap's ratio: a
        // 400 px face and an 800 x 600 bitmap give 400 x 300.
        if (stickerType == Const.STICKER_TYPE_HAIR || stickerPath.split("/")[1].equals(getString(R.string.assets_hats))) {
            imageSticker.layoutParams.width = (int) face.getWidth();
            imageSticker.layoutParams.height = (int) ((face.getWidth() * stickerBitmap.getHeight()) / stickerBitmap.getWidth());

            imageSticker.layGroup.setLayoutParams(imageSticker.layoutParams);

            // set height and width based on the previous imageview bitmap size
            int newViewH = backgroundlayout.getHeight() * imageSticker.layoutParams.height / canvas.getHeight();
            int newViewW = backgroundlayout.getWidth() * imageSticker.layoutParams.width / canvas.getWidth();
            int newX = (int) (((backgroundlayout.getWidth() * faceX) / canvas.getWidth()));
            // Raises the sticker above the face box by a sixth of the face height. A face at y 500
            // that is 480 high gives 500 - 80 = 420 photo pixels, which is 1660 * 420 / 2000 = 348
            // in the frame.
            int newY = (int) (((backgroundlayout.getHeight() * (faceY - stickerOffsetY / 3f)) / canvas.getHeight()));

            imageSticker.changeStickerBitmap(stickerBitmap);
            imageSticker.setPosition(newY, newX, newViewH, newViewW);
        } else if (stickerType == Const.STICKER_TYPE_ADDON) {
            // Beards are two-thirds of the face width. Shifting x by a sixth of the face width
            // centres them, and y is set 9/16 of the face height below its top.
            if (stickerPath.split("/")[1].equals(getString(R.string.assets_beard))) {
                imageSticker.layoutParams.width = (int) ((face.getWidth() * 2) / 3f);
                imageSticker.layoutParams.height = (int) (((face.getWidth() / 3f * 2) * stickerBitmap.getHeight()) / stickerBitmap.getWidth());

                imageSticker.layGroup.setLayoutParams(imageSticker.layoutParams);

                // set height and width based on the previous imageview bitmap size
                int newViewH = backgroundlayout.getHeight() * imageSticker.layoutParams.height / canvas.getHeight();
                int newViewW = backgroundlayout.getWidth() * imageSticker.layoutParams.width / canvas.getWidth();
                int newY = (int) (((backgroundlayout.getHeight() * (faceY + stickerOffsetY * 9f / 8f)) / canvas.getHeight()));
                int newX = (int) (((backgroundlayout.getWidth() * (faceX + stickerOffsetX / 3f)) / canvas.getWidth()));
                imageSticker.changeStickerBitmap(stickerBitmap);
                imageSticker.setPosition(newY, newX, newViewH, newViewW);
            } else if (stickerPath.split("/")[1].equals(getString(R.string.assets_mustache))) {
                // Mustaches are a third of the face width. Shifting x by a third of the face width
                // centres them, and y is set 5/8 of the face height below its top.
                imageSticker.layoutParams.width = (int) (face.getWidth() / 3);
                imageSticker.layoutParams.height = (int) ((face.getWidth() / 3f * stickerBitmap.getHeight()) / stickerBitmap.getWidth());

                imageSticker.layGroup.setLayoutParams(imageSticker.layoutParams);

                // set height and width based on the previous imageview bitmap size
                int newViewH = backgroundlayout.getHeight() * imageSticker.layoutParams.height / canvas.getHeight();
                int newViewW = backgroundlayout.getWidth() * imageSticker.layoutParams.width / canvas.getWidth();
                int newY = (int) (((backgroundlayout.getHeight() * (faceY + stickerOffsetY * 5f / 4f)) / canvas.getHeight()));
                int newX = (int) (((backgroundlayout.getWidth() * (faceX + stickerOffsetX / 1.5f)) / canvas.getWidth()));
                imageSticker.changeStickerBitmap(stickerBitmap);
                imageSticker.setPosition(newY, newX, newViewH, newViewW);
            } else if (stickerPath.split("/")[1].equals(getString(R.string.assets_goggles))) {
                // Goggles are two-thirds of the face width and centred like beards, with y a
                // quarter of the face height below its top.
                imageSticker.layoutParams.width = (int) ((face.getWidth() * 2) / 3f);
                imageSticker.layoutParams.height = (int) (((face.getWidth() / 3f * 2) * stickerBitmap.getHeight()) / stickerBitmap.getWidth());

                imageSticker.layGroup.setLayoutParams(imageSticker.layoutParams);

                // set height and width based on the previous imageview bitmap size
                int newViewH = backgroundlayout.getHeight() * imageSticker.layoutParams.height / canvas.getHeight();
                int newViewW = backgroundlayout.getWidth() * imageSticker.layoutParams.width / canvas.getWidth();
                int newY = (int) (((backgroundlayout.getHeight() * (faceY + stickerOffsetY / 2f)) / canvas.getHeight()));
                int newX = (int) (((backgroundlayout.getWidth() * (faceX + stickerOffsetX / 3f)) / canvas.getWidth()));

                imageSticker.changeStickerBitmap(stickerBitmap);
                imageSticker.setPosition(newY, newX, newViewH, newViewW);
            } else if (stickerPath.split("/")[1].equals(getString(R.string.assets_tie))) {
                // Ties are two-thirds of the face width and centred, with y a sixth of the face
                // height below the bottom of the face box.
                imageSticker.layoutParams.width = (int) ((face.getWidth() * 2) / 3f);
                imageSticker.layoutParams.height = (int) (((face.getWidth() / 3f * 2) * stickerBitmap.getHeight()) / stickerBitmap.getWidth());

                imageSticker.layGroup.setLayoutParams(imageSticker.layoutParams);

                // set height and width based on the previous imageview bitmap size
                int newViewH = backgroundlayout.getHeight() * imageSticker.layoutParams.height / canvas.getHeight();
                int newViewW = backgroundlayout.getWidth() * imageSticker.layoutParams.width / canvas.getWidth();
                int newY = (int) (((backgroundlayout.getHeight() * (faceY + face.getHeight() + stickerOffsetY / 3f)) / canvas.getHeight()));
                int newX = (int) (((backgroundlayout.getWidth() * (faceX + stickerOffsetX / 3f)) / canvas.getWidth()));

                imageSticker.changeStickerBitmap(stickerBitmap);
                imageSticker.setPosition(newY, newX, newViewH, newViewW);
            }

        }
    }

    public void colorDefault() {
    }

}
