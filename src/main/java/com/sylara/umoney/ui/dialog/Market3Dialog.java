/*
 * Shows a marketing dialog whose only content is an image loaded with Glide from mData.group_img.
 * sizeType chooses between a default layout and a full-screen one. show does not display the
 * dialog directly: when isValid passes and the dialog is not already showing, it runs initViews
 * and dealCloseButton. The dialog then appears only once the image arrives, through showOnly, and
 * a failed load dismisses it. When the data is clickable, tapping the image closes the dialog and
 * then either starts a login or navigates to the configured link, depending on group_prevlogin.
 * Each method first offers the call to the static hotRunRedirect and skips its own body when the
 * redirect handles it.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AccountManager2;
import unnamed.AccountNavigator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import unnamed.SensorsStatUtils;
import unnamed.WalletStatUtils;

public class Market3Dialog extends MarketBaseDialog {
    /**
     * Size types compared against sizeType in inflateRootView. Only TYPE_SIZE_BIG changes the
     * layout, so any other value, null included, gets the default one.
     */
    public static final String TYPE_SIZE_DEFAULT = "0";
    public static final String TYPE_SIZE_BIG = "1";
    private static final String TAG = "Market3Dialog";
    static HotRunRedirect hotRunRedirect;
    /**
     * Set before any constructor body runs; only the String constructor replaces it, and it must
     * do so before inflateRootView reads it.
     */
    private String sizeType = TYPE_SIZE_DEFAULT;

    public Market3Dialog(Context context) {
        super(context, R.style.BaseDialog);
        inflateRootView();
    }

    public Market3Dialog(Context context, int themeResId) {
        super(context, themeResId);
        inflateRootView();
    }

    public Market3Dialog(Context context, String sizeType) {
        // This constructor uses its own style. The size type is assigned before inflating because
        // inflateRootView picks the layout from it.
        super(context, R.style.Market3Dialog);
        this.sizeType = sizeType;
        inflateRootView();
    }

    @Override
    protected boolean initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initViews:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("initViews:()Z", new Object[]{this}, hotRunRedirect);
        }
        try {
            final ImageView imageView = findViewById(R.id.image);

            close = findViewById(R.id.close);

            // Without the clickable flag no listener is attached, and tapping the image does
            // nothing here.
            if (mData.isClickable()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onClick(View v) {
                        if (hotRunRedirect != null
                                && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                                    hotRunRedirect);
                            return;
                        }

                        // 防快速点击
                        if (CheckUtils.isFastDoubleClick()) {
                            return;
                        }

                        // A tap is recorded both as a close and as a click. The dialog is then
                        // dismissed before any login or navigation starts.
                        WalletStatUtils.onDiscoverClose(mData.stat);
                        SensorsStatUtils.trackClickDiscover(mData.stat);
                        dismissOnly();
                        //判断是否弹窗登录
                        if (TextUtils.equals(mData.group_prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) {
                            AccountManager2.getInstance().startLoginWithInit(getContext(), new AuthorizationListener() {
                                static HotRunRedirect hotRunRedirect;

                                @Override
                                public void onSuccess() {
                                    if (hotRunRedirect != null && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                                        HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this}, hotRunRedirect);
                                        return;
                                    }
                                    AccountNavigator.dispatchDefault(getContext(), mData.group_link_type, mData.group_link_addr);
                                }

                                @Override
                                public void onFailed(int i, String s) {

                                }
                            });
                        } else if (TextUtils.equals(mData.group_prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
                            //直接登录
                            AccountManager2.getInstance().startLoginWithInit(getContext(), null);
                        } else {
                            AccountNavigator.dispatchDefault(getContext(), mData.group_link_type, mData.group_link_addr);
                        }
                    }
                });
            }
            // onCreate also sets this flag, to false, so whichever of the two runs last decides
            // whether the dialog can be cancelled.
            setCancelable(true);

            // The load is asynchronous: initViews returns true before the image exists, and the
            // dialog is shown only from showImage.
            Glide.with(getContext())
                    .load(mData.group_img)
                    .into(new SimpleTarget() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            // with(...).load(...) builds a Drawable request, so the cast of the
                            // untyped resource holds.
                            showImage((Drawable) resource, transition);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (hotRunRedirect != null
                                    && HotRunProxy.isSupport("onLoadFailed:(Landroid/graphics/drawable/Drawable;)V",
                                    hotRunRedirect)) {
                                HotRunProxy.accessDispatch("onLoadFailed:(Landroid/graphics/drawable/Drawable;)V",
                                        new Object[]{this, errorDrawable}, hotRunRedirect);
                                return;
                            }
                            // A failed load dismisses the dialog, so it is never shown without its
                            // image.
                            super.onLoadFailed(errorDrawable);
                            dismiss();
                        }

                        public void showImage(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (hotRunRedirect != null
                                    && HotRunProxy.isSupport("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V",
                                    hotRunRedirect)) {
                                HotRunProxy.accessDispatch("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V",
                                        new Object[]{this, resource, transition}, hotRunRedirect);
                                return;
                            }
                            // A null drawable or view skips everything here, leaving the dialog
                            // unshown and sending no show statistics.
                            if (resource != null && imageView != null) {
                                imageView.setImageDrawable(resource);

                                // An animated GIF does not play until it is started.
                                if (resource instanceof GifDrawable) {
                                    ((GifDrawable) resource).start();
                                }

                                // Show statistics are sent only here, once an image has actually
                                // been placed.
                                WalletStatUtils.onDiscoverShow(mData.stat);
                                SensorsStatUtils.trackShowDiscover(mData.stat);
                                showOnly();
                            }
                        }
                    });

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            setCancelable(true);
            return false;
        }
    }




    @Override
    public boolean isValid() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
        }
        boolean isBaseValid = super.isValid();
        // An empty or null group_img makes the dialog invalid, since initViews would have nothing
        // to load.
        boolean isValid = isBaseValid &&
                !TextUtils.isEmpty(mData.group_img);
        return isBaseValid && isValid;
    }

    @Override
    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // An invalid dialog is dismissed instead. When it is already showing, nothing is redone,
        // so repeated calls neither reload the image nor rebind the click listener.
        if (isValid()) {
            if (!isShowing()) {
                initViews();
                dealCloseButton();
            }
        } else {
            dismiss();
        }
    }

    private void inflateRootView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The big size inflates the full-screen layout and stretches the window to match the
        // parent in both directions, checking getWindow for null first.
        if (TYPE_SIZE_BIG.equals(sizeType)) {
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_3_1, null);
            if (getWindow() != null) {
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        } else {
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_3, null);
        }
        setContentView(mRootView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);

        // Set after super.onCreate so back presses and outside touches do not cancel the dialog,
        // unless setCancelable(true) runs afterwards.
        setCancelable(false);
    }

}
