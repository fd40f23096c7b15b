/*
 * Shows one coupon on the transfer result page: every constructor inflates the layout and caches
 * the child views, and handleCouponInfo fills them from a TransferCouponInfo. The plain text
 * fields are set first, then the discount amount, its unit label and its text size, which depend
 * on template_type and on the length of discount_content.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.CirclePortraitView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.TransferResultPageResponse;

@SuppressLint("NewApi")
public class TransferReultPageCouponView extends RelativeLayout {

    private CirclePortraitView logoView;

    private TextView spNameView;

    private TextView couponNameView;

    private TextView couponSubNameView;

    private TextView dateTipView;

    private TextView discountContentView;

    private TextView useLimitView;

    private TextView renminbiView;

    private View bgColorView;

    public TransferReultPageCouponView(Context context) {
	super(context);
	initViews();
    }

    public TransferReultPageCouponView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews();
    }

    public TransferReultPageCouponView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initViews();
    }

    /**
     * The layout and ids are looked up by name through ResUtils; every view field is assigned
     * here, and handleCouponInfo relies on them.
     */
    private void initViews() {
	LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_transfer_result_coupon_item"), this);
	logoView = (CirclePortraitView) findViewById(ResUtils.id(getContext(), "sp_logo"));
	spNameView = (TextView) findViewById(ResUtils.id(getContext(), "sp_name"));
	couponNameView = (TextView) findViewById(ResUtils.id(getContext(), "coupon_name"));
	couponSubNameView = (TextView) findViewById(ResUtils.id(getContext(), "coupon_sub_name"));
	dateTipView = (TextView) findViewById(ResUtils.id(getContext(), "date_tip"));
	discountContentView = (TextView) findViewById(ResUtils.id(getContext(), "discount_content"));
	useLimitView = (TextView) findViewById(ResUtils.id(getContext(), "use_limit"));
	bgColorView = findViewById(ResUtils.id(getContext(), "bg_color"));
	renminbiView = (TextView) findViewById(ResUtils.id(getContext(), "renminbi"));
    }

    /**
     * Null info leaves the view unchanged.
     */
    public void handleCouponInfo(TransferResultPageResponse.TransferCouponInfo info) {
	if (info != null) {
	    setNormalViews(info);
	    setDiscountContent(info);
	}
    }

    private void setNormalViews(TransferResultPageResponse.TransferCouponInfo info) {
	if (info != null) {
	    // An empty logo URL keeps whatever image the logo view already shows.
	    if (!TextUtils.isEmpty(info.logo_url)) {
		logoView.setImageUrl(info.logo_url);
	    }
	    spNameView.setText(info.logo_title);
	    couponNameView.setText(info.template_title);
	    if (!TextUtils.isEmpty(info.sub_title)) {
		couponSubNameView.setText(info.sub_title);
		couponSubNameView.setVisibility(View.VISIBLE);
	    } else {
		couponSubNameView.setVisibility(View.GONE);
	    }
	    dateTipView.setText(info.date_message);
	    useLimitView.setText(info.use_limit);
	    // The length check skips one-character values; Color.parseColor throws
	    // IllegalArgumentException on a color it cannot parse, and the cast needs the background
	    // of bg_color to be a GradientDrawable.
	    if (!TextUtils.isEmpty(info.background_color) && info.background_color.length() > 1) {
		GradientDrawable gradientDrawable = (GradientDrawable) bgColorView.getBackground();
		gradientDrawable.setColor(Color.parseColor(info.background_color));
	    }
	}
    }

    private void setDiscountContent(TransferResultPageResponse.TransferCouponInfo info) {
	if (info != null) {
	    // With no content, only the unit label is hidden; discountContentView keeps its earlier
	    // text.
	    if (TextUtils.isEmpty(info.discount_content)) {
		renminbiView.setVisibility(View.GONE);
	    } else {
		discountContentView.setText(info.discount_content);
		// Types 1 and 2 each get their own unit label after the amount; any other type shows the
		// content alone at 16dp.
		if (info.template_type == 1 || info.template_type == 2) {
		    if (info.template_type == 1) {
			renminbiView.setText("\u5143");
		    } else {
			renminbiView.setText("\u6298");
		    }
		    renminbiView.setVisibility(View.VISIBLE);
		    // Content of up to three characters is shown at 30dp, longer content at 20dp.
		    if (info.discount_content.length() > 3) {
			discountContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			if (info.template_type == 1) {
			    try {
				// Example: "12345.6" parses to 12345, which is above 10000, so the last four
				// digits are dropped, giving "1" with the 万元 label; exactly 10000, or text that is
				// not a number, keeps the original text because the exception is ignored.
				int tmp = (int) Float.parseFloat(info.discount_content);
				if (tmp > 10000) {
				    String discoutHelfKY = tmp + "";
				    renminbiView.setText("万元");
				    discountContentView.setText(discoutHelfKY.subSequence(0, discoutHelfKY.length() - 4));
				}
			    } catch (Exception e) {
			    }

			}
		    } else {
			discountContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

		    }
		} else {
		    discountContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
	    }
	}
    }
}
