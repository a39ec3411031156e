package com.teltenor.manhairstylemanhair;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/** Test photos, and the app's screens opened and idled as a user would reach them. */
public final class TestPhotos {
    /** Skin colour of the face box; the backdrop is blue, which no skin rule takes for skin. */
    public static final int SKIN = Color.rgb(224, 172, 140);
    public static final int BACKDROP = Color.rgb(40, 90, 200);
    public static final int FACE_LEFT = 120, FACE_TOP = 100, FACE_WIDTH = 160, FACE_HEIGHT = 200;

    private TestPhotos() {
    }

    /** A 400x500 PNG: a skin-coloured face box at (120,100), 160x200, on a blue backdrop. */
    public static File facePhoto() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKDROP);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        new Canvas(bitmap).drawRect(FACE_LEFT, FACE_TOP, FACE_LEFT + FACE_WIDTH, FACE_TOP + FACE_HEIGHT, paint);
        return write(bitmap, "face.png");
    }

    /** A 400x500 PNG of the backdrop alone: no face to find. */
    public static File plainPhoto() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKDROP);
        return write(bitmap, "plain.png");
    }

    public static File write(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts a plain file where the screens keep their pictures (app_Images), so writing them fails. */
    public static File blockPictureFolder() throws IOException {
        File folder = RuntimeEnvironment.getApplication().getDir("Images", Context.MODE_PRIVATE);
        if (!folder.delete() || !folder.createNewFile()) {
            throw new IOException("can't block " + folder);
        }
        return folder;
    }

    /** AsyncTasks run their background part at once; idle() then delivers their results. */
    public static void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** EditActivity opened with the extra "picture", as the launcher opens it, laid out. */
    public static EditActivity openEditor(File photo) {
        runAsyncTasksInline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("picture", photo.getAbsolutePath());
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The bitmap an ImageView shows. */
    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
