// Stand-in for GPUImage's GPUImageHalftoneFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHalftoneFilter extends GPUImageFilter {

    private float fractionalWidthOfAPixel = 0.01f;

    public void setFractionalWidthOfAPixel(float fractionalWidthOfAPixel) {
        this.fractionalWidthOfAPixel = fractionalWidthOfAPixel;
    }
}
