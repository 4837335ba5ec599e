// Stand-in for GPUImage's GPUImagePosterizeFilter: no OpenGL ES here, it only keeps its setting.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    private int colorLevels = 10;

    public void setColorLevels(int colorLevels) {
        this.colorLevels = colorLevels;
    }
}
