// Stand-in for GPUImage's GPUImageColorBalanceFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorBalanceFilter extends GPUImageFilter {

    private float[] midtones = new float[3];

    public void setMidtones(float[] midtones) {
        this.midtones = midtones;
    }
}
