// Stand-in for GPUImage's GPUImageBrightnessFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
