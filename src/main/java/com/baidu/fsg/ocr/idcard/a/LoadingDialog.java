/*
 * Non-cancelable progress dialog. show() spins one icon under a status text. showResult(delay)
 * swaps in the result icons, scales the front icon in and spins the background icon. It then
 * dismisses the dialog after delay milliseconds through DismissTask.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.fsg.ocr.idcard.R;

public class LoadingDialog extends Dialog {
    private View loadingArea;
    ImageView loadingView;
    ImageView loadingViewBg;
    protected TextView loadingText;
    private Animation rotateAnimation;
    private ScaleAnimation scaleAnimation;

    public LoadingDialog(Context context) {
        super(context, R.style.RimThemeLoadingDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rim_ocr_iddetect_loading_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        loadingArea = findViewById(R.id.rim_id_detect_loading_area);
        loadingView = (ImageView)findViewById(R.id.rim_id_detect_loading_view);
        loadingViewBg = (ImageView)findViewById(R.id.rim_id_detect_loading_view_bg);
        loadingText = (TextView)findViewById(R.id.rim_id_detect_loading_text);

        // Turns once about the centre every 1000 ms at constant speed; repeat count -1 makes it
        // loop until cleared.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(1000);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        // Grows from zero to full size about the centre in 300 ms, slowing strongly toward the
        // end.
        scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        DecelerateInterpolator defaultInterpolator = new DecelerateInterpolator(4);
        scaleAnimation.setInterpolator(defaultInterpolator);
        scaleAnimation.setDuration(300);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the view fields are only set after this
        // call.
        super.show();
        loadingText.setText(R.string.rim_ocr_iddetect_recongnize_ing);
        // Id 0 clears a background left by an earlier showResult.
        loadingViewBg.setImageResource(0);
        loadingView.setImageResource(R.drawable.rim_idcard_detect_result_ing);
        loadingView.startAnimation(rotateAnimation);
    }
    
    /**
     * Call after show(), which creates the views; a delay of zero or less dismisses on the next
     * pass of the view's message queue.
     */
    public void showResult(long delay) {
        // The single rotation object moves from this view to loadingViewBg, so it is stopped here
        // first.
        loadingView.clearAnimation();
        loadingViewBg.setImageResource(R.drawable.rim_idcard_detect_result_done);
        loadingView.setImageResource(R.drawable.rim_idcard_detect_result_ok);
        loadingView.startAnimation(scaleAnimation);
        loadingViewBg.startAnimation(rotateAnimation);

        loadingView.postDelayed(new DismissTask(this), delay);
    }

}
