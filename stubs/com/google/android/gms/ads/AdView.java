/*
 * Stand-in for Google Mobile Ads' AdView, an ad service that is not rebuilt here: an empty view
 * that loads and shows no ad. A device build takes the real play-services-ads in its place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
