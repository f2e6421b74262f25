/*
 * Turns a menu position into an image filter. Each position has a GLSL fragment shader that
 * samples the texture at the current coordinate into color and writes a changed color to
 * gl_FragColor, keeping alpha. createFilter builds a new ImageFilter on each call, so repeated
 * calls for one index give distinct objects.
 */
package com.telmebex.holloween.filter;

import android.content.Context;

public class FilterFactory {
    /**
     * HEADER leaves main open; every shader appends its own output line and the closing brace.
     */
    private static final String HEADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n";

    /** One fragment shader for each position of AppConstants.FILTER_ITEM_IDS. */
    private static final String[] FRAGMENT_SHADERS = {
            // original
            HEADER + "    gl_FragColor = color;\n}",
            // grayscale
            HEADER + "    gl_FragColor = vec4(vec3(dot(color.rgb, vec3(0.299, 0.587, 0.114))), color.a);\n}",
            // sepia
            HEADER + "    gl_FragColor = vec4(min(vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)),\n"
                    + "            dot(color.rgb, vec3(0.349, 0.686, 0.168)),\n"
                    + "            dot(color.rgb, vec3(0.272, 0.534, 0.131))), 1.0), color.a);\n}",
            // invert
            HEADER + "    gl_FragColor = vec4(1.0 - color.rgb, color.a);\n}",
    };

    /** Returns the filter at index, or null for an index that has none. */
    public static ImageFilter createFilter(Context context, int index) {
        if (index < 0 || index >= FRAGMENT_SHADERS.length)
            return null;
        return new ImageFilter(FRAGMENT_SHADERS[index]);
    }
}
