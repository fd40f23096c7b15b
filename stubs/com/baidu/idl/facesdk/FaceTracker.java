// Stand-in for the IDL native face tracker (outside code): finds the bright face area of a frame, keeps face crops, reports liveness after a few tracked frames.
package com.baidu.idl.facesdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FaceTracker {
    /** Tracked frames after which a face counts as live (blink, mouth...). */
    static final int LIVE_FRAMES = 3;
    private static final int FACE_LUMA = 128;

    public enum ActionType { RECOGNIZE }

    public enum ErrCode { OK, NO_FACE_DETECTED, POOR_ILLUMINATION, YAW_OUT_OF_RANGE, PITCH_OUT_OF_RANGE, DATA_HIT_ONE, DATA_HIT_LAST }

    private int minFaceSize = 100;
    private int illumThr = 40;
    private int maxRegImgNum = 1;
    private FaceInfo face;
    private final List<FaceVerifyData> regImages = new ArrayList<FaceVerifyData>();

    public FaceTracker(AssetManager assets, Context context, String apiKey, String token, String license,
                       FaceSDK.AlignMethodType align, FaceSDK.ParsMethodType pars) {
        if (apiKey == null || token == null || token.length() == 0) {
            throw new IllegalArgumentException("no licence token");
        }
    }

    /** Frames are portrait (turned by getARGBFromYUVimg), so a landscape width x height is read as height x width. */
    public synchronized ErrCode face_verification(int[] argb, int width, int height, FaceSDK.ImgType type,
                                                  ActionType action, String a, String b, String c) {
        int cols = Math.min(width, height);
        int rows = Math.max(width, height);
        long sum = 0;
        int left = cols, top = rows, right = -1, bottom = -1;
        for (int y = 0; y < rows; y += 2) {
            for (int x = 0; x < cols; x += 2) {
                int luma = argb[y * cols + x] & 0xff;
                sum += luma;
                if (luma >= FACE_LUMA) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int w = right - left;
        int h = bottom - top;
        if (right < 0 || Math.max(w, h) < minFaceSize / 2) {
            face = null;
            return ErrCode.NO_FACE_DETECTED;
        }
        if (face == null) {
            face = new FaceInfo();
            face.face_id = 1;
        }
        face.trackedFrames++;
        face.landmarks = new int[]{left + w / 5, top + h * 7 / 20, left + w * 2 / 5, top + h * 7 / 20,
                left + w * 3 / 5, top + h * 7 / 20, left + w * 4 / 5, top + h * 7 / 20,
                left + w / 2, top + h * 3 / 5, left + w * 7 / 20, top + h * 4 / 5, left + w * 13 / 20, top + h * 4 / 5};
        if (sum * 4 / ((long) cols * rows) < illumThr) {
            return ErrCode.POOR_ILLUMINATION;
        }
        if (regImages.size() < maxRegImgNum) {
            regImages.add(crop(argb, cols, left, top, w + 1, h + 1));
        }
        return ErrCode.OK;
    }

    private static FaceVerifyData crop(int[] argb, int cols, int left, int top, int w, int h) {
        FaceVerifyData d = new FaceVerifyData();
        d.cols = w;
        d.rows = h;
        d.mRegImg = new int[w * h];
        for (int y = 0; y < h; y++) {
            System.arraycopy(argb, (top + y) * cols + left, d.mRegImg, y * w, w);
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (int p : d.mRegImg) {
                md.update((byte) p);
            }
            d.mRegDigest = md.digest();
        } catch (Exception e) {
            d.mRegDigest = new byte[1];
        }
        return d;
    }

    public synchronized FaceInfo[] get_TrackedFaceInfo() {
        return face == null ? null : new FaceInfo[]{face};
    }

    public synchronized FaceVerifyData[] get_FaceVerifyData(int index) {
        return regImages.isEmpty() ? null : regImages.toArray(new FaceVerifyData[0]);
    }

    public void set_isFineAlign(boolean fine) {
    }

    public void set_isVerifyLive(boolean verifyLive) {
    }

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public void set_illum_thr(int thr) {
        illumThr = thr;
    }

    public void set_track_by_detection_interval(int interval) {
    }

    public void set_detect_in_video_interval(int interval) {
    }

    public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
    }

    public void set_max_reg_img_num(int num) {
        maxRegImgNum = Math.max(1, num);
    }

    public void set_prefetch_reg_img_interval(int interval) {
    }

    public void set_cropFaceSize(int size) {
    }

    public void set_cropFaceEnlargeRatio(float ratio) {
    }
}
