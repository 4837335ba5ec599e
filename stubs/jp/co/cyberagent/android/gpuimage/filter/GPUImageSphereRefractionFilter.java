// Stand-in for GPUImage's GPUImageSphereRefractionFilter:
// no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSphereRefractionFilter extends GPUImageFilter {

    private float radius = 0.25f;

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
