/*
 * Stand-in for GPUImage's GPUImageFilter: the stand-in renderer runs no shader, so the filter
 * keeps none. A device build takes the real library in its place.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }
}
