// Stand-in for GPUImage's GPUImageSobelEdgeDetectionFilter:
// no OpenGL ES here, it only keeps its line size.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSobelEdgeDetectionFilter extends GPUImage3x3TextureSamplingFilter {
}
