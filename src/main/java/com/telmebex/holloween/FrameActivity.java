/*
 * Edits the static sourceBitmap inside a square MaskableFrameLayout. The bitmap sits in a
 * touch-driven ImageView, and the user picks a mask shape and a GPU filter from thumbnail strips.
 * Saving snapshots everything maskLayout draws into CollageActivity.frameBitmap and returns
 * RESULT_OK. menuLayout and the frame, shape and filter panels are switched by onFrame, onFilter,
 * onBack and onBackPressed: either the menu or one panel is visible. Filters run on an offscreen
 * GPUImage that still holds the original bitmap, so each new filter replaces the last instead of
 * stacking. sourceBitmap must be set before launch.
 */
package com.telmebex.holloween;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telmebex.holloween.custom.MaskableFrameLayout;
import com.telmebex.holloween.filter.FilterFactory;
import com.telmebex.holloween.filter.ImageFilter;
import com.telmebex.holloween.menu.AppConstants;
import com.telmebex.holloween.touch.ImageTouchListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FrameActivity extends AppCompatActivity {
    /**
     * Read in onCreate both for the visible ImageView and as the GPUImage input.
     */
    public static Bitmap sourceBitmap = null;
    private MaskableFrameLayout maskLayout = null;
    private ImageView userImageView = null;
    private LinearLayout shapeLayout = null;
    private LinearLayout shapeListLayout = null;
    /**
     * Not assigned anywhere; mask highlights are tracked through selectedFrameView.
     */
    private View selectedShapeView = null;
    private int screenWidth;
    private LinearLayout frameLayout = null;
    private LinearLayout frameListLayout = null;
    private View selectedFrameView = null;
    private LinearLayout filterLayout = null;
    private LinearLayout filterListLayout = null;
    private View unusedView = null;
    private View selectedFilterView = null;
    /**
     * Created in onCreate before bindViews, so filter taps always find it non-null.
     */
    private GPUImage gpuImage = null;
    /**
     * Latest filtered render. It replaces the image in userImageView but is never fed back into
     * gpuImage.
     */
    private Bitmap filteredBitmap = null;
    private LinearLayout menuLayout = null;
    private View frameView = null;
    private View filterView = null;

    /**
     * The index is a position in MASK_ITEM_IDS and is used directly in the parallel MASK_IDS
     * array.
     */
    private void applyMask(int index) {
        Toast.makeText(this, "onMask is Called", Toast.LENGTH_SHORT).show();
        maskLayout.setMask(AppConstants.MASK_IDS[index]);
    }

    /**
     * Failures creating or setting the filter are printed and ignored. The steps below still run,
     * re-rendering with whatever filter gpuImage already holds.
     */
    private void applyFilter(int index) {
        try {
            ImageFilter imageFilter = FilterFactory.createFilter(FrameActivity.this, index);
            if (imageFilter!= null)
                gpuImage.setFilter(imageFilter);
        } catch (Throwable err) {
            err.printStackTrace();
        }
        // Rendered synchronously on the calling UI thread. Because gpuImage still holds
        // sourceBitmap, picking filter A and then filter B gives only B.
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        userImageView.setImageBitmap(filteredBitmap);
    }

    private int resolveColor(@ColorRes int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return getResources().getColor(colorId,getTheme());
        else
            return getResources().getColor(colorId);
    }

    /**
     * Must run after setContentView. It starts with only the menu visible, then fills both
     * thumbnail strips.
     */
    private void bindViews() {
        shapeLayout = (LinearLayout) findViewById(R.id.shapeLayout);
        shapeListLayout = (LinearLayout) findViewById(R.id.shape_ll);
        frameLayout = (LinearLayout) findViewById(R.id.frameLayout);
        frameListLayout = (LinearLayout) findViewById(R.id.frame_ll);
        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        filterListLayout = (LinearLayout) findViewById(R.id.filter_ll);
        menuLayout = (LinearLayout) findViewById(R.id.frame_menu);
        menuLayout.setVisibility(View.VISIBLE);
        frameView = findViewById(R.id.frame_frame_view);
        filterView = findViewById(R.id.frame_filter_view);
        shapeLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        frameView.setVisibility(View.GONE);
        filterView.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        // Mask thumbnails go into frameListLayout, not shapeListLayout, so they appear in the
        // panel that onFrame shows.
        populateShapeList();
        populateFilterList();
    }

    private void populateShapeList() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        // MASK_THUMBNAILS is read with the same index, so it needs at least as many entries as
        // MASK_ITEM_IDS.
        for (int i = 0; i < AppConstants.MASK_ITEM_IDS.length; i ++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_list_menu, null, false);
            ImageView imageView = convertView.findViewById(R.id.itemImage);
            View itemView = convertView.findViewById(R.id.itemView);
            itemView.setBackgroundColor(resolveColor(R.color.transparent));
            imageView.setImageResource(AppConstants.MASK_THUMBNAILS[i]);
            convertView.setId(AppConstants.MASK_ITEM_IDS[i]);
            convertView.setLayoutParams(params);
            convertView.setOnClickListener(shapeClickListener);
            frameListLayout.addView(convertView);
        }
    }

    private void populateFilterList() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 9, 0);
        // FILTER_THUMBNAILS needs at least as many entries as FILTER_ITEM_IDS. The 9-pixel right
        // margin spaces the items.
        for (int i = 0; i < AppConstants.FILTER_ITEM_IDS.length; i ++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_list_filter, null, false);
            ImageView imageView = convertView.findViewById(R.id.itemImage);
            View itemView = convertView.findViewById(R.id.itemView);
            itemView.setBackgroundColor(resolveColor(R.color.transparent));
            imageView.setImageResource(AppConstants.FILTER_THUMBNAILS[i]);
            convertView.setId(AppConstants.FILTER_ITEM_IDS[i]);
            convertView.setLayoutParams(params);
            convertView.setOnClickListener(filterClickListener);
            filterListLayout.addView(convertView);
        }
    }

    /**
     * The id set in populateShapeList is matched back to its mask index. The highlight is tracked
     * in selectedFrameView.
     */
    private View.OnClickListener shapeClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous highlight is cleared first, even when no id matches.
            if (selectedFrameView != null) selectedFrameView.setBackgroundColor(resolveColor(R.color.transparent));
            for (int i= 0 ; i < AppConstants.MASK_ITEM_IDS.length; i ++) {
                if (v.getId() == AppConstants.MASK_ITEM_IDS[i]) {
                    applyMask(i);
                    v.findViewById(R.id.itemView).setBackgroundColor(resolveColor(R.color.menu_btn_color));
                    selectedFrameView = v.findViewById(R.id.itemView);
                    break;
                }
            }
        }
    };

    /**
     * Mirrors shapeClickListener for filters, keeping a separate highlight in selectedFilterView
     * so each strip has its own selection.
     */
    private View.OnClickListener filterClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedFilterView != null) selectedFilterView.setBackgroundColor(resolveColor(R.color.transparent));
            for (int i= 0 ; i < AppConstants.FILTER_ITEM_IDS.length; i ++) {
                if (v.getId() == AppConstants.FILTER_ITEM_IDS[i]) {
                    applyFilter(i);
                    v.findViewById(R.id.itemView).setBackgroundColor(resolveColor(R.color.menu_btn_color));
                    selectedFilterView = v.findViewById(R.id.itemView);
                    break;
                }
            }
        }
    };

    /**
     * Copies what maskLayout currently draws into CollageActivity.frameBitmap, then returns the
     * result and finishes.
     */
    private void saveCollage() {
        // The drawing cache is enabled in onPreExecute, read on the UI thread, and disabled in
        // onPostExecute, so each step touching maskLayout runs on the main thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
            ProgressDialog progressDialog = null;
            Bitmap bitmap = null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(FrameActivity.this);
                progressDialog.setMessage("Please wait......");
                // The cache has to be built before getDrawingCache can return the rendered layout.
                maskLayout.setDrawingCacheEnabled(true);
                maskLayout.buildDrawingCache();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // View caches must be read on the UI thread, so the background step only posts
                // this runnable.
                FrameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = maskLayout.getDrawingCache();
                        // The copy is made mutable through the true flag, and it is separate from
                        // the cache that setDrawingCacheEnabled(false) releases later.
                        CollageActivity.frameBitmap = bitmap.copy(bitmap.getConfig(), true);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                maskLayout.setDrawingCacheEnabled(false);
                progressDialog.dismiss();
                // The result intent carries no extras; the caller reads the image from
                // CollageActivity.frameBitmap.
                Intent intent = new Intent(FrameActivity.this,CollageActivity.class);
                setResult(RESULT_OK,intent);
                finish();
            }
        };
        task.execute();
    }

    /**
     * Closes any open panel and shows the menu again. When the menu is already showing it does
     * nothing.
     */
    public void onBack(View v) {
        if (frameLayout.getVisibility() == View.VISIBLE || shapeLayout.getVisibility() == View.VISIBLE || filterLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            shapeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mask thumbnails appear here because populateShapeList fills frameListLayout.
     */
    public void onFrame(View v) {
        menuLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        shapeLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
    }

    public void onFilter(View v) {
        menuLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        shapeLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel; only a press while the menu is visible leaves
        // the activity.
        if (frameLayout.getVisibility() == View.VISIBLE || shapeLayout.getVisibility() == View.VISIBLE || filterLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            shapeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame2);
        maskLayout = (MaskableFrameLayout) findViewById(R.id.maskLayout);
        userImageView = (ImageView) findViewById(R.id.userImg);
        // ImageTouchListener gets the user image's touch events, so the image can be moved inside
        // the mask.
        userImageView.setOnTouchListener(new ImageTouchListener());
        userImageView.setImageBitmap(sourceBitmap);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The mask is square at the screen width, for example 1080x1080 on a 1080-pixel-wide
        // display.
        maskLayout.getLayoutParams().width = screenWidth;
        maskLayout.getLayoutParams().height = screenWidth;
        gpuImage = new GPUImage(this);
        gpuImage.setImage(sourceBitmap);
        // Runs last, after gpuImage exists, so taps on the thumbnails it creates can filter at
        // once.
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.frame_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.frame_save) {
            // The snapshot is taken asynchronously; the result is returned once it is copied.
            saveCollage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
