// Stand-in for GPUImage's GPUImageCrosshatchFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageCrosshatchFilter extends GPUImageFilter {

    private float crossHatchSpacing = 0.03f;

    public void setCrossHatchSpacing(float crossHatchSpacing) {
        this.crossHatchSpacing = crossHatchSpacing;
    }
}
