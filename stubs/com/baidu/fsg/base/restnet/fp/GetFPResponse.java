// Stand-in for the fsg base SDK (outside code): the rim config model (OCR part).
package com.baidu.fsg.base.restnet.fp;

public class GetFPResponse {
    public static class RimConfig {
        public OcrConfig ocr;
    }

    public static class OcrConfig {
        public int id_capture_interval;
        public int id_capture_max_num;
        public int id_crop_size;
        public String id_logo_text;
        public int id_capture_timeout;
    }
}
