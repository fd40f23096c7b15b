// Stand-in for the fsg OCR SDK API (outside code): receives the ID-card result of a recognition request.
package com.baidu.fsg.ocr;

import java.util.HashMap;

public interface IDetectionListener {
    void onResult(int retCode, HashMap result);
}
