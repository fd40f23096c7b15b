/*
 * Network bean for the liveness home-config request. It builds its parameters from the shared
 * request entity in RequestDataStore, encrypting sp params with SafePay.encryptProxy. When both
 * the id number and the real name are present, it also encrypts and adds the name, id number and
 * phone number. execBean parses the reply as DXMHomeConfigResponse, and getBeanId returns the id
 * that the factory and the loading screen switch on.
 */
package com.baidu.wallet.livenessidentifyauth.bean;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestDataStore;

public class DXMHomeConfigBean extends BaseBean<DXMHomeConfigResponse> implements
        NoProguard {
    private String method;
    private String sp_params;

    public DXMHomeConfigBean(Context context) {
        super(context);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        // The entity must be in the store before execBean runs, since its fields are read without
        // a null check.
        DXMLivenessRecogEntity dxmLivenessRecogEntity = (DXMLivenessRecogEntity) RequestDataStore.getInstance().get("request_data");
        params.add(new RestNameValuePair("method", dxmLivenessRecogEntity.method));
        params.add(new RestNameValuePair("usertoken", dxmLivenessRecogEntity.authToken));
        String sp_params_encrypt = SafePay.getInstance().encryptProxy(dxmLivenessRecogEntity.spParams);
        params.add(new RestNameValuePair("sp_params", sp_params_encrypt));
        String idCardNum = dxmLivenessRecogEntity.idCardNum;
        String realName = dxmLivenessRecogEntity.realName;
        String phoneNum = dxmLivenessRecogEntity.phoneNum;
        // Both the id number and the real name must be non-empty; the phone number is not checked
        // but is sent with them. Example: an id number with an empty name sends only method,
        // usertoken and sp_params.
        if (!TextUtils.isEmpty(idCardNum) && !TextUtils.isEmpty(realName)) {
            
            String id_card_encrypt = SafePay.getInstance()
                    .encryptProxy(idCardNum);
            String true_name_encrypt = SafePay.getInstance()
                    .encryptProxy(realName);
            String phoneNum_encrypt = SafePay.getInstance()
                    .encryptProxy(phoneNum);
            params.add(new RestNameValuePair("true_name",
                    true_name_encrypt));
            params.add(new RestNameValuePair("certificate_code",
                    id_card_encrypt));
            params.add(new RestNameValuePair("phoneNum",
                    phoneNum_encrypt));
        }
        return params;
    }

    @Override
    public String getUrl() {
        // Full URL is the app pay host followed by this fixed path.
        return DomainConfig.getInstance().getAppPayHost() + "/idverify/face/na/home";
    }

    @Override
    public void execBean() {
        execBean(DXMHomeConfigResponse.class);
    }

    @Override
    public boolean needNonce() {
        // Always requests a nonce with this call.
        return true;
    }

    @Override
    public int getBeanId() {
        return DXMFaceSDKBeansFactory.CHECK_FACE_HOME_CONFIG;
    }

}
