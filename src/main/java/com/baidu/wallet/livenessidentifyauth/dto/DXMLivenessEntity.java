package com.baidu.wallet.livenessidentifyauth.dto;

import java.io.Serializable;

// 活体入参的基类，随页面状态保存
public class DXMLivenessEntity implements Serializable {
}
