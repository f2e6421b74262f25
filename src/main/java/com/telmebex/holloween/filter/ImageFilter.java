package com.telmebex.holloween.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A filter that draws the image through its own fragment shader. */
public class ImageFilter extends GPUImageFilter {
    public ImageFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }
}
