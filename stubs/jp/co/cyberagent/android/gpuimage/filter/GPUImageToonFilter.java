// Stand-in for GPUImage's GPUImageToonFilter: no OpenGL ES here, it only keeps its line size.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageToonFilter extends GPUImage3x3TextureSamplingFilter {
}
