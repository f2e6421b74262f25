package com.telmebex.holloween.menu;

import com.telmebex.holloween.R;

public class AppConstants {
    /** The app's folder on external storage, listed by GalleryActivity. */
    public static final String APP_FOLDER = "Holloween";

    /** Positions line up with FilterFactory's filters and with FILTER_THUMBNAILS. */
    public static final int[] FILTER_ITEM_IDS = {
            R.id.filter_original, R.id.filter_grayscale, R.id.filter_sepia, R.id.filter_invert};
    public static final int[] FILTER_THUMBNAILS = {
            R.drawable.thumb_original, R.drawable.thumb_grayscale, R.drawable.thumb_sepia, R.drawable.thumb_invert};

    /** Positions line up with MASK_THUMBNAILS and MASK_IDS; each mask is its own thumbnail. */
    public static final int[] MASK_ITEM_IDS = {R.id.mask_circle, R.id.mask_diamond, R.id.mask_triangle};
    public static final int[] MASK_IDS = {R.drawable.mask_circle, R.drawable.mask_diamond, R.drawable.mask_triangle};
    public static final int[] MASK_THUMBNAILS = MASK_IDS;
}
