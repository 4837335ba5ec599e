// Stand-in for GPUImage's GPUImageCGAColorspaceFilter: no OpenGL ES here, nothing to set.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageCGAColorspaceFilter extends GPUImageFilter {
}
