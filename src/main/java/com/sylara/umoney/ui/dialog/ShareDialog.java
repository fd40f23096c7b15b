/*
 * Presents a bottom sheet of share channels with an optional title, subtitle and banner, and hands
 * the chosen channel to ShareManager. Callers store the content, the allowed channels and a JSON
 * description with setInfo. onCreate then calls applyShareInfo, which filters the channel buttons
 * and fills the header from that JSON, so setInfo has to come before the dialog is first shown.
 * Each share button reports two analytics events, starts the share and closes the dialog with
 * dismiss(). The cancel button, back and outside touches go through cancel(), which adds a toast.
 * Most methods first defer to the static hotRunRedirect when it supports their signature.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import unnamed.ScreenshotHelper;
import unnamed.SensorsStatUtils;
import unnamed.ScreenshotCallback;
import unnamed.ShareManager;
import unnamed.ToastUtils;
import unnamed.WalletStatUtils;

public class ShareDialog extends Dialog implements View.OnClickListener{
    static HotRunRedirect hotRunRedirect;
    /**
     * JSON keys read from shareJson; optString turns a missing key into an empty string.
     */
    public static final String TITLE = "title";
    private static final String SUBTITLE_KEY = "subTitle";
    private static final String IMAGE_URL_KEY = "imageUrl";
    public static final String SHAREIMAGEURL = "shareImageUrl";
    public static final String ISTOCUTSCREENSHARE = "isToCutScreenShare";

    private static final String TAG = "ShareDialog";

    private View wxLayout;
    private View timelineLayout;
    private View systemLayout;
    private View cutLayout;

    private TextView titleView;
    private TextView subTitleView;
    private NetImageView bannerView;
    private View dividerView;

    /**
     * Event id for WalletStatUtils; each share click sends it with the share title and the channel
     * label as values.
     */
    public static final String EVENTID = "fenxiang_zujian_click";

    private Activity activity;
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareThumbUrl;
    private ScreenshotCallback callback;
    private int[] shareChannels;//分享渠道
    private String shareJson;//分享详情json：标题，副标题，海报
    /**
     * Set from shareJson in applyShareInfo and read when the cut button is tapped.
     */
    private String shareImageUrl;//截长屏分享使用此字段

    public ShareDialog(Context context) {
        super(context, R.style.BaseDialog);
        // Both constructors record the activity; the Glide calls and the screenshot share need it.
        activity = (Activity) context;
        initView();
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        // Any other kind of context leaves activity null.
        activity = context instanceof Activity ? (Activity) context : null;
        initView();
    }

    private void initView(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Inflated in the constructor, so the view fields below are ready before setInfo or
        // onCreate run.
        setContentView(R.layout.dialog_layout_share);

        wxLayout = findViewById(R.id.layout_wx);
        timelineLayout = findViewById(R.id.layout_timeline);
        systemLayout = findViewById(R.id.layout_system);
        cutLayout = findViewById(R.id.layout_cut);

        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        bannerView = (NetImageView) findViewById(R.id.banner);
        dividerView = findViewById(R.id.divide_line);

        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.btn_timeline).setOnClickListener(this);
        findViewById(R.id.btn_system).setOnClickListener(this);
        findViewById(R.id.btn_cut).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Anchors the window at the bottom and slides it in with the bottom animation style;
        // onCreate widens it to the full width.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.AnimDialogFromBottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Cancelable, so back and outside touches reach the cancel() override below.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Dialog.onCreate runs once per dialog, so only what setInfo stored before the first
        // show() reaches the buttons and the header.
        applyShareInfo();
    }

    private void applyShareInfo(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        //渠道拦截
        if (shareChannels != null && shareChannels.length > 0){
            // Starts with every channel button hidden and reveals only those that the codes name;
            // a null or empty array leaves the buttons as the layout inflates them.
            systemLayout.setVisibility(View.GONE);
            cutLayout.setVisibility(View.GONE);
            wxLayout.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.GONE);
            // Stays true only if no code matches a case below; codes 3 to 7 clear it.
            boolean unsetChannels = true;
            // Example: {4, 3} shows only the wx button; {3} leaves all four hidden, because 3
            // counts as set but shows nothing; {1, 9} matches nothing and falls back to showing
            // all four.
            for (int i = 0; i < shareChannels.length; i++){
                switch (shareChannels[i]){
                    case 6://系统
                        unsetChannels = false;
                        systemLayout.setVisibility(View.VISIBLE);
                        break;
                    case 7://截长屏
                        unsetChannels = false;
                        cutLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4://微信好友
                        unsetChannels = false;
                        wxLayout.setVisibility(View.VISIBLE);
                        break;
                    case 5://朋友圈
                        unsetChannels = false;
                        timelineLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3://无对应按钮
                        unsetChannels = false;
                        break;
                }
            }
            // No recognised code: the fallback shows every button again.
            if(unsetChannels){
                systemLayout.setVisibility(View.VISIBLE);
                cutLayout.setVisibility(View.VISIBLE);
                wxLayout.setVisibility(View.VISIBLE);
                timelineLayout.setVisibility(View.VISIBLE);
            }
        }

        // Null or empty JSON hides the whole header: title, subtitle, banner and divider.
        if (!TextUtils.isEmpty(shareJson)){
            try {
                // Only this constructor can throw JSONException here; each missing key reads as an
                // empty string and takes its hide branch below.
                JSONObject object = new JSONObject(shareJson);
                String title = object.optString(TITLE);
                String subTitle = object.optString(SUBTITLE_KEY);
                String imageUrl = object.optString(IMAGE_URL_KEY);
                // An empty value here makes the cut button take a fresh screenshot in onClick.
                shareImageUrl = object.optString(SHAREIMAGEURL);
                boolean hasInfo = false;
                if (TextUtils.isEmpty(title)){
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                    hasInfo = true;
                }

                if (TextUtils.isEmpty(subTitle)){
                    subTitleView.setVisibility(View.GONE);
                } else {
                    subTitleView.setText(subTitle);
                    hasInfo = true;
                }

                // The divider hides when neither text is present; a banner that loads turns it
                // back on below.
                if (!hasInfo){
                    dividerView.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(imageUrl)){
                    bannerView.setVisibility(View.GONE);
                } else {
                    // 图片加载完成后再显示
                    bannerView.setVisibility(View.GONE);
                    // On the main thread the load is asynchronous and the banner appears in the
                    // callback; on any other thread the load blocks until the bitmap arrives.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        Glide.with(activity)
                                .asBitmap()
                                .load(imageUrl)
                                .into(new SimpleTarget<Bitmap>(){
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/graphics/Bitmap;Lcom/bumptech/glide/request/transition/Transition;)V", hotRunRedirect)) {
                                            HotRunProxy.accessDispatch("a:(Landroid/graphics/Bitmap;Lcom/bumptech/glide/request/transition/Transition;)V", new Object[]{this, resource, transition}, hotRunRedirect);
                                        } else {
                                            Matrix matrix = new Matrix();
                                            // Scales each axis separately to 300 x 84 dp in
                                            // pixels, so the aspect ratio is not kept. Example: at
                                            // 3x density the target is 900 x 252 px, and a 600 x
                                            // 200 bitmap gets the factors 1.5 and 1.26.
                                            matrix.postScale((float)DisplayUtils.dip2px(getContext(), 300) / resource.getWidth(), (float)DisplayUtils.dip2px(getContext(), 84) / resource.getHeight());
                                            // createBitmap applies the matrix with filtering, the
                                            // true argument, to produce the resized copy.
                                            bannerView.setImageBitmap(Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true));
                                            bannerView.setVisibility(View.VISIBLE);
                                            dividerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    } else {
                        try {
                            // get() waits for Glide to finish; into(width, height) requests a
                            // bitmap sized to 300 x 84 dp.
                            Bitmap bitmap = Glide.with(activity).asBitmap().load(imageUrl).into(DisplayUtils.dip2px(getContext(), 300), DisplayUtils.dip2px(getContext(), 84)).get();
                            if (bitmap != null) {
                                bannerView.setImageBitmap(bitmap);
                                bannerView.setVisibility(View.VISIBLE);
                                dividerView.setVisibility(View.VISIBLE);
                            }
                        } catch (InterruptedException e) {
                            // An interrupted wait leaves the banner and its divider as they were
                            // before the load.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON hides the header in the same way as the empty case.
                titleView.setVisibility(View.GONE);
                subTitleView.setVisibility(View.GONE);
                bannerView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                e.printStackTrace();
            } catch (ExecutionException e) {
                // Thrown by the blocking get() when the load fails; the banner stays hidden and
                // any texts already set remain.
                e.printStackTrace();
            }
        } else {
            titleView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

    }

    private void loadImage(String imageUrl){
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;)V", new Object[]{this, imageUrl}, hotRunRedirect);
            return;
        }
        // Loads straight into bannerView, without the 300 x 84 dp scaling that applyShareInfo
        // applies.
        Glide.with(activity).load(imageUrl).into(bannerView);
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        //点击事件统计
        List<String> eventValues = new ArrayList<>();
        // eventValues starts with the title, and each share case appends its channel label.
        eventValues.add(shareTitle);

        // properties holds the title, the channel label and the link in that order; each button
        // fills index 1.
        String[] properties = new String[3];
        properties[0] = shareTitle;
        properties[2] = shareLink;
        switch (v.getId()){
            case R.id.btn_wx:
                properties[1] = "微信";
                SensorsStatUtils.trackEvent("index_share_zujian", properties);
                eventValues.add("微信");
                WalletStatUtils.onEventWithValues(getContext(), EVENTID, eventValues);
                ShareManager.getInstance().shareToSession(getContext(), shareTitle, shareContent, shareLink, shareThumbUrl, callback);
                // dismiss() rather than cancel(), so a share that has started shows no cancel
                // toast.
                dismiss();
                break;
            case R.id.btn_timeline:
                properties[1] = "朋友圈";
                SensorsStatUtils.trackEvent("index_share_zujian", properties);
                eventValues.add("朋友圈");
                WalletStatUtils.onEventWithValues(getContext(), EVENTID, eventValues);
                ShareManager.getInstance().shareToTimeline(getContext(), shareTitle, shareContent, shareLink, shareThumbUrl, callback);
                dismiss();
                break;
            case R.id.btn_system:
                properties[1] = "系统分享";
                SensorsStatUtils.trackEvent("index_share_zujian", properties);
                eventValues.add("系统分享");
                WalletStatUtils.onEventWithValues(getContext(), EVENTID, eventValues);
                ShareManager.getInstance().shareToSystem(getContext(), shareTitle, shareContent, shareLink, shareThumbUrl, callback);
                dismiss();
                break;
            case R.id.btn_cut:
                properties[1] = "截屏分享";
                SensorsStatUtils.trackEvent("index_share_zujian", properties);
                eventValues.add("截屏分享");
                WalletStatUtils.onEventWithValues(getContext(), EVENTID, eventValues);
                // Without a share image URL, the current screen is captured before the share call
                // and before the dialog closes.
                if (TextUtils.isEmpty(shareImageUrl))
                    ScreenshotHelper.captureScreen(activity);
                ShareManager.getInstance().shareScreenShot(activity, shareTitle, shareLink, shareImageUrl, callback);
                dismiss();
                break;
            case R.id.btn_cancel:
                // Runs the override below, which closes the dialog and shows the cancel toast.
                cancel();
                break;
        }
    }

    /**
     * Only stores values. Calls made after the first show change what onClick sends, but not the
     * visible buttons or header.
     */
    public void setInfo(String shareTitle, String shareContent, String shareLink, String shareThumbUrl, ScreenshotCallback callback, int[] shareChannels, String shareJson) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareThumbUrl = shareThumbUrl;
        this.callback = callback;

        this.shareChannels = shareChannels;
        this.shareJson = shareJson;
    }


    /**
     * Runs for back, outside touch and the cancel button, since the dialog is cancelable. The
     * callback hears of it once, through the cancel listener its host (ShareManager) sets.
     */
    @Override
    public void cancel() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("cancel:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("cancel:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.cancel();

        // Shown after every cancel path, but never after a share button, because those close the
        // dialog through dismiss().
        ToastUtils.show(getContext(), "分享取消");
    }
}
