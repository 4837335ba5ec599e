package com.telvilor.loupe.minterface;

/**
 * Receives the path of a picture saved from the real-time camera, to be sent to OCR.
 */
public interface RealOcrCallback {
    void ocrPath(String path);
}
