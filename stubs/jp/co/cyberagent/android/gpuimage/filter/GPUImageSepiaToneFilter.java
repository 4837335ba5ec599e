// Stand-in for GPUImage's GPUImageSepiaToneFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSepiaToneFilter extends GPUImageFilter {

    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
