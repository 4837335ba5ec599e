// Stand-in for GPUImage's GPUImageBulgeDistortionFilter:
// no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {

    private float scale = 0.5f;

    public void setScale(float scale) {
        this.scale = scale;
    }
}
