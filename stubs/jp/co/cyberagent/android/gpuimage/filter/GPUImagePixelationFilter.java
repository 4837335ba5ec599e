// Stand-in for GPUImage's GPUImagePixelationFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
