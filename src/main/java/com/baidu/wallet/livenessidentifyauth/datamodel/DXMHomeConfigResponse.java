/*
 * Holds the configuration response for the liveness flow: a session id, an SpConfig of timing and
 * recognition settings, a LivingConfig of face-detection tuning kept as strings, business info
 * with video questions, and user display info. Getters turn raw values into usable ones by
 * substituting defaults. SpConfig treats 0 as unset, while LivingConfig parses each string and
 * falls back to a fixed default when it is empty, unparsable or out of range. Storing is a no-op
 * and validity always passes, so callers rely on these fallbacks alone.
 */
package com.baidu.wallet.livenessidentifyauth.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DXMHomeConfigResponse implements IBeanResponse, Serializable {
    public String session_id;
    /**
     * sp_conf and biz_info start as non-null defaults, while user_info starts null until assigned.
     */
    public SpConfig sp_conf = new SpConfig();
    public BizInfo biz_info = new BizInfo();
    public LivenessIdentifyUserInfo user_info;

    /**
     * Numeric fields left at 0 are treated as unset by the getters below.
     */
    public static class SpConfig implements com.baidu.wallet.core.NoProguard, Serializable {
        public static final int LIVENESS_RECOG_TYPE_BLINK = 1;
        public static final int LIVENESS_RECOG_TYPE_OPEN_MOUTH = 2;
        private static final int DEFAULT_RECOG_TIMEOUT_COUNT = 2;
        private static final int DEFAULT_TOTAL_RECOG_TIME = 20;
        private static final int DEFAULT_RECORD_QUESTION_INTERVAL = 5;
        private static final int DEFAULT_FIRST_LIVENESS_RECOG_TIME = 7;
        public int is_need_living_video = 1;
        public String app_name;
        public String recog_action_type;
        public int image_upload_num = 1;
        public int video_upload_max_num = 2;
        public LivingConfig living_sys_arr = new LivingConfig();
        public int recog_timeout_count;
        public int record_prepare_interval;
        public int record_question_interval;
        public int recog_total_interval;
        public int recog_time_interval;
        public String risk_tip;

        /**
         * Zero means unset and yields 20; any other value, including a negative one, is returned
         * as is.
         */
        public int getRecordPrepareInterval() {
            return this.record_prepare_interval != 0 ? this.record_prepare_interval : 20;
        }

        public int getRecordQuestionInterval() {
            return this.record_question_interval != 0 ? this.record_question_interval : 5;
        }

        /**
         * Zero falls back to 7 here.
         */
        public int getRecogtimeInterval() {
            return this.recog_time_interval != 0 ? this.recog_time_interval : 7;
        }

        /**
         * Reads only the first comma-separated entry, so "2,1" gives 2. Null or empty gives 1, and
         * an unparsable first entry also leaves 1: ",2" splits to ["", "2"] and the empty entry
         * throws.
         */
        public int getRecogActionType() {
            int i = 1;
            try {
                if (!TextUtils.isEmpty(this.recog_action_type)) {
                    String[] array = this.recog_action_type.split(",");
                    if (array.length > 0) {
                        i = Integer.valueOf(array[0]).intValue();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return i;
        }

        public int getTotalRecogTime() {
            return this.recog_total_interval != 0 ? this.recog_total_interval : 20;
        }

        /**
         * Zero yields 2, so recog_timeout_count 0 gives 2 and 4 gives 4.
         */
        public int getMaxTimeoutCount() {
            return this.recog_timeout_count != 0 ? this.recog_timeout_count : 2;
        }
    }

    /**
     * Each string field defaults to its constant's text, so an untouched instance parses back to
     * the constants, while the getters validate whatever replaces them.
     */
    public static class LivingConfig implements NoProguard, Serializable {
        private static final int DEFAULT_RECOG_UPLOAD_PORTRAIT_COUNT = 1;
        public static final String LIVENESS_STATISTICS_REPORTTYPE_DONNOTUSE = "0";
        public static final String LIVENESS_STATISTICS_REPORTTYPE_TIMEOUT_NOFACE = "1";
        public static final String LIVENESS_STATISTICS_REPORTTYPE_TIMEOUT_ANYWAY = "2";
        public static final int MIN_FACE_SIZE = 100;
        public static final int ILLUM_THR = 40;
        public static final int DETECT_INTERVAL = 300;
        public static final int TRACK_INTERVAL = 300;
        public static final int YAW = 15;
        public static final int PITCH = 15;
        public static final int ROLL = 15;
        public static final int MAX_REG_IMG_NUM = 3;
        public static final int PREFETCH_REG_IMG_INTERVAL = 300;
        public static final int CROP_FACE_RATIO = 3;
        public static final int CROP_FACE_SIZE = 256;
        /**
         * JSON object keyed by an id, whose entries may carry reg_count; only getMaxRegImgNum
         * reads it.
         */
        public String custom_sp_config;
        public String min_face_size = String.valueOf(100);
        public String illum_thr = String.valueOf(40);
        public String track_interval = String.valueOf(300);
        public String detect_interval = String.valueOf(300);
        public String yaw = String.valueOf(15);
        public String pitch = String.valueOf(15);
        public String roll = String.valueOf(15);
        public String max_reg_img_num = String.valueOf(3);
        public String prefetch_reg_img_interval = String.valueOf(300);
        public String crop_face_ratio = String.valueOf(3);
        public String crop_face_size = String.valueOf(CROP_FACE_SIZE);
        public String switch_record_video;
        public String record_video_spno_list;
        public String custom_verfitytext_spno_list;
        public String custom_verifytext;
        public String recog_upload_portrait_count;
        public String recog_time_interval;
        public String report_type;

        /**
         * Pattern shared by the numeric getters below: start from the default, parse if non-empty,
         * and reset to the default when out of range. A parse failure skips the assignment, so the
         * default survives. Here 50 is kept, 250 becomes 100 and "abc" stays 100.
         */
        public int getMinFaceSize() {
            int intValue = 100;
            if (!TextUtils.isEmpty(this.min_face_size)) {
                try {
                    intValue = Integer.parseInt(this.min_face_size);
                    if (intValue < 30 || intValue > 200) {
                        intValue = 100;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Accepts 0 to 255, so "300" gives 40.
         */
        public int getIllumThr() {
            int intValue = 40;
            if (!TextUtils.isEmpty(this.illum_thr)) {
                try {
                    intValue = Integer.parseInt(this.illum_thr);
                    if (intValue < 0 || intValue > 255) {
                        intValue = 40;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Accepts 100 to 300; 50 or 400 gives 300.
         */
        public int getTrackInterval() {
            int intValue = 300;
            if (!TextUtils.isEmpty(this.track_interval)) {
                try {
                    intValue = Integer.parseInt(this.track_interval);
                    if (intValue < 100 || intValue > 300) {
                        intValue = 300;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Upper bound is 500 rather than 300, so 450 is kept.
         */
        public int getDetectInterval() {
            int intValue = 300;
            if (!TextUtils.isEmpty(this.detect_interval)) {
                try {
                    intValue = Integer.parseInt(this.detect_interval);
                    if (intValue < 100 || intValue > 500) {
                        intValue = 300;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Yaw, pitch and roll each accept only 10 to 15, so 12 is kept and 20 falls back to 15.
         */
        public int getYaw() {
            int intValue = 15;
            if (!TextUtils.isEmpty(this.yaw)) {
                try {
                    intValue = Integer.parseInt(this.yaw);
                    if (intValue < 10 || intValue > 15) {
                        intValue = 15;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        public int getPitch() {
            int intValue = 15;
            if (!TextUtils.isEmpty(this.pitch)) {
                try {
                    intValue = Integer.parseInt(this.pitch);
                    if (intValue < 10 || intValue > 15) {
                        intValue = 15;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        public int getRoll() {
            int intValue = 15;
            if (!TextUtils.isEmpty(this.roll)) {
                try {
                    intValue = Integer.parseInt(this.roll);
                    if (intValue < 10 || intValue > 15) {
                        intValue = 15;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Looks up str as a key in custom_sp_config first and returns its reg_count, 3 when
         * absent, with no range check, so 5 comes back as 5. Invalid JSON, a missing key or a
         * non-object value throws JSONException, which is caught and falls through to
         * max_reg_img_num.
         */
        public int getMaxRegImgNum(String str) {
            int i;
            try {
                if (!TextUtils.isEmpty(this.custom_sp_config)) {
                    JSONObject jSONObject = new JSONObject(this.custom_sp_config);
                    if (jSONObject != null) {
                        return jSONObject.getJSONObject(str).optInt("reg_count", 3);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The fallback path clamps to 1..3: "0" or "4" gives 3, as does unparsable text,
            // because this catch assigns 3 explicitly.
            if (TextUtils.isEmpty(this.max_reg_img_num)) {
                return 3;
            }
            try {
                i = Integer.parseInt(this.max_reg_img_num);
                if (i < 1 || i > 3) {
                    i = 3;
                }
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                i = 3;
            }
            return i;
        }

        /**
         * Same 100 to 300 range as the track interval.
         */
        public int getPrefetchRegImgInterval() {
            int intValue = 300;
            if (!TextUtils.isEmpty(this.prefetch_reg_img_interval)) {
                try {
                    intValue = Integer.parseInt(this.prefetch_reg_img_interval);
                    if (intValue < 100 || intValue > 300) {
                        intValue = 300;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Accepts 256 to 768, so 512 is kept and 128 falls back to 256.
         */
        public int getCropFaceSize() {
            int intValue = CROP_FACE_SIZE;
            if (!TextUtils.isEmpty(this.crop_face_size)) {
                try {
                    intValue = Integer.parseInt(this.crop_face_size);
                    if (intValue < CROP_FACE_SIZE || intValue > 768) {
                        intValue = CROP_FACE_SIZE;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Accepts 1 to 3; 0 or 4 falls back to 3.
         */
        public int getCropFaceRatio() {
            int intValue = 3;
            if (!TextUtils.isEmpty(this.crop_face_ratio)) {
                try {
                    intValue = Integer.parseInt(this.crop_face_ratio);
                    if (intValue < 1 || intValue > 3) {
                        intValue = 3;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return intValue;
        }

        /**
         * Only the exact string "1" enables; null, "true" or " 1" do not.
         */
        public boolean getSwitchRecordVideo() {
            return "1".equals(this.switch_record_video);
        }

        /**
         * Splits on a literal pipe, escaped because split takes a regex where a bare pipe would
         * split between every character. The key must equal a whole entry: "a|b" matches "b" but
         * not "b " or "a|b". An empty list or empty key gives false.
         */
        public boolean shouldRecordVideo(String str) {
            try {
                if (!(TextUtils.isEmpty(this.record_video_spno_list) || TextUtils.isEmpty(str))) {
                    return Arrays.asList(this.record_video_spno_list.split("\\|")).contains(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Clamps the configured count to at least 1 and at most i, so "5" with i 3 gives 3 and "0"
         * gives 1. An empty or unparsable value gives 1; if i is below 1 the result is i, since
         * min wins.
         */
        public int getRecogUploadPortraitCount(int i) {
            try {
                if (!TextUtils.isEmpty(this.recog_upload_portrait_count)) {
                    return Math.min(i, Math.max(1, Integer.valueOf(this.recog_upload_portrait_count).intValue()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 1;
        }

        /**
         * Same exact pipe-list match as shouldRecordVideo, against the custom verify-text list.
         */
        public boolean shouldRecogTextCustom(String str) {
            try {
                if (!(TextUtils.isEmpty(this.custom_verfitytext_spno_list) || TextUtils.isEmpty(str))) {
                    return Arrays.asList(this.custom_verfitytext_spno_list.split("\\|")).contains(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Any non-empty value other than "0" enables reporting, so both timeout report types "1"
         * and "2" count, as would an unknown value.
         */
        public boolean isStatisticsEnable() {
            return !TextUtils.isEmpty(this.report_type) && !this.report_type.equals("0");
        }
    }

    /**
     * video_audit_status defaults to 2, and questions may stay null.
     */
    public static class BizInfo implements com.baidu.wallet.core.NoProguard, Serializable {
        public int video_audit_status = 2;
        public VideoRecodeQuestion[] questions;
    }

    public static class VideoRecodeQuestion implements com.baidu.wallet.core.NoProguard, Serializable {
        public String question;
        public String answer;
    }

    public static class LivenessIdentifyUserInfo implements com.baidu.wallet.core.NoProguard, Serializable {
        public String userDisplayName;
    }

    public void storeResponse(Context context) {
    }

    public boolean checkResponseValidity() {
        return true;
    }
}
