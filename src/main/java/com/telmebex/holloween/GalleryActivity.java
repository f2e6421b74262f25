/*
 * Lists every entry in the app folder on external storage as a grid and opens PhotoView with the
 * tapped entry's path under the "imagepath" key. loadImages runs in onCreate and again in each
 * onResume, so files added while the screen was away show up. imagePaths and imageNames are
 * parallel arrays indexed by grid position.
 */
package com.telmebex.holloween;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telmebex.holloween.menu.AppConstants;

import java.io.File;

public class GalleryActivity extends AppCompatActivity {
    private AdView adView;
    private File[] imageFiles;
    private File galleryDir;
    private String[] imagePaths;
    private String[] imageNames;
    private ImageGridAdapter imageAdapter;
    private GridView gridView;

    private void loadImages(){
        // The folder is created if absent, so an empty grid shows on first use.
        galleryDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.APP_FOLDER);
        if (!galleryDir.exists()) {
            galleryDir.mkdirs();
        }

        // If the path is not a directory, both arrays keep their previous values, which are null
        // on the first call. File.listFiles gives no fixed order, so grid order can vary.
        if (galleryDir.isDirectory()) {
            imageFiles = galleryDir.listFiles();
            imagePaths = new String[imageFiles.length];
            imageNames = new String[imageFiles.length];
            for (int index=0; index < imageFiles.length; index++) {
                imagePaths[index] =  imageFiles[index].getAbsolutePath();
                imageNames[index] = imageFiles[index].getName();
            }
        }
        gridView = (GridView)findViewById(R.id.gridView);
        // A new adapter is built on every call, including the call from onResume.
        imageAdapter = new ImageGridAdapter(this,imageNames,imagePaths);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, PhotoView.class);
                // Indexes the current imagePaths, which matches the grid because both are replaced
                // together in loadImages.
                intent.putExtra("imagepath" , imagePaths[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadImages();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs right after onCreate, so the folder is scanned twice. The
        // setters then hand the same fresh arrays to the new adapter.
        loadImages();
        imageAdapter.setTitles(imageNames);
        imageAdapter.setPaths(imagePaths);
        imageAdapter.notifyDataSetChanged();
        gridView.invalidate();
    }
}
