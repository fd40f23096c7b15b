/*
 * Lists the supported liveness services, pairing each service interface name with a numeric code.
 * DXMPayLivenessMatch has code 0 and DXMPayVideoRecord has code 1.
 */
package com.baidu.wallet.livenessidentifyauth.util.enums;

// 支持的服务列表
public enum DXMLivenessServiceType {
    LIVENESS_IDENTIFY("DXMPayLivenessMatch", 0),

    LIVENESS_VIDEO_RECORD("DXMPayVideoRecord", 1);

    DXMLivenessServiceType(String serviceTypeName, int serviceTypeCode) {
        this.serviceTypeName = serviceTypeName;
        this.serviceTypeCode = serviceTypeCode;
    }

    private String serviceTypeName;

    private int serviceTypeCode;

    public String getServiceTypeName() {
        return this.serviceTypeName;
    }

    public int getServiceTypeCode() {
        return this.serviceTypeCode;
    }
}
