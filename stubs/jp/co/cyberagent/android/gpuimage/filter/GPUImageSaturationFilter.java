// Stand-in for GPUImage's GPUImageSaturationFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
