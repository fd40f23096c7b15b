/*
 * A frame that shows one icon, either as an ImageView holding a drawable or as a TextView whose
 * text is drawn in an icon font loaded from the assets under iconfonts/. init reads the XML
 * attributes and builds the image child when a drawable is given, or otherwise the text child when
 * the icon text is non-empty. createImageView and createFontTextView each clear the frame before
 * adding their view, so creating one removes the other. The fields keep the last size, color, text
 * and font, so a text view that a setter creates later starts from them. Each method other than
 * the constructors first offers the call to HotRunProxy through the static hotRunRedirect.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class IconView extends FrameLayout {
    static HotRunRedirect hotRunRedirect;
    private Drawable iconDrawable = null;
    /**
     * Held in sp, as passed to TextView.setTextSize.
     */
    private int fontSize = 15;
    private String iconText = null;
    private String fontName = null;
    private int fontColor = Color.WHITE;
    /**
     * Asset used when no font name is set or when loading the named one throws.
     */
    private final String defaultFontName = "fontawesome.ttf";

    private ImageView imageView;
    private TextView fontTextView;
    private Typeface typeface = null;


    public IconView(Context context) {
        super(context);

        init(null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }


    public void init(AttributeSet attrs) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("init:(Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("init:(Landroid/util/AttributeSet;)V", new Object[]{this, attrs}, hotRunRedirect);
            return;
        }


        // Without attributes no child is created; a setter has to add one.
        if (attrs == null)
            return;

        TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.IconView, 0, 0);

        iconDrawable = styles.getDrawable(0);
        iconText = styles.getString(2);
        // Font size is read in pixels and converted to sp, since setTextSize treats it as
        // sp.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // The default of 15 sp is scaled up first so that it comes out unchanged after the
        // division.
        fontSize = Math.round(styles.getDimension(4, 15 * scaledDensity) / scaledDensity);
        fontName = styles.getString(3);
        fontColor = styles.getColor(1, Color.WHITE);

        styles.recycle();

        // A drawable takes priority, and the icon text is ignored when both are given.
        if (iconDrawable != null) {
            imageView = createImageView();
        } else if (!TextUtils.isEmpty(iconText)) {
            fontTextView = createFontTextView();
        }
    }

    private TextView createFontTextView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()Landroid/widget/TextView;", hotRunRedirect)) {
            return (TextView) HotRunProxy.accessDispatch("a:()Landroid/widget/TextView;", new Object[]{this}, hotRunRedirect);
        }
        removeAllViews();

        // In the layout editor no font is loaded, and the view shows a placeholder letter instead.
        if (!isInEditMode()) {
            if (fontName != null) {
                try {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), String.format("iconfonts/%s", fontName));
                } catch (Exception e) {
                    // Loading an asset that is missing throws, so the default font is tried
                    // instead.
                    typeface = Typeface.createFromAsset(getContext().getAssets(), String.format("iconfonts/%s", defaultFontName));
                }
            } else {
                typeface = Typeface.createFromAsset(getContext().getAssets(), String.format("iconfonts/%s", defaultFontName));
            }
        }


        TextView v = new TextView(getContext());
        if (!isInEditMode()) {
            v.setTextSize(fontSize);
            v.setText(iconText);
            v.setTypeface(typeface);
            v.setTextColor(fontColor);
        } else {
            v.setText("O");
        }
        addView(v);

        return v;
    }


    private ImageView createImageView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()Landroid/widget/ImageView;", hotRunRedirect)) {
            return (ImageView) HotRunProxy.accessDispatch("b:()Landroid/widget/ImageView;", new Object[]{this}, hotRunRedirect);
        }

        removeAllViews();

        ImageView v = new ImageView(getContext());
        v.setImageDrawable(iconDrawable);
        addView(v);

        return v;
    }

    public void setIconResource(int resId) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setIconResource:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setIconResource:(I)V", new Object[]{this, new Integer(resId)}, hotRunRedirect);
            return;
        }

        // Setting a drawable creates an image view only when none is attached, replacing any font text
        // view that was shown.
        iconDrawable = getContext().getResources().getDrawable(resId);

        // imageView may still point at a view that createFontTextView has already removed, so
        // either null or a different parent leads to a new one.
        if (imageView == null || imageView.getParent() != this)
            imageView = createImageView();
        imageView.setImageDrawable(iconDrawable);
    }

    public void setFontIconName(String fontIconText) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFontIconName:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFontIconName:(Ljava/lang/String;)V", new Object[]{this, fontIconText}, hotRunRedirect);
            return;
        }
        this.iconText = fontIconText;

        // The same parent check as for the image: a text view removed by createImageView is
        // rebuilt rather than updated off-screen.
        if (fontTextView == null || fontTextView.getParent() != this)
            fontTextView = createFontTextView();

        fontTextView.setText(fontIconText);
    }

    public void setFontIconSize(int fontIconSize) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFontIconSize:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFontIconSize:(I)V", new Object[]{this, new Integer(fontIconSize)}, hotRunRedirect);
            return;
        }
        this.fontSize = fontIconSize;
        // Creating the text view here clears the frame, so an image icon is replaced by the text
        // child.
        if (fontTextView == null)
            fontTextView = createFontTextView();

        fontTextView.setTextSize(fontIconSize);
    }

    public void setFontIconColor(int color) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFontIconColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFontIconColor:(I)V", new Object[]{this, new Integer(color)}, hotRunRedirect);
            return;
        }
        this.fontColor = color;
        if (fontTextView == null)
            fontTextView = createFontTextView();

        fontTextView.setTextColor(fontColor);
    }

    public void setFontIconFont(String fontFile) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFontIconFont:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFontIconFont:(Ljava/lang/String;)V", new Object[]{this, fontFile}, hotRunRedirect);
            return;
        }
        // fontName is stored first, so that createFontTextView, if it is called below, loads the
        // same font.
        this.fontName = fontFile;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), String.format("iconfonts/%s", fontFile));
        } catch (Exception e) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), String.format("iconfonts/%s", defaultFontName));
        }

        if (fontTextView == null)
            fontTextView = createFontTextView();

        fontTextView.setTypeface(typeface);
    }
}
