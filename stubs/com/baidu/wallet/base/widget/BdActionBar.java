// Stand-in for the wallet SDK title bar (outside code): back zone, title, right icon zone with a note, bottom line.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends FrameLayout {
    private final LinearLayout mLeftZone;
    private final ImageView mLeftImgZone2;
    private final TextView mTitle;
    private final LinearLayout mRightZone;
    private final ImageView mRightImgZone2;
    private final TextView mRightImgZone2Notify;
    private final View mBottomSeperator;

    public BdActionBar(Context context) {
        this(context, null);
    }

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int h = dp(48);
        mLeftZone = new LinearLayout(context);
        mLeftZone.setGravity(Gravity.CENTER_VERTICAL);
        mLeftImgZone2 = new ImageView(context);
        mLeftImgZone2.setImageResource(android.R.drawable.ic_media_previous);
        mLeftZone.addView(mLeftImgZone2, new LinearLayout.LayoutParams(h, h));
        addView(mLeftZone, new LayoutParams(LayoutParams.WRAP_CONTENT, h, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRightZone = new LinearLayout(context);
        mRightZone.setGravity(Gravity.CENTER_VERTICAL);
        mRightImgZone2Notify = new TextView(context);
        mRightImgZone2Notify.setVisibility(GONE);
        mRightZone.addView(mRightImgZone2Notify);
        mRightImgZone2 = new ImageView(context);
        mRightImgZone2.setVisibility(GONE);
        mRightZone.addView(mRightImgZone2, new LinearLayout.LayoutParams(h, h));
        addView(mRightZone, new LayoutParams(LayoutParams.WRAP_CONTENT, h, Gravity.END | Gravity.CENTER_VERTICAL));
        mBottomSeperator = new View(context);
        mBottomSeperator.setBackgroundColor(Color.LTGRAY);
        addView(mBottomSeperator, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setMinimumHeight(h);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTitlebgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBottomSeperatorvisible(boolean visible) {
        mBottomSeperator.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Icons only: the note texts are hidden. */
    public void setOnlyIcons(boolean onlyIcons) {
        if (onlyIcons) {
            mRightImgZone2Notify.setVisibility(GONE);
        }
    }

    public void setLeftZoneImageSrc(int resId) {
        mLeftImgZone2.setImageResource(resId);
    }

    public void setLeftZoneImageSrc(Drawable drawable) {
        mLeftImgZone2.setImageDrawable(drawable);
    }

    public void setLeftZoneOnClickListener(OnClickListener l) {
        mLeftZone.setOnClickListener(l);
    }

    public void hideLeftZone() {
        mLeftZone.setVisibility(GONE);
    }

    public void setLeftImgZone2NotifyTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public View getRightZoneView() {
        return mRightZone;
    }

    public View getRightImgZone2ImgView() {
        return mRightImgZone2;
    }

    public View getRightImgZone2NotifyView() {
        return mRightImgZone2Notify;
    }

    public void setRightImgZone2Src(int resId) {
        mRightImgZone2.setImageResource(resId);
        mRightImgZone2.setVisibility(VISIBLE);
    }

    public void setRightImgZone2Src(int resId, String description) {
        setRightImgZone2Src(resId);
        mRightImgZone2.setContentDescription(description);
    }

    public void setRightImgZone2OnClickListener(OnClickListener l) {
        mRightImgZone2.setOnClickListener(l);
    }

    public void setRightImgZone2Enable(boolean enable) {
        mRightImgZone2.setEnabled(enable);
    }

    public void setRightImgZone2Visibility(int visibility) {
        mRightImgZone2.setVisibility(visibility);
    }

    public void setRightImgZone2NotifyText(String text) {
        mRightImgZone2Notify.setText(text);
        mRightImgZone2Notify.setVisibility(VISIBLE);
    }

    public void setRightImgZone2NotifyTextColor(int color) {
        mRightImgZone2Notify.setTextColor(color);
    }

    public void setRightImgZone2NotifyVisibility(int visibility) {
        mRightImgZone2Notify.setVisibility(visibility);
    }

    public void setRightImgZone2NotifyClickListener(OnClickListener l) {
        mRightImgZone2Notify.setOnClickListener(l);
    }
}
