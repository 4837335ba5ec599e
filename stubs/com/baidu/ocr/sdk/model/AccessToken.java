// Stand-in for the Baidu OCR SDK's access token (see com.baidu.ocr.sdk.OCR).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
