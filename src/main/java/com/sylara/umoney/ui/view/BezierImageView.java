/*
 * Shows a network-loaded image cropped to a circle with a coloured ring on top. The constructors
 * read the ring colour and width and call initPaints, which copies them into the paints. onLayout
 * rebuilds the bounds and circle path from the current size, and draw uses them to mask the image.
 * Every method first checks the shared static hotRunRedirect; when it accepts that method's
 * signature string, the call is handed to HotRunProxy and the body below is skipped. The image
 * setters force FIT_XY scaling, and the URL setters drop empty or non-http URLs.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.base.widget.NetImageView;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class BezierImageView extends NetImageView {
    /**
     * Shared by every instance; while null, each method always runs its own body.
     */
    static HotRunRedirect hotRunRedirect;
    private final Path circlePath;
    private final Paint xferPaint;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final RectF viewBounds;
    private int strokeColor;
    private float viewWidth;
    private float viewHeight;
    private float strokeWidth;

    public BezierImageView(Context context) {
        super(context);
        circlePath = new Path();
        xferPaint = new Paint();
        fillPaint = new Paint();
        strokePaint = new Paint();
        viewBounds = new RectF();
        // Default ring colour -1, which as an ARGB int is opaque white; strokeWidth stays 0 in
        // this constructor, which Paint draws as a one-pixel hairline.
        strokeColor = -1;
        initPaints();
    }

    public BezierImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePath = new Path();
        xferPaint = new Paint();
        fillPaint = new Paint();
        strokePaint = new Paint();
        viewBounds = new RectF();
        strokeColor = -1;
        // Index 0 of the styleable gives the ring colour and index 1 the ring width, which falls
        // back to 4.0 when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CirclePortraitV);
        strokeColor = array.getColor(0, -1);
        strokeWidth = array.getDimension(1, 4.0F);
        array.recycle();
        // Must run after the colour and width are read, because the paints copy the values at this
        // point and later changes to the fields do not reach them.
        initPaints();
    }

    public BezierImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        circlePath = new Path();
        xferPaint = new Paint();
        fillPaint = new Paint();
        strokePaint = new Paint();
        viewBounds = new RectF();
        strokeColor = -1;
        initPaints();
    }

    private void initPaints() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        xferPaint.setAntiAlias(true);
        // SRC_IN keeps the new pixels only where the layer below already has pixels, which is how
        // the image is cut to the circle.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLayout:(ZIIII)V", hotRunRedirect)) {
            // Primitive arguments are boxed and passed after this, in declaration order, so the
            // proxy receives the same values as the body.
            HotRunProxy.accessDispatch("onLayout:(ZIIII)V", new Object[]{
                    this, new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)
            }, hotRunRedirect);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout so draw always uses the latest size; before the first layout
        // all sizes are zero and nothing visible is drawn.
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewBounds.set(0.0F, 0.0F, viewWidth, viewHeight);
        circlePath.reset();
        // Centre is the view's middle and the radius is half the height, so a 100x100 view gives
        // centre (50, 50) and radius 50.
        circlePath.addCircle(viewWidth / 2.0F, viewHeight / 2.0F, viewHeight / 2.0F, Path.Direction.CCW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("draw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("draw:(Landroid/graphics/Canvas;)V", new Object[]{
                    this, canvas
            }, hotRunRedirect);
            return;
        }

        // The lower layer holds only the filled circle, which acts as the mask for the layer
        // above.
        canvas.saveLayer(viewBounds, fillPaint, 31);
        canvas.drawPath(circlePath, fillPaint);
        // Everything drawn into this layer is merged through xferPaint's SRC_IN mode, so only the
        // parts over the circle survive.
        canvas.saveLayer(viewBounds, xferPaint, 31);
        super.draw(canvas);
        // The ring is drawn into the masked layer after the image, so it sits on top and any
        // stroke outside the filled circle is dropped.
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, viewWidth / 2.0F, strokePaint);
        // Pops the upper layer and composites it onto the circle mask.
        canvas.restore();
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setImageDrawable:(Landroid/graphics/drawable/Drawable;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setImageDrawable:(Landroid/graphics/drawable/Drawable;)V", new Object[]{
                    this, drawable
            }, hotRunRedirect);
            return;
        }
        super.setImageDrawable(drawable);
        // Set after the image is applied so the image is stretched to the full bounds, replacing
        // any earlier scale type.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setImageResource(int resId) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setImageResource:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setImageResource:(I)V", new Object[]{
                    this, new Integer(resId)
            }, hotRunRedirect);
            return;
        }
        super.setImageResource(resId);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setImageBitmap:(Landroid/graphics/Bitmap;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setImageBitmap:(Landroid/graphics/Bitmap;)V", new Object[]{
                    this, bm
            }, hotRunRedirect);
            return;
        }
        super.setImageBitmap(bm);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setImageUrl(String url) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setImageUrl:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setImageUrl:(Ljava/lang/String;)V", new Object[]{
                    this, url
            }, hotRunRedirect);
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        super.setImageUrl(url);
    }

    @Override
    public void setImageUrl(String url, boolean isNeedCache) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setImageUrl:(Ljava/lang/String;Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setImageUrl:(Ljava/lang/String;Z)V", new Object[]{
                    this, url, new Boolean(isNeedCache)
            }, hotRunRedirect);
            return;
        }
        // Same filter as the one-argument overload, so isNeedCache is only forwarded for URLs that
        // pass it.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        super.setImageUrl(url, isNeedCache);
    }
}
