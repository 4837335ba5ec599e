// Stand-in for the GPUImage library's Rotation: only the constant the app uses.
package jp.co.cyberagent.android.gpuimage.util;

public enum Rotation {
    ROTATION_90
}
