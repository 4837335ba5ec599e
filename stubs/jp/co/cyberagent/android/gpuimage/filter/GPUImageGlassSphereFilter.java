// Stand-in for GPUImage's GPUImageGlassSphereFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGlassSphereFilter extends GPUImageFilter {

    private float radius = 0.25f;

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
