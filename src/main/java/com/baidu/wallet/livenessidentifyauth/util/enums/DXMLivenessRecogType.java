package com.baidu.wallet.livenessidentifyauth.util.enums;

// 活体识别类型
public enum DXMLivenessRecogType {
    // 通过 authToken 转身
    RECOG_TYPE_AUTHTOKEN
}
