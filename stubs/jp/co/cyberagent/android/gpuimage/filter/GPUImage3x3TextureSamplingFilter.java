// Stand-in for GPUImage's GPUImage3x3TextureSamplingFilter:
// no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImage3x3TextureSamplingFilter extends GPUImageFilter {

    private float lineSize = 1f;

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }
}
