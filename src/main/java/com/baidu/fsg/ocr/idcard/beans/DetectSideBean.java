/*
 * Request for the detection endpoint covering one side of a card. setSide picks the side and bean
 * id, and setImagePaths and setImgSource fill the payload. generateRequestParam adds the session
 * id and side, and passes each image through SafeUtils.xor with a key from
 * RandomUtils.getRandomString(4096) before Base64-encoding it. It then adds the image source, a
 * millisecond timestamp, the key through RimArmor.encryptProxy as ik, and the check code.
 */
package com.baidu.fsg.ocr.idcard.beans;

import android.content.Context;
import android.text.TextUtils;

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

public class DetectSideBean extends BaseBean {
    /**
     * Defaults to the front id, so a bean created for the back id reports the front id until
     * setSide("back") is called.
     */
    private int sideId = IDCardDetectBeanFactory.BEAN_ID_DETECT_FRONT;
    private String side = "";

    private String[] imagePaths;

    private String imgSource = "";

    private int checkCode = 0;

    <T> DetectSideBean(Context context) {
        super(context);
    }

    /**
     * A value other than "front" or "back" is still sent as id_card_side but leaves sideId
     * unchanged; for example setSide("back") then setSide("left") keeps the back id.
     */
    public void setSide(String side) {
        this.side = side;
        if ("front".equals(side)) {
            sideId = IDCardDetectBeanFactory.BEAN_ID_DETECT_FRONT;
        } else if ("back".equals(side)) {
            sideId = IDCardDetectBeanFactory.BEAN_ID_DETECT_BACK;
        }
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setImgSource(String imgSource) {
        this.imgSource = imgSource;
    }

    @Override
    public int getBeanId() {
        return sideId;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> pairs = new ArrayList<RestNameValuePair>();
        pairs.add(new RestNameValuePair("processid", SessionManager.getSessionId()));
        if (!TextUtils.isEmpty(side)) {
            pairs.add(new RestNameValuePair("id_card_side", side));
        }

        // A new key is drawn on every call and used for every image of this request, then sent
        // itself as ik below.
        String key = RandomUtils.getRandomString(4096);
        // Null paths add no image pairs; each element must be non-null, since toString() is called
        // on it. Names run image0, image1 and so on by index.
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.length; i++) {
                pairs.add(new RestNameValuePair("image"+i, Base64Utils
                      .encodeToString(SafeUtils.xor(imagePaths[i].toString(), key).getBytes())));
            }
        }

        if (!TextUtils.isEmpty(imgSource)) {
            pairs.add(new RestNameValuePair("img_source", imgSource));
        }
        long date = System.currentTimeMillis();
        pairs.add(new RestNameValuePair("datetime", String.valueOf(date)));
        RimArmor armor = RimArmor.getInstance();
        pairs.add(new RestNameValuePair("ik", armor.encryptProxy(key)));
        // Sent as a decimal string; "0" unless setCheckCode was called.
        pairs.add(new RestNameValuePair("check", checkCode + ""));
        return pairs;
    }

    @Override
    public String getUrl() {
        EnvConfig envConfig = EnvConfig.getInstance(mContext);
        return envConfig.getRimHttpsHost() + "/risk/ocr/idcard/detection";
    }

    @Override
    public Class<?> responseClass() {
        return IDCardDetectResponse.class;
    }

    @Override
    public String getEncode() {
        return "UTF-8";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    public void setCheckCode(int code) {
        checkCode = code;
    }
}
