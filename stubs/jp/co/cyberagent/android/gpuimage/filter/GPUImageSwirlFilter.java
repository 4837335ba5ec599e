// Stand-in for GPUImage's GPUImageSwirlFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSwirlFilter extends GPUImageFilter {

    private float angle = 1f;

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
