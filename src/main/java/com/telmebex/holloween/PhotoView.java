package com.telmebex.holloween;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/** Shows the image file whose path GalleryActivity hands on as the extra "imagepath". */
public class PhotoView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView photoImage = (ImageView) findViewById(R.id.photoImage);
        photoImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagepath")));
    }
}
