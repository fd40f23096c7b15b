/*
 * Request for the infocheck endpoint that sends two JSON objects and an optional front image.
 * generateRequestParam adds the session id and each non-empty JSON object's text passed through
 * RimArmor.encryptProxy. It adds the front image passed through SafeUtils.xor with a fresh random
 * key and Base64-encoded, and a millisecond timestamp. The bean also returns true for
 * needCheckClientSign and needNonce.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IDCardDetectBean extends BaseBean {
    private JSONObject ocrContent;
    private JSONObject editContent;
    private String frontImage;

    <T> IDCardDetectBean(Context context) {
        super(context);
    }

    public void setOcrContent(JSONObject ocrContent) {
        this.ocrContent = ocrContent;
    }

    public void setFrontImage(String frontImage) {
        this.frontImage = frontImage;
    }

    public void setEditContent(JSONObject editContent) {
        this.editContent = editContent;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> pairs = new ArrayList<RestNameValuePair>();
        pairs.add(new RestNameValuePair("processid", SessionManager.getSessionId()));
        RimArmor armor = RimArmor.getInstance();
        // A null object, or one whose text is empty, adds no ocr_content pair; edit_content
        // follows the same rule below.
        if (ocrContent != null) {
            String ocrContentString = ocrContent.toString();
            if (!TextUtils.isEmpty(ocrContentString)) {
                pairs.add(new RestNameValuePair("ocr_content", armor.encryptProxy(ocrContentString)));
            }
        }

        if (editContent != null) {
            String editContentString = editContent.toString();
            if (!TextUtils.isEmpty(editContentString)) {
                pairs.add(new RestNameValuePair("edit_content", armor.encryptProxy(editContentString)));
            }
        }
        // A null or empty frontImage adds neither front_image nor ik, so ik appears only alongside
        // an image.
        if (!TextUtils.isEmpty(frontImage)) {
            // Fresh key per call; it is sent through encryptProxy as ik right after the image it
            // was used on.
            String key = RandomUtils.getRandomString(4096);
            pairs.add(new RestNameValuePair("front_image", Base64Utils.encodeToString(SafeUtils.xor(frontImage, key)
                    .getBytes())));

            pairs.add(new RestNameValuePair("ik", RimArmor.getInstance().encryptProxy(key)));
        }
        // Milliseconds since the epoch at the moment the list is built.
        long date = System.currentTimeMillis();
        pairs.add(new RestNameValuePair("datetime", String.valueOf(date)));

        return pairs;
    }

    @Override
    public String getUrl() {
        EnvConfig envConfig = EnvConfig.getInstance(mContext);
        return envConfig.getRimHttpsHost() + "/risk/ocr/idcard/infocheck";
    }

    @Override
    public Class<?> responseClass() {
        // Declares String as the response type, whereas the detection beans declare
        // IDCardDetectResponse.
        return String.class;
    }

    @Override
    public String getEncode() {
        return "UTF-8";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public int getBeanId() {
        return IDCardDetectBeanFactory.BEAN_ID_DETECT_EDIT;
    }

    @Override
    public boolean needCheckClientSign() {
        return true;
    }

    @Override
    public boolean needNonce() {
        return true;
    }

}
