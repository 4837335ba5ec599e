// Stand-in for GPUImage's GPUImageHueFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHueFilter extends GPUImageFilter {

    private float hue;

    public void setHue(float hue) {
        this.hue = hue;
    }
}
