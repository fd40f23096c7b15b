/*
 * Runs one face liveness detection per startDetect call and reports it as JSON through a callback.
 * startDetect stores the callback, resets the model and checks permissions; preDetect parses biz
 * and hands token, language, host, options and this listener to the engine; the engine later calls
 * onDetectFinish, which fills the same model and calls the stored callback. Failures before the
 * engine starts are reported straight away with result 1.
 */
package com.sylara.wallet.facelivenesslib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LivenessDetectListener;
import unnamed.LivenessEngine;

import static com.sylara.wallet.facelivenesslib.DXMFaceLivenessConstants.*;

/**
 * Process-wide singleton that bridges the manager API to the liveness engine. It keeps the latest
 * callback and a result model that each detection starts afresh.
 */
public class DXMFaceLivenessDetectImpl implements LivenessDetectListener {

    private LivenessEngine megLiveManager = LivenessEngine.getInstance();
    /**
     * Set by startDetect and read by onDetectFinish, so engine results go to the most recent
     * caller.
     */
    private DXMFaceLivenessCallback callback;
    private DXMFaceLivenessModel model;
    /**
     * Stored by init, but preDetect overwrites it from biz before every detection.
     */
    private int verticalDetectionType = 0;
    private DXMFaceLivenessDetectImpl() {
        model = new DXMFaceLivenessModel();
    }

    /**
     * The holder class is loaded on first use, so the instance is created once, lazily, with JVM
     * class-init locking.
     */
    public static DXMFaceLivenessDetectImpl getInstance() {
        return DXMFaceLivenessDetectImplHolder.holder;
    }

    static class DXMFaceLivenessDetectImplHolder {
        private static DXMFaceLivenessDetectImpl holder = new DXMFaceLivenessDetectImpl();
    }

    public void init(Context context, DXMFaceLivenessManager.Config config) {
        // Without a config the engine never gets a package name; only its detection type is reset
        // to 0.
        if (config == null) {
            megLiveManager.setDetectionType(0);
        } else {
            // A null or empty package name skips engine init but still stores the orientation.
            if (!TextUtils.isEmpty(config.getManifestPackageName())) {
                megLiveManager.init(context, config.getManifestPackageName());
            }
            verticalDetectionType = config.getVerticalDetactionType();
        }
    }

    public void startDetect(Context context, String biz, DXMFaceLivenessCallback callback) {
        this.callback = callback;
        model = new DXMFaceLivenessModel();
        // Permission checks run only from API 23; earlier versions go straight to preDetect.
        // Camera is checked first, so with both missing only code 100 is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                model.result = FAIL_CODE;
                model.cnt.errCode = ERRCODE_NO_CAMERA_PERMISSION;
                model.cnt.des = ERRCODE_NO_CAMERA_PERMISSION_MSG;
                callback.onResult(model.result, model.toString());
                return;
            }

            flag = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                model.result = FAIL_CODE;
                model.cnt.errCode = ERRCODE_NO_WRITE_EXTERNAL_STORAGE_PERMISSION;
                model.cnt.des = ERRCODE_NO_WRITE_EXTERNAL_STORAGE_PERMISSION_MSG;
                callback.onResult(model.result, model.toString());
                return;
            }
        }

        preDetect(context, biz, callback);
    }

    private void preDetect(Context context, String biz, DXMFaceLivenessCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(biz);
            JSONObject faceLiveness = jsonObject.optJSONObject("faceLiveness");
            // optJSONObject gives null for a missing or non-object value; throwing routes that
            // into the same 102 error as malformed JSON.
            if (faceLiveness == null) {
                throw new JSONException(ERRCODE_JSON_MSG);
            }
            String token = faceLiveness.optString("token");
            String language = faceLiveness.optString("language");
            String host = faceLiveness.optString("host");

            if (TextUtils.isEmpty(language)) {
                language = "zh";            //语言类型，默认中文
            }
            if (TextUtils.isEmpty(host)) {
                host = "https://api.megvii.com";
            }

            // optInt returns 0 for an absent key, so omitting it resets the orientation to 0
            // whatever init stored.
            verticalDetectionType =  faceLiveness.optInt("verticalDetectionType");

            HashMap<String, Object> parameters = new HashMap<>();       //高级参数
            parameters.put("advanced_option", "a780006ed6bf618e956e97b5e5d4396e");

            // 每次检测前设置检测方向
            megLiveManager.setDetectionType(verticalDetectionType);
            megLiveManager.startDetect(context, token, language, host, parameters, this);
        } catch (JSONException e) {
            e.printStackTrace();
            model.result = FAIL_CODE;
            model.cnt.errCode = ERRCODE_JSON;
            model.cnt.des = ERRCODE_JSON_MSG;
            callback.onResult(model.result,  model.toString());
        }
    }

    @Override
    public void onDetectFinish(String token, int errCode, String des, String picture) {
        // Only engine code 1000 is success: 1000 gives result 0, any other code such as 2001 gives
        // 1, and the raw code stays in cnt.errCode.
        if (errCode == 1000) {
            model.result = SUCCESS_CODE;
        } else {
            model.result = FAIL_CODE;
        }
        model.cnt.errCode = errCode;
        model.cnt.token = token;
        model.cnt.des = des;
        if (!TextUtils.isEmpty(picture)) {
            try {
                // Bytes come from the platform default charset; Base64 DEFAULT flags wrap the
                // output with newlines.
                model.cnt.data = new String(Base64.encode(picture.getBytes(), Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                // Replaces the engine code with 103 but keeps des and token.
                model.result = FAIL_CODE;
                model.cnt.errCode = BASE64_ENCODE_ERR_CODE;
                model.cnt.data = BASE64_ENCODE_ERR;
            }
        }

        callback.onResult(model.result,  model.toString());
    }
}
