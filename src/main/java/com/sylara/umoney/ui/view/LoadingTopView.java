/*
 * A layout that inflates two images and flips between them with a pair of inflated animators: the
 * out animator plays on one image while the in animator plays on the other. The flipped flag
 * decides which image each animator targets and is toggled on every setAnimators call. When the
 * out animation ends, the registered Callback receives the flag's new value. setWhiteLoadingBg
 * swaps both images' drawables and relies on the views found during construction.
 */
package com.sylara.umoney.ui.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class LoadingTopView extends RelativeLayout {
    static HotRunRedirect hotRunRedirect;
    /**
     * False means the next setAnimators moves topImage out and bottomImage in; true means the
     * reverse.
     */
    private boolean flipped;
    private AnimatorSet inAnimator;
    private AnimatorSet outAnimator;
    private ImageView topImage;
    private ImageView bottomImage;

    /**
     * This must be set before the first out animation ends, because onAnimationEnd calls it
     * without a null check.
     */
    private Callback callback;

    public void setWhiteLoadingBg() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setWhiteLoadingBg:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setWhiteLoadingBg:()V", new Object[]{this}, hotRunRedirect);
        } else {
            bottomImage.setImageResource(R.drawable.wallet_white_jinbi);
            topImage.setImageResource(R.drawable.wallet_white_logo);
        }
    }

    public interface Callback {
        void onSwitch(boolean flag);
    }

    public LoadingTopView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;)V", new Object[]{this, context}, hotRunRedirect);
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.top_load_view, this, true);

        bottomImage = (ImageView) this.findViewById(R.id.view_bottom);
        topImage = (ImageView) this.findViewById(R.id.view_top);

        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.load_top_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.load_top_anim_in);

        // 动画消失时 执行回调
        outAnimator.addListener(new AnimatorListenerAdapter() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                // Here this is the listener, not the view, so a dispatched call gets the listener
                // as its first argument.
                if (hotRunRedirect != null && HotRunProxy.isSupport("onAnimationEnd:(Landroid/animation/Animator;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onAnimationEnd:(Landroid/animation/Animator;)V", new Object[]{this, animation}, hotRunRedirect);
                    return;
                }
                // flipped is toggled right after start, so this reports the state after the flip:
                // the first setAnimators call ends with onSwitch(true).
                callback.onSwitch(flipped);
            }
        });

    }


    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setAnimators() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setAnimators:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setAnimators:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Cancelling first stops an unfinished flip before the targets change; a running set that
        // is cancelled also reports its end, so the callback fires with the flag as it was before
        // this toggle.
        outAnimator.cancel();
        inAnimator.cancel();
        if (!flipped) {
            // 消失动画的 view
            outAnimator.setTarget(topImage);
            // 出现动画的 view
            inAnimator.setTarget(bottomImage);
            outAnimator.start();
            inAnimator.start();
            flipped = true;
        } else {
            outAnimator.setTarget(bottomImage);
            inAnimator.setTarget(topImage);
            outAnimator.start();
            inAnimator.start();
            flipped = false;
        }
    }
}
