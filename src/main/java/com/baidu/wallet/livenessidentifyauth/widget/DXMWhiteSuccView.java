package com.baidu.wallet.livenessidentifyauth.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 识别成功的对勾动画，结束后通知监听者
 */
public class DXMWhiteSuccView extends View {
    private static final long DURATION = 600L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public DXMWhiteSuccView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#397BE6"));
    }

    public void startOkAnimation(final OkAnimationListener listener) {
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onOkAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // 对勾分两段：短边占前 40%，长边占后 60%
        float first = Math.min(progress / 0.4f, 1f);
        canvas.drawLine(w * 0.25f, h * 0.5f, w * (0.25f + 0.17f * first), h * (0.5f + 0.17f * first), paint);
        if (progress > 0.4f) {
            float second = (progress - 0.4f) / 0.6f;
            canvas.drawLine(w * 0.42f, h * 0.67f, w * (0.42f + 0.36f * second), h * (0.67f - 0.36f * second), paint);
        }
    }

    public interface OkAnimationListener {
        void onOkAnimationEnd();
    }
}
