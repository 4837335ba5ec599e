// Stand-in for GPUImage's GPUImageWhiteBalanceFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
