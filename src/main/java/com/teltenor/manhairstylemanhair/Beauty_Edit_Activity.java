/*
 * Lets the user smooth and lighten a photo whose path arrives in the launching intent, then
 * returns a saved copy as the activity result. onCreate shows the file and wires two seek bars
 * that only store their values; releasing either bar calls ApplySmoothning, which smooths a fresh
 * decode of the file in one background task and whitens that output in a second. Holding
 * btnShowOriginal shows the untouched file. Done saves processedBitmap through
 * saveImageToInternalStorage, or just finishes when nothing was processed. The processing tasks,
 * the touch handler and the done button all share processedBitmap.
 */
package com.teltenor.manhairstylemanhair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.teltenor.manhairstylemanhair.Utils.CDialog;
import com.teltenor.manhairstylemanhair.Utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Beauty_Edit_Activity  extends AppCompatActivity {
    ImageView imageView, btnShowOriginal;
    SeekBar smoothingBar, brightnessBar;
    RelativeLayout  done;
    Bundle extras;
    String imagePath;
    /**
     * baseBitmap is re-decoded on every run; processedBitmap holds the latest output and stays
     * null until a run succeeds.
     */
    Bitmap baseBitmap, processedBitmap;
    /**
     * One shared instance: each task calls storeBitmap, initSdk, the effect, getBitmapAndFree and
     * unInitSdk, in that order.
     */
    private final AmniXSkinSmooth amniXSkinSmooth = AmniXSkinSmooth.getInstance();
    /**
     * Smoothing strength is the bar progress times 8, so progress 10 gives 80.
     */
    int smoothingValue = 0;
    /**
     * Whitening strength is the bar progress divided by 5, so the 0 to 100 range maps to 0.0 to
     * 20.0.
     */
    float brightnessValue = 0;
    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_edit_activity);
        findViews();
        showfbbanner();
        extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imagePath");
            Log.d("checkandtest", imagePath);
            // Shows the unedited file until a first adjustment finishes.
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }

        done.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view) {
                // Without a finished adjustment the activity closes with no result set.
                if (processedBitmap != null) {
                    saveImageToInternalStorage(getApplicationContext(), processedBitmap);
                } else
                    finish();
            }
        });

        btnShowOriginal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Press shows a fresh decode of the original, release restores the processed
                // image; returning true claims the gesture so ACTION_UP is delivered here.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (processedBitmap == null)
                            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        else
                            imageView.setImageBitmap(processedBitmap);
                        break;
                }
                return true;
            }

        });

        // MULTIPLY tints the track with the primary colour while SRC_IN repaints the thumb pixels
        // fully in it.
        smoothingBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // changes thumb color
        smoothingBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        brightnessBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // changes thumb color
        brightnessBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // Inverts the progress-to-value mapping; with the starting value 0 the bar starts at 0.
        smoothingBar.setProgress(smoothingValue / 8);
        smoothingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only records the value, so dragging does not start a task per step; work starts
                // when the finger lifts.
                smoothingValue = progress * 8;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ApplySmoothning(smoothingValue, brightnessValue);
            }
        });

        // Progress is set before the max of 100, which is harmless while brightnessValue is 0.
        brightnessBar.setProgress((int) (brightnessValue * 5));
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Float division keeps fractions: progress 37 gives 7.4.
                brightnessValue = (float) progress / 5;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both sliders run the same pipeline with both current values, so moving either
                // re-applies smoothing and whitening together.
                ApplySmoothning(smoothingValue, brightnessValue);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showfbbanner() {

        // A 50dp banner using the placement id from resources, attached to banner_container before
        // loading.
        adView = new AdView(this, getString(R.string.banner_ad_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void findViews() {
        imageView = findViewById(R.id.imageView);
        smoothingBar = findViewById(R.id.smoothingBar);
        brightnessBar = findViewById(R.id.brightnessBar);
        done = findViewById(R.id.done);
        btnShowOriginal = findViewById(R.id.btnShowOriginal);
    }

    /**
     * Writes a PNG into the app-private "Images" directory, then returns the path under "myResult"
     * with RESULT_OK and finishes. When the write fails the screen stays open and says so.
     */
    @SuppressLint("StaticFieldLeak")
    public String saveImageToInternalStorage(Context context, final Bitmap bitmap) {
        // A millisecond timestamp keeps each save's name distinct, giving "snap_smooth<millis>"
        // plus Const.fileExt; the bytes are PNG whatever the extension.
        String name = "smooth" + System.currentTimeMillis();
        final File file = new File(new ContextWrapper(context).getDir("Images", Context.MODE_PRIVATE),
                "snap_" + name + Const.fileExt);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Boolean doInBackground(Void... params) {
                // try-with-resources closes the stream on success and on IOException; compress
                // returns whether the encode succeeded.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Log.d("V1_Original : ", " : " + file.getAbsolutePath());
                    fos.flush();
                    return written;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean written) {
                super.onPostExecute(written);
                // Dismisses the shared loading dialog even though this task never shows it.
                CDialog.hideLoading();
                if (!written) {
                    Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("myResult", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
        }.execute();
        // The path is returned at once while the write is still running, so the file may not exist
        // yet; the done handler ignores this value.
        return file.getAbsolutePath();
    }

    @SuppressLint("StaticFieldLeak")
    private void ApplySmoothning(final int smoothing, final float brightness) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(Beauty_Edit_Activity.this);
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // Decoding the file anew each time makes every run start from the original, so
                    // repeated slider moves do not stack smoothing.
                    baseBitmap = BitmapFactory.decodeFile(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The whole native cycle runs in one go per effect, so the instance holds no
                // bitmap between tasks.
                amniXSkinSmooth.storeBitmap(baseBitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinSmoothness(smoothing);
                processedBitmap = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            public void onPostExecute(Void status) {
                super.onPostExecute(status);
                // Whitening runs only after smoothing produced a bitmap, in a second task, using
                // the brightness captured when the call was made.
                if (processedBitmap != null) {
                    new AsyncTask<Void, Void, Void>() {
                        @SuppressLint("WrongThread")
                        @Override
                        public Void doInBackground(Void... voids) {
                            amniXSkinSmooth.storeBitmap(processedBitmap, false);
                            amniXSkinSmooth.initSdk();
                            amniXSkinSmooth.startSkinWhiteness(brightness);
                            // Replaces the smoothed bitmap with the whitened one, so
                            // processedBitmap always holds both effects.
                            processedBitmap = amniXSkinSmooth.getBitmapAndFree();
                            amniXSkinSmooth.unInitSdk();
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void status) {
                            super.onPostExecute(status);
                            imageView.setImageBitmap(processedBitmap);
                            // The dialog shown in the first onPreExecute stays up across both
                            // tasks and is hidden only here or in the failure branch.
                            CDialog.hideLoading();
                        }
                    }.execute();
                } else {
                    CDialog.hideLoading();
                    Toast.makeText(Beauty_Edit_Activity.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
