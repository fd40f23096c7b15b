/*
 * Centres two children in a frame: a CircularAnimatedImageView that runs the ring animation and,
 * above it, a clickable ImageView showing a centre drawable. Stroke widths, colours, the animated
 * child's size and the centre drawable come from XML attributes with resource defaults. These must
 * be read before initViews builds the children. After inflation, a one-shot global-layout listener
 * hands the animated child its padded content bounds. The remaining public methods either forward
 * to the animated child or set the centre image and its click listener, each deferring to
 * hotRunRedirect when that is set and supports its signature.
 */
package com.sylara.umoney.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class CircularAnimateLayout extends FrameLayout {

    static HotRunRedirect hotRunRedirect;

    private float strokeWidth;
    private float arcStrokeWidth;
    private int trackColor;
    private int arcColor;
    /**
     * Width and height given to the animated child; 0 when no attribute supplies it.
     */
    private int animSize;
    private Drawable centerDrawable;
    /**
     * Declared as ImageView but created as CircularAnimatedImageView in initViews, which the casts
     * below rely on.
     */
    private ImageView animView;
    private ImageView centerImage;

    public CircularAnimateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // readAttributes must run first because initViews passes these fields to the children.
        readAttributes(attrs);
        initViews();
    }

    public CircularAnimateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }

    public CircularAnimateLayout(Context context) {
        super(context);
        // No attributes are read here, so widths, colours and animSize stay 0 and the centre
        // drawable stays null; the animated child gets 0 by 0 layout params.
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onFinishInflate:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onFinishInflate:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onFinishInflate();
        // onFinishInflate runs only when the layout is inflated from XML, so a layout built in
        // code never passes these bounds.
        animView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            static HotRunRedirect hotRunRedirect;

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onGlobalLayout:()V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onGlobalLayout:()V", new Object[]{this}, hotRunRedirect);
                    return;
                }
                // getViewTreeObserver here is the layout's own, since the listener has no such
                // method. The listener removes itself on its first call so the bounds are set
                // once, using the older removal method up to Jelly Bean.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Bounds are the content area inside animView's padding; for example, width 120
                // with padding 10 on each side gives left 10 and right 110.
                Rect bounds = new Rect();
                bounds.left = animView.getPaddingLeft();
                bounds.right = animView.getWidth() - animView.getPaddingRight();
                bounds.top = animView.getPaddingTop();
                bounds.bottom = animView.getHeight() - animView.getPaddingBottom();

                ((CircularAnimatedImageView) animView).setBounds(bounds);
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/util/AttributeSet;)V", new Object[]{this, attrs}, hotRunRedirect);
            return;
        }
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CircularAnimateLayout);
            // Attributes are read by styleable index; each missing value falls back to a resource
            // dimension or colour, except animSize, which defaults to 0, and the drawable, which
            // defaults to null.
            strokeWidth = attributes.getDimension(
                    3,
                    getContext().getResources().getDimension(R.dimen.cpb_stroke_width));
            trackColor = attributes.getColor(0, getContext().getResources().getColor(R.color.cpb_grey));
            arcStrokeWidth = attributes.getDimension(
                    2,
                    getContext().getResources().getDimension(R.dimen.cpb_stroke_width));
            arcColor = attributes.getColor(1, getContext().getResources().getColor(R.color.theme_red));
            animSize = (int) attributes.getDimension(5, 0);
            centerDrawable = attributes.getDrawable(4);
            attributes.recycle();
        }
    }

    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        animView = new CircularAnimatedImageView(getContext(), strokeWidth, arcStrokeWidth, trackColor, arcColor, false);
        animView.setClickable(false);
        // Fixed square of animSize, centred in the frame; a size of 0 gives the child no area.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(animSize, animSize);
        lp2.gravity = Gravity.CENTER;
        this.addView(animView, lp2);

        // Added after animView, so it draws over it and is hit-tested first for touches.
        centerImage = new ImageView(getContext());
        centerImage.setImageDrawable(centerDrawable);
        centerImage.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        this.addView(centerImage, lp);
    }

    public void setCenterDrawable(Drawable centerDrawable) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setCenterDrawable:(Landroid/graphics/drawable/Drawable;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setCenterDrawable:(Landroid/graphics/drawable/Drawable;)V", new Object[]{this, centerDrawable}, hotRunRedirect);
            return;
        }
        // Stored in the field as well as shown, so the field matches what is displayed.
        this.centerDrawable = centerDrawable;
        centerImage.setImageDrawable(this.centerDrawable);
    }

    public void setCenterImgViewListener(OnClickListener listener){
        if (hotRunRedirect != null && HotRunProxy.isSupport("setCenterImgViewListener:(Landroid/view/View$OnClickListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setCenterImgViewListener:(Landroid/view/View$OnClickListener;)V", new Object[]{this, listener}, hotRunRedirect);
            return;
        }
        // The listener fires only for taps on the centre image, which was made clickable in
        // initViews while animView was not.
        centerImage.setOnClickListener(listener);
    }

    public void setAnimDuration(int duration) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setAnimDuration:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setAnimDuration:(I)V", new Object[]{this, duration}, hotRunRedirect);
            return;
        }
        ((CircularAnimatedImageView) animView).setAnimDuration(duration);
    }

    /**
     * 设置圆弧颜色
     */
    public CircularAnimateLayout setSweep(int sweep, boolean colorOnly) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setSweep:(IZ)Lcom/sylara/umoney/ui/view/CircularAnimateLayout;", hotRunRedirect)) {
            return (CircularAnimateLayout) HotRunProxy.accessDispatch("setSweep:(IZ)Lcom/sylara/umoney/ui/view/CircularAnimateLayout;", new Object[]{this, sweep, colorOnly}, hotRunRedirect);
        }
        // Stores the colour, forwards it, and returns this so calls can be chained.
        this.arcColor = sweep;
        ((CircularAnimatedImageView) animView).setSweep(sweep, colorOnly);
        return this;
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startAnim:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startAnim:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        ((CircularAnimatedImageView) animView).start();
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("stopAnim:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("stopAnim:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        ((CircularAnimatedImageView) animView).stop();
    }

    public void setArc(int arc) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setArc:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setArc:(I)V", new Object[]{this, arc}, hotRunRedirect);
            return;
        }
        ((CircularAnimatedImageView) animView).setArc(arc);
    }

    /**
     * Forwarded to the animated child; this layout keeps no animation state of its own.
     */
    public void reset() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("reset:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("reset:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        ((CircularAnimatedImageView) animView).reset();
    }
}
