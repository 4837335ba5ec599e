// Stand-in for GPUImage's GPUImageFalseColorFilter: no OpenGL ES here, nothing to set.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFalseColorFilter extends GPUImageFilter {
}
