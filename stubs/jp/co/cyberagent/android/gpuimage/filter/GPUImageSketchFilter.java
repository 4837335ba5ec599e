// Stand-in for GPUImage's GPUImageSketchFilter: no OpenGL ES here, nothing to set.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSketchFilter extends GPUImageFilter {
}
