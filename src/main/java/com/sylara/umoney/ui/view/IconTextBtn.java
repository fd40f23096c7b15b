/*
 * A clickable, focusable view that shows an optional text beside an icon, with the icon on the
 * left, right, top or bottom of the text. The XML constructors go through readAttributes, and the
 * plain constructor goes straight to applyLayout. applyLayout sets orientation and padding, builds
 * the text view and the icon view, and adds them in an order set by iconPosition. The text setters
 * store the new value and then either update the text view directly or, when there is none,
 * rebuild the layout from the fields. The icon setters pass their value on to the IconView. Each
 * method other than the constructors first checks the static hotRunRedirect; when HotRunProxy
 * reports support for that method's key, it hands the call to HotRunProxy.accessDispatch and skips
 * its own body.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;

public class IconTextBtn extends FlatViewWrapper {
    static HotRunRedirect hotRunRedirect;
    /**
     * Valid positions run from 1 to 4; setIconPosition maps any other value to POSITION_LEFT.
     */
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_TOP = 3;
    public static final int POSITION_BOTTOM = 4;
    private int textColor = Color.WHITE;
    /**
     * Held in sp, because TextView.setTextSize(float) reads its argument as sp.
     */
    private int textSize = 15;
    /**
     * A null text means no text view is built, and the icon is shown alone and centered.
     */
    private String text = null;
    private int iconPosition = POSITION_LEFT;
    private TextView textView;
    private IconView iconView;
    /**
     * Gap in pixels between icon and text; readAttributes replaces it with the XML value, or 5
     * when none is given.
     */
    private int iconMargin = 10;

    public IconTextBtn(Context context) {
        super(context);

        // With no attributes the text is still null, so the button starts out as an icon alone.
        applyLayout(null);
    }


    public IconTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }


    public IconTextBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    private void applyLayout(AttributeSet att) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/util/AttributeSet;)V", new Object[]{this, att}, hotRunRedirect);
            return;
        }

        configureView();

        // The text view must be built before the icon view, because createIconView reads textView
        // to choose between centering the icon and putting a margin on the side facing the text.
        textView = createTextView();
        // An icon view is always reused or created here, so the early return below only happens
        // when createIconView is redirected and returns null.
        iconView = createIconView(att);
        if (iconView == null && textView == null)
            return;

        // Clearing first lets a reused icon view be added again; adding a view that still has a
        // parent throws IllegalStateException.
        removeAllViews();

        // No text: the icon's layout params were already set to center it.
        if (textView == null) {
            addView(iconView);
            return;
        }

        ArrayList<View> views = new ArrayList<View>();
        // The icon goes before the text for LEFT and TOP, and after it for RIGHT, BOTTOM and any
        // other value. For example, POSITION_BOTTOM in a vertical layout adds the text and then
        // the icon, and the icon carries a top margin.
        if (iconPosition == POSITION_LEFT || iconPosition == POSITION_TOP) {
            if (iconView != null)
                views.add(iconView);
            if (textView != null)
                views.add(textView);
        } else {
            if (textView != null)
                views.add(textView);
            if (iconView != null)
                views.add(iconView);
        }

        for (View tmp : views)
            addView(tmp);
        views.clear();
    }

    private void readAttributes(AttributeSet attrs) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Landroid/util/AttributeSet;)V", new Object[]{this, attrs}, hotRunRedirect);
            return;
        }

        TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.IconTextBtn, 0, 0);

        this.textColor = styles.getColor(3, this.textColor);
        // Dimensions come back in pixels and setTextSize later treats the value as sp, so the
        // pixel value is scaled back to sp here.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // For example, with scaledDensity 2 the default of 15 sp becomes 30 px and divides back to
        // 15; an XML value of 18sp at scaledDensity 3 is read as 54 px and stored as 18.
        this.textSize = Math.round(styles.getDimension(5, this.textSize * scaledDensity) / scaledDensity);
        // No range check here: a value outside 1 to 4 gives a horizontal layout, the text before
        // the icon, and no margin.
        this.iconPosition = styles.getInt(1, this.iconPosition);
        // getString returns null when the attribute is absent, which leaves the button without
        // text.
        this.text = styles.getString(2);
        // The default here is 5 pixels, not the field's 10, and the cast drops any fraction, so
        // 12.7 becomes 12.
        this.iconMargin = (int) styles.getDimension(0, 5);

        // This must come after the last read, because the TypedArray must not be used once it is
        // recycled.
        styles.recycle();

        // Passing attrs lets createIconView build a new IconView from the same XML attributes, so
        // icon attributes written on the button reach the icon.
        applyLayout(attrs);
    }

    private void configureView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Top and bottom stack the children vertically; left, right and any other value place them
        // side by side.
        if (iconPosition == POSITION_TOP || iconPosition == POSITION_BOTTOM) {
            setOrientation(LinearLayout.VERTICAL);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }


        setGravity(Gravity.CENTER);

        setClickable(true);
        setFocusable(true);

        // Only a view with no padding at all gets the 20-pixel default, so any padding given in
        // XML is kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0 && getPaddingTop() == 0 && getPaddingBottom() == 0)
            setPadding(20, 20, 20, 20);
    }


    private TextView createTextView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()Landroid/widget/TextView;", hotRunRedirect)) {
            return (TextView) HotRunProxy.accessDispatch("b:()Landroid/widget/TextView;", new Object[]{this}, hotRunRedirect);
        }

        // Only null skips the text view; an empty string still gets one.
        if (text == null)
            return null;

        TextView tmpView = new TextView(getContext());
        tmpView.setText(text);
        tmpView.setGravity(Gravity.CENTER);
        tmpView.setTextColor(textColor);
        tmpView.setTextSize(textSize);

        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parm.gravity = Gravity.CENTER;
        tmpView.setLayoutParams(parm);

        return tmpView;
    }

    private IconView createIconView(AttributeSet att) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:(Landroid/util/AttributeSet;)Lcom/sylara/umoney/ui/view/IconView;", hotRunRedirect)) {
            return (IconView) HotRunProxy.accessDispatch("c:(Landroid/util/AttributeSet;)Lcom/sylara/umoney/ui/view/IconView;", new Object[]{this, att}, hotRunRedirect);
        }


        // Without attributes the existing icon is reused and keeps its drawable or font; with
        // attributes a fresh one replaces it.
        IconView v = (att == null && iconView != null) ? iconView : new IconView(getContext(), att);

        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin goes on the side that faces the text. For example, POSITION_LEFT puts the
        // icon before the text, so it gets a right margin of iconMargin.
        if (textView == null) {
            parm.gravity = Gravity.CENTER;
        } else {
            if (iconPosition == POSITION_TOP) {
                parm.bottomMargin = iconMargin;
            } else if (iconPosition == POSITION_BOTTOM) {
                parm.topMargin = iconMargin;
            } else if (iconPosition == POSITION_LEFT) {
                parm.rightMargin = iconMargin;
            } else if (iconPosition == POSITION_RIGHT) {
                parm.leftMargin = iconMargin;
            }
        }

        v.setLayoutParams(parm);
        return v;
    }


    public void setText(String text) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setText:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setText:(Ljava/lang/String;)V", new Object[]{this, text}, hotRunRedirect);
            return;
        }

        this.text = text;

        // While there is no text view, the setter rebuilds the whole layout so a newly set text
        // gets a view; the existing icon view is kept.
        if (textView == null) {
            applyLayout(null);
        } else {
            this.textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextColor:(I)V", new Object[]{this, new Integer(color)}, hotRunRedirect);
            return;
        }

        this.textColor = color;

        // When there is still no text, the rebuild creates no text view; the stored color takes
        // effect once setText creates one.
        if (textView == null) {
            applyLayout(null);
        } else {
            this.textView.setTextColor(color);
        }
    }

    public void setTextSize(int size) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextSize:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextSize:(I)V", new Object[]{this, new Integer(size)}, hotRunRedirect);
            return;
        }

        this.textSize = size;

        if (textView == null) {
            applyLayout(null);
        } else {
            this.textView.setTextSize(size);
        }
    }

    public void setIconPosition(int position) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setIconPosition:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setIconPosition:(I)V", new Object[]{this, new Integer(position)}, hotRunRedirect);
            return;
        }

        // For example, 0 or 5 becomes POSITION_LEFT.
        if (position < 1 || position > 4) {
            this.iconPosition = POSITION_LEFT;
        } else {
            this.iconPosition = position;
        }

        // The layout is rebuilt so the new position takes effect.
        applyLayout(null);
    }

    public void setIconResource(int resId) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setIconResource:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setIconResource:(I)V", new Object[]{this, new Integer(resId)}, hotRunRedirect);
            return;
        }

        // When applyLayout runs its own body it always creates an icon view, so the call below has
        // one to use.
        if (iconView == null)
            applyLayout(null);

        iconView.setIconResource(resId);
    }

    public void setIconResource(String iconName) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setIconResource:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setIconResource:(Ljava/lang/String;)V", new Object[]{this, iconName}, hotRunRedirect);
            return;
        }

        if (iconView == null)
            applyLayout(null);

        iconView.setFontIconName(iconName);
    }

    public void setFontIconSize(int fontIconSize) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFontIconSize:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFontIconSize:(I)V", new Object[]{this, new Integer(fontIconSize)}, hotRunRedirect);
            return;
        }

        if (iconView == null)
            applyLayout(null);

        iconView.setFontIconSize(fontIconSize);
    }

    public void setCustomIconFont(String fontFile) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setCustomIconFont:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setCustomIconFont:(Ljava/lang/String;)V", new Object[]{this, fontFile}, hotRunRedirect);
            return;
        }

        if (iconView == null)
            applyLayout(null);

        iconView.setFontIconFont(fontFile);
    }

}
