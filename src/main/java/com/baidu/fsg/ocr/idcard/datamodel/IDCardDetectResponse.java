package com.baidu.fsg.ocr.idcard.datamodel;

import com.baidu.fsg.base.NoProguard;

import java.io.Serializable;

/**
 * Reply of the ID-card recognition: the fields read from the front and the back of the card.
 */
public class IDCardDetectResponse implements NoProguard, Serializable {
    public FrontInfo frontInfo;
    public BackInfo backInfo;

    public static class FrontInfo implements NoProguard, Serializable {
        public String name;
        public String address;
        public String id_card;
        public String image;
    }

    public static class BackInfo implements NoProguard, Serializable {
        public String signdate;
        public String expdate;
        public String image;
    }
}
