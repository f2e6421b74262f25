/*
 * Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), a renderer that draws through
 * OpenGL ES, which Robolectric lacks. It keeps the image that it was given and returns it as it
 * is: no shader runs. A device build takes the real library in its place.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        // No shader runs here.
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
