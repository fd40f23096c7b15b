/*
 * Drives the real-name authentication flow through one shared controller. It reads the server
 * response held by RNAuthDataManager and picks the next screen. routeByAuthState handles a freshly
 * loaded response, goToNextStep handles the bank-card step, and routeToNextAuthStep handles the
 * supplementary-data page or the result page. The password and SMS helpers carry a step code,
 * STEP_CONTINUE_AUTH or STEP_BIND_CARD, and their success callbacks use it to resume at
 * goToNextStep or routeToNextAuthStep. Many routing paths start the next page and then finish the
 * calling BaseActivity without animation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.base.controllers.PasswordController;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.storage.PayRequestCache;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RNAuthRequest;
import com.baidu.wallet.rnauth.ui.RNAuthCardListActivity;
import com.baidu.wallet.rnauth.ui.RNAuthFailActivity;
import com.baidu.wallet.rnauth.ui.RNAuthManualAuthActivity;
import com.baidu.wallet.rnauth.ui.RNAuthPublicSecurityActivity;
import com.baidu.wallet.rnauth.ui.RNAuthResultActivity;
import com.baidu.wallet.rnauth.ui.RNAuthSuccessActivity;
import com.baidu.wallet.rnauth.ui.RNAuthingActivity;
import com.baidu.wallet.rnauth.ui.RnAuthMiddleActivity;

import java.util.HashMap;

/**
 * RNAuthController为实名认证流程的控制类，提供实名认证所有相关的方法。
 * 
 */
public class RNAuthController {

    private static RNAuthController instance;

    /**
     * Records whether the authentication callback is in use. startRnAuth resets it to false;
     * otherwise it changes only through setCallBackInUse.
     */
    private boolean callBackInUse = false;

    public static final String TAG = "RNAuthController";

    /**
     * Step codes handed through the password and SMS screens: 2 resumes at goToNextStep and 3
     * (STEP_CONTINUE_AUTH + 1) resumes at routeToNextAuthStep. They are compared by value, so the
     * two must stay different.
     */
    public static int STEP_CONTINUE_AUTH = 2;

    public static int STEP_BIND_CARD = STEP_CONTINUE_AUTH + 1;

    private RNAuthController() {}

    /**
     * Lazily creates the single controller. The second null check inside the class lock stops two
     * threads that both saw null from each building an instance.
     */
    public static RNAuthController getInstance() {
        if (instance == null) {
            synchronized (RNAuthController.class) {
                if (instance == null) {
                    instance = new RNAuthController();
                }
            }
        }
        return instance;
    }

    /**
     * 根据相应结果路由到相应的页面或继续执行下一步操作。
     * 
     * @param baseActivity
     */
    public void routeByAuthState(BaseActivity baseActivity) {
        // Until a response has been stored in RNAuthDataManager, this method starts and finishes
        // nothing.
        RNAuthInfoResponse rnAuthInfoResponse = RNAuthDataManager.getInstance().getResponse();
        if (rnAuthInfoResponse == null) {
            return;
        }
        // 首先判断移动支付密码
        if (!RNAuthDataManager.getInstance().hasMobilePwd()) {// 无手机支付密码
            // Without a mobile payment password the public-security page comes first, whatever the
            // auth states say.
            startPublicSecurity(baseActivity);
        } else {
            // With auth_idcard_state 1, auth_state picks the route: 1 or 2 opens the
            // public-security page, 3 resumes at goToNextStep, 4 goes to routeToNextAuthStep, and
            // any other value leaves the current page open.
            if (rnAuthInfoResponse.auth_idcard_state == 1) {
                if (rnAuthInfoResponse.auth_state == 1
                        || rnAuthInfoResponse.auth_state == 2) {
                    startPublicSecurity(baseActivity);
                } else if (rnAuthInfoResponse.auth_state == 3) {
                    // 继续认证
                    goToNextStep(baseActivity);
                } else if (rnAuthInfoResponse.auth_state == 4) {
                    // 进入下一认证步骤
                    routeToNextAuthStep(baseActivity, false);
                }
            } else if (rnAuthInfoResponse.auth_idcard_state >= 2) {
                // States 2, 3 and 4 each pick a status page. Any other state at 2 or above returns
                // through the default case without starting or finishing anything.
                Intent intent = null;
                switch (rnAuthInfoResponse.auth_idcard_state) {
                    case 2: // 流控中
                        intent = new Intent(baseActivity, RNAuthingActivity.class);
                        break;
                    case 3: // 审核不通过
                        intent = new Intent(baseActivity, RNAuthFailActivity.class);
                        // 将认证状态传给下一页
                        intent.putExtra("auth_state", rnAuthInfoResponse.auth_state);
                        break;
                    case 4: // 审核通过
                        // An approved ID that still needs re-checking skips the success page and
                        // routes onward. The return keeps the shared start-and-finish below from
                        // running.
                        if (rnAuthInfoResponse.need_reauth_idcard > 0) {
                            // 需要重新认证身份证时进入下一认证步骤
                            routeToNextAuthStep(baseActivity, false);
                            return;
                        }
                        intent = new Intent(baseActivity, RNAuthSuccessActivity.class);
                        break;
                    default:
                        return;
                }
                // 封装需要下一页面获取的信息
                if (intent != null) {
                    // auth_result_words is null-checked here, as in goToNextStep and
                    // routeToNextAuthStep.
                    if (rnAuthInfoResponse.auth_result_words != null) {
                    intent.putExtra("title", rnAuthInfoResponse.auth_result_words.result_title);
                    intent.putExtra("detail",
                            rnAuthInfoResponse.auth_result_words.result_subTitle);
                    intent.putExtra("commitTime",
                            rnAuthInfoResponse.auth_result_words.result_commitTime);
                    intent.putExtra("audit", rnAuthInfoResponse.auth_result_words.result_audit);
                    }
                }
                // Starts the chosen status page and finishes this one, so the routing page is not
                // left in the back stack.
                baseActivity.startActivity(intent);
                baseActivity.finishWithoutAnim();
            }
        }
    }

    /**
     * 当前步骤A，如果有下一步（有B功能），则进入下一步操作B，如果没有下一步，则完成整个实名认证。
     * 
     * @param baseActivity
     *            当前所在页面，用于启动下一页。
     */
    public void goToNextStep(BaseActivity baseActivity) {
        RNAuthFlow.begin();

        RNAuthInfoResponse rnAuthInfoResponse = RNAuthDataManager.getInstance().getResponse();

        // auth_state 4 bypasses the bank-card step. Otherwise routing needs both pre_pass_info and
        // auth_result_words. If either is missing, no new page starts, but the caller is still
        // finished at the end.
        if (rnAuthInfoResponse != null && rnAuthInfoResponse.auth_state == 4) {
            // 进入下一认证步骤
            routeToNextAuthStep(baseActivity, false);
        } else if (rnAuthInfoResponse != null && rnAuthInfoResponse.pre_pass_info != null
                && rnAuthInfoResponse.auth_result_words != null) {
            // With last_step at least 2 and a step2 entry whose is_exist is 1, a user with bound
            // cards picks from the card list, and a user with none starts card binding as a first
            // binding.
            if (rnAuthInfoResponse.pre_pass_info.last_step >= 2) {// 进入第二步条件满足
                if (rnAuthInfoResponse.pre_pass_info.step_cfg != null
                        && rnAuthInfoResponse.pre_pass_info.step_cfg.step2 != null
                        && rnAuthInfoResponse.pre_pass_info.step_cfg.step2.is_exist == 1) {// 第二步存在
                    if (RNAuthDataManager.getInstance().hasBindCards()) {
                        // 已绑定银行卡，直接进入银行卡列表
                        baseActivity.startActivity(new Intent(baseActivity,
                                RNAuthCardListActivity.class));
                    } else {
                        // 未绑定银行卡，则跳转绑卡页绑卡，调用绑卡sdk
                        startBindCard(baseActivity, true);
                    }
                } else {// 第二步不存在
                    // The bank-card step is configured away, so routing continues with
                    // routeToNextAuthStep.
                    routeToNextAuthStep(baseActivity, true);
                }
            } else {// 进入第二步条件不满足
                // When show_step4 is 1, the success result page opens with process_type as the
                // image type and type 2. For image type 1 this shows success_subtitle_2 as the
                // detail. Otherwise RNAuthFlow.finish ends the flow with no page.
                if (rnAuthInfoResponse.pre_pass_info.show_step4 == 1) {
                    startResultPage(baseActivity, rnAuthInfoResponse.auth_result_words.success_title,
                            rnAuthInfoResponse.auth_result_words.success_subtitle_1,
                            rnAuthInfoResponse.auth_result_words.success_subtitle_2,
                            rnAuthInfoResponse.pre_pass_info.process_type,
                            2);
                } else {
                    RNAuthFlow.finish();
                }
            }
        }

        // Runs on every path, so the calling page is finished even when nothing new was started.
        baseActivity.finishWithoutAnim();
    }

    /**
     * 启动银行卡添加流程。
     * 
     * @param context
     * @param isFirst
     *            是否首次
     */
    public void startBindCard(Context context, boolean isFirst) {
        // The bundle records whether this is the first binding and tags the request with the Auth
        // bind-category name. The bindCard call also receives the Auth category directly.
        Bundle b = new Bundle();
        b.putBoolean("bind_is_first", isFirst);
        b.putString("baidu.wallet.from", PayRequestCache.BindCategory.Auth.name());
        BaiduPay.getInstance().bindCard(context, null, PayRequestCache.BindCategory.Auth,
                12, null, null, b, null, false, null);
    }

    /**
     * 路由到下一个认证流程，即步骤B或步骤C。
     * 
     * @param baseActivity
     *            当前所在页面，用于启动下一页。
     * @param needCheckPwd
     */
    public void routeToNextAuthStep(BaseActivity baseActivity, boolean needCheckPwd) {
        // This method itself calls finishWithoutAnim only on paths that start a page, either
        // directly or through startResultPage. With a missing response, pre_pass_info or
        // auth_result_words, it starts nothing.
        RNAuthFlow.begin();

        RNAuthRequest request = (RNAuthRequest) PayRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_rnauth");

        RNAuthInfoResponse resp = RNAuthDataManager.getInstance().getResponse();
        if (resp != null && resp.pre_pass_info != null && resp.auth_result_words != null) {
            // When last_step is at least 3 and step3.is_exist is 1, the manual supplementary-data
            // page opens. Every other case ends in the same result-page-or-finish choice used in
            // goToNextStep.
            if (resp.pre_pass_info.last_step >= 3) {// 进入第三步条件满足
                if (resp.pre_pass_info.step_cfg != null && resp.pre_pass_info.step_cfg.step3 != null
                        && resp.pre_pass_info.step_cfg.step3.is_exist == 1) {// 第三步存在，进入资料补充页面
                    baseActivity.startActivity(new Intent(baseActivity,
                            RNAuthManualAuthActivity.class));
                    baseActivity.finishWithoutAnim();
                } else {// 第三步不存在
                    // 进入结果页(4)
                    if (resp.pre_pass_info.show_step4 == 1) {
                        startResultPage(baseActivity, resp.auth_result_words.success_title,
                                resp.auth_result_words.success_subtitle_1,
                                resp.auth_result_words.success_subtitle_2,
                                resp.pre_pass_info.process_type, 2);
                    } else {
                        RNAuthFlow.finish();
                    }
                }
            } else {// 进入第三步条件不满足
                // 进入结果页(4)
                if (resp.pre_pass_info.show_step4 == 1) {
                    startResultPage(baseActivity, resp.auth_result_words.success_title,
                            resp.auth_result_words.success_subtitle_1,
                            resp.auth_result_words.success_subtitle_2,
                            resp.pre_pass_info.process_type, 2);
                } else {
                    RNAuthFlow.finish();
                }
            }
        }
    }

    /**
     * 启动公信力页面。
     * 
     * @param baseActivity
     */
    public void startPublicSecurity(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, RNAuthPublicSecurityActivity.class));
        baseActivity.finishWithoutAnim();
    }

    /**
     * 启动结果页。
     * 
     * @param baseActivity
     * @param title
     * @param subTitle
     * @param detail
     * @param imgType
     * @param type
     */
    public void startResultPage(BaseActivity baseActivity, String title, String subTitle,
            String detail, int imgType, int type) {
        // imgType 0 shows subTitle as the detail with a 完成 button. imgType 1 shows detail, or
        // subTitle when type is 3, with a 立即体验 button. Any other imgType starts the result page
        // with no extras. For example, imgType 1 with type 2 puts detail under "detail".
        Intent intent = new Intent(baseActivity, RNAuthResultActivity.class);
        if (imgType == 0) {
            intent.putExtra("img_type", imgType);
            intent.putExtra("title", title);
            intent.putExtra("detail", subTitle);
            intent.putExtra("btn_msg", "完成");
        } else if (imgType == 1) {
            intent.putExtra("img_type", imgType);
            intent.putExtra("title", title);
            if (type == 3) {
                intent.putExtra("detail", subTitle);
            } else {
                intent.putExtra("detail", detail);
            }
            intent.putExtra("btn_msg", "立即体验");
        }
        baseActivity.startActivity(intent);
        baseActivity.finishWithoutAnim();
    }

    /**
     * 验证密码后进入下一步操作。
     * 
     * @param nextStep
     * @param baseActivity
     */
    public void checkPwdThenNext(final int nextStep, final BaseActivity baseActivity) {
        // A cached request with grade 1 means a correct password ends the flow at once. For any
        // other grade, or no cached request, success resumes at the step given by nextStep.
        final RNAuthRequest request = (RNAuthRequest) PayRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_rnauth");
        boolean isGradeOne = false;
        if (request != null) {
            switch (request.grade) {
                case 1:
                    isGradeOne = true;
                    break;
                default:
                    break;
            }
        }
        final boolean f = isGradeOne;
        // The onFail callback is empty, so only a successful check moves the flow forward.
        PasswordController.getPassWordInstance().checkPwd(baseActivity,
                "from_realname_auth", new PasswordController.IPwdListener() {

                    @Override
                    public void onSucceed(String channelNo) {
                        if (f) {
                            // 密码校验成功，流程结束。
                            RNAuthFlow.finish();
                        } else {
                            // 已校验密码，继续实名认证流程
                            if (nextStep == STEP_CONTINUE_AUTH) {
                                // 移除缓存的密码请求
                                PayRequestCache.getInstance().removeBeanRequestFromCache(
                                        "key_pwd_request");
                                // The cached password request is removed only before resuming at
                                // goToNextStep. The STEP_BIND_CARD branch leaves it in the cache.
                                goToNextStep(baseActivity);
                            } else if (nextStep == STEP_BIND_CARD) {
                                routeToNextAuthStep(baseActivity, true);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {}
                });
    }

    /**
     * 设置密码后直接进行下一步操作。
     * 
     * @param nextStep
     * @param baseActivity
     */
    public void setPwdThenNext(final int nextStep, final BaseActivity baseActivity) {
        LogUtil.d(TAG, "setPwd: nextstep is: " + nextStep);
        // Same resumption as checkPwdThenNext without the grade check. After a password is set,
        // STEP_CONTINUE_AUTH clears the cached password request and calls goToNextStep,
        // STEP_BIND_CARD calls routeToNextAuthStep, and any other code does nothing.
        PasswordController.getPassWordInstance().setPwdByRNAuth(baseActivity,
                new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String channelNo) {
                        // 设置密码后的逻辑
                        // RNAuth设置密码则直接进行下一步的操作，不再进行密码验证
                        if (nextStep == STEP_CONTINUE_AUTH) {
                            // 移除缓存的密码请求
                            PayRequestCache.getInstance().removeBeanRequestFromCache(
                                    "key_pwd_request");
                            goToNextStep(baseActivity);
                        } else if (nextStep == STEP_BIND_CARD) {
                            routeToNextAuthStep(baseActivity, true);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {}
                });
    }

    /**
     * 发送短信验证码。
     * 
     * @param activity
     * @param step
     * @see #STEP_BIND_CARD
     * @see #STEP_CONTINUE_AUTH
     */
    public void startSmsVerify(Activity activity, int step) {
        // The step code reaches the SMS page under the key "nextstep". A BaseActivity starts that
        // page without a transition animation; any other activity uses the default start.
        Intent it = new Intent(activity, WalletSmsActivity.class);
        it.putExtra("SMS_ACTIVITY_FROM", 4);
        it.putExtra("nextstep", step);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityWithoutAnim(it);
        } else {
            activity.startActivity(it);
        }
    }

    /**
     * 启动实名认证流程，作为RNAuth第三方调用接口。
     * 
     * @param context
     * @param params
     * @param callBack
     */
    public void startRnAuth(Context context, HashMap<String, String> params, RNAuthCallBack callBack) {
        // The callback is stored on RnAuthMiddleActivity before that activity is launched. The
        // params map only shapes the start intent.
        callBackInUse = false;
        RnAuthMiddleActivity.setRnAuthCallBack(callBack);
        Intent intent = RnAuthMiddleActivity.getStartIntent(context, params);
        context.startActivity(intent);
    }

    /**
     * 标记实名认证回调是否在使用
     * 
     * @param isCallBackInUse
     */
    public void setCallBackInUse(boolean isCallBackInUse) {
        callBackInUse = isCallBackInUse;
    }

    /**
     * 获取标记
     * 
     * @return boolean
     */
    public boolean isCallBackInUse() {
        return callBackInUse;
    }

    /**
     * 发起实名认证。
     * 
     * @param context
     */
    public void launchRnAuth(Context context) {
        // Restarts authentication from the request cached under "request_id_rnauth", reusing its
        // params and the callback held by the pay SDK. If either is missing, it logs and returns.
        // The callback is checked first, so it is the one logged when both are absent.
        RNAuthRequest authRequest = (RNAuthRequest) PayRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_rnauth");
        RNAuthCallBack callBack = BaiduPay.getInstance().getRNAuthBack();
        if (callBack == null) {
            LogUtil.d(TAG, "RNAuthCallBack is null");
            return;
        }
        if (authRequest == null) {
            LogUtil.d(TAG, "authRequest is null");
            return;
        }
        BaiduPay.getInstance().doRNAuth(context, authRequest.mParams, callBack);
    }
}
