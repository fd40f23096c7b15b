/*
 * A bottom-style dialog that lists the transfer arrival-time options. onCreate inflates the layout
 * and finds the views, so setDatasAndListener works only after the dialog has been created, for
 * example by show. That method rebuilds one item view per arrival type, checks the default one,
 * and makes each item report its type to the callback and close the dialog. The close icon also
 * dismisses the dialog.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;

public class TransferTimeSelectDialog extends Dialog implements View.OnClickListener {

    private TextView contentView;

    private LinearLayout itemsContainer;

    private ImageView closeView;

    private TextView maintainInfoView;

    protected Context mContext;

    public TransferTimeSelectDialog(Context context) {
	// The default theme is looked up by name through ResUtils.
	super(context, ResUtils.style(context, "EbpayPromptDialog"));
	mContext = context;
    }

    public TransferTimeSelectDialog(Context context, int theme) {
	super(context, theme);
	mContext = context;
    }

    /**
     * Called with the arrival type the user tapped, just before the dialog closes.
     */
    public interface OnTransferArriveTypeListener {
	void onTransferArriveTypeItemChecked(TransferArriveInfo.TransferArriveType type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(ResUtils.layout(mContext, "wallet_transfer_transfer_time_select_dialog"));

	initViews();

	Window window = getWindow();
	// The window animation style is also found by name.
	int type = ResUtils.style(mContext, "wallet_base_bottom_dialog_anim");
	window.setWindowAnimations(type);

	WindowManager.LayoutParams attr = window.getAttributes();
	// The window is placed at x 0 and y equal to the display height, full width and as tall as its
	// content.
	attr.x = 0;
	int winY = window.getWindowManager().getDefaultDisplay().getHeight();
	attr.y = winY;
	attr.width = WindowManager.LayoutParams.MATCH_PARENT;
	attr.height = WindowManager.LayoutParams.WRAP_CONTENT;

	this.onWindowAttributesChanged(attr);
	this.setCancelable(true);

    }

    private void initViews() {
	contentView = (TextView) findViewById(ResUtils.id(mContext, "tansfer_time_select_content"));
	itemsContainer = (LinearLayout) findViewById(ResUtils.id(mContext, "tansfer_time_select_items"));
	closeView = (ImageView) findViewById(ResUtils.id(mContext, "tansfer_time_select_close"));
	maintainInfoView = (TextView) findViewById(ResUtils.id(mContext, "tansfer_time_select_maintain_info"));
	closeView.setOnClickListener(this);
    }

    public void setDatasAndListener(TransferArriveInfo arriveInfo, String defautTypeValue,
	    final OnTransferArriveTypeListener callBack) {

	// Old items are removed first so that repeated calls don't pile up option lists.
	if (itemsContainer.getChildCount() > 0) {
	    itemsContainer.removeAllViews();
	}

	// With no arrival types it returns right after clearing, so explanation texts from an earlier
	// call stay in place.
	if (arriveInfo == null || arriveInfo.arrive_type == null || arriveInfo.arrive_type.length <= 0) {
	    return;
	}

	if (!TextUtils.isEmpty(arriveInfo.arrive_explain)) {
	    contentView.setText(arriveInfo.arrive_explain);
	}

	if (TextUtils.isEmpty(arriveInfo.maintain_explain) && TextUtils.isEmpty(arriveInfo.choose_explain)) {
	    maintainInfoView.setVisibility(View.GONE);
	} else {
	    // maintain_explain takes priority; choose_explain shows only when the maintenance text is
	    // empty.
	    String content = TextUtils.isEmpty(arriveInfo.maintain_explain) ? arriveInfo.choose_explain
		    : arriveInfo.maintain_explain;
	    maintainInfoView.setText(content);
	    maintainInfoView.setVisibility(View.VISIBLE);
	}

	for (final TransferArriveInfo.TransferArriveType arriveType : arriveInfo.arrive_type) {
	    if (arriveType != null) {
		final TransferTimeSelecteItemView itemView = new TransferTimeSelecteItemView(mContext);
		if (!TextUtils.isEmpty(arriveType.type_name)) {
		    itemView.setTypeName(arriveType.type_name);
		}
		// Example: a default of "1" checks only the item whose type_value is "1"; an empty default
		// checks none.
		itemView.setCurrentItemCheck(!TextUtils.isEmpty(defautTypeValue)
			&& TextUtils.equals(defautTypeValue, arriveType.type_value));
		itemView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			// Unchecks every item so that only the tapped one shows as checked, then calls back
			// and closes the dialog.
			clearItemChecks();
			itemView.setCurrentItemCheck(true);
			if (callBack != null) {
			    callBack.onTransferArriveTypeItemChecked(arriveType);
			}
			dismiss();
		    }
		});
		itemsContainer.addView(itemView);
	    }
	}
    }

    private void clearItemChecks() {
	for (int i = 0; i < itemsContainer.getChildCount(); i++) {
	    // Only item views are changed; other children are skipped.
	    if (itemsContainer.getChildAt(i) instanceof TransferTimeSelecteItemView) {
		((TransferTimeSelecteItemView) (itemsContainer.getChildAt(i))).setCurrentItemCheck(false);
	    }
	}
    }

    @Override
    public void onClick(View v) {
	if (v == closeView) {
	    dismiss();
	}
    }
}
