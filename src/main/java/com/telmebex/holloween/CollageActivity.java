/*
 * Lets the user pick a photo with the system content picker, shows it, and sends it through the
 * filter and frame screens and back. The current photo goes out through each screen's static
 * sourceBitmap field just before that screen starts. It comes back through the static filterBitmap
 * or frameBitmap once the screen returns RESULT_OK, and the request code tells onActivityResult
 * which of the three results arrived.
 */
package com.telmebex.holloween;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The start screen: picks a photo and hands it to the filter and frame screens. */
public class CollageActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;
    private static final int FILTER = 2;
    private static final int FRAME = 3;
    /** FilterActivity and FrameActivity save their result here before they end with RESULT_OK. */
    public static Bitmap filterBitmap;
    public static Bitmap frameBitmap;
    private Bitmap photo = null;
    private ImageView collageImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        collageImage = (ImageView) findViewById(R.id.collageImage);
    }

    public void onPhoto(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    public void onFilter(View v) {
        // photo stays null until a pick succeeds, so the screen may be handed null here.
        FilterActivity.sourceBitmap = photo;
        startActivityForResult(new Intent(this, FilterActivity.class), FILTER);
    }

    public void onFrame(View v) {
        FrameActivity.sourceBitmap = photo;
        startActivityForResult(new Intent(this, FrameActivity.class), FRAME);
    }

    public void onGallery(View v) {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a screen left without saving, keeps the photo shown so far.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PICK_PHOTO) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // BitmapFactory returns null for data it cannot decode, so an unreadable pick
                // clears the image when it is set at the end of this method.
                photo = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == FILTER) {
            photo = filterBitmap;
        } else if (requestCode == FRAME) {
            photo = frameBitmap;
        }
        collageImage.setImageBitmap(photo);
    }
}
