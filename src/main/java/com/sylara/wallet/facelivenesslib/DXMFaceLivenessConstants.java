/*
 * Holds the numeric result and error codes, with their description strings, that the detect
 * implementation writes into the result model before handing it to the callback.
 */
package com.sylara.wallet.facelivenesslib;

public class DXMFaceLivenessConstants {

    public static final int FAIL_CODE = 1;
    public static final int SUCCESS_CODE = 0;
    public static final int ERRCODE_NO_CAMERA_PERMISSION = 100;
    public static final int ERRCODE_NO_WRITE_EXTERNAL_STORAGE_PERMISSION = 101;
    public static final String ERRCODE_NO_CAMERA_PERMISSION_MSG = "No Camera Permission";
    public static final String ERRCODE_NO_WRITE_EXTERNAL_STORAGE_PERMISSION_MSG = "No Write storage Permission";
    /**
     * Reported both for unparseable biz JSON and for biz without a faceLiveness object.
     */
    public static final int ERRCODE_JSON = 102;
    public static final String ERRCODE_JSON_MSG = "json format or data error";
    public static final int BASE64_ENCODE_ERR_CODE = 103;
    public static final String BASE64_ENCODE_ERR = "base64 encode error";

}
