/*
 * Shows the static sourceBitmap in a GPUImageView sized from the screen width and builds a
 * horizontal strip of filter thumbnails. Tapping a thumbnail applies the matching filter and
 * highlights it. Saving captures the filtered view into CollageActivity.filterBitmap and finishes
 * with RESULT_OK. The launching screen must set sourceBitmap before start. In onCreate the view
 * lookup and the screenWidth read must come before resizeImage, and filterLayout must be bound
 * before populateFilterList.
 */
package com.telmebex.holloween;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telmebex.holloween.filter.FilterFactory;
import com.telmebex.holloween.filter.ImageFilter;
import com.telmebex.holloween.menu.AppConstants;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterActivity extends AppCompatActivity {
    /**
     * Read only once, in onCreate through resizeImage, so a bitmap assigned after the screen is
     * created is not shown.
     */
    public static Bitmap sourceBitmap;
    private GPUImageView filterImageView = null;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout filterLayout = null;
    private AdView adView = null;
    /**
     * Background view of the highlighted thumbnail, or null before the first tap; the next tap
     * resets it to transparent.
     */
    private View selectedItemView = null;
    /**
     * On API 23 and up the theme-aware getColor overload is used; older devices fall back to the
     * single-argument form.
     */
    private int resolveColor(@ColorRes int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return getResources().getColor(colorId,getTheme());
        else
            return getResources().getColor(colorId);
    }

    /**
     * The index is a position in AppConstants.FILTER_ITEM_IDS. A null filter, or any Throwable
     * from creating or setting it, is printed and ignored, so the view keeps its previous filter.
     */
    private void applyFilter(int index) {
        try {
            ImageFilter imageFilter = FilterFactory.createFilter(FilterActivity.this, index);
            if (imageFilter != null)
                filterImageView.setFilter(imageFilter);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * When sourceBitmap is null the view keeps its layout size and gets no image.
     */
    private void resizeImage() {
        int width;
        int height;
        if (sourceBitmap != null) {
            // Example with screenWidth 1080 and a 2000x1000 landscape bitmap: width 1080, height
            // 1080*1000/2000 = 540. Square bitmaps also take this branch.
            if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
                width = screenWidth;
                height = screenWidth * sourceBitmap.getHeight() / sourceBitmap.getWidth();
            } else {
                // Example with screenWidth 1080 and a 1000x2000 portrait bitmap: height 1080,
                // width 1080*1000/2000 = 540. Multiplying before dividing keeps integer precision.
                height = screenWidth;
                width = screenWidth * sourceBitmap.getWidth() / sourceBitmap.getHeight();
            }
            filterImageView.getLayoutParams().width = width;
            filterImageView.getLayoutParams().height = height;
            filterImageView.setImage(sourceBitmap);
        }
    }

    private void populateFilterList() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 9, 0);
        // FILTER_THUMBNAILS is indexed with the same i, so it needs at least as many entries as
        // FILTER_ITEM_IDS. One params object is shared by every item.
        for (int i = 0; i < AppConstants.FILTER_ITEM_IDS.length; i ++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_list_filter, null, false);
            ImageView imageView = convertView.findViewById(R.id.itemImage);
            View itemView = convertView.findViewById(R.id.itemView);
            itemView.setBackgroundColor(resolveColor(R.color.transparent));
            imageView.setImageResource(AppConstants.FILTER_THUMBNAILS[i]);
            // The click listener maps this id back to the filter index. If two ids were equal, the
            // first matching index would win.
            convertView.setId(AppConstants.FILTER_ITEM_IDS[i]);
            convertView.setLayoutParams(params);
            convertView.setOnClickListener(itemClickListener);
            filterLayout.addView(convertView);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The old highlight is cleared before the search, so it is cleared even when the
            // tapped id matches no entry.
            if (selectedItemView != null) selectedItemView.setBackgroundColor(resolveColor(R.color.transparent));
            for (int i= 0 ; i < AppConstants.FILTER_ITEM_IDS.length; i ++) {
                if (v.getId() == AppConstants.FILTER_ITEM_IDS[i]) {
                    applyFilter(i);
                    v.findViewById(R.id.itemView).setBackgroundColor(resolveColor(R.color.menu_btn_color));
                    selectedItemView = v.findViewById(R.id.itemView);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        filterImageView = (GPUImageView) findViewById(R.id.filterImageView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        filterLayout = (LinearLayout) findViewById(R.id.filterlayout);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // resizeImage sets the layout size before the first layout pass, so the view is drawn at
        // the computed size.
        resizeImage();
        populateFilterList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        else if(id == R.id.save) {
            try {
                // If capture is interrupted, filterBitmap keeps whatever it held before, but
                // RESULT_OK is still returned.
                CollageActivity.filterBitmap = filterImageView.capture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
