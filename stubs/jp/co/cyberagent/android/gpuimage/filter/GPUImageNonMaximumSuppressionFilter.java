// Stand-in for GPUImage's GPUImageNonMaximumSuppressionFilter:
// no OpenGL ES here, it only keeps its line size.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageNonMaximumSuppressionFilter extends GPUImage3x3TextureSamplingFilter {
}
