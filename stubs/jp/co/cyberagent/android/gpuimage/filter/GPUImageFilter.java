// Stand-in for GPUImage's GPUImageFilter: no OpenGL ES here, so a filter only keeps
// its settings and the picture passes through unchanged.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
