/*
 * Feeds a grid one cell per path, titled from the parallel titles array and showing that file
 * decoded at reduced size. The count follows paths, so titles needs at least as many entries; the
 * setters swap either array. A recycled cell is reused when the grid offers one, and its picture
 * is decoded again on each getView call.
 */
package com.telmebex.holloween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** One grid cell an entry: its image, scaled down to the cell, and its title. */
public class ImageGridAdapter extends BaseAdapter {
    private static final int CELL_SIZE = 256;
    private final Context context;
    private String[] titles;
    private String[] paths;

    public ImageGridAdapter(Context context, String[] titles, String[] paths) {
        this.context = context;
        this.titles = titles;
        this.paths = paths;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        ((TextView) convertView.findViewById(R.id.itemTitle)).setText(titles[position]);
        ((ImageView) convertView.findViewById(R.id.itemImage)).setImageBitmap(decode(paths[position]));
        return convertView;
    }

    /** Halves the size while both sides stay at least CELL_SIZE; null for a file that is no image. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without loading pixels; for a file that cannot be
        // decoded the sizes stay below CELL_SIZE, so the loop never runs and the second decode
        // returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 1000x600 file, 500 and 300 both reach 256, so the sample size becomes 2; then 250
        // falls short, and the file decodes at 500x300.
        while (options.outWidth / (options.inSampleSize * 2) >= CELL_SIZE
                && options.outHeight / (options.inSampleSize * 2) >= CELL_SIZE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
