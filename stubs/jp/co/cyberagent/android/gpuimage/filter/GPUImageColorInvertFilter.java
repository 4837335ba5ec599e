// Stand-in for GPUImage's GPUImageColorInvertFilter: no OpenGL ES here, nothing to set.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorInvertFilter extends GPUImageFilter {
}
