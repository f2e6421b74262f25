package com.telmebex.holloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    static File writeImage(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Clicks the visible view that shows this text, as a user would. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Starts the start screen and picks the image file there through Photo. */
    static CollageActivity startWithPhoto(File file) {
        CollageActivity collage = Robolectric.setupActivity(CollageActivity.class);
        click(collage, "Photo");
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return collage;
    }

    @Test
    public void startPicksAndShowsPhotoAndHandsItToFilter() throws Exception {
        File file = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 40, 30, Color.RED);
        CollageActivity collage = startWithPhoto(file);

        Bitmap photo = shown((ImageView) collage.findViewById(R.id.collageImage));
        assertEquals(40, photo.getWidth());
        assertEquals(30, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(20, 15));

        click(collage, "Filter");
        Intent started = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), started.getComponent().getClassName());
        assertSame(photo, FilterActivity.sourceBitmap);
    }

    @Test
    public void eachScreenNavigatesUpToItsParent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> screen : new Class<?>[] {FilterActivity.class, FrameActivity.class, GalleryActivity.class})
            assertEquals(CollageActivity.class.getName(),
                    NavUtils.getParentActivityIntent(context, screen).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(),
                NavUtils.getParentActivityIntent(context, PhotoView.class).getComponent().getClassName());
    }
}
