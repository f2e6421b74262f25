/*
 * Drives the app's screens under Robolectric as a user would, through labelled clicks, menu items
 * and synthetic touch events, and checks the pictures each screen shows and hands back. Red PNG
 * files written to disk serve as the photo and as gallery entries. startWithPhoto runs the start
 * screen's pick before each screen test, and results are fed back to the start screen by hand.
 * Static bitmap fields carry images between screens, so tests set or clear them before acting.
 */
package com.telmebex.holloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmebex.holloween.custom.MaskableFrameLayout;
import com.telmebex.holloween.menu.AppConstants;
import com.telmebex.holloween.touch.ImageTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real pixel storage and drawing, which the pixel checks on saved and
 * masked bitmaps depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static File writeImage(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Clicks the visible view that shows this text, as a user would. */
    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match and throws when no view shows the text, which fails the test at
        // once.
        views.get(0).performClick();
    }

    private static Bitmap shown(View view) {
        // Fails with a cast error unless the view holds a BitmapDrawable; a view given a null
        // bitmap yields null here, as the gallery test expects.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Starts the start screen, picks a red photo there through Photo and starts the screen named. */
    private Intent startWithPhoto(CollageActivity collage, int width, int height, String screen) throws Exception {
        click(collage, "Photo");
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = writeImage(new File(context.getCacheDir(), "photo.png"), width, height);
        // The picked file's URI comes back as the result data, so CollageActivity reads it through
        // its content resolver just as it would for a real pick.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(collage, screen);
        return shadowOf(collage).getNextStartedActivityForResult().intent;
    }

    @Test
    public void startShowsThePickedPhotoAndHandsItToFilter() throws Exception {
        CollageActivity collage = Robolectric.setupActivity(CollageActivity.class);
        Intent started = startWithPhoto(collage, 40, 30, "Filter");
        Bitmap photo = shown(collage.findViewById(R.id.collageImage));
        // Height 30 shows the 40x30 photo was decoded at full size, and (20,15) lies inside it.
        assertEquals(30, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(20, 15));
        assertEquals(FilterActivity.class.getName(), started.getComponent().getClassName());
        // Same object, not a copy: the start screen hands its bitmap over by reference.
        assertSame(photo, FilterActivity.sourceBitmap);
    }

    @Test
    public void eachScreenNavigatesUpToItsParent() throws Exception {
        // NavUtils reads each screen's parent from the manifest, so this checks the declared
        // parent of all three screens.
        for (Class<?> screen : new Class<?>[] {FilterActivity.class, FrameActivity.class, GalleryActivity.class})
            assertEquals(CollageActivity.class.getName(),
                    NavUtils.getParentActivityIntent(context, screen).getComponent().getClassName());
    }

    // Filter screen

    @Test
    public void filterAppliesTheTappedFilterAndSavesToTheStartScreen() throws Exception {
        CollageActivity collage = Robolectric.setupActivity(CollageActivity.class);
        Intent request = startWithPhoto(collage, 40, 30, "Filter");
        // Building from the intent the start screen fired keeps the request matched when its
        // result is fed back below.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        LinearLayout items = (LinearLayout) filter.findViewById(R.id.filterlayout);
        GPUImageView view = (GPUImageView) filter.findViewById(R.id.filterImageView);
        items.getChildAt(1).performClick();
        GPUImageFilter first = view.getFilter();
        items.getChildAt(3).performClick();
        assertNotNull(first);
        // Tapping another item installs a new filter object, so the two must differ.
        assertNotSame(first, view.getFilter());
        // The earlier item loses its highlight while the tapped one takes menu_btn_color.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) items.getChildAt(1).findViewById(R.id.itemView).getBackground()).getColor());
        assertEquals(filter.getResources().getColor(R.color.menu_btn_color),
                ((ColorDrawable) items.getChildAt(3).findViewById(R.id.itemView).getBackground()).getColor());

        assertTrue(shadowOf(filter).clickMenuItem(R.id.save));
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The result carries no data; the start screen takes the saved bitmap from
        // CollageActivity.filterBitmap.
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, null);
        assertSame(CollageActivity.filterBitmap, shown(collage.findViewById(R.id.collageImage)));
    }

    @Test
    public void resizeImageFitsTheLongerSideToTheScreenWidth() {
        int[][] sizes = {{400, 300}, {300, 400}};
        for (int[] size : sizes) {
            FilterActivity.sourceBitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            FilterActivity filter = Robolectric.setupActivity(FilterActivity.class);
            int width = filter.getResources().getDisplayMetrics().widthPixels;
            View view = filter.findViewById(R.id.filterImageView);
            // The longer side, 400, maps to the screen width w: 400x300 becomes w by 3w/4, and
            // 300x400 becomes 3w/4 by w.
            assertEquals(width * size[0] / 400, view.getLayoutParams().width);
            assertEquals(width * size[1] / 400, view.getLayoutParams().height);
        }
    }

    // Frame screen

    /** Sends a touch event to view, one pointer a pair of coordinates, and returns its image matrix. */
    private static float[] touch(View view, int action, float... xy) {
        // Pointer i takes xy[2i] and xy[2i+1] with id i, so the listener sees the pointers in the
        // order given.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, coords.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        float[] values = new float[9];
        ((ImageView) view).getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void frameMasksMovesFiltersAndSavesTheSnapshot() throws Exception {
        // Sizing the square photo to the screen width makes the corner and centre checked at the
        // end fall inside it.
        int size = context.getResources().getDisplayMetrics().widthPixels;
        CollageActivity collage = Robolectric.setupActivity(CollageActivity.class);
        Intent request = startWithPhoto(collage, size, size, "Frame");
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, request).setup().get();
        // Robolectric gives an activity's Resources the JVM's class loader, which cannot load the
        // framework's progress drawable that the save dialog shows: hand it the sandbox's.
        Field loader = Resources.class.getDeclaredField("mClassLoader");
        loader.setAccessible(true);
        loader.set(frame.getResources(), Resources.class.getClassLoader());
        Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
        inflater.setAccessible(true);
        inflater.set(frame.getResources(), null);

        click(frame, "Frame");
        ((LinearLayout) frame.findViewById(R.id.frame_ll)).getChildAt(0).performClick();
        View photo = frame.findViewById(R.id.userImg);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        float[] moved = touch(photo, MotionEvent.ACTION_MOVE, 30, 50);
        assertEquals(20, moved[Matrix.MTRANS_X], 0.01);
        // Down at (10,10) and a move to (30,50) shift the image by (20,40) from a matrix with no
        // translation.
        assertEquals(40, moved[Matrix.MTRANS_Y], 0.01);
        click(frame, "Back");
        click(frame, "Filter");
        ((LinearLayout) frame.findViewById(R.id.filter_ll)).getChildAt(2).performClick();
        assertSame(FrameActivity.sourceBitmap, shown(photo));
        click(frame, "Back");
        // Back from an open panel returns to the frame menu rather than leaving the screen.
        assertEquals(View.VISIBLE, frame.findViewById(R.id.frame_menu).getVisibility());

        // Cleared first so that the sameness check below proves this save set a fresh value.
        CollageActivity.frameBitmap = null;
        assertTrue(shadowOf(frame).clickMenuItem(R.id.frame_save));
        // The screen ends only once the snapshot is copied.
        assertFalse(frame.isFinishing());
        // Polls for up to 5 seconds, idling the main looper between sleeps so work posted back
        // from the save can run.
        for (int i = 0; i < 500 && !frame.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(frame).getResultCode());
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, null);
        Bitmap snapshot = shown(collage.findViewById(R.id.collageImage));
        assertSame(CollageActivity.frameBitmap, snapshot);
        // The corner near (size-2, size-2) lies outside the mask's opaque part and comes out
        // transparent, while the centre keeps the photo's red.
        assertEquals(Color.TRANSPARENT, snapshot.getPixel(size - 2, size - 2));
        assertEquals(Color.RED, snapshot.getPixel(size / 2, size / 2));
    }

    @Test
    public void withoutAMaskTheChildrenAreDrawnAsTheyAre() {
        MaskableFrameLayout layout = new MaskableFrameLayout(context, null);
        View child = new View(context);
        child.setBackgroundColor(Color.BLUE);
        layout.addView(child, new FrameLayout.LayoutParams(100, 100));
        // No layout pass runs in this test, so parent and child get their bounds by hand before
        // drawing.
        layout.layout(0, 0, 100, 100);
        child.layout(0, 0, 100, 100);
        Bitmap plain = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(plain));
        // Blue near the corner shows the children were drawn with no layer or mask in between.
        assertEquals(Color.BLUE, plain.getPixel(2, 2));
    }

    @Test
    public void pinchZoomsAboutTheMidpointThenTheLastFingerMoves() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        view.setOnTouchListener(new ImageTouchListener());
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // POINTER_DOWN with index 1 shifted in: the second finger lands at (100,0), so the zoom
        // starts with distance 100 and midpoint (50,0).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 100, 0);
        float[] zoomed = touch(view, MotionEvent.ACTION_MOVE, -50, 0, 150, 0);
        assertEquals(2, zoomed[Matrix.MSCALE_X], 0.01);
        // Scale 2 about x 50 puts the image's left edge at 50 - 2*50 = -50.
        assertEquals(-50, zoomed[Matrix.MTRANS_X], 0.01);

        // With no index in the action, pointer 0 is the one lifted, so the finger at (150,0) stays
        // and becomes the new drag start.
        touch(view, MotionEvent.ACTION_POINTER_UP, -50, 0, 150, 0);
        float[] moved = touch(view, MotionEvent.ACTION_MOVE, 160, 10);
        assertEquals(2, moved[Matrix.MSCALE_X], 0.01);
        assertEquals(-40, moved[Matrix.MTRANS_X], 0.01);
        // Moving that finger to (160,10) adds (10,10) to the zoomed matrix: translation -40 and
        // 10, scale still 2.
        assertEquals(10, moved[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void backClosesAnOpenPanelAndLeavesFromTheMenu() {
        FrameActivity frame = Robolectric.setupActivity(FrameActivity.class);
        frame.onFilter(null);
        frame.onBackPressed();
        // With the filter panel open, the first back only closes it and shows the menu; the second
        // leaves the screen.
        assertEquals(View.GONE, frame.findViewById(R.id.filterLayout).getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.frame_menu).getVisibility());
        assertFalse(frame.isFinishing());
        frame.onBackPressed();
        assertTrue(frame.isFinishing());
    }

    // Gallery

    /** Checks that the cell at position shows the entry's name and picture, taps it, and returns what PhotoView shows. */
    private static Bitmap checkAndOpen(GalleryActivity gallery, int position, boolean image) {
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        // The adapter's item is the entry's full path, whose file name serves as the cell title.
        String path = (String) grid.getAdapter().getItem(position);
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(new File(path).getName(), ((TextView) cell.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals(image, shown(cell.findViewById(R.id.itemImage)) != null);
        grid.performItemClick(cell, position, position);
        // Tapping the cell should start PhotoView with the path as its "imagepath" extra.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(path, started.getStringExtra("imagepath"));
        return shown(Robolectric.buildActivity(PhotoView.class, started).setup().get().findViewById(R.id.photoImage));
    }

    @Test
    public void galleryShowsTheFolderOpensAnEntryAndListsAgainOnResume() throws Exception {
        // The gallery lists the app folder under external storage, so the test fills it there
        // before opening the screen.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_FOLDER);
        folder.mkdirs();
        writeImage(new File(folder, "a.png"), 30, 20);
        writeImage(new File(folder, "b.png"), 30, 20);
        CollageActivity collage = Robolectric.setupActivity(CollageActivity.class);
        click(collage, "Gallery");
        // Started from the intent the start screen's Gallery click fired, and held in a controller
        // so the lifecycle can be driven later.
        ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class, shadowOf(collage).getNextStartedActivity()).setup();
        GalleryActivity gallery = controller.get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        // The second entry opens in PhotoView at full size; (15,10) is the centre of the 30x20 red
        // file.
        assertEquals(Color.RED, checkAndOpen(gallery, 1, true).getPixel(15, 10));

        new File(folder, "sub").mkdir();
        // Running the screen back through onResume makes it list the folder again, now with the
        // new subfolder.
        controller.pause().stop().restart().start().resume();
        assertEquals(3, grid.getCount());
        for (int i = 0; i < 3; i++)
            if (grid.getAdapter().getItem(i).toString().endsWith("sub"))
                assertNull(checkAndOpen(gallery, i, false));
    }
}
