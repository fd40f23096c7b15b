/*
 * Holds the input parameters of one liveness recognition run: identity data, login credentials,
 * page switches, timeouts and the service to call, most with defaults set here. The sp_no and
 * access_token values are not stored as fields. A private helper parses them from the query-style
 * spParams string on every call, so they follow the current value of spParams. isVideoRecog
 * derives the recording mode from livenessServiceId.
 */
package com.baidu.wallet.livenessidentifyauth.dto;

import android.text.TextUtils;

import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse;
import com.baidu.wallet.livenessidentifyauth.util.enums.DXMLivenessRecogType;

import java.util.HashMap;

// 活体识别的入参
public class DXMLivenessRecogEntity extends DXMLivenessEntity {
    // deviceid
    public String processid;

    public String exUid;

    // 用户姓名
    public String realName;

    // 用户身份证号码
    public String idCardNum;

    // 收银台透传参数
    public String cashdesk_passthrough = "";

    // 是否需要显示活体引导页 默认true
    public boolean showGuidePage = true;

    // 是否需要显示结果页
    public boolean showResultPage = false;

    // 回调key
    public String callback_key;

    // 需要对应不同的bduss或者accessToken
    public String bduss;

    // ST
    public String stoken;

    // 活体类型 默认authToken传输
    public DXMLivenessRecogType livenessType = DXMLivenessRecogType.RECOG_TYPE_AUTHTOKEN;

    // 图片个数
    public int imageCount = 1;

    // sp参数，形如 key=value&key=value，包含sp_no和access_token
    public String spParams;

    // 服务编码，"1"：静默活体（默认值）；"2"：视频录制服务
    public String livenessServiceId = "1";

    public String userDisplayName;

    // 登录用户uid
    public String uid;

    // 活体转身伪码
    public String authToken;

    // spno
    public String getSpno() {
        // The helper returns a map in every case, so the result comes from the lookup: null when
        // spParams has no sp_no pair.
        HashMap<String, String> SPParams = getSPParamsHashmap();
        return SPParams != null ? SPParams.get("sp_no") : "";
    }

    // accessToken
    public String getAccessToken() {
        // Parsed again from spParams on each call; yields null when no access_token pair is
        // present.
        HashMap<String, String> SPParams = getSPParamsHashmap();
        return SPParams != null ? SPParams.get("access_token") : "";
    }

    // 本次活体识别服务的服务号
    public String serviceType;

    // 主页配置
    public DXMHomeConfigResponse homeConfigResponse = new DXMHomeConfigResponse();

    //服务接口超时时间 单位s
    public int timeOut = 20;

    // 认证方式（1：转身方式；2：视频方式）
    public int is_need_living_video;

    // 活体服务接口，目前使用了DXMPayLivenessMatch、 DXMPayVideoRecord
    public String method = "DXMPayLivenessMatch";

    // 原始入参的json串
    public String originJSONObject;

    // callback命中风控后，风控页的自定义文案
    public String riskPageBtnText = "完成";

    //一块儿过来的手机号
    public String phoneNum;

    // 结果页延时时间
    public int resultPageDelayTime = 5;

    /**
     * Splits spParams on "&" and each piece on "=", keeping only pieces that give exactly two
     * parts. Example: "sp_no=100&access_token=ab&bad&x=1=2" gives {sp_no=100, access_token=ab},
     * while "bad" and "x=1=2" are dropped. A repeated key keeps its last value, and a null or
     * empty spParams yields an empty map.
     */
    private HashMap<String, String> getSPParamsHashmap() {
        HashMap<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(spParams)) {
            try {
                final String SP_MARKER = "&";
                final String EQUAL_MARKER = "=";
                String[] spPrases = spParams.split(SP_MARKER);
                if (spPrases != null && spPrases.length > 0) {
                    for (String itemParse : spPrases) {
                        if (itemParse != null) {
                            String[] kv = itemParse.split(EQUAL_MARKER);
                            // A value containing "=" fails this check and is skipped. So does an
                            // empty value such as "k=", because String.split drops the trailing
                            // empty string and leaves one part.
                            if (kv != null && kv.length == 2) {
                                result.put(kv[0], kv[1]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged; pairs already put stay in the returned map.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True only for the exact string "2", the video recording code; null, empty or any other code
     * gives false.
     */
    public boolean isVideoRecog() {
        return !TextUtils.isEmpty(livenessServiceId) && livenessServiceId.equals("2");
    }
}
