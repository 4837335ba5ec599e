// Stand-in for GPUImage's GPUImageGrayscaleFilter: no OpenGL ES here, nothing to set.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
