/*
 * A loading indicator that inflates its own layout and spins the circle image continuously around
 * its center. Callers start the spin with setVisibleWithAnimation and stop it with clearAnim,
 * which also hides the view. resetForUITweak shifts the inner frame by left and top padding.
 */
package com.baidu.wallet.livenessidentifyauth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.wallet.livenessidentifyauth.R;

/**
 * 用户识别 自定义loading view
 */
public class DXMConstrastLoadingView extends LinearLayout {

    private ImageView circleView;

    private ImageView logoView;

    public DXMConstrastLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public DXMConstrastLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dxm_layout_constrast_loading, this);
        this.circleView = this.findViewById(R.id.iv_recog_circle);
        this.logoView = this.findViewById(R.id.iv_recog_logo);
    }

    // 调整内部布局相对左上边的内边距
    public void resetForUITweak(int[] offsets) {
        // Only a two-element array is applied: offsets[0] becomes the left padding and offsets[1]
        // the top, in pixels, and right and bottom padding are reset to 0. A null array or any
        // other length leaves the layout unchanged.
        if (offsets != null && offsets.length == 2) {
            View innerView = this.findViewById(R.id.frame_for_tweak);
            innerView.setPadding(offsets[0], offsets[1], 0, 0);
        }
    }

    private RotateAnimation createRotateAnimation(boolean clockwise, long duration) {
        LinearInterpolator lin = new LinearInterpolator();
        RotateAnimation rotateAnim;
        if (clockwise) {
            // Rotation runs from 0 to 359 degrees, pivoting at half the view's own width and
            // height, so the image turns about its center; the counterclockwise branch uses -359
            // instead.
            rotateAnim = new RotateAnimation(0, 359,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnim = new RotateAnimation(0, -359,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        // Repeats forever, restarting from 0 each cycle, and the linear interpolator keeps the
        // speed even across a turn.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setDuration(duration);
        rotateAnim.setInterpolator(lin);
        return rotateAnim;
    }

    private void startRotateAnimation() {
        // Clockwise, one turn every 1200 ms.
        RotateAnimation rAnim = createRotateAnimation(true, 1200);
        this.circleView.startAnimation(rAnim);
    }

    public void clearAnim() {
        this.circleView.clearAnimation();
        // Clears both the circle's animation and any on this layout, then hides with INVISIBLE,
        // which keeps the view's space in the layout.
        this.clearAnimation();
        setVisibility(INVISIBLE);
    }

    public void setVisibleWithAnimation(int visibility) {
        this.setVisibility(visibility);
        // A new spin starts whatever visibility is passed, even GONE or INVISIBLE, and replaces
        // any spin already running on the circle.
        startRotateAnimation();
    }
}
