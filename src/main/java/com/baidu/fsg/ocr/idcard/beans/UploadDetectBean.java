/*
 * Request for the upload detection endpoint that sends front and back images together. setImages
 * fills both images and the source. generateRequestParam passes each image through SafeUtils.xor
 * with one shared random key and Base64-encodes it. It then adds the source, a millisecond
 * timestamp, the check code, the session id, and the key through RimArmor.encryptProxy as ik.
 */
package com.baidu.fsg.ocr.idcard.beans;

import android.content.Context;

import com.baidu.fsg.base.EnvConfig;
import com.baidu.fsg.base.armor.RimArmor;
import com.baidu.fsg.base.restnet.RestNameValuePair;
import com.baidu.fsg.base.restnet.beans.business.BaseBean;
import com.baidu.fsg.base.utils.Base64Utils;
import com.baidu.fsg.base.utils.RandomUtils;
import com.baidu.fsg.base.utils.SafeUtils;
import com.baidu.fsg.ocr.idcard.SessionManager;
import com.baidu.fsg.ocr.idcard.datamodel.IDCardDetectResponse;

import java.util.ArrayList;
import java.util.List;

public class UploadDetectBean extends BaseBean {
    private String frontImage;
    private String backImage;
    /**
     * Sent as img_source; stays 1 unless setImages supplies another value.
     */
    private int imgSource = 1;

    private int checkCode = 0;

    public UploadDetectBean(Context context) {
        super(context);
    }

    /**
     * Call before generateRequestParam; until then both images are null when handed to
     * SafeUtils.xor.
     */
    public void setImages(String front, String back, int imgSource) {
        this.frontImage = front;
        this.backImage = back;
        this.imgSource = imgSource;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> pairs = new ArrayList<>();


        // One key per call, used for both images and then sent as ik.
        String key = RandomUtils.getRandomString(4096);
        pairs.add(new RestNameValuePair("front_image", Base64Utils.encodeToString(SafeUtils.xor(frontImage, key).getBytes())));
        pairs.add(new RestNameValuePair("back_image", Base64Utils.encodeToString(SafeUtils.xor(backImage, key).getBytes())));
        pairs.add(new RestNameValuePair("img_source", imgSource + ""));

        long date = System.currentTimeMillis();
        pairs.add(new RestNameValuePair("datetime", String.valueOf(date)));
        // "0" unless setCheckCode was called first.
        pairs.add(new RestNameValuePair("check" , checkCode + ""));
        pairs.add(new RestNameValuePair("processid", SessionManager.getSessionId()));
        pairs.add(new RestNameValuePair("ik", RimArmor.getInstance().encryptProxy(key)));
        return pairs;
    }

    @Override
    public String getUrl() {
        EnvConfig envConfig = EnvConfig.getInstance(mContext);
        return envConfig.getRimHttpsHost() + "/risk/ocr/idcard/upload/detection";
    }

    @Override
    public Class<?> responseClass() {
        return IDCardDetectResponse.class;
    }

    @Override
    public int getBeanId() {
        return IDCardDetectBeanFactory.BEAN_ID_TAKE_PHONE_DETECT;
    }

    public void setCheckCode(int code) {
        checkCode = code;
    }
}
