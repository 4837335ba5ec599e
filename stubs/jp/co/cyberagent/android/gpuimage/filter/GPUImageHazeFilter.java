// Stand-in for GPUImage's GPUImageHazeFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHazeFilter extends GPUImageFilter {

    private float distance;

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
