// Stand-in for GPUImage's GPUImageLaplacianFilter: no OpenGL ES here, it only keeps its line size.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageLaplacianFilter extends GPUImage3x3TextureSamplingFilter {
}
