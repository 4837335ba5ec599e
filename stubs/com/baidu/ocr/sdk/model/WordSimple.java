// Stand-in for the Baidu OCR SDK's recognized line (see com.baidu.ocr.sdk.OCR).
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private final String words;

    public WordSimple(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
