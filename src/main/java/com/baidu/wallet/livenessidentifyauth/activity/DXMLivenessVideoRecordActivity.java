/*
 * Runs a video-recording liveness check. Once camera and microphone are allowed, each preview
 * frame goes through a background FaceTracker pass, and a CountDownTimer that keeps restarting
 * polls the tracked faces until one sits inside the round frame at a usable distance. A confirmed
 * face starts a 3-2-1 image countdown, then recording, and a self-reposting runnable shows each
 * server-supplied question for QUESTION_DELAY_MILLIS seconds. After the last question the
 * recording stops, sampled frames go to a match request and the whole file is uploaded; a
 * successful upload fills the progress bar and opens the result page. Every callback reads and
 * writes the shared integer processState.stateFlag to decide whether to act, and replies that
 * arrive while the page is hidden are parked in mDXMBeanResult and replayed later.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestMultipartEntity;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;
import com.baidu.idl.facesdk.FaceTracker.ErrCode;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.NoTitlePromptDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.livenessidentifyauth.R;
import com.baidu.wallet.livenessidentifyauth.bean.DXMFaceSDKBeansFactory;
import com.baidu.wallet.livenessidentifyauth.bean.DXMHomeConfigBean;
import com.baidu.wallet.livenessidentifyauth.camera.DXMCameraSurfaceView;
import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse;
import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse.VideoRecodeQuestion;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;
import com.baidu.wallet.livenessidentifyauth.util.enums.DXMLivenessServiceType;
import com.baidu.wallet.livenessidentifyauth.widget.DXMConstrastLoadingView;
import com.baidu.wallet.livenessidentifyauth.widget.DXMDetainDialog;
import com.baidu.wallet.livenessidentifyauth.widget.DXMFaceScanView;
import com.baidu.wallet.livenessidentifyauth.widget.DXMWhiteSuccView;
import com.baidu.wallet.statistics.api.StatisticManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import unnamed.CameraInterface;
import unnamed.FaceLandmarkUtils;
import unnamed.FaceLivingVideoUploadBean;
import unnamed.FaceMatchBean;
import unnamed.LivenessBeanResult;
import unnamed.LivenessCallback;
import unnamed.LivenessCallbackManager;
import unnamed.LivenessFileUtils;
import unnamed.LivenessResult;
import unnamed.LivenessSoLoader;
import unnamed.LivenessStatService;
import unnamed.RequestDataStore;
import unnamed.SystemBarUtils;
import unnamed.UploadParams;

/**
 * 视频录制活体页：检测到人脸后 3-2-1 倒计时开始录制，录制完成以后上传视频，成功以后进入结果页，否则提示用户
 */
public class DXMLivenessVideoRecordActivity extends DXMLivenessBaseActivity
        implements Handler.Callback, OnClickListener {
    /**
     * Bean tag passed to BeanManager.removeAllBeans in callbackFailure, which drops any requests
     * still registered under it before the flow reports an error.
     */
    public static final String CHECKFACEINFOBEANTAG = "CHECKFACEINFOBEANTAG";
    private static final int FONT_BIG = 24;
    private static final int FONT_SMALL = 16;
    /**
     * Permission outcome codes. onRequestPermissionsResult sets them, and
     * showVideoPermissionDialog copies them into mRecordAudioPermissionCode and
     * mCameraPermissionCode. The "granted" values for audio and camera are both 1, so each code is
     * only ever compared with its own variable.
     */
    private static final int PERMISSION_REFUSE_CODE = 0;
    private static final int PERMISSION_WITH_RECORD_AUDIO = 0x1;
    private static final int PERMISSION_WITH_CAMERA = 0x1;
    /**
     * Request code sent with the combined RECORD_AUDIO plus CAMERA request;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO_AND_CAMERA = 2004;
    /**
     * Divisor in setBrightness: passing 255 gives a window brightness of 1.0f, which is what
     * setupViews asks for.
     */
    private static final int SCREEN_MAX_BRIGHTNESS = 255;
    /**
     * Dialog ids for WalletGlobalUtils.safeShowDialog; onCreateDialog builds the dialog for each
     * id and onPrepareDialog binds its texts and buttons every time it is shown.
     */
    public static final int DIALOG_NO_TITLE_BACK = 0x201;
    public static final int DIALOG_NO_TITLE_RECODE_VIDEO_TIMEOUT = 0x202;
    public static final int DIALOG_TITLE_VIDEO_UPLOAD_MAX_FAILURE = 0x203;
    private final static String TAG = "BDLivenessRecogAct";
    private final static String WLTAG = "WL";
    private BdActionBar bdActionBar;
    private CameraInterface mDXMCameraInterface;
    private DXMConstrastLoadingView mDXMConstrastLoadingView;

    /**
     * Written by faceRecognize on the AsyncTask worker after each face_verification call, and read
     * by FaceCountDownTimer.onTick on the UI thread to pick poor-light or angle warnings.
     */
    private FaceTracker.ErrCode errorCode;

    /**
     * Action passed to every face_verification call.
     */
    private final static FaceTracker.ActionType action = FaceTracker.ActionType.RECOGNIZE;
    private String[] headPoses;
    /**
     * Holds seconds, not milliseconds. Delays multiply it by 1000, and the tip texts print it with
     * "%ds". initOnlineConfig overwrites it with the server's question interval. For example, 5
     * with 3 questions gives 5000 ms per question and a predicted total of 15 s.
     */
    public int QUESTION_DELAY_MILLIS = 5;

    private static final int HEAD_EYES_BLINK = 0;
    private static final int HEAD_DOWN = 0x1;
    private static final int HEAD_UP = 0x2;
    private static final int HEAD_TURN_LEFT = 0x3;
    private static final int HEAD_TURN_RIGHT = 0x4;
    private static final int HEAD_MOUTH_OPEN = 0x5;
    private static final int HEAD_POSE_STATE_OPEN = 1;
    private static final int COUNTDOWNINTERVAL = 200;

    // 倒计时时间记录
    private long detectStableFacePrepareOverTime;

    /**
     * Length of one FaceCountDownTimer round. With the 200 ms COUNTDOWNINTERVAL, a round gives
     * about 25 onTick calls. onFinish then restarts the timer, so polling continues until the
     * activity is destroyed or the timer is cancelled.
     */
    private static final int MILLISINFUTURE = 5000;
    // 总计在activity里的时间
    private long statTotaltimeInActivity = 0;
    /**
     * Incremented by handleTimeOut each time face preparation times out; reported by doStatThings.
     */
    private int statTimeOutCount = 0;
    /**
     * Stays -1 until a result is known. setupCallbackDatawhenError, handleFailure and a successful
     * upload overwrite it, and doStatThings reports "S" only for 0.
     */
    private int statErrorCode = -1;
    private String statErrorMsg = "";
    /**
     * Digit trail of failed face checks, appended in onTick and the angle helpers: 6 means no
     * face, 3 means an angle out of range, 0 means pitch and 1 means yaw.
     */
    private StringBuilder statRecogErrnoString = new StringBuilder();
    /**
     * Letter trail of stage changes, for example A on restart, B on timeout, C for a face in the
     * frame, D for countdown start, E for countdown end and J for extraction. formatForStat
     * run-length compresses it.
     */
    private StringBuilder statRecogPath = new StringBuilder();

    /**
     * Copied from the recognition entity in init. imageCount caps set_max_reg_img_num, and timeOut
     * in seconds seeds processState.timeoutMillis until sp_conf replaces it.
     */
    public int imageCount = 1;
    public int timeOut = 20;
    public String cashdesk_passthrough = "";
    private DXMCameraSurfaceView surfaceView;

    private FaceTracker faceTracker;

    private LinearLayout poseTipFl, poseTipWarningFl;
    private TextView poseTipTv, poseTipWarningTv;
    private TextView poseSubTipTv;
    private ImageView postTipWarningIv;
    private SurfaceView faceRecognizingSurfaceView;
    private int headMode;

    private int[] canvasBitmapSize;
    private long lastCurMills;
    private DXMFaceScanView xfordView;
    private DXMWhiteSuccView dxmWhiteSuccView;
    private BackupFaceDecodeTask mWeakDecoder;
    private boolean isPermissionGranted = false;
    private FaceRecognizeTask faceRecognitionTask;
    private int currentVideoSize;
    /**
     * ARGB buffer of previewWidth*previewHeight ints, allocated lazily in
     * doSomethingWithPreviewSize. faceRecognize nulls it after each pass unless statistics are
     * enabled, so the next frame gets a fresh buffer.
     */
    private int[] argbData = null;
    private LivenessStatService mDXMLivenessStatService;
    private boolean isActivityFinished = false;
    private boolean showGuidePage = true;
    /**
     * Number of recognition tasks in flight. FaceRecognizeTask raises it on the worker and lowers
     * it in onPostExecute. The preview callback drops frames while it is above 0 instead of
     * queueing them.
     */
    private int frameStack = 0;
    /**
     * Copies of ARGB frames that faceRecognize keeps on DATA_HIT_ONE and DATA_HIT_LAST, cleared
     * when the tracked face id changes; backupFaceBitmap decodes entry 0.
     */
    private List<int[]> cameraDataCache = new ArrayList<int[]>();
    /**
     * Set in onPause and cleared in onResume, so onResume only rebuilds camera state after a real
     * pause and not on the first resume after onCreate.
     */
    private boolean lifeCyclePause = false;
    private byte[] faceDigest;
    /**
     * Captured from the first preview frame only (previewWidth == 0 test) and reused for every
     * later YUV-to-ARGB conversion.
     */
    private int previewWidth, previewHeight, cameraAngle;
    private String permissionTitle, permissionMsg;
    /**
     * Latest preview frame handed from the preview callback to the worker; faceRecognize sets it
     * to null once consumed.
     */
    private byte[] cameraData;
    private byte[] faceData;
    private ProcessState processState;
    /**
     * Written by the worker thread; onTick copies the reference into a local before inspecting it.
     */
    private FaceInfo[] faceInfos;
    private LivenessResult recogResult;
    private long mUploadVideoStartTime, mUploadVideoEndTime;
    private ArrayList<HashMap<String, byte[]>> portraitList;
    private int currentConstrastBeanPos;
    private int totalConstrastBeanCount;
    private boolean isLast = true;

    private TextView videoTimeCount;
    private ViewGroup viewGroup;
    /**
     * Caller callback from LivenessCallbackManager; the error-reporting paths notify only when it
     * is non-null.
     */
    private LivenessCallback callback;
    private AnimState animState;
    /**
     * True from onResume until onStop, or until the upload-exit dialog opens. While false,
     * handleResponse and handleFailure park replies, except type 27, instead of acting on them.
     */
    private boolean isUIStillVisible;

    private Handler uiHandler;
    /**
     * Parked network reply. Only the first reply is kept while hidden; handleLastNetworkingResult
     * clears it after replaying it.
     */
    private LivenessBeanResult mDXMBeanResult;
    private TimerTask mTimeTask;
    private Timer mRecordTimer;
    private RelativeLayout mRelForBackground;

    /**
     * Loaded lazily on first use and reused, with a new listener attached on every countdown
     * start.
     */
    Animation moveUpTransAnim;
    Animation startCountDownAnim;

    /**
     * Camera health check, posted 1.5 s after openCamera by dealVivoOpenCamera. If no preview
     * frame with a non-zero byte has cleared mIsCameraMalfunctioned by then, it stops detection
     * and timers, resets the UI and shows permission dialog 3 for the camera.
     */
    private Runnable dealCameraDataRunnable = new Runnable() {

        @Override
        public void run() {
            if (mIsCameraMalfunctioned.get()) {
                timerCount.cancel();
                clearTimer();
                resetViews();
                // Drops every pending runnable on the UI handler, including delayStartDetect and
                // recogTimeCountRunnable, so nothing resumes behind the dialog.
                uiHandler.removeCallbacksAndMessages(null);
                String permissionName = getString(R.string.dxm_permission_camera);
                permissionTitle = String.format(getString(R.string.dxm_permission_without_title),
                        permissionName);
                permissionMsg = String.format(getString(R.string.dxm_permission_without_msg1),
                        permissionName)
                        + String.format(getString(R.string.dxm_permission_without_msg2), permissionName);
                // 权限提示对话框
                WalletGlobalUtils.safeShowDialog(DXMLivenessVideoRecordActivity.this, 3, "");
            }
        }
    };

    // 延迟开启人脸检测
    private Runnable delayStartDetect = new Runnable() {

        @Override
        public void run() {
            processState.stateEnterTime = System.currentTimeMillis();
            timerCount.start();
        }
    };
    /**
     * Seconds shown in videoTimeCount, incremented by the record timer task and reset to 0 by
     * clearTimer and resetViews.
     */
    int timerCountflag = 0;
    /**
     * One-based index of the question on screen; 0 means none yet. recogTimeCountRunnable adds one
     * per run, and resetViews and the finishing branch set it back to 0.
     */
    private int currentQuestionIndex = 0;
    /**
     * Question texts from the home config, filled by initQuestionData and again by each type 26
     * reply; questionsSize mirrors its size.
     */
    private List<String> recordVideoQuestions = new ArrayList<String>();
    private int questionsSize = 0;
    /**
     * -1 until showVideoPermissionDialog stores the refused or granted codes; the onDismiss of
     * dialog 3 maps these values to an error code.
     */
    private int mCameraPermissionCode = -1;
    private int mRecordAudioPermissionCode = -1;
    /**
     * Set to true by dealVivoOpenCamera and set to false by judgeCameraIsEnsureOpen at the first
     * preview frame that holds a non-zero byte; dealCameraDataRunnable reads it.
     */
    private AtomicBoolean mIsCameraMalfunctioned = new AtomicBoolean(false);

    /**
     * Drives the question sequence, one run per QUESTION_DELAY_MILLIS seconds. With 3 questions:
     * run 1 sets index 1 and slides question 1 in; run 2 sets index 2 and fades to question 2; run
     * 3 reaches index 3, the last, and says recording will end. Run 4 reaches index 4 and finishes
     * recording. With 0 questions the first run goes straight to the finishing branch.
     */
    private Runnable recogTimeCountRunnable = new Runnable() {

        @Override
        public void run() {
            // Ignores a stray run once the index has already passed the question count.
            if (currentQuestionIndex > questionsSize) {
                return;
            }
            currentQuestionIndex = currentQuestionIndex + 1;
            // Any question except the last: show it and schedule the next run.
            if (currentQuestionIndex <= questionsSize - 1) {
                if (currentQuestionIndex == 1) {
                    poseSubTipTv.setVisibility(View.INVISIBLE);
                } else {
                    poseTipTextAlphaAnimation();
                }
                poseTipLeft.setText(String.format("问题%s：", currentQuestionIndex));
                // -10 is the only margin value that passes reCalculateMarginTop's early return. At
                // index 1 it plays the slide-in animation; at higher indexes it swaps the question
                // text in place.
                reCalculateMarginTop(-10);
                processState.stateFlag = ProcessState.STATE_18;
                // Passes false here, while every stop or reset path passes true.
                xfordView.videoRecordProcessAnimator(false, QUESTION_DELAY_MILLIS, questionsSize);
                uiHandler.postDelayed(recogTimeCountRunnable, QUESTION_DELAY_MILLIS * 1000);
            } else if (currentQuestionIndex == questionsSize) {
                poseTipLeft.setText(String.format("问题%s：", currentQuestionIndex));
                // Index is one-based, so the list is read at index - 1.
                String question = recordVideoQuestions.get(currentQuestionIndex - 1);
                // With a single question, the slide-in animation also shows the question, and its
                // onAnimationEnd writes the "complete" sub tip.
                if (currentQuestionIndex == 1) {
                    poseSubTipTv.setVisibility(View.INVISIBLE);
                    reCalculateMarginTop(-10);
                    xfordView.videoRecordProcessAnimator(false, QUESTION_DELAY_MILLIS, questionsSize);
                } else {
                    poseSubTipTv.setVisibility(View.VISIBLE);
                    poseSubTipTv.setText(String.format("%ds后将完成视频录制", QUESTION_DELAY_MILLIS));
                    poseTipTextAlphaAnimation();
                }
                poseTipTv.setText(question);
                poseTipTv.setTextSize(18);
                uiHandler.postDelayed(recogTimeCountRunnable, QUESTION_DELAY_MILLIS * 1000);
            } else {

                // STATE_20 makes the preview callback and onTick ignore frames before the
                // recording is stopped and processed.
                processState.stateFlag = ProcessState.STATE_20;
                currentQuestionIndex = 0;
                retryRecordVideo.setVisibility(View.GONE);
                recordVideoOver();
            }
        }
    };

    /**
     * Fades the tip wrapper when one question replaces the next.
     */
    private void poseTipTextAlphaAnimation() {
        Animation videoPoseTipMoveUpAnim = AnimationUtils.loadAnimation(getActivity(),
                ResUtils.anim(this, "dxm_liveness_tip_alpha"));
        poseTipWrap.startAnimation(videoPoseTipMoveUpAnim);
    }

    /**
     * Sets the tip's top margin in dp. Values above -10 only move it: resetViews passes 1 and
     * recordVideoOver passes -9. At -10 it also shows the current question. At index 1 that goes
     * through a slide-up animation whose listener restyles the tip as a white-text bubble and then
     * reveals the countdown sub tip.
     */
    private void reCalculateMarginTop(int marginDp) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) poseTipFl.getLayoutParams();
        layoutParams.topMargin = dp2px(marginDp);
        if (marginDp > -10) {
            return;
        }
        // The bubble is already styled after question 1, so later questions only swap text.
        if (currentQuestionIndex > 1) {
            poseTipTv.setText(recordVideoQuestions.get(currentQuestionIndex - 1));
            poseTipTv.setTextSize(18);
            return;
        }
        Animation videoPoseTipMoveUpAnim = AnimationUtils.loadAnimation(this,
                ResUtils.anim(this, "dxm_liveness_video_pose_tip_move_up"));
        videoPoseTipMoveUpAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The animation can still start after a reset has set the index back to 0, or
                // after the index has run past the list; these guards avoid an out-of-range get.
                if (currentQuestionIndex < 1) {
                    return;
                }
                if (currentQuestionIndex > questionsSize) {
                    return;
                }

                poseTipTv.setText(recordVideoQuestions.get(currentQuestionIndex - 1));
                poseTipLeft.setVisibility(View.VISIBLE);
                poseTipWrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.dxm_shape_rounded_rect_tip));
                poseTipTv.setTextColor(Color.WHITE);
                poseTipTv.setTextSize(18);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentQuestionIndex < 1) {
                    return;
                }
                // The sub tip wording depends on whether another question follows the first.
                if (questionsSize == 1) {
                    poseSubTipTv.setText(String.format("%ds后将完成视频录制", QUESTION_DELAY_MILLIS));
                } else {
                    poseSubTipTv.setText(String.format("%ds后将进入下一个问题", QUESTION_DELAY_MILLIS));
                }
                poseSubTipTv.setVisibility(View.VISIBLE);
            }
        });
        poseTipWrap.startAnimation(videoPoseTipMoveUpAnim);
    }

    /**
     * Numeric stage of the flow, shared by the UI thread, timer ticks and the preview callback.
     * Code elsewhere uses ranges, for example stateFlag >= STATE_14 && < STATE_UPLOADING while
     * recording, so the numeric order is part of the contract. Main path: 1 find face, 2 face
     * stable, 12 countdown, 13 countdown done, 17 then 14 while recording starts, 18 questions, 20
     * recorded, 21 uploading, 22 upload done; 23 timed out, 25 no camera and 26 closed are side
     * exits.
     */
    class ProcessState {

        // 空闲状态
        public static final int STATE_IDLE = 0;
        // 人脸检测
        public static final int STATE_FIND_FACE = 1;
        // 人脸在框内
        public static final int STATE_FACE_STABLE = 2;
        public static final int STATE_3 = 3;
        public static final int STATE_4 = 4;
        public static final int STATE_5 = 5;
        public static final int STATE_6 = 6;
        public static final int STATE_7 = 7;
        public static final int STATE_8 = 8;
        public static final int STATE_9 = 9;
        public static final int STATE_10 = 10;
        public static final int STATE_11 = 11;

        public static final int STATE_RECORD_COUNTDOWN = 12;
        public static final int STATE_13 = 13;
        public static final int STATE_14 = 14;
        public static final int STATE_15 = 15;
        public static final int STATE_16 = 16;
        public static final int STATE_17 = 17;
        public static final int STATE_18 = 18;
        public static final int STATE_19 = 19;
        // 录制完成
        public static final int STATE_20 = 20;
        public static final int STATE_UPLOADING = 21;
        public static final int STATE_UPLOAD_DONE = 22;
        // 准备超时
        public static final int STATE_TIMED_OUT = 23;
        public static final int STATE_24 = 24;
        // 权限被拒绝
        public static final int STATE_PERMISSION_DENIED = 25;
        static final int STATE_FINISHED = 26;
        public static final int PREPARE_TIMEOUT_MILLIS = 5 * 1000;
        /**
         * Default for timeoutMillis only; init replaces it with timeOut seconds and
         * initOnlineConfig with the server's prepare interval.
         */
        public static final int RECORD_TIMEOUT_MILLIS = 20 * 1000;
        // 进入当前检测阶段的时间
        long stateEnterTime;
        // 目前阶段
        public int stateFlag = 0;
        // 是否检测到脸
        public boolean isFaceDetected = false;
        boolean isFaceRegionReached = false;
        boolean isStageTipShown = false;
        boolean isBackFromFar = false;
        /**
         * Set by the close button and by onStop; the post-countdown runnable and startMediaRecord
         * check it so recording does not start after an interruption.
         */
        public boolean isInterrupted = false;
        // 超时时间
        public long timeoutMillis = RECORD_TIMEOUT_MILLIS;
        boolean isStatPaused = false;
        // 是否正在弹出请求权限对话框
        public boolean isPermissionDialogShowing = false;
    }

    /**
     * Holds countdown animation state; the countdown listener here increments countDownFlag and
     * compares it with the PHASE_ constants.
     */
    class AnimState {

        static final int PHASE_IDLE = 0;
        static final int PHASE_FIRST_COUNT = 1;
        static final int PHASE_SECOND_COUNT = 2;
        static final int PHASE_THIRD_COUNT = 3;
        static final int PHASE_DONE = 4;

        static final long SHORT_DELAY_MILLIS = 300L;
        static final long LONG_DELAY_MILLIS = 1000L;

        static final int MAX_COUNT_STEPS = 7;
        private static final int DEFAULT_CAPACITY = 1;

        boolean isFirstTipShown = false;
        boolean isSecondTipShown = false;
        boolean isThirdTipShown = false;
        boolean isAnimationRunning = false;
        int countDownFlag = 0;
        int maxCountDown = MAX_COUNT_STEPS;
        int currentStep = 0;

    }

    /**
     * requestWindowFeature must run before content is set, so it comes before super.onCreate.
     * setupViews runs before init because init and initOnlineConfig touch the views. init runs
     * before the permission request because that path reads processState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without a recognition entity, init never runs, so the callback is fetched here so that
        // setupCallbackDatawhenError(-100) can notify it before finishing.
        if (null == mDXMLivenessRecogEntity) {
            callback = LivenessCallbackManager.getInstance().getCallback();
            setupCallbackDatawhenError(-100);
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        viewGroup = (ViewGroup) View.inflate(this, R.layout.dxm_activity_liveness_video_identify, null);
        setContentView(viewGroup);
        setupViews();
        init();
        getRecordAudioAndCameraPermission();
    }

    private TextView poseTipLeft;

    /**
     * Binds the inflated views and adds the camera surface at child index 0, so every inflated
     * overlay draws above the preview. The surface stays invisible until openCamera.
     */
    private void setupViews() {
        setTitleBar();
        setBrightness(DXMLivenessVideoRecordActivity.this, SCREEN_MAX_BRIGHTNESS);
        mRelForBackground = (RelativeLayout) findViewById(R.id.rel_for_background);
        poseTipFl = (LinearLayout) findViewById(R.id.layout_pose_tip);
        poseTipTv = (TextView) findViewById(R.id.tv_pose_tip);
        poseSubTipTv = (TextView) findViewById(R.id.tv_pose_tip_sub);
        poseTipWarningFl = (LinearLayout) findViewById(R.id.layout_pose_warning);
        poseTipWarningTv = (TextView) findViewById(R.id.tv_pose_warning_tip);
        postTipWarningIv = (ImageView) findViewById(R.id.iv_pose_warning_bg);
        mDXMConstrastLoadingView = (DXMConstrastLoadingView) findViewById(R.id.constrastLoadingView);
        dxmWhiteSuccView = (DXMWhiteSuccView) findViewById(R.id.sv_white_succ);
        faceRecognizingSurfaceView = (SurfaceView) findViewById(R.id.img_face_recognizing_anim);

        surfaceView = new DXMCameraSurfaceView(this, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(surfaceView, 0, lp);
        mDXMCameraInterface = new CameraInterface();
        surfaceView.setDXMCameraInterface(mDXMCameraInterface);
        surfaceView.setVisibility(View.INVISIBLE);
        xfordView = (DXMFaceScanView) findViewById(R.id.xfordview);
        videoDot = (ImageView) findViewById(R.id.dxm_liveness_video_dot);
        videoTimeCount = (TextView) findViewById(R.id.dxm_liveness_video_time_count);
        wideoTimeCountWrap = (LinearLayout) findViewById(R.id.dxm_liveness_video_time_count_wrap);
        // A missing or unreadable font asset leaves the default typeface on the time counter.
        try {
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FDCfont-Regular.ttf");
            if (typeFace != null) {
                videoTimeCount.setTypeface(typeFace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryRecordVideo = (TextView) findViewById(R.id.dxm_liveness_video_retry_record);
        retryRecordVideo.setOnClickListener(this);
        uploadVideoWrap = (LinearLayout) findViewById(R.id.dxm_liveness_video_upload_process_wrap);
        uploadVideoProcessText = (TextView) findViewById(R.id.dxm_liveness_video_upload_process_text);
        uploadVideoProcessBar = (ProgressBar) findViewById(R.id.dxm_liveness_video_upload_process_bar);

        // Once the camera surface reports its size change, the placeholder background behind it is
        // removed.
        surfaceView.setCameraSurfaceSizeChanger(new DXMCameraSurfaceView.CameraSurfaceSizeChanger() {
            @Override
            public void apply() {
                mRelForBackground.setBackgroundResource(0);
            }
        });

        // Format string taking one int, the elapsed seconds written by the record timer task.
        timerCountDisplayFormat = getResources().getString(R.string.dxm_liveness_video_record_time);
        videoRecordResultLayout = (LinearLayout) findViewById(R.id.dxm_liveness_video_result_layout);
        btnRetryUploadVideo = (Button) findViewById(R.id.btn_confim);
        btnExit = (TextView) findViewById(R.id.tv_exit);
        btnRetryUploadVideo.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        poseTipWrap = (LinearLayout) findViewById(R.id.tv_pose_tip_wrap);
        poseTipLeft = (TextView) findViewById(R.id.tv_pose_tip_left);
    }

    private TextView retryRecordVideo;
    private Button btnRetryUploadVideo;
    private TextView btnExit;
    private ProgressBar uploadVideoProcessBar;
    private TextView uploadVideoProcessText;
    private LinearLayout uploadVideoWrap;
    private String timerCountDisplayFormat;
    private LinearLayout poseTipWrap;
    private LinearLayout videoRecordResultLayout;
    private LinearLayout wideoTimeCountWrap;
    private ImageView videoDot;

    /**
     * Fetches the home config again as bean type 26. Its reply in handleResponse replaces the
     * question list, reopens the camera and restarts detection. isNetworkPerforming keeps onResume
     * from restoring state while the request is pending.
     */
    private void requestQuestions() {
        isNetworkPerforming = true;
        WalletGlobalUtils.showLoadingDialog(mAct);
        DXMHomeConfigBean bean = (DXMHomeConfigBean) DXMFaceSDKBeansFactory.getInstance()
                .getBean(DXMLivenessVideoRecordActivity.this, 26, "face_home_config");
        bean.setResponseCallback(DXMLivenessVideoRecordActivity.this);
        bean.execBean();
        StatisticManager.onEventStart("DXMPay_IA_Api-Home");
    }

    /**
     * Ends recording. The tip switches to the "record over" style, and recording stops and the
     * camera is released before the extraction task and the later upload read the file at
     * LivenessFileUtils.getVideoFilePath. The white success animation then leads to uploadVideo.
     */
    private void recordVideoOver() {
        clearTimer();
        // -9 only sets the margin, because reCalculateMarginTop's question logic needs -10.
        reCalculateMarginTop(-9);
        poseTipTv.setText(ResUtils.string(mAct, "dxm_liveness_video_record_over"));
        poseTipTv.setTextColor(Color.parseColor("#121C32"));
        poseTipTv.setTextSize(25);
        poseTipWrap.setBackgroundDrawable(null);
        poseTipLeft.setVisibility(View.GONE);
        poseSubTipTv.setVisibility(View.GONE);
        mDXMCameraInterface.stopRecording();
        mDXMCameraInterface.release();
        extractImageFromVideoFile();
        startWhiteSuccView();
    }

    /**
     * STATE_UPLOADING keeps frames and timer ticks ignored; the upload starts only when the
     * success animation ends.
     */
    private void startWhiteSuccView() {
        processState.stateFlag = ProcessState.STATE_UPLOADING;
        xfordView.startDrawGrayTranslucent();
        dxmWhiteSuccView.startOkAnimation(new DXMWhiteSuccView.OkAnimationListener() {

            @Override
            public void onOkAnimationEnd() {
                uploadVideo();
            }
        });
    }

    /**
     * Reads the whole recorded file into memory and sends it as bean type 28. A read exception or
     * an empty file reports -403 through userCancel and returns without leaving the page. The bar
     * is set to a random value, and startUploadVideoMockProcess later animates it to full.
     */
    private void uploadVideo() {
        mUploadVideoStartTime = System.currentTimeMillis();
        wideoTimeCountWrap.setVisibility(View.INVISIBLE);
        xfordView.stopDrawGrayTranslucent();
        poseTipTv.setText(ResUtils.string(mAct, "dxm_liveness_video_uploading_text"));
        uploadVideoWrap.setVisibility(View.VISIBLE);
        xfordView.setUploadVideoing(true);
        String videoPath = LivenessFileUtils.getVideoFilePath(getActivity());
        FileInputStream fileInputStream = null;
        byte[] buffer = null;
        try {
            fileInputStream = new FileInputStream(videoPath);
            // The buffer is sized from available() and filled by a single read call.
            buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
        } catch (Exception e) {
            userCancel(-403);
            return;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (buffer != null) {
            currentVideoSize = buffer.length;
        }
        if (currentVideoSize == 0) {
            userCancel(-403);
            return;
        }
        LogUtil.d(WLTAG, "onEventStart(DXMStatServiceEvent.VIDEOUPLOAD):  视频上传接口开始");
        // Bean type 28; its reply comes back through handleResponse or handleFailure with type 28.
        mDXMAudioVideoBean = (FaceLivingVideoUploadBean) DXMFaceSDKBeansFactory.getInstance()
                .getBean(getActivity(), 28, TAG);
        // Multipart field "video" carrying the bytes as video.mp4.
        UploadParams.Part part = new UploadParams.Part();
        part.mimeType = "video/mp4";
        part.data = buffer;
        part.fileName = "video.mp4";
        part.fieldName = "video";
        mDXMAudioVideoBean.setUploadParams(part);
        // Math.random()*20+60 truncated to int gives a value from 60 to 79, used for both the
        // label and the bar.
        int random = (int) (Math.random() * 20 + 60);
        uploadVideoProcessText.setText(String.format("上传进度 %d%s", random, "%"));
        uploadVideoProcessBar.setProgress(random);
        mDXMAudioVideoBean.setResponseCallback(this);
        mDXMAudioVideoBean.execBean();
        // Cleared by handleResponse or handleFailure for types 26 and 28.
        isNetworkPerforming = true;
        StatisticManager.onEventStart("DXMPay_IA_Api-Upload");
    }

    private FaceLivingVideoUploadBean mDXMAudioVideoBean;

    /**
     * Starts frame extraction in the background and sends the path statistics at once, without
     * waiting for the task to finish.
     */
    private void extractImageFromVideoFile() {
        statRecogPath.append("J");
        new VideoFrameExtractTask().execute(new String[] { LivenessFileUtils.getVideoFilePath(mAct) });
        doStatPathThings();
    }

    /**
     * Samples frames evenly across the recording, halves each frame's size and re-encodes it as
     * JPEG until it is at most 30 KB. onPostExecute hands the list to uploadImage. The result is
     * null when the path is empty or the file is missing or empty, and an empty list when the
     * duration or image count is unusable.
     */
    class VideoFrameExtractTask extends AsyncTask {
        private VideoFrameExtractTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String videoPath = (String) params[0];
            if (TextUtils.isEmpty(videoPath)) {
                return null;
            }
            File file = new File(videoPath);

            if (!file.exists() || file.length() <= 0) {
                return null;
            }
            List<byte[]> bitmaps = new ArrayList<byte[]>();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);

            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                return bitmaps;
            }
            Integer longDuration = Integer.valueOf(duration);
            if (longDuration <= 0) {
                return bitmaps;
            }
            // Integer division drops the milliseconds, so a 15400 ms clip counts as 15 s.
            int durationSeconds = Integer.valueOf(longDuration) / 1000;
            LogUtil.i(WLTAG, "--------录制时长------->" + durationSeconds);
            // livenessConfig is sp_conf, or a default SpConfig when the config carried none.
            int imageNum = livenessConfig.image_upload_num;
            if (imageNum <= 0) {
                return bitmaps;
            }
            // With 15 s and 3 images, pointOfSec is 5 and frames are taken at 0, 5 and 10 s.
            // getFrameAtTime takes microseconds, hence the * 1000 * 1000. A clip shorter than
            // imageNum seconds gives pointOfSec 0, and every frame comes from time 0.
            int pointOfSec = durationSeconds / imageNum;
            for (int i = 0; i < imageNum; i++) {
                Bitmap bitmap = media.getFrameAtTime(i * pointOfSec * 1000 * 1000);

                Matrix matrix = new Matrix();
                // A 0.5 scale halves width and height, so a 720x1280 frame becomes 360x640.
                matrix.setScale(0.5f, 0.5f);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                // Size in whole KB, from integer division.
                int size = baos.toByteArray().length / 1024;
                LogUtil.i(WLTAG, i + " <----------图片大小-----首次压缩----->" + size);
                // Retries start at quality 98 and drop by 2 until the result is at most 30 KB. The
                // lowest quality tried is 4: at 6 the check passes and the quality drops to 4, and
                // the next pass breaks. That is at most 48 re-encodes.
                int quality = 100;
                while (size > 30) {
                    LogUtil.i(WLTAG, "----------图片大小-----压缩开始----->" + size);
                    if (quality <= 5) {
                        break;
                    }
                    quality = quality - 2;
                    baos.reset();
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    size = baos.toByteArray().length / 1024;
                    LogUtil.i(WLTAG, "----------图片大小-----压缩结束----->" + size);
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Recycled once its final encoding is in baos; the bytes added next come from that
                // last encoding.
                newBitmap.recycle();
                bitmaps.add(baos.toByteArray());
                LogUtil.i(WLTAG, "----------抽取图片的数量---------->" + bitmaps.size());
            }
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmaps;
        }

        /**
         * Passes the result on whether it is a list, an empty list or null.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            uploadImage((List<byte[]>) o);
        }
    }

    /**
     * initMediaRecord sets STATE_14 and starts recording; a false return shows the failure dialog.
     * One second later the file is checked again, and a missing or empty file is treated as the
     * same failure.
     */
    private void startMediaRecord() {
        if (processState.isInterrupted) {
            return;
        }
        boolean isSuc = initMediaRecord();
        if (!isSuc) {
            dealRecordVideoFailure();
            return;
        }
        startTimer();
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String videoPath = LivenessFileUtils.getVideoFilePath(getActivity());
                File file = new File(videoPath);
                if (!file.exists() || file.length() <= 0) {
                    dealRecordVideoFailure();
                }
            }
        }, 1000);
    }

    /**
     * Stops the question runnable, the countdown timer, the record timer and the recorder. It then
     * shows dialog 3 with a recording-failure title and the no-audio-permission message;
     * dismissing that dialog ends the flow in onPrepareDialog's onDismiss.
     */
    private void dealRecordVideoFailure() {
        resetViews();
        uiHandler.removeCallbacks(recogTimeCountRunnable);
        timerCount.cancel();
        clearTimer();
        mDXMCameraInterface.stopRecording();
        permissionTitle = "视频录制失败";
        permissionMsg = mAct.getResources().getString(
                ResUtils.string(mAct, "dxm_liveness_record_video_no_audio_permission"));
        // Dismissing first lets the dialog be shown again, and each show runs onPrepareDialog with
        // the new title and message.
        WalletGlobalUtils.safeDismissDialog(mAct, 3);
        WalletGlobalUtils.safeShowDialog(mAct, 3, "");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this page from a non-Activity context.
     */
    public static void startLivenessVideoRecordActivity(Context context) {
        Intent intent = new Intent(context, DXMLivenessVideoRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets up the close icon. Its handler stops whatever phase is running: recording in states 14
     * to 20, the countdown timer in 12 and 13, and the countdown animation. It marks the flow
     * interrupted, shows the upload-exit dialog during upload or the record-exit dialog otherwise,
     * and finally sets STATE_FINISHED, which blocks frames, ticks and any countdown step that is
     * still pending.
     */
    private void setTitleBar() {
        bdActionBar = this.getBdActionBar();
        bdActionBar.setBottomSeperatorvisible(false);
        bdActionBar.setOnlyIcons(true);
        bdActionBar.setLeftZoneImageSrc(R.drawable.dxm_ic_close_normal);
        bdActionBar.setLeftZoneOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processState.stateFlag >= ProcessState.STATE_14
                        && processState.stateFlag < ProcessState.STATE_UPLOADING) {
                    uiHandler.removeCallbacks(recogTimeCountRunnable);
                    mDXMCameraInterface.stopRecording();
                    timerCount.cancel();
                    xfordView.videoRecordProcessAnimator(true, QUESTION_DELAY_MILLIS, questionsSize);
                    clearTimer();
                }
                if (processState.stateFlag >= ProcessState.STATE_RECORD_COUNTDOWN
                        && processState.stateFlag <= ProcessState.STATE_13) {
                    timerCount.cancel();
                }

                stopCountDownanim();
                poseTipWarningFl.setVisibility(View.GONE);
                postTipWarningIv.setVisibility(View.GONE);
                processState.isInterrupted = true;
                if (processState.stateFlag == ProcessState.STATE_UPLOADING
                        || processState.stateFlag == ProcessState.STATE_UPLOAD_DONE) {
                    // Makes upload replies park in mDXMBeanResult while the dialog is open; "继续上传"
                    // sets this back to true.
                    isUIStillVisible = false;
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_DETAIN_UPLOAD_VIDEO_CANCLE);
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_DETAIN_UPLOAD_VIDEO_CANCLE, "");
                    reportStatisticDatas("DXMPay_IA_PageView-LiveRecordUploadExitAlert", mSessionId);
                } else {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_DETAIN_CANCLE);
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_DETAIN_CANCLE, "");
                    reportStatisticDatas("DXMPay_IA_PageView-LiveRecordExitAlert", mSessionId);
                }
                processState.stateFlag = ProcessState.STATE_FINISHED;
            }

        });
    }

    // 返回点击事件
    @Override
    public void onBackPressed() {
        reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_ClickCloseBtn", mSessionId);
        userCancel(-207);
        super.onBackPressed();
        exitLiveness();
    }

    /**
     * One-way flag. After resizeSurfaceView sizes the surface, both it and bindSurfaceView leave
     * the layout alone.
     */
    private boolean isSurfaceResized = false;
    /**
     * True while a type 26 or type 28 request is in flight. onResume and the continue-upload
     * button wait for the reply instead of replaying or faking progress.
     */
    private boolean isNetworkPerforming = false;
    /**
     * Set in onStop. After that, a decoded backup face is drawn immediately even when the page is
     * visible.
     */
    private boolean isShowFromBackground = false;

    /**
     * Polls every 50 ms until xfordView reports a non-zero offset, then lays the camera surface
     * and overlays out against it; it keeps polling as long as the offset stays 0.
     */
    private void postUntilGetOffSetForUITweak() {
        xfordView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (xfordView.getOffSetForUITweak() != 0) {
                    resizeSurfaceView();
                } else {
                    postUntilGetOffSetForUITweak();
                }
            }
        }, 50);
    }

    /**
     * Scales the surface so its width equals xfordView's available width, keeping the aspect
     * ratio. For example, a 1080x1920 surface with 900 available gives xfordRatio 1.2, 900x1600,
     * and a left margin of (1080-900)/2 = 90 on a 1080-wide screen. The top margin comes from
     * getDestDiffInPixel.
     */
    private void resizeSurfaceView() {
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        float ratio = w * 1.0f / h;

        float xfordRatio = w * 1.0f / xfordView.getAvailableW();
        LogUtil.i(WLTAG, "-------getAvailableW-------->" + xfordView.getAvailableW());
        int afterW = (int) (w / xfordRatio);
        int afterH = (int) (afterW / ratio);

        LogUtil.i(WLTAG, "-------getAvailableW-----after_w--->" + afterW);
        LogUtil.i(WLTAG, "-------getAvailableW-----after_H--->" + afterH);

        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;

        LogUtil.i(WLTAG, "-------getAvailableW-----screenW--->" + screenW);
        LogUtil.i(WLTAG, "-------getAvailableW-----screenH--->" + screenH);
        MarginLayoutParams layoutParams = (MarginLayoutParams) surfaceView.getLayoutParams();
        // Only the first call changes the surface parameters; tweakUI runs on every call.
        if (!isSurfaceResized) {
            layoutParams.width = afterW;
            layoutParams.height = afterH;
            int leftMargin = (screenW - afterW) / 2;
            int topMargin = xfordView.getDestDiffInPixel();
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            isSurfaceResized = true;
        }

        tweakUI();
    }

    /**
     * Positions the overlays, tips, time counter and progress area against xfordView's offset and
     * circle metrics.
     */
    private void tweakUI() {
        tweakFaceFrameAnimation();
        tweakOthers();
        centerTipsView();
        tweakTimeCount();
        tweakProcessBar();
    }

    private void tweakProcessBar() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) uploadVideoWrap.getLayoutParams();
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
    }

    private void tweakTimeCount() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) wideoTimeCountWrap.getLayoutParams();
        // 35 dp plus the circle radius minus the offset; at density 3, radius 300 and offset 100
        // this is 105 + 300 - 100 = 305 px.
        layoutParams.topMargin = (int) (dp2px(35) + xfordView.getCircleRadius() - xfordView.getOffSetForUITweak());
        wideoTimeCountWrap.setVisibility(View.VISIBLE);
    }

    private void centerTipsView() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) poseTipWarningFl.getLayoutParams();
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
        poseTipWarningFl.setVisibility(View.VISIBLE);
    }

    private void tweakFaceFrameAnimation() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) faceRecognizingSurfaceView.getLayoutParams();
        // The recognizing animation is a square as wide as xfordView's available width.
        layoutParams.width = (int) (xfordView.getAvailableW() * 1.f);
        layoutParams.height = (int) (xfordView.getAvailableW() * 1.f);
        layoutParams.topMargin = dp2px(-20);
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
    }

    /**
     * Places the loading view relative to the success view. The immediate call uses the current
     * window location, and the posted run repeats the call after layout with the location raised
     * by the success view's height. Both calls share one array, so the second call sees the
     * corrected value.
     */
    private void tweakOthers() {
        MarginLayoutParams dxmWhiteSuccViewLayoutParams = (MarginLayoutParams) dxmWhiteSuccView
                .getLayoutParams();
        dxmWhiteSuccViewLayoutParams.bottomMargin = xfordView.getOffSetForUITweak();

        final int[] location = new int[2];
        dxmWhiteSuccView.getLocationInWindow(location);
        dxmWhiteSuccView.post(new Runnable() {

            @Override
            public void run() {
                dxmWhiteSuccView.getLocationInWindow(location);
                location[1] = location[1] - dxmWhiteSuccView.getHeight();
                mDXMConstrastLoadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDXMConstrastLoadingView.resetForUITweak(location);
                    }
                });
            }
        });
        mDXMConstrastLoadingView.resetForUITweak(location);
    }

    /**
     * Copies entity values and builds the handler, state and countdown timer. initOnlineConfig
     * must precede initLiveness, because initFaceTracker reads livenessConfig thresholds.
     * initQuestionData must precede the tip text, which prints delay times question count; for
     * example, 5 s and 3 questions show 15.
     */
    private void init() {
        statTotaltimeInActivity = System.currentTimeMillis();
        imageCount = mDXMLivenessRecogEntity.imageCount;
        timeOut = mDXMLivenessRecogEntity.timeOut;
        cashdesk_passthrough = mDXMLivenessRecogEntity.cashdesk_passthrough;
        showGuidePage = mDXMLivenessRecogEntity.showGuidePage;

        headPoses = getResources().getStringArray(R.array.dxm_liveness_head_pose);
        // Main-looper handler used only for posted runnables; handleMessage returns false.
        uiHandler = new Handler(Looper.getMainLooper(), this);
        processState = new ProcessState();
        // timeOut is in seconds; initOnlineConfig replaces this value when sp_conf is present.
        processState.timeoutMillis = timeOut * 1000;
        animState = new AnimState();
        timerCount = new FaceCountDownTimer(MILLISINFUTURE, COUNTDOWNINTERVAL);
        processState.stateEnterTime = System.currentTimeMillis();

        mDXMLivenessStatService = new LivenessStatService(mDXMLivenessRecogEntity);
        mDXMLivenessStatService.startTime = System.currentTimeMillis();

        callback = LivenessCallbackManager.getInstance().getCallback();

        initOnlineConfig();
        initLiveness();
        initQuestionData();
        poseTipWarningTv.setText(String.format("录制将自动开始, 预计需%ds", QUESTION_DELAY_MILLIS * questionsSize));
    }

    /**
     * Copies question texts from the entity's config; with no questions, questionsSize stays 0 and
     * the list keeps what it held.
     */
    private void initQuestionData() {
        if (mDXMLivenessRecogEntity != null && mDXMLivenessRecogEntity.homeConfigResponse != null
                && mDXMLivenessRecogEntity.homeConfigResponse.biz_info != null
                && mDXMLivenessRecogEntity.homeConfigResponse.biz_info.questions != null
                && mDXMLivenessRecogEntity.homeConfigResponse.biz_info.questions.length > 0) {
            DXMHomeConfigResponse.VideoRecodeQuestion videoRecodeQuestions[] = mDXMLivenessRecogEntity.homeConfigResponse.biz_info.questions;
            if (recordVideoQuestions == null) {
                recordVideoQuestions = new ArrayList<String>();
            }
            recordVideoQuestions.clear();
            for (VideoRecodeQuestion question2 : videoRecodeQuestions) {
                recordVideoQuestions.add(question2.question);
            }
            questionsSize = recordVideoQuestions.size();
        }
    }

    private DXMHomeConfigResponse.SpConfig livenessConfig;
    private int recordPrepareInterval;
    private int recordQuestionInterval;

    /**
     * Takes the prepare and question intervals, both in seconds, from sp_conf. Without sp_conf a
     * default SpConfig is created; the xfordView check always passes there, because setupViews
     * runs before init. The shape view is then given a white background paint.
     */
    private void initOnlineConfig() {
        livenessConfig = mDXMLivenessRecogEntity.homeConfigResponse.sp_conf;
        if (livenessConfig != null) {
            recordPrepareInterval = livenessConfig.getRecordPrepareInterval();
            recordQuestionInterval = livenessConfig.getRecordQuestionInterval();
            // Prepare interval in seconds becomes the find-face timeout in ms, replacing the
            // timeOut value set in init.
            processState.timeoutMillis = recordPrepareInterval * 1000;
            QUESTION_DELAY_MILLIS = recordQuestionInterval;
        } else {
            if (xfordView != null) {
                livenessConfig = new DXMHomeConfigResponse.SpConfig();
            }
        }
        if (xfordView != null) {
            xfordView.setBgPaintColor(Color.WHITE);
        }
    }

    /**
     * A failure to load the native library or to build the tracker sets a 0 result and finishes
     * the page. The caller callback gets -100 only when no guide page is shown.
     */
    private void initLiveness() {
        try {
            loadSo();
            initFaceTracker();
        } catch (Exception e) {
            LogUtil.errord(WLTAG, "----*********-------initLiveness---------error-----");
            e.printStackTrace();
            if (!showGuidePage && callback != null) {
                setupCallbackDatawhenError(-100);
            }
            setActivityResult(0);
            activityFinish(!showGuidePage);
        }
    }

    /**
     * LivenessSoLoader.load returning false becomes an exception, so initLiveness treats it like a
     * tracker failure.
     */
    private void loadSo() throws Exception {
        if (!LivenessSoLoader.load(this, 0x4, new Bundle())) {
            throw new Exception("load so failure");
        }
    }

    /**
     * Builds the FaceTracker with the token and key, throwing if either is empty, and applies the
     * server thresholds from living_sys_arr. Any construction or setter failure is rethrown with
     * its message so that initLiveness can finish the page.
     */
    private void initFaceTracker() throws Exception {
        String apiKey = "YOUR_API_KEY";
        String idlToken = SafePay.getInstance().getToken();
        if (TextUtils.isEmpty(idlToken) || TextUtils.isEmpty(apiKey)) {
            throw new Exception("idlToken or apiKey is empty");
        }

        try {
            faceTracker = new FaceTracker(getAssets(), mAct, apiKey, idlToken, "",
                    FaceSDK.AlignMethodType.SDM_7PTS, FaceSDK.ParsMethodType.NOT_USE);
            faceTracker.set_isFineAlign(false);
            faceTracker.set_isVerifyLive(true);
            // Fallback default config in case initOnlineConfig could not create one.
            if (livenessConfig == null) {
                livenessConfig = new DXMHomeConfigResponse.SpConfig();
            }
            faceTracker.set_min_face_size(livenessConfig.living_sys_arr.getMinFaceSize());
            faceTracker.set_illum_thr(livenessConfig.living_sys_arr.getIllumThr());
            faceTracker.set_track_by_detection_interval(livenessConfig.living_sys_arr.getTrackInterval());
            faceTracker.set_detect_in_video_interval(livenessConfig.living_sys_arr.getDetectInterval());
            faceTracker.set_eulur_angle_thr(livenessConfig.living_sys_arr.getYaw(),
                    livenessConfig.living_sys_arr.getPitch(), livenessConfig.living_sys_arr.getRoll());
            // The number of registration images kept by the tracker comes from the entity's
            // imageCount.
            faceTracker.set_max_reg_img_num(imageCount);
            faceTracker
                    .set_prefetch_reg_img_interval(livenessConfig.living_sys_arr.getPrefetchRegImgInterval());
            faceTracker.set_cropFaceSize(livenessConfig.living_sys_arr.getCropFaceSize());
            faceTracker.set_cropFaceEnlargeRatio(livenessConfig.living_sys_arr.getCropFaceRatio());
        } catch (Exception e) {
            throw new Exception("init faceTracker failure: " + e.getMessage());
        }
    }

    /**
     * The first resume after onCreate does nothing here, because lifeCyclePause is still false.
     * After a pause it waits for a pending request, replays a parked reply or finishes the upload
     * progress, and otherwise restores the camera by state. Granting permission also passes
     * through here: the system prompt pauses the page, onRequestPermissionsResult sets
     * STATE_FIND_FACE, and the second branch below opens the camera and starts detection.
     */
    @Override
    public void onResume() {
        LogUtil.d(WLTAG, "---------onResume------->" + processState.stateFlag);
        isUIStillVisible = true;
        super.onResume();
        if (!lifeCyclePause) {
            return;
        }
        lifeCyclePause = false;
        if (isNetworkPerforming) {
            return;
        }
        // The upload already returned. A parked reply is handled, otherwise the progress animation
        // runs to the result page.
        if (processState.stateFlag == ProcessState.STATE_UPLOAD_DONE) {
            if (mDXMBeanResult != null) {
                handleLastNetworkingResult(mDXMBeanResult);
            } else {
                startUploadVideoMockProcess();
            }
            return;
        }
        if (mDXMBeanResult != null) {
            // A parked reply decides what happens next, so the upload-exit dialog is closed first.
            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_DETAIN_UPLOAD_VIDEO_CANCLE);
            handleLastNetworkingResult(mDXMBeanResult);
            return;
        }
        if (!processState.isPermissionDialogShowing) {
            // Recording was cut off, for example by onStop: reopen the camera on a clean UI and
            // offer a re-record dialog.
            if (processState.stateFlag >= ProcessState.STATE_14
                    && processState.stateFlag < ProcessState.STATE_20) {
                if (processState.isInterrupted) {
                    surfaceView.setVisibility(View.INVISIBLE);
                    resetViews();
                    openCamera();
                    processState.isInterrupted = false;
                    showVideoRecordInterruptDialog();
                }
            } else if (processState.stateFlag < ProcessState.STATE_14 && isPermissionGranted) {
                surfaceView.setVisibility(View.INVISIBLE);
                resetViews();
                openCamera();
                startLiveness();
            } else if (processState.stateFlag == ProcessState.STATE_TIMED_OUT) {
                resetViews();
                openCamera();
            } else if (processState.stateFlag == ProcessState.STATE_FINISHED) {
                openCamera();
            }
            // Records a restart in the path trail on every restore that is not blocked by a
            // permission dialog.
            statRecogPath.append("A");
        }

    }

    /**
     * Builds the "recording interrupted" dialog. Retry refetches the questions, whose reply
     * reopens the camera and restarts detection. Exit reports -209 and leaves the flow.
     */
    private void showVideoRecordInterruptDialog() {
        new DXMDetainDialog.Builder(mAct).setMainButtonText("重新录制").setSubButtonText("退出")
                .setTitle("录制中断了，请再来一次").setContent("抱歉您的录制中断了，请重试录制")
                .setListener(new DXMDetainDialog.DetainDialogListener() {
                    @Override
                    public void onMainButtonClick(DXMDetainDialog dialog) {
                        reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_SuspendAlert_ClickRetryBtn",
                                mSessionId);
                        statRecogPath.append("A");
                        dialog.dismiss();
                        requestQuestions();
                    }

                    @Override
                    public void onSubButtonClick(DXMDetainDialog dialog) {
                        reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_SuspendAlert_ClickExitBtn",
                                mSessionId);
                        dialog.dismiss();
                        userCancel(-209);
                        exitLiveness();
                    }
                }).show();
        reportStatisticDatas("DXMPay_IA_PageView-LiveRecordSuspendAlert", mSessionId);
    }

    /**
     * Decodes the first cached face frame into a Bitmap on a background task; it does nothing when
     * the cache is empty or has been released.
     */
    private void backupFaceBitmap() {
        if (cameraDataCache == null || cameraDataCache.isEmpty()) {
            return;
        }
        LogUtil.i(WLTAG, "---------backupFaceBitmap------------");
        mWeakDecoder = new BackupFaceDecodeTask(this);
        mWeakDecoder.execute(new int[][] { cameraDataCache.get(0) });
    }

    /**
     * Draws the face bitmap kept by BackupFaceDecodeTask, if one was stored and the surface still
     * exists.
     */
    private void handleBackupFaceBitmap() {
        if (surfaceView != null && mBitmapForShowBeforeFace != null) {
            showFaceBitmap(mBitmapForShowBeforeFace);
        }
    }

    /**
     * Replays a parked reply through handleFailure or handleResponse after 300 ms, posted on
     * xfordView. It does nothing while the page is hidden. The slot is cleared after the replay,
     * so each parked reply is handled once.
     */
    private void handleLastNetworkingResult(final LivenessBeanResult result) {
        if (result == null) {
            return;
        }

        if (!isUIStillVisible) {
            return;
        }
        if (xfordView != null) {
            xfordView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (result.isFailure()) {
                        handleFailure(result.code, result.errorCode, result.errorMessage);
                    } else {
                        handleResponse(result.code, result.data, result.message);
                    }
                    mDXMBeanResult = null;
                }
            }, 300);
        }
    }

    private Bitmap mBitmapForShowBeforeFace;

    /**
     * Removes the pending camera check so a pause inside its 1.5 s window does not raise the
     * camera dialog. lifeCyclePause is set before the early return, so a pause caused by a
     * permission prompt still counts for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(dealCameraDataRunnable);
        }
        lifeCyclePause = true;
        LogUtil.i(WLTAG, "-----onPause------------");
        if (processState.isPermissionDialogShowing) {
            return;
        }
        // Outside permission prompts, polling stops and the preview pauses; onResume reopens the
        // camera as needed.
        timerCount.cancel();
        mDXMCameraInterface.pausePreview();
    }

    /**
     * Treats going to the background as an interruption. It marks the flow interrupted, stops and
     * releases the recorder and camera, and cancels the record timer, the question runnable and
     * the countdown animation. Hiding the UI makes later replies park until the page returns.
     */
    @Override
    public void onStop() {
        LogUtil.d(WLTAG, "---------onStop-------");
        isUIStillVisible = false;
        isShowFromBackground = true;
        processState.isInterrupted = true;
        xfordView.videoRecordProcessAnimator(true, QUESTION_DELAY_MILLIS, questionsSize);
        mDXMCameraInterface.stopRecording();
        mDXMCameraInterface.release();
        clearTimer();
        uiHandler.removeCallbacks(recogTimeCountRunnable);
        stopCountDownanim();
        super.onStop();
    }

    /**
     * Bean types are 26 for the home config, 27 for face match and 28 for video upload. While
     * hidden, replies other than type 27 are parked, keeping the first. A type 26 reply with
     * questions replaces them and restarts detection. A type 28 String reply stores the server
     * JSON on the entity and completes the upload; any other type 28 payload fails with -4.
     */
    @Override
    public void handleResponse(int type, Object obj, String msg) {
        WalletGlobalUtils.DismissLoadingDialog();
        if (type == 28 || type == 26) {
            isNetworkPerforming = false;
        }
        if (type == 28) {
            mUploadVideoEndTime = System.currentTimeMillis();
        }
        if (isFinishing()) {
            return;
        }
        if (xfordView == null) {
            return;
        }
        if (!isUIStillVisible && type != 27) {
            if (mDXMBeanResult == null) {
                mDXMBeanResult = new LivenessBeanResult(type, obj, msg);
            }
            return;
        }

        if (type == 26) {
            if (obj != null && obj instanceof DXMHomeConfigResponse) {
                // Falls back to the entity kept in RequestDataStore under "request_data".
                if (mDXMLivenessRecogEntity == null) {
                    mDXMLivenessRecogEntity = (DXMLivenessRecogEntity) RequestDataStore.getInstance()
                            .get("request_data");
                }
                if (mDXMLivenessRecogEntity != null) {
                    mDXMLivenessRecogEntity.homeConfigResponse = (DXMHomeConfigResponse) obj;

                }
                if (mDXMLivenessRecogEntity != null && mDXMLivenessRecogEntity.homeConfigResponse != null
                        && mDXMLivenessRecogEntity.homeConfigResponse.biz_info != null
                        && mDXMLivenessRecogEntity.homeConfigResponse.biz_info.questions != null
                        && mDXMLivenessRecogEntity.homeConfigResponse.biz_info.questions.length > 0) {
                    mSessionId = mDXMLivenessRecogEntity.homeConfigResponse.session_id;
                    StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Home", 0, mSessionId);
                    DXMHomeConfigResponse.VideoRecodeQuestion videoRecodeQuestions[] = mDXMLivenessRecogEntity.homeConfigResponse.biz_info.questions;
                    recordVideoQuestions.clear();
                    for (VideoRecodeQuestion question2 : videoRecodeQuestions) {
                        recordVideoQuestions.add(question2.question);
                    }
                    questionsSize = recordVideoQuestions.size();
                    // Detection restarts only when the new config holds at least one question;
                    // otherwise the page stays as it is after the loading dialog closes.
                    if (recordVideoQuestions != null && questionsSize > 0) {
                        openCamera();
                        mDXMCameraInterface.setPreviewCallback(previewCallback);
                        startLiveness();
                        // Restarts the prepare timer; delayStartDetect resets it again when
                        // polling actually begins 2 s later.
                        processState.stateEnterTime = System.currentTimeMillis();
                    }
                }
            }
        } else if (type == 28) {
            // Set before the payload check, so onResume and the continue-upload button see a
            // finished upload either way.
            processState.stateFlag = ProcessState.STATE_UPLOAD_DONE;
            if (obj != null && obj instanceof String) {
                StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Upload", 0, mSessionId);
                mDXMLivenessRecogEntity.originJSONObject = (String) obj;

                startUploadVideoMockProcess();
                statErrorMsg = "人脸验证完成";
                statErrorCode = 0;
            } else {
                handleFailure(type, -4, "");
            }
        } else if (type == 27) {
            StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Match", 0, mSessionId);
        }
    }

    /**
     * Animates the bar from its current value to max + 1 over 1 s; the step past max opens the
     * result page. For example, with max 100 and progress 70, values run from 70 to 101 and 101
     * navigates. When the page is hidden mid-animation, the animator cancels itself, and onResume
     * starts it again from the current progress. Outside STATE_UPLOAD_DONE it navigates at once.
     */
    private void startUploadVideoMockProcess() {
        if (uploadVideoProcessBar != null && processState != null
                && processState.stateFlag == ProcessState.STATE_UPLOAD_DONE) {
            final int maxProgress = uploadVideoProcessBar.getMax();
            final ValueAnimator progressAnimator = ValueAnimator.ofInt(uploadVideoProcessBar.getProgress(),
                    maxProgress + 1);
            progressAnimator.setDuration(1000);
            progressAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isUIStillVisible) {
                        int value = (Integer) animation.getAnimatedValue();
                        if (value <= maxProgress) {
                            uploadVideoProcessText.setText(String.format("上传进度 %d%s", value, "%"));
                            uploadVideoProcessBar.setProgress(value);
                        } else {
                            goToResultPage();
                        }
                    } else {
                        progressAnimator.cancel();
                    }
                }
            });
            progressAnimator.start();
        } else {
            goToResultPage();
        }
    }

    /**
     * Opens the guide-or-result page with code 1539 and closes this one with a slide transition.
     */
    private void goToResultPage() {
        DXMLivenessAndRecordVideoGuideOrResultActivity.startGuideOrResultActivity(mAct, 1539);
        finish();
        this.overridePendingTransition(R.anim.dxm_liveness_slide_from_right,
                R.anim.dxm_liveness_slide_from_left);
    }

    /**
     * Error codes -4, -15, -2 and -3 open the exception page with the code, message and service
     * type. Otherwise the action depends on the bean type: a config failure reports -402 and
     * exits, a match failure only records statistics, and an upload failure shows the
     * re-upload/exit panel, hides the close icon and adds a no-network toast for -8. Other types
     * go to the base class. Hidden replies park exactly as in handleResponse.
     */
    @Override
    public void handleFailure(int type, int errNo, String msg) {
        if (type == 28 || type == 26) {
            isNetworkPerforming = false;
        }
        WalletGlobalUtils.DismissLoadingDialog();
        statErrorMsg = msg;
        statErrorCode = errNo;
        if (type == 28) {
            mUploadVideoEndTime = System.currentTimeMillis();
        }
        if (!isUIStillVisible && type != 27) {
            if (mDXMBeanResult == null) {
                mDXMBeanResult = new LivenessBeanResult(type, errNo, msg);
            }

            return;
        }

        if (errNo == -4 || errNo == -15 || errNo == -2 || errNo == -3) {
            Bundle exceptionBundle = new Bundle();
            exceptionBundle.putInt("errcode", errNo);
            exceptionBundle.putString("errMsg", msg);
            exceptionBundle.putInt("fromProcess", DXMLivenessServiceType.LIVENESS_VIDEO_RECORD.getServiceTypeCode());
            DXMExceptionActivity.startExceptionActivity(mAct, exceptionBundle);
            finish();
            this.overridePendingTransition(R.anim.dxm_liveness_slide_from_right,
                    R.anim.dxm_liveness_slide_from_left);
        } else {
            if (type == 26) {
                callbackFailure(errNo, msg);
                StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Home", errNo, mSessionId);
            } else if (type == 27) {
                StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Match", errNo, mSessionId);
            } else if (type == 28) {
                StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Upload", errNo, mSessionId);
                // After an upload failure, onResume and the continue-upload button also take the
                // STATE_UPLOAD_DONE branch.
                processState.stateFlag = ProcessState.STATE_UPLOAD_DONE;
                bdActionBar.setLeftZoneImageSrc(null);
                videoRecordResultLayout.setVisibility(View.VISIBLE);
                btnRetryUploadVideo.setText("重新上传");
                btnExit.setText("退出");
                if (errNo == -8) {
                    GlobalUtils.toast(getActivity(),
                            getString(ResUtils.string(getActivity(), "ebpay_no_network")));
                }
                reportStatisticDatas("DXMPay_IA_PageView-LiveRecordUploadError", mSessionId);
            } else {
                super.handleFailure(type, errNo, msg);
            }
        }

    }

    /**
     * Drops beans registered under CHECKFACEINFOBEANTAG. When a callback exists, it reports -402
     * whatever errNo was, sets result -1 and exits.
     */
    private void callbackFailure(int errNo, String msg) {
        BeanManager.getInstance().removeAllBeans(CHECKFACEINFOBEANTAG);
        if (callback != null) {
            LivenessCallbackManager.getInstance().notifyError(mAct, -402, "服务端异常");
            setActivityResult(-1);
            exitLiveness();
        }
    }

    /**
     * Run-length compresses the path trail: a character is written when its run starts, and the
     * length of a run is written only when the next run begins and the length is not 1. "AAACJ"
     * traces to A, then C after writing 3, then J, giving "A3CJ". The count of the final run is
     * never written, so "CJJ" gives "CJ". A null or blank input gives "".
     */
    private static String formatForStat(String statPath) {
        if (statPath == null || statPath.trim().length() < 1) {
            return "";
        }
        char[] pathChars = statPath.toCharArray();
        char preChar = pathChars[0];
        int i = 0, count = 0;
        StringBuilder sb = new StringBuilder();
        while (i < statPath.length()) {
            if (pathChars[i] == preChar) {
                if (count == 0) {
                    sb.append(pathChars[i]);
                }
                count++;
            } else {
                if (count != 1) {
                    sb.append(count);
                }
                sb.append(pathChars[i]);
                count = 1;
            }
            i++;
            // preChar follows the character just consumed, so the next comparison is always with
            // its neighbour.
            preChar = pathChars[i - 1];
        }
        return sb.toString();
    }

    /**
     * Sends one JSON array: service type name, compressed path trail, failed-check digits and
     * session id.
     */
    private void doStatPathThings() {
        JSONArray array = new JSONArray();
        array.put(DXMLivenessServiceType.LIVENESS_VIDEO_RECORD.getServiceTypeName());
        String statRecogPathStr = formatForStat(statRecogPath.toString());
        array.put(statRecogPathStr);
        array.put(statRecogErrnoString.toString());
        array.put(mSessionId);
        StatisticManager.onEventWithValue("DXMPay_IA_LivenessPathStatistics", array.toString());
    }

    /**
     * Turns the entry timestamp into seconds spent on the page, then reports outcome S or F, code,
     * message, preparation seconds, upload seconds, total seconds, timeout count, a fixed 0, a 1
     * when is_need_living_video is 0, and the session id.
     */
    private void doStatThings() {
        statTotaltimeInActivity = (System.currentTimeMillis() - statTotaltimeInActivity) / 1000;
        JSONArray array = new JSONArray();
        array.put(statErrorCode == 0 ? "S" : "F");
        array.put(statErrorCode);
        array.put(statErrorMsg);
        array.put((detectStableFacePrepareOverTime - processState.stateEnterTime) / 1000);
        array.put((mUploadVideoEndTime - mUploadVideoStartTime) / 1000);
        array.put(statTotaltimeInActivity);
        array.put(statTimeOutCount);
        array.put(0);
        array.put(mDXMLivenessRecogEntity.is_need_living_video == 0 ? 1 : 0);
        array.put(mSessionId);
        StatisticManager.onEventWithValue("DXMPay_IA_LiveRecordStatistics", array.toString());
        LogUtil.d(WLTAG, "doStatThings " + array.toString());
    }

    /**
     * Statistics go first, while the fields they read are still set. Then caches and buffers are
     * dropped, the decode task is cancelled, drawables are unbound, handler messages are cleared
     * and the upload bean is destroyed. Any exception in the teardown is logged.
     */
    @Override
    public void onDestroy() {
        doStatThings();
        super.onDestroy();
        statTimeOutCount = 0;
        currentQuestionIndex = 0;
        if (recordVideoQuestions != null) {
            recordVideoQuestions.clear();
            recordVideoQuestions = null;
        }
        isActivityFinished = true;
        argbData = null;
        cameraData = null;
        cameraDataCache.clear();
        cameraDataCache = null;
        try {
            if (mWeakDecoder != null && !mWeakDecoder.isCancelled()) {
                mWeakDecoder.cancel(true);
            }
            if (viewGroup != null) {
                viewGroup.removeView(surfaceView);
                surfaceView = null;
                unbindDrawables(viewGroup);
                viewGroup.removeCallbacks(null);
                viewGroup = null;
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (mDXMAudioVideoBean != null) {
                mDXMAudioVideoBean.setProgressListener((RestMultipartEntity.ProgressListener) null);
                mDXMAudioVideoBean.destroyBean();
                BeanManager.getInstance().removeBean(mDXMAudioVideoBean);
            }
            System.gc();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Walks the view tree depth first, clearing background callbacks, backgrounds and ImageView
     * bitmaps, and then removes each group's children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            view.setBackgroundResource(0);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
            view.setBackgroundResource(0);
        }
    }

    /**
     * Only logs and forwards the code to setupCallbackDatawhenError; it does not leave the page,
     * so callers that want to exit call exitLiveness next.
     */
    private void userCancel(int type) {
        LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.CANCELLIVENESS):  用户取消---->" + type);
        this.setupCallbackDatawhenError(type);
    }

    /**
     * Opens the camera with argument 3. On failure it sets STATE_PERMISSION_DENIED and shows the
     * camera permission dialog. On success it sizes the surface, attaches the preview callback,
     * starts preview and arms the 1.5 s camera check. The surface is made visible in both cases.
     */
    private boolean openCamera() {
        isPermissionGranted = mDXMCameraInterface.openCamera(DXMLivenessVideoRecordActivity.this, 3);
        if (!isPermissionGranted) {
            processState.stateFlag = ProcessState.STATE_PERMISSION_DENIED;
            dialogPermission();
        } else {
            bindSurfaceView(mDXMCameraInterface.getPreviewSize());
            mDXMCameraInterface.setPreviewCallback(previewCallback);
            surfaceView.startPreview();
            dealVivoOpenCamera();
        }
        surfaceView.setVisibility(View.VISIBLE);
        return isPermissionGranted;
    }

    /**
     * Marks the camera as suspect until a frame with a non-zero byte arrives;
     * dealCameraDataRunnable checks 1.5 s later.
     */
    private void dealVivoOpenCamera() {
        mIsCameraMalfunctioned.set(true);
        uiHandler.postDelayed(dealCameraDataRunnable, 1500);
    }

    /**
     * Caches the preview size and sensor orientation from the first frame. canvasBitmapSize is
     * stored height first, matching the rotated ARGB image. Without a configured min_face_size,
     * the minimum face size follows resolution: 1280x720 gets 200 and 640x480 gets 100, because
     * 640 is not greater than 640.
     */
    private void doSomethingWithPreviewSize(Camera camera) {
        if (previewWidth == 0) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            Camera.CameraInfo info = new Camera.CameraInfo();
            if (mDXMCameraInterface.isFrontCamera()) {
                Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
            } else {
                Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            }

            previewWidth = size.width;
            previewHeight = size.height;
            cameraAngle = info.orientation;
        }
        if (canvasBitmapSize == null) {
            canvasBitmapSize = new int[2];
            canvasBitmapSize[0] = previewHeight;
            canvasBitmapSize[1] = previewWidth;
        }

        if (livenessConfig == null || TextUtils.isEmpty(livenessConfig.living_sys_arr.min_face_size)) {
            if (previewWidth > 640 && previewHeight > 480) {
                faceTracker.set_min_face_size(200);
            } else {
                faceTracker.set_min_face_size(100);
            }
        }

        // Records the preview size in the statistics service only once.
        if (mDXMLivenessStatService != null && mDXMLivenessStatService.previewWidth == 0) {
            mDXMLivenessStatService.previewHeight = previewHeight;
            mDXMLivenessStatService.previewWidth = previewWidth;
            mDXMLivenessStatService.recordEvent("cameraPreviewsize");
        }

        // Reallocated whenever faceRecognize has released the previous buffer.
        if (argbData == null) {
            argbData = new int[previewWidth * previewHeight];
        }
    }

    /**
     * Until resizeSurfaceView has run, it sizes the surface to the cover size from
     * getSurfaceViewSize, or to wrap-width and full-height when no size is available or the
     * preview already matches.
     */
    private void bindSurfaceView(CameraInterface.CameraSize previewSize) {
        if (isSurfaceResized) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(surfaceView.getLayoutParams());
        CameraInterface.CameraSize surfaceViewSize = getSurfaceViewSize(previewSize);
        if (surfaceViewSize != null) {
            if (surfaceViewSize.width != previewSize.width || surfaceViewSize.height != previewSize.height) {
                params.width = (surfaceViewSize.width);
                params.height = (surfaceViewSize.height);
            } else {
                params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
        } else {
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        surfaceView.setLayoutParams(params);
    }

    /**
     * Returns UI and state to idle: question index 0, STATE_IDLE, no interruption, timers and
     * progress at 0, and the default tip in its dark 25 sp style. reCalculateMarginTop(1) only
     * sets a 1 dp margin.
     */
    private void resetViews() {
        currentQuestionIndex = 0;
        reCalculateMarginTop(1);
        retryRecordVideo.setVisibility(View.GONE);
        processState.isInterrupted = false;
        processState.stateFlag = ProcessState.STATE_IDLE;
        xfordView.videoRecordProcessAnimator(true, QUESTION_DELAY_MILLIS, questionsSize);
        poseTipTv.setText(R.string.dxm_liveness_video_default_text);
        poseSubTipTv.setVisibility(View.GONE);
        poseTipWarningTv.setText(String.format("录制将自动开始, 预计需%ss", QUESTION_DELAY_MILLIS
                * questionsSize));
        postTipWarningIv.setVisibility(View.GONE);
        videoTimeCount.setText(String.format("00:%02d", 0));
        xfordView.startDrawGrayTranslucent();
        xfordView.setUploadVideoing(false);
        uploadVideoWrap.setVisibility(View.GONE);
        uploadVideoProcessBar.setProgress(0);
        timerCountflag = 0;
        poseTipLeft.setVisibility(View.GONE);
        poseTipWrap.setBackgroundDrawable(null);
        poseTipTv.setTextColor(Color.parseColor("#121C32"));
        poseTipTv.setTextSize(25);
    }

    /**
     * Requires isPermissionGranted. It starts the layout poll, shows the default tip and schedules
     * delayStartDetect in 2 s, removing any earlier pending post first. It moves the state to
     * STATE_FIND_FACE only from STATE_IDLE.
     */
    private void startLiveness() {
        if (!isPermissionGranted) {
            return;
        }
        postUntilGetOffSetForUITweak();
        updatePoseTip(1, "");
        uiHandler.removeCallbacks(delayStartDetect);
        uiHandler.postDelayed(delayStartDetect, 2000);
        xfordView.startDrawGrayTranslucent();
        if (processState.stateFlag == ProcessState.STATE_IDLE) {
            processState.stateFlag = ProcessState.STATE_FIND_FACE;
        }
        if (poseTipFl.getVisibility() != View.VISIBLE) {
            poseTipFl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the landscape preview ratio, width/height, with the portrait display ratio,
     * height/width; within 0.02 the preview size is used as is. Otherwise the size covers the
     * display. A 1280x720 preview (ratio 1.778) on a 1080x2340 display (ratio 2.167) fills the
     * height: width 2340*720/1280 = 1316 and height 2340. A higher preview ratio fills the width
     * instead.
     */
    private CameraInterface.CameraSize getSurfaceViewSize(CameraInterface.CameraSize previewSize) {
        if (previewSize == null) {
            return null;
        }
        CameraInterface.CameraSize displaySize = getDisplaySize();
        CameraInterface.CameraSize resultSize = new CameraInterface.CameraSize(previewSize.width,
                previewSize.height);
        float previewRatio = (float) previewSize.width / previewSize.height;
        float displayRatio = (float) (displaySize.height) / displaySize.width;
        if (Math.abs(previewRatio - displayRatio) <= 0.02) {
            return resultSize;
        } else {
            if (previewRatio < displayRatio) {
                resultSize.width = displaySize.height * previewSize.height / previewSize.width;
                resultSize.height = displaySize.height;
            } else {
                resultSize.width = displaySize.width;
                resultSize.height = displaySize.width * previewSize.width / previewSize.height;
            }
            return resultSize;
        }
    }

    /**
     * The display height includes the navigation bar height from SystemBarUtils.
     */
    private CameraInterface.CameraSize getDisplaySize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return new CameraInterface.CameraSize(display.getWidth(), display.getHeight()
                + SystemBarUtils.getNavigationBarHeight(this));
    }

    private static final int DIALOG_DETAIN_CANCLE = 32769;
    private static final int DIALOG_DETAIN_UPLOAD_VIDEO_CANCLE = 32770;

    // 动态申请录像和麦克风权限
    private void getRecordAudioAndCameraPermission() {
        // On API 23 and above, missing either permission triggers a request for both. Otherwise
        // detection starts directly: startLiveness runs first because it needs isPermissionGranted
        // set just above, and openCamera then overwrites that flag with the real open result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Keeps onPause from stopping the timer and preview while the system prompt is up.
            processState.isPermissionDialogShowing = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA },
                        PERMISSION_REQUEST_CODE_RECORD_AUDIO_AND_CAMERA);
            }
        } else {
            isPermissionGranted = true;
            startLiveness();
            openCamera();
        }
    }

    /**
     * Scans the frame until it finds a non-zero byte, which marks the camera as working and
     * cancels the pending check; an all-zero frame leaves the flag set.
     */
    private void judgeCameraIsEnsureOpen(byte[] data) {
        if (!mIsCameraMalfunctioned.get() || data == null) {
            return;
        }
        for (int i : data) {
            if (i != 0x0) {
                mIsCameraMalfunctioned.compareAndSet(true, false);
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(dealCameraDataRunnable);
                }
                return;
            }
        }
    }

    /**
     * Face id from the previous pass; a different non-zero id empties the frame cache.
     */
    private int lastFaceId = -1;

    /**
     * Runs on the AsyncTask worker. It converts the YUV frame to rotated ARGB, verifies it, and
     * caches frame copies between DATA_HIT_ONE and DATA_HIT_LAST. It then releases the input frame
     * and, unless statistics are enabled, the ARGB buffer, and records timing and error
     * statistics. Any Throwable is logged and the pass ends.
     */
    private void faceRecognize() {
        if (cameraData == null || argbData == null) {
            LogUtil.errord(WLTAG, "-----faceRecognize()----cameraData--is null ---->" + cameraData
                    + "---argbData--->" + argbData);
            return;
        }
        try {
            long recogTime = System.currentTimeMillis();
            FaceSDK.getARGBFromYUVimg(cameraData, argbData, previewWidth, previewHeight, cameraAngle, 1);
            errorCode = faceTracker.face_verification(argbData, previewWidth, previewHeight,
                    FaceSDK.ImgType.ARGB, action, "", "", "");

            faceInfos = faceTracker.get_TrackedFaceInfo();
            // 获取人脸 id, 当人脸 id 改变时清空缓存图片
            int curFaceId = 0;
            if (faceInfos != null && faceInfos.length > 0 && faceInfos[0] != null) {
                curFaceId = faceInfos[0].face_id;
            }
            // An id of 0 means no tracked face and keeps the cache.
            if (curFaceId != 0 && curFaceId != lastFaceId) {
                cameraDataCache.clear();
            }
            lastFaceId = curFaceId;

            if (errorCode == FaceTracker.ErrCode.DATA_HIT_ONE) {
                // A new first hit after a finished sequence starts the cache over. For example,
                // ONE, LAST, ONE leaves only the newest frame.
                if (isFinish) {
                    // 清空缓存图片
                    cameraDataCache.clear();
                    isFinish = false;
                }
                if (argbData != null) {
                    LogUtil.i(WLTAG, "---------采集到第一张可用照片-------");
                    // 缓存当前图片
                    int[] backupPixels = Arrays.copyOf(argbData, argbData.length);
                    cameraDataCache.add(backupPixels);
                }
            } else if (errorCode == FaceTracker.ErrCode.DATA_HIT_LAST) {
                if (argbData != null) {
                    LogUtil.i(WLTAG, "---------采集到最后一张可用照片-------");
                    // 缓存当前图片
                    int[] backupPixels = Arrays.copyOf(argbData, argbData.length);
                    cameraDataCache.add(backupPixels);
                }
                isFinish = true;
            }

            // Clearing the frame marks it consumed; the preview callback supplies the next frame.
            cameraData = null;
            if (null == livenessConfig || !livenessConfig.living_sys_arr.isStatisticsEnable()) {
                argbData = null;
            }

            if (mDXMLivenessStatService != null) {
                mDXMLivenessStatService.recordResult(errorCode);
                if (processState != null && !processState.isFaceDetected
                        && !processState.isStatPaused) {
                    mDXMLivenessStatService.recordErrorCode(errorCode);
                }
            }

            long costTime = System.currentTimeMillis() - recogTime;
            if (mDXMLivenessStatService != null) {
                mDXMLivenessStatService.recordFrameTime(costTime);
            }
            // Recognition time is recorded only in STATE_6.
            if (processState != null && processState.stateFlag == ProcessState.STATE_6) {
                if (mDXMLivenessStatService != null) {
                    mDXMLivenessStatService.recordRecogTime(costTime);
                }
            }
        } catch (Throwable e) {
            LogUtil.errord(e.toString());
            LogUtil.e(WLTAG, "-----faceRecognize()----error------" + e.getMessage(), e);
        }
    }

    /**
     * Decodes the first cached ARGB frame into a bitmap scaled to the surface, off the UI thread.
     * The weak reference makes it stop early once the activity is gone or finishing.
     */
    @SuppressLint("StaticFieldLeak")
    class BackupFaceDecodeTask extends AsyncTask {

        private WeakReference<DXMLivenessVideoRecordActivity> weakReference;

        public BackupFaceDecodeTask(DXMLivenessVideoRecordActivity activity) {
            weakReference = new WeakReference<DXMLivenessVideoRecordActivity>(activity);
        }

        @Override
        protected Bitmap doInBackground(Object[] params) {
            return decodeFrame((int[][]) params);
        }

        protected Bitmap decodeFrame(int[]... past) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isFinishing()) {
                return null;
            }
            if (past == null || past.length < 1) {
                return null;
            }
            CameraInterface.CameraSize previewSize = mDXMCameraInterface.getPreviewSize();
            // 此处注意预览尺寸宽高是逆向传入的
            Bitmap raw = Bitmap.createBitmap(past[0], previewSize.height, previewSize.width,
                    Bitmap.Config.ARGB_8888);
            return Bitmap.createScaledBitmap(raw, surfaceView.getWidth(), surfaceView.getHeight(), false);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDecodedFace((Bitmap) o);
        }

        protected void showDecodedFace(Bitmap bitmap) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isFinishing()) {
                return;
            }
            if (bitmap == null || xfordView == null) {
                return;
            }
            // While visible, the bitmap is stored for handleBackupFaceBitmap and drawn now only if
            // the page has been in the background before; while hidden it is drawn at once.
            if (isUIStillVisible) {
                mBitmapForShowBeforeFace = bitmap;
                if (isShowFromBackground) {
                    showFaceBitmap(bitmap);
                }
            } else {
                showFaceBitmap(bitmap);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (xfordView != null) {
                xfordView.releaseBitmap();
            }
        }

    }

    /**
     * One recognition pass per preview frame. frameStack rises on the worker and falls in
     * onPostExecute on the UI thread, so frames that arrive during a pass are dropped.
     */
    @SuppressLint("StaticFieldLeak")
    class FaceRecognizeTask extends AsyncTask {

        private WeakReference<DXMLivenessVideoRecordActivity> weakReference;

        public FaceRecognizeTask(DXMLivenessVideoRecordActivity activity) {
            weakReference = new WeakReference<DXMLivenessVideoRecordActivity>(activity);
        }

        @Override
        protected String doInBackground(Object[] params) {
            return recognizeFace((Void[]) params);
        }

        protected String recognizeFace(Void... voids) {
            if (weakReference == null || weakReference.get() == null || weakReference.get().isFinishing()) {
                return null;
            }
            frameStack++;
            faceRecognize();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            onRecognizeFinished((String) o);
        }

        /**
         * Lowers frameStack so that the preview callback accepts frames again.
         */
        protected void onRecognizeFinished(String result) {
            super.onPostExecute(result);
            frameStack--;
        }
    }

    /**
     * Counts frames, runs the camera check, then ignores frames in idle, recording-start,
     * finished, upload and error states. Otherwise it hands the frame to a new FaceRecognizeTask,
     * unless a pass is still running.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mDXMLivenessStatService != null) {
                mDXMLivenessStatService.countFrame();
            }
            judgeCameraIsEnsureOpen(data);
            if (processState.stateFlag == ProcessState.STATE_IDLE
                    || processState.stateFlag == ProcessState.STATE_10
                    || processState.stateFlag == ProcessState.STATE_19
                    || processState.stateFlag == ProcessState.STATE_14
                    || processState.stateFlag == ProcessState.STATE_TIMED_OUT
                    || processState.stateFlag == ProcessState.STATE_20
                    || processState.stateFlag == ProcessState.STATE_UPLOADING
                    || processState.stateFlag == ProcessState.STATE_UPLOAD_DONE
                    || processState.stateFlag == ProcessState.STATE_PERMISSION_DENIED
                    || processState.stateFlag == ProcessState.STATE_24
                    || processState.stateFlag == ProcessState.STATE_FINISHED) {

                return;
            }
            try {
                if (frameStack > 0) {
                    return;
                }
                cameraData = data;
                doSomethingWithPreviewSize(camera);
                faceRecognitionTask = new FaceRecognizeTask(DXMLivenessVideoRecordActivity.this);
                faceRecognitionTask.execute(new Void[0]);
            } catch (Throwable e) {
                LogUtil.errord(e.toString());
            }

        }
    };

    /**
     * Starts at 1 for the first upload; each re-upload click adds one, and exceeding
     * video_upload_max_num shows the limit dialog. With a maximum of 3, two re-uploads are allowed
     * and the third click is refused.
     */
    private int uploadVideoCount = 1;

    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    private FaceCountDownTimer timerCount;

    /**
     * Polls the tracked faces every 200 ms. In STATE_FIND_FACE a face must pass, in order, the
     * lighting, angle, inside-circle, too-far and too-near checks to reach STATE_FACE_STABLE. In
     * STATE_FACE_STABLE the next tick only checks that a face is still present: if so, it cancels
     * the timer and starts the recording countdown; if not, it returns to STATE_FIND_FACE. Both
     * stages time out through isTimeOut.
     */
    class FaceCountDownTimer extends CountDownTimer {

        FaceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (processState.stateFlag == ProcessState.STATE_IDLE
                    || processState.stateFlag == ProcessState.STATE_TIMED_OUT
                    || processState.stateFlag == ProcessState.STATE_PERMISSION_DENIED
                    || processState.stateFlag == ProcessState.STATE_24
                    || processState.stateFlag == ProcessState.STATE_14
                    || processState.stateFlag == ProcessState.STATE_20
                    || processState.stateFlag == ProcessState.STATE_UPLOADING
                    || processState.stateFlag == ProcessState.STATE_UPLOAD_DONE
                    || processState.stateFlag == ProcessState.STATE_FINISHED) {
                LogUtil.d(WLTAG, "onTick return and stateFlag = " + processState.stateFlag);
                return;
            }
            FaceInfo[] tempFaceInfos = null;
            // Local copy of the worker-written array, so every check in this tick looks at the
            // same faces.
            tempFaceInfos = faceInfos;
            LogUtil.d(WLTAG, "onTick processState.stateFlag  " + processState.stateFlag + ", isTimeOut "
                    + isTimeOut() + ", tempFaceInfos "
                    + (tempFaceInfos == null ? tempFaceInfos : tempFaceInfos.length));

            if (processState.stateFlag == ProcessState.STATE_FIND_FACE) {
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }

                // 检测到人脸
                if (isHasFace(tempFaceInfos)) {
                    LogUtil.d(WLTAG, "onTick方法 检测有人脸");

                    // Poor light only records warning 2; the state stays in find-face.
                    if (errorCode == FaceTracker.ErrCode.POOR_ILLUMINATION) {
                        LogUtil.d(WLTAG, "onTick方法 检测到 光照暗 启动提示动画 IS_BRIGHTNESS_TOO_DARK ");
                        // Warnings are recorded only until the first face reaches the circle and
                        // while statistics are not paused.
                        if (mDXMLivenessStatService != null && processState != null
                                && !processState.isFaceDetected && !processState.isStatPaused) {
                            mDXMLivenessStatService.recordWarning("2");
                        }
                    } else {
                        // isAngleOfRange, isPitchOfRange and isYawOfRange append to
                        // statRecogErrnoString as a side effect, so one bad tick can add 3
                        // followed by 0 or 1.
                        if (tempFaceInfos != null && isAngleOfRange(tempFaceInfos[0], errorCode)) {
                            LogUtil.d(WLTAG, "onTick方法 检测到 人脸角度有问题 启动提示动画 IS_FACE_OUT_OR_RANGE");
                            if (mDXMLivenessStatService != null && processState != null
                                    && !processState.isFaceDetected && !processState.isStatPaused) {
                                if (isPitchOfRange(tempFaceInfos[0], errorCode)) {
                                    mDXMLivenessStatService.recordWarning("0");
                                } else if (isYawOfRange(tempFaceInfos[0], errorCode)) {
                                    mDXMLivenessStatService.recordWarning("1");
                                }
                            }
                        } else {
                            if (tempFaceInfos != null && isFaceInsideRound(tempFaceInfos)) {
                                LogUtil.d(WLTAG, "onTick方法 检测到 人脸在框内 ");
                                if (FaceLandmarkUtils.isTooFar(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                                    LogUtil.d(WLTAG, "onTick方法 检测到 距离太远 启动提示动画 IS_TOO_FAR_FROM_CAMREA ");
                                    if (mDXMLivenessStatService != null && processState != null
                                            && !processState.isFaceDetected && !processState.isStatPaused) {
                                        mDXMLivenessStatService.recordWarning("4");
                                    }
                                } else if (FaceLandmarkUtils.isTooNear(tempFaceInfos[0].landmarks,
                                        canvasBitmapSize)) {
                                    LogUtil.d(WLTAG, "onTick方法 距离太近 启动提示动画 IS_TOO_NEAR_FROM_CAMERA ");
                                    if (mDXMLivenessStatService != null && processState != null
                                            && !processState.isFaceDetected && !processState.isStatPaused) {
                                        mDXMLivenessStatService.recordWarning("5");
                                    }
                                } else {
                                    LogUtil.d(WLTAG, "onTick 方法 识别到符合条件的人脸 开启3-2-1倒计时动画");
                                    processState.stateFlag = ProcessState.STATE_FACE_STABLE;
                                    statRecogPath.append("C");

                                    LogUtil.d("BDLivenessRecogAct", "onEvent(DXMStatServiceEvent.FACEDETECTED):  监测到人脸");
                                    // lastCurMills marks the first time a face reached the circle;
                                    // later passes do not move it.
                                    if (!processState.isFaceDetected) {
                                        lastCurMills = System.currentTimeMillis();
                                        processState.isFaceDetected = true;
                                    }
                                }
                            } else {
                                LogUtil.d(WLTAG, "onTick 方法 识别到人脸 但是 人脸不在框内");
                                if (mDXMLivenessStatService != null && processState != null
                                        && !processState.isFaceDetected && !processState.isStatPaused) {
                                    mDXMLivenessStatService.recordWarning("3");
                                }
                                if (processState != null) {
                                    processState.isFaceDetected = false;
                                }
                            }
                        }
                    }
                } else {
                    // No face: digit 6 and warning 6; isFaceDetected goes back to false, so
                    // warnings are recorded again.
                    statRecogErrnoString.append(6);
                    if (mDXMLivenessStatService != null && processState != null
                            && !processState.isFaceDetected && !processState.isStatPaused) {
                        mDXMLivenessStatService.recordWarning("6");
                    }
                    if (processState != null) {
                        processState.isFaceDetected = false;
                    }
                }

            } else if (processState.stateFlag == ProcessState.STATE_FACE_STABLE) {
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }
                if (!isHasFace(tempFaceInfos)) {
                    statRecogErrnoString.append(6);
                    processState.stateFlag = ProcessState.STATE_FIND_FACE;
                    processState.isFaceDetected = false;
                    statRecogPath.append("A");
                } else {
                    LogUtil.d(WLTAG, "人脸稳定 STATE_FIND_FACE 又检测到人脸 -- 开启倒计时动画");
                    // End of preparation, used by doStatThings as the end of the prepare-time
                    // figure.
                    detectStableFacePrepareOverTime = System.currentTimeMillis();
                    // No more ticks; the countdown animations drive the flow from here.
                    timerCount.cancel();
                    startVideoCountDownAnim();
                }
            }
        }

        /**
         * A new round starts each time one ends, until onDestroy sets isActivityFinished.
         */
        @Override
        public void onFinish() {
            // 页面未销毁时开始新一轮检测
            if (isActivityFinished) {
                return;
            } else {
                timerCount.start();
            }
        }
    }

    /**
     * True once more than timeoutMillis has passed since stateEnterTime; with 20000 ms, a tick
     * 20001 ms after entry times out.
     */
    private boolean isTimeOut() {
        return System.currentTimeMillis() - processState.stateEnterTime > processState.timeoutMillis
                && processState.stateEnterTime >= 0;
    }

    /**
     * STATE_TIMED_OUT stops ticks and frame processing. The timeout dialog then offers exit, with
     * -206, or retry, which resets the views and refetches the questions.
     */
    private void handleTimeOut() {
        processState.stateEnterTime = 0;
        processState.stateFlag = ProcessState.STATE_TIMED_OUT;
        if (mDXMLivenessStatService != null) {
            mDXMLivenessStatService.recordEvent("firstTimeOut");
        }
        statRecogPath.append("B");
        LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.FIRSTTIMEOUT):  一次超时");
        poseTipWarningFl.setVisibility(View.GONE);
        WalletGlobalUtils.safeShowDialog(mAct, DIALOG_NO_TITLE_RECODE_VIDEO_TIMEOUT, "");
        reportStatisticDatas("DXMPay_IA_PageView-LiveRecordPrepareOverTimeAlert", mSessionId);
        statTimeOutCount++;
    }

    private boolean isFinish = false;

    /**
     * Rounds down: 35 dp at density 2.75 is 96.25, returned as 96 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Returns false when there are no faces, and true when the first face is neither too near nor
     * too far for the current canvas size.
     */
    private boolean meetStartTrackRequirement(FaceInfo[] infos) {
        if (infos == null || infos.length == 0) {
            return false;
        }
        if (infos == null || infos.length <= 0) {
            return true;
        }

        if (!FaceLandmarkUtils.isTooNear(infos[0].landmarks, canvasBitmapSize)
                && !FaceLandmarkUtils.isTooFar(infos[0].landmarks, canvasBitmapSize)) {
            return true;
        }
        return false;
    }

    private boolean isHasFace(FaceInfo[] infos) {
        if (infos == null || infos.length <= 0) {
            return false;
        }

        return true;
    }

    /**
     * In debug mode, the face and preview rectangles are passed to xfordView for drawing; the
     * result checks only the first face's landmarks against the circle.
     */
    private boolean isFaceInsideRound(FaceInfo[] infos) {
        if (xfordView != null && xfordView.isDebugFaceScanView) {
            if (infos != null && infos.length > 0) {
                Rect faceRect = FaceLandmarkUtils.getFaceRect(infos[0].landmarks);
                xfordView.setFaceRect(faceRect);
                Rect previewRect = FaceLandmarkUtils.getPreviewRect(canvasBitmapSize);
                xfordView.setPreviewRect(previewRect);
            }
        }

        if (infos == null || infos.length <= 0) {
            return false;
        }
        if (FaceLandmarkUtils.isInsideRound(infos[0].landmarks, canvasBitmapSize)) {
            return true;
        }
        return false;

    }

    /**
     * The recording dot fades from opaque to clear over 1 s and restarts, until clearTimer clears
     * it.
     */
    private void startRecordVideoTimeDotAnim() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setDuration(1000);
        videoDot.startAnimation(anim);
    }

    /**
     * Flag 1 restores the default tip and hides the sub tip; the tip is made visible in every
     * case.
     */
    private void updatePoseTip(int flag, String tip) {
        if (flag == 1) {
            poseTipTv.setText(R.string.dxm_liveness_video_default_text);
            poseSubTipTv.setVisibility(View.GONE);
        }
        poseTipTv.setVisibility(View.VISIBLE);
    }

    /**
     * Tracker yaw or pitch errors count directly. When the tracker returns OK, the absolute pitch
     * in headPose[0] and yaw in headPose[1] are compared with the config limits, or with 15
     * without a config. For example, a 16 degree pitch against 15 counts. Each hit appends 3.
     */
    private boolean isAngleOfRange(FaceInfo info, ErrCode code) {
        if (code == ErrCode.YAW_OUT_OF_RANGE || code == ErrCode.PITCH_OUT_OF_RANGE) {
            statRecogErrnoString.append(3);
            return true;
        } else if (code == ErrCode.OK) {

            if (info.headPose.length == 3
                    && (Math.abs(info.headPose[0]) >= (livenessConfig != null ? livenessConfig.living_sys_arr
                            .getPitch() : 15)
                            || Math.abs(info.headPose[1]) >= (livenessConfig != null ? livenessConfig.living_sys_arr
                                    .getYaw() : 15))) {
                statRecogErrnoString.append(3);
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as isAngleOfRange, for pitch only (headPose[0]); appends 0 on a hit.
     */
    private boolean isPitchOfRange(FaceInfo info, ErrCode code) {
        if (code == ErrCode.PITCH_OUT_OF_RANGE) {
            statRecogErrnoString.append(0);
            return true;
        } else if (code == ErrCode.OK) {
            if (info.headPose.length == 3
                    && Math.abs(info.headPose[0]) >= (livenessConfig != null ? livenessConfig.living_sys_arr
                            .getPitch() : 15)) {
                statRecogErrnoString.append(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isAngleOfRange, for yaw only (headPose[1]); appends 1 on a hit.
     */
    private boolean isYawOfRange(FaceInfo info, ErrCode code) {
        if (code == ErrCode.YAW_OUT_OF_RANGE) {
            statRecogErrnoString.append(1);
            return true;
        } else if (code == ErrCode.OK) {
            if (info.headPose.length == 3
                    && Math.abs(info.headPose[1]) >= (livenessConfig != null ? livenessConfig.living_sys_arr
                            .getYaw() : 15)) {
                statRecogErrnoString.append(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps 0 to 255 onto the window's 0 to 1 brightness; 128 gives about 0.502.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = Float.valueOf(brightness) * (1f / SCREEN_MAX_BRIGHTNESS);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Back key: records the cancel event, reports -201 when no guide page is shown, stops the
     * recorder only in STATE_14, pauses preview, sets result 0 and finishes. The event is consumed
     * only when no guide page is shown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDXMLivenessStatService != null) {
                mDXMLivenessStatService.recordEvent("userCancelLiveness");
            }
            if (!showGuidePage) {
                userCancel(-201);
            }
            if (processState.stateFlag == ProcessState.STATE_14) {
                mDXMCameraInterface.stopRecording();
            }
            mDXMCameraInterface.pausePreview();
            setActivityResult(0);
            activityFinish(!showGuidePage);
            if (!showGuidePage) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Results follow the request order, so [0] is audio and [1] is camera, and both are read only
     * when exactly two results come back. A full grant sets STATE_FIND_FACE; the camera itself is
     * opened by onResume. Otherwise a dialog names the missing permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        processState.isPermissionDialogShowing = false;
        if (requestCode == PERMISSION_REQUEST_CODE_RECORD_AUDIO_AND_CAMERA) {
            int recordAudioPermissionCode = PERMISSION_REFUSE_CODE;
            int cameraPermissionCode = PERMISSION_REFUSE_CODE;
            if (grantResults != null && grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportStatisticDatas("DXMPay_IA_ClickEvent-AudioAuthAlert_ClickAuthorizedBtn", mSessionId);
                recordAudioPermissionCode = PERMISSION_WITH_RECORD_AUDIO;
            }
            if (grantResults != null && grantResults.length == 2
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                reportStatisticDatas("DXMPay_IA_ClickEvent-CameraAuthAlert_ClickAuthorizedBtn", mSessionId);
                cameraPermissionCode = PERMISSION_WITH_CAMERA;
            }
            if (recordAudioPermissionCode == PERMISSION_WITH_RECORD_AUDIO
                    && cameraPermissionCode == PERMISSION_WITH_CAMERA) {
                isPermissionGranted = true;
                WalletGlobalUtils.safeDismissDialog(mAct, 3);
                processState.stateFlag = ProcessState.STATE_FIND_FACE;
            } else {
                showVideoPermissionDialog(recordAudioPermissionCode, cameraPermissionCode);
            }
        }

    }

    /**
     * Stores both codes for the dismiss handler and picks the wording: audio, then camera
     * overriding it, then the combined name when both are missing.
     */
    private void showVideoPermissionDialog(int recordAudioPermissionCode, int cameraPermissionCode) {
        mRecordAudioPermissionCode = recordAudioPermissionCode;
        mCameraPermissionCode = cameraPermissionCode;
        String permissionName = "";
        if (recordAudioPermissionCode != PERMISSION_WITH_RECORD_AUDIO) {
            permissionName = getString(R.string.dxm_permission_audio);
            reportStatisticDatas("DXMPay_IA_PageView-AudioDeniedAlert", mSessionId);
        }
        if (cameraPermissionCode != PERMISSION_WITH_CAMERA) {
            permissionName = getString(R.string.dxm_permission_camera);
            reportStatisticDatas("DXMPay_IA_PageView-CameraDeniedAlert", mSessionId);
        }
        if (recordAudioPermissionCode != PERMISSION_WITH_RECORD_AUDIO
                && cameraPermissionCode != PERMISSION_WITH_CAMERA) {
            permissionName = getString(R.string.dxm_permission_audio_camera);
        }
        permissionTitle = String.format(getString(R.string.dxm_permission_without_title), permissionName);
        permissionMsg = String.format(getString(R.string.dxm_permission_without_msg1), permissionName)
                + String.format(getString(R.string.dxm_permission_without_msg2), permissionName);
        WalletGlobalUtils.safeShowDialog(this, 3, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records the closing statistics events, stops the countdown timer and finishes.
     */
    private void activityFinish(boolean setResultCanceled) {
        if (mDXMLivenessStatService != null) {
            mDXMLivenessStatService.recordEvent("prepareResult");
            mDXMLivenessStatService.recordEvent("cameraCallback");
            mDXMLivenessStatService.recordEvent("idlProcessTime");
            mDXMLivenessStatService.recordEvent("idlProcessTimeTrackblink");
        }

        if (timerCount != null) {
            timerCount.cancel();
        }
        this.finish();
    }

    /**
     * Sets the given result code with an intent that carries an empty bundle.
     */
    public void setActivityResult(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        intent.putExtras(bundle);
        setResult(resultCode, intent);
    }

    /**
     * Maps an internal cancel or error code to the caller's code and message: -100, -201, -206,
     * -207, -209, -210, -212, -305, -306, -307 and -403 pass through with their own text; anything
     * else becomes -1 with an empty message. The pair is stored for doStatThings before notifying.
     * Nothing happens when no callback is set.
     */
    private void setupCallbackDatawhenError(int result) {
        if (callback != null) {
            String result_message = "";
            int callback_result = -100;
            if (result == -100) {
                result_message = "内部错误";
            } else if (result == -201) {
                result_message = "用户主动终止流程";
                callback_result = -201;
            } else if (result == -206) {
                result_message = "录制超时，用户主动终止流程";
                callback_result = -206;
            } else if (result == -207) {
                result_message = "用户主动终止流程";
                callback_result = -207;
            } else if (result == -209) {
                result_message = "录制中断退出";
                callback_result = -209;
            } else if (result == -210) {
                result_message = "用户主动终止流程";
                callback_result = -210;
            } else if (result == -212) {
                result_message = "上传视频失败，用户主动终止流程";
                callback_result = -212;
            } else if (result == -305) {
                result_message = "用户拒绝给摄像头权限";
                callback_result = -305;
            } else if (result == -307) {
                result_message = "调起相机失败";
                callback_result = -307;
            } else if (result == -306) {
                result_message = "用户拒绝给麦克风权限";
                callback_result = -306;
            } else if (result == -403) {
                result_message = "视频文件异常";
                callback_result = -403;
            } else {
                callback_result = -1;
            }

            statErrorCode = callback_result;
            statErrorMsg = result_message;

            LivenessCallbackManager.getInstance().notifyError(mAct, callback_result, result_message);
        }
    }

    @Override
    public void onBeanExecFailure(int id, int errCode, String errMsg) {
        super.onBeanExecFailure(id, errCode, errMsg);

    }

    @Override
    public void onBeanExecSuccess(int id, Object result, String errMsg) {
        super.onBeanExecSuccess(id, result, errMsg);

    }

    /**
     * Camera-only wording for dialog 3. Setting isPermissionDialogShowing keeps onPause and
     * onResume from touching the camera while it is shown.
     */
    public void dialogPermission() {
        processState.isPermissionDialogShowing = true;
        permissionTitle = String.format(getString(R.string.dxm_permission_without_title),
                getString(R.string.dxm_permission_camera));
        permissionMsg = String.format(getString(R.string.dxm_permission_without_msg1),
                getString(R.string.dxm_permission_camera))
                + String.format(getString(R.string.dxm_permission_without_msg2),
                        getString(R.string.dxm_permission_camera));
        WalletGlobalUtils.safeShowDialog(this, 3, "");
    }

    /**
     * Dialog id 3 and DIALOG_TITLE_VIDEO_UPLOAD_MAX_FAILURE fall through to super.onCreateDialog;
     * onPrepareDialog casts both to PromptDialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_NO_TITLE_BACK:
        case DIALOG_NO_TITLE_RECODE_VIDEO_TIMEOUT:
            return new NoTitlePromptDialog(getActivity());
        case DIALOG_DETAIN_CANCLE:
        case DIALOG_DETAIN_UPLOAD_VIDEO_CANCLE:
            return new DXMDetainDialog(getActivity());
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * Runs on every show, rebinding texts and listeners from the current fields, for example
     * permissionTitle, permissionMsg and the question count.
     */
    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        case 3:
            // 权限提示对话框
            final PromptDialog pmDialog = (PromptDialog) dialog;
            pmDialog.setTitleText(permissionTitle);
            pmDialog.setMessage(permissionMsg);
            // Any dismissal of dialog 3 ends the flow: result -1 when a guide page is shown, an
            // error code taken from the stored permission codes, then exit. When both codes are
            // still -1, as after a full grant followed by a camera or recording failure, the last
            // branch reports -308.
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    processState.isPermissionDialogShowing = false;
                    if (showGuidePage) {
                        setActivityResult(-1);
                    }
                    if (callback != null) {
                        if (mCameraPermissionCode == PERMISSION_REFUSE_CODE
                                && mRecordAudioPermissionCode == PERMISSION_REFUSE_CODE) {
                            LivenessCallbackManager.getInstance().notifyError(mAct, -308,
                                    "用户拒绝给相机和麦克风权限");
                        } else if (mRecordAudioPermissionCode == PERMISSION_REFUSE_CODE) {
                            LivenessCallbackManager.getInstance().notifyError(mAct, -306, "用户拒绝给麦克风权限");
                        } else if (mCameraPermissionCode == PERMISSION_REFUSE_CODE) {
                            LivenessCallbackManager.getInstance().notifyError(mAct, -305, "用户拒绝给摄像头权限");
                        } else {
                            LivenessCallbackManager.getInstance().notifyError(mAct, -308,
                                    "用户拒绝给相机和麦克风权限");
                        }
                    }
                    exitLiveness();
                }
            });
            break;
        case DIALOG_NO_TITLE_RECODE_VIDEO_TIMEOUT:
            final NoTitlePromptDialog noTitleDialog3 = (NoTitlePromptDialog) dialog;
            noTitleDialog3.setMessage("由于长时间未监测到人脸，本次录制任务结束。建议您重新开始录制。");
            // Exit reports -206, pauses preview and leaves; retry returns to idle and refetches
            // the questions.
            noTitleDialog3.setNegativeBtn(R.string.dxm_dialog_exit_but_text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_PrepareOverTimeAlert_ClickExitBtn",
                            mSessionId);
                    noTitleDialog3.dismiss();
                    userCancel(-206);
                    mDXMCameraInterface.pausePreview();
                    setActivityResult(0);
                    exitLiveness();
                }
            });
            noTitleDialog3.setPositiveBtn("重新录制", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    statRecogPath.append("A");
                    reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_PrepareOverTimeAlert_ClickRetryBtn",
                            mSessionId);
                    noTitleDialog3.dismiss();
                    resetViews();
                    requestQuestions();
                }
            });
            break;
        case DIALOG_TITLE_VIDEO_UPLOAD_MAX_FAILURE:
            final PromptDialog promptDialog3 = (PromptDialog) dialog;
            promptDialog3.setTitleText("温馨提示");
            promptDialog3.setMessage("由于您的操作过于频繁，请您稍后重试录制");
            promptDialog3.hideNegativeButton();
            // Upload retries are used up: report -404 and leave.
            promptDialog3.setPositiveBtn(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    processState.isPermissionDialogShowing = false;
                    reportStatisticDatas(
                            "DXMPay_IA_ClickEvent-LiveRecordUploadError_UploadRetryAlert_ClickConfirmBtn",
                            mSessionId);
                    if (showGuidePage) {
                        setActivityResult(-1);
                    }
                    if (callback != null) {
                        LivenessCallbackManager.getInstance().notifyError(mAct, -404, "视频上传次数超限");
                    }
                    exitLiveness();
                }
            });
            break;
        case DIALOG_NO_TITLE_BACK:
            final NoTitlePromptDialog noTitleDialog = (NoTitlePromptDialog) dialog;
            noTitleDialog.setMessage(R.string.dxm_dialog_exit_description);
            noTitleDialog.hideNegativeButton();
            noTitleDialog.setPositiveBtn(R.string.dxm_dialog_exit_but_text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    noTitleDialog.dismiss();
                    userCancel(-206);
                    exitLiveness();
                }
            });
            break;
        case DIALOG_DETAIN_CANCLE:
            DXMDetainDialog dialog2 = (DXMDetainDialog) dialog;
            // Predicted recording time is question count times interval; 3 questions at 5 s show
            // 15.
            String content = String.format("完成录制仅需%s秒", questionsSize * QUESTION_DELAY_MILLIS);
            dialog2.setTvTitle("确认退出录制？");
            dialog2.setTvContent(content);
            dialog2.setMainBtnContent("重新录制");
            dialog2.setSubBtnContent("取消");
            dialog2.setDetainDialogListener(new DXMDetainDialog.DetainDialogListener() {

                @Override
                public void onSubButtonClick(DXMDetainDialog dialog) {
                    reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_ExitAlert_ClickExitBtn", mSessionId);
                    userCancel(-207);
                    dialog.dismiss();
                    exitLiveness();
                }

                @Override
                public void onMainButtonClick(DXMDetainDialog dialog) {
                    statRecogPath.append("A");
                    reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_ExitAlert_ClickRetryBtn", mSessionId);
                    resetViews();
                    statRecogPath.append("A");
                    dialog.dismiss();
                    requestQuestions();
                }
            });
            break;

        case DIALOG_DETAIN_UPLOAD_VIDEO_CANCLE:
            DXMDetainDialog dialog3 = (DXMDetainDialog) dialog;
            dialog3.setTvTitle("视频上传中，确认退出？");
            dialog3.setTvContent("");
            dialog3.setMainBtnContent("继续上传");
            dialog3.setSubBtnContent("取消");
            dialog3.setDetainDialogListener(new DXMDetainDialog.DetainDialogListener() {

                @Override
                public void onSubButtonClick(DXMDetainDialog dialog) {
                    reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_UploadExitAlert_ClickExitBtn",
                            mSessionId);
                    userCancel(-210);
                    exitLiveness();
                }

                @Override
                public void onMainButtonClick(DXMDetainDialog dialog) {
                    reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecord_UploadExitAlert_ClickContinueBtn",
                            mSessionId);
                    isUIStillVisible = true;
                    dialog.dismiss();
                    if (!isNetworkPerforming) {
                        processState.stateFlag = ProcessState.STATE_UPLOAD_DONE;
                        if (mDXMBeanResult != null) {
                            handleLastNetworkingResult(mDXMBeanResult);
                        } else {
                            startUploadVideoMockProcess();
                        }
                    }
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Sends the sampled frames, which may be null or empty, as bean type 27; the reply only closes
     * the match statistics event.
     */
    private void uploadImage(List<byte[]> bitmaps) {
        mBean = (FaceMatchBean) DXMFaceSDKBeansFactory.getInstance().getBean(this, 27, "check_face_match");
        mBean.setImages(bitmaps);
        mBean.setResponseCallback(this);
        mBean.execBean();
        StatisticManager.onEventStart("DXMPay_IA_Api-Match");
    }

    private FaceMatchBean mBean;

    /**
     * Writes the bitmap as a quality-100 JPEG into an a_dxm_debug folder on external storage,
     * replacing any file with the same name, and logs the encoded size in KB.
     */
    private void saveImageForDebug(Bitmap bitmap, String name) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/a_dxm_debug";
        File localFileDirectory = new File(path);
        if (!localFileDirectory.exists()) {
            localFileDirectory.mkdirs();
        }
        File file = new File(path, name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
            int size1 = baos1.toByteArray().length / 1024;
            LogUtil.errord(WLTAG, "----------size------->" + size1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the bitmap to xfordView together with the surface's on-screen position, so it can be
     * drawn over the preview.
     */
    private void showFaceBitmap(Bitmap bitmap) {
        if (xfordView != null) {
            int[] surfaceViewLocation = new int[2];
            surfaceView.getLocationOnScreen(surfaceViewLocation);
            xfordView.setBitmapForShow(bitmap, surfaceViewLocation);
            LogUtil.d(TAG, "surfaceview w = " + surfaceView.getWidth() + ",h= " + surfaceView.getHeight()
                    + ", bitmap w = " + bitmap.getWidth() + ",h = " + bitmap.getHeight()
                    + ",surfaceview location " + Arrays.toString(surfaceViewLocation));
        }
    }

    /**
     * clearTimer first, so only one timer runs. The first tick comes after 1 s and then one every
     * second, with the dot blinking alongside.
     */
    private void startTimer() {
        clearTimer();
        createTimerAndTimerTask();
        mRecordTimer.schedule(mTimeTask, 1000, 1000);
        startRecordVideoTimeDotAnim();
    }

    /**
     * Cancels the timer and task, resets the seconds counter and stops the dot blink; later ticks
     * already queued see a null timer and skip.
     */
    private void clearTimer() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        timerCountflag = 0;
        videoDot.clearAnimation();
    }

    /**
     * STATE_14 is set before recording starts, so a failed start still leaves the flow in the
     * recording range.
     */
    private boolean initMediaRecord() {
        processState.stateFlag = ProcessState.STATE_14;
        boolean isSuc = mDXMCameraInterface.startRecording(this);
        if (!isSuc) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Enters STATE_RECORD_COUNTDOWN and shows "根据提示 回答N个问题" with the "3" image still hidden. It
     * slides the warning text up, and when that ends, reveals the image and starts the 3-2-1
     * animation, unless the close button has set STATE_FINISHED meanwhile.
     */
    private void startVideoCountDownAnim() {
        processState.stateFlag = ProcessState.STATE_RECORD_COUNTDOWN;
        animState.countDownFlag = 0;
        statRecogPath.append("D");
        videoTimeCount.setText(String.format("00:%02d", 0));
        poseTipWarningFl.setVisibility(View.VISIBLE);
        postTipWarningIv.setVisibility(View.INVISIBLE);
        postTipWarningIv.setImageResource(R.drawable.dxm_liveness_video_count_down_3);
        poseTipTv.setText(String.format("根据提示 回答%d个问题", questionsSize));
        if (moveUpTransAnim == null) {
            moveUpTransAnim = AnimationUtils.loadAnimation(this, ResUtils.anim(this, "dxm_liveness_video_tip_move_up"));
        }
        moveUpTransAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                poseTipWarningTv.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (processState != null && processState.stateFlag == ProcessState.STATE_FINISHED) {
                    return;
                }
                poseTipWarningTv.setText("录制将自动开始");
                poseTipWarningTv.setTextSize(15.5f);
                postTipWarningIv.setVisibility(View.VISIBLE);
                startCountDownanim();
            }
        });
        poseTipWarningTv.startAnimation(moveUpTransAnim);
    }

    // 3-2-1 倒计时动画，结束后开始录制
    private void startCountDownanim() {
        // Closing the page during the slide-up stops the countdown before it starts.
        if (processState != null && processState.stateFlag == ProcessState.STATE_FINISHED) {
            return;
        }
        if (null == startCountDownAnim) {
            startCountDownAnim = AnimationUtils.loadAnimation(this, ResUtils.anim(this, "dxm_liveness_video_scale_count_down"));
        }
        startCountDownAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // A close during any step stops the remaining steps.
                if (processState != null && processState.stateFlag == ProcessState.STATE_FINISHED) {
                    return;
                }
                // Counts animation ends. A value of 1 swaps in the count_down_2 image and replays,
                // and a value of 2 swaps in count_down_1 and replays. The third end hides the
                // countdown and moves on to recording.
                animState.countDownFlag++;
                LogUtil.i(WLTAG, "------animState.countDownFlag--------->" + animState.countDownFlag);
                // First end: swap in the "2" image and replay.
                if (animState.countDownFlag == AnimState.PHASE_FIRST_COUNT
                        && animState.countDownFlag <= AnimState.PHASE_THIRD_COUNT) {
                    postTipWarningIv.setImageResource(R.drawable.dxm_liveness_video_count_down_2);
                    animation.reset();
                    postTipWarningIv.startAnimation(animation);

                } else if (animState.countDownFlag == AnimState.PHASE_SECOND_COUNT
                        && animState.countDownFlag <= AnimState.PHASE_THIRD_COUNT) {
                    postTipWarningIv.setImageResource(R.drawable.dxm_liveness_video_count_down_1);
                    postTipWarningIv.startAnimation(animation);
                } else if (animState.countDownFlag >= AnimState.PHASE_THIRD_COUNT) {
                    // Third end: hide the countdown, set STATE_13, and start recording 300 ms
                    // later unless the flow was interrupted.
                    poseTipWarningFl.setVisibility(View.GONE);
                    if (processState != null) {
                        processState.stateFlag = ProcessState.STATE_13;
                    }
                    poseTipWarningTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (processState.isInterrupted) {
                                return;
                            }
                            xfordView.stopDrawGrayTranslucent();
                            processState.stateFlag = ProcessState.STATE_17;
                            // post queues the first question run behind this runnable, so
                            // startMediaRecord has set STATE_14 before recogTimeCountRunnable
                            // switches the state to STATE_18.
                            uiHandler.post(recogTimeCountRunnable);
                            startMediaRecord();
                            retryRecordVideo.setVisibility(View.VISIBLE);
                            LogUtil.i(WLTAG, "-------采集到照片数量---------->" + cameraDataCache.size());
                        }
                    }, 300);
                    statRecogPath.append("E");
                }
            }
        });
        postTipWarningIv.startAnimation(startCountDownAnim);
    }

    /**
     * Acts only in STATE_RECORD_COUNTDOWN, since 12 is the only value in the range 12 to below 13,
     * cancelling and resetting both countdown animations.
     */
    private void stopCountDownanim() {
        if (moveUpTransAnim != null) {
            if (processState.stateFlag >= ProcessState.STATE_RECORD_COUNTDOWN
                    && processState.stateFlag < ProcessState.STATE_13) {
                moveUpTransAnim.cancel();
                poseTipWarningTv.clearAnimation();
                moveUpTransAnim.reset();
            }
        }
        if (startCountDownAnim != null) {
            if (processState.stateFlag >= ProcessState.STATE_RECORD_COUNTDOWN
                    && processState.stateFlag < ProcessState.STATE_13) {
                startCountDownAnim.cancel();
                postTipWarningIv.clearAnimation();
                startCountDownAnim.reset();
            }
        }
    }

    /**
     * The TimerTask runs on the Timer thread and moves to the UI thread for each tick. The display
     * stops at the planned total; with 3 questions at 5 s it stops at 15, while the question
     * runnable decides when recording actually ends.
     */
    private void createTimerAndTimerTask() {
        mTimeTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mRecordTimer == null) {
                            return;
                        }
                        timerCountflag++;
                        if (timerCountflag > QUESTION_DELAY_MILLIS * questionsSize) {
                            return;
                        }
                        videoTimeCount.setText(String.format(timerCountDisplayFormat, timerCountflag));
                    }
                });
            }
        };
        if (mRecordTimer == null) {
            mRecordTimer = new Timer();
        }
    }

    /**
     * Retry re-records only once recording has started (state 14 or above). Re-upload is limited
     * by video_upload_max_num, restores the close icon and uploads the file again. Exit reports
     * -212 and leaves.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dxm_liveness_video_retry_record) {
            if (processState.stateFlag >= ProcessState.STATE_14) {
                uiHandler.removeCallbacks(recogTimeCountRunnable);
                resetViews();
                mDXMCameraInterface.stopRecording();
                clearTimer();
                statRecogPath.append("A");
                requestQuestions();

            }
        } else if (id == R.id.btn_confim) {
            uploadVideoCount = uploadVideoCount + 1;
            int video_upload_max_num = livenessConfig.video_upload_max_num;
            if (uploadVideoCount > video_upload_max_num) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_TITLE_VIDEO_UPLOAD_MAX_FAILURE, "");
                reportStatisticDatas("DXMPay_IA_PageView-LiveRecordUploadRetryAlert", mSessionId);
                return;
            }
            bdActionBar.setLeftZoneImageSrc(R.drawable.dxm_ic_close_normal);
            videoRecordResultLayout.setVisibility(View.GONE);
            uploadVideo();
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordUploadError_ClickReuploadBtn", mSessionId);
        } else if (id == R.id.tv_exit) {
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordUploadError_ClickExitBtn", mSessionId);
            userCancel(-212);
            exitLiveness();
        }
    }
}
