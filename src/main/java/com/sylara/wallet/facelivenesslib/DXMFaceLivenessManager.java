/*
 * Static entry point that forwards setup and detection to the single detect implementation, plus
 * the Config holder for setup values. init is optional; startDetact checks only for a null context
 * or callback before delegating, and results arrive later or at once through the callback.
 */
package com.sylara.wallet.facelivenesslib;

import android.content.Context;

public class DXMFaceLivenessManager {

    public static void init(Context context, Config config){
        DXMFaceLivenessDetectImpl.getInstance().init(context, config);
    }

    /**
     *
     * @param context
     * @param biz json参数
     *            ｛
     *               "faceLiveness" : {
     *                   token : "<token>", // 用于本次检测的token值
     *                   language : "zh", // 本地UI语言，默认 zh
     *                   verticalDetectionType : 0 or 1, // 检测方向
     *                   host : "https://api.megvii.com", // 默认地址
     *               }
     *              ｝
     * @param callback
     * @return context 或 callback 为空时返回 false
     */
    public static boolean startDetact(Context context, String biz, DXMFaceLivenessCallback callback) {
        // false means nothing started and the callback is never called; a null biz is not checked
        // here and goes on to the JSON parser.
        if (callback == null || context == null) {
            return false;
        }

        DXMFaceLivenessDetectImpl.getInstance().startDetect(context, biz, callback);
        return true;
    }

    /**
     * 初始化配置类
     * manifest包名
     * 检查的横竖屏
     */
    public static class Config {
        private String manifestPackageName;
        /**
         * Defaults to 0, the same type the implementation uses when init gets no config.
         */
        private int verticalDetactionType = 0;

        /**
         * Leaves the package name null, which init treats like an empty name and so skips engine
         * init.
         */
        public Config() {

        }

        public Config(String manifestPackageName, int type) {
            this.manifestPackageName = manifestPackageName;
            this.verticalDetactionType = type;
        }

        public void setManifestPackageName(String manifestPackageName) {
            this.manifestPackageName = manifestPackageName;
        }

        public void setVerticalDetactionType(int verticalDetactionType) {
            this.verticalDetactionType = verticalDetactionType;
        }

        public String getManifestPackageName() {
            return manifestPackageName;
        }

        public int getVerticalDetactionType() {
            return verticalDetactionType;
        }
    }
}
