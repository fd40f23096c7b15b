/*
 * Header view that shows the payee of a transfer. showInfo first decides whether the check button
 * appears, then sizes the name line, then fills the name, description and icon using wallet-payee
 * rules when mTransferType is 2 and bank-payee rules otherwise. After the real-name check,
 * showTrueNameAfterChecked hides the button, resizes the name line and replaces the name with the
 * real name. The layout and ids are found by name through ResUtils.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.utils.StringUtils;

import unnamed.TransferAmountUtils;

public class UserInfoDisplayView extends RelativeLayout {
    
    private TextView accountNameView;
    
    private TextView accountDescView;
    
    private NetImageView accountIconView;
    
    private ImageView checkView;
    
    private TextView transferTimeCurrentView;
    
    private TextView transferTimeEmptyView;

    /**
     * Only the XML constructor exists; the views are inflated here.
     */
    public UserInfoDisplayView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews();
    }

    private void initViews() {
	LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_transfer_user_info_detail"), this);
	accountNameView = (TextView) findViewById(ResUtils.id(getContext(), "account_name"));
	accountDescView = (TextView) findViewById(ResUtils.id(getContext(), "account_desc"));
	accountIconView = (NetImageView) findViewById(ResUtils.id(getContext(), "account_icon"));
	checkView = (ImageView) findViewById(ResUtils.id(getContext(), "account_check"));
	transferTimeCurrentView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_time_current"));
	transferTimeEmptyView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_time_empty"));
    }
    
    public void showInfo(TransferRequest transferRequest, boolean fromHistory,
	    View.OnClickListener onClickListener) {
	if (transferRequest != null) {
	    // The check button appears only when mPayeeIsAuthod and mPayeeCanCheck are both "1";
	    // otherwise its visibility stays as the layout set it.
	    if (!TextUtils.isEmpty(transferRequest.mPayeeIsAuthod) && "1".equals(transferRequest.mPayeeIsAuthod)
		    && !TextUtils.isEmpty(transferRequest.mPayeeCanCheck) && "1".equals(transferRequest.mPayeeCanCheck)) {
		setCheckTvVisibleAndClickListener(true, onClickListener);
	    }

	    // Runs after the check-button decision because its result depends on the button's
	    // visibility.
	    updateAccountLength();
	    if (transferRequest.mTransferType == 2) {
		bindWalletPayee(transferRequest, fromHistory);
	    } else {
		bindBankPayee(transferRequest, fromHistory);
	    }
	}
    }
    
    public void updateAccountLength() {
	if (checkView.getVisibility() == VISIBLE) {
	    // Before layout, getLeft returns 0, so maxWidth comes out negative and no width limit is
	    // applied.
	    int maxWidth = transferTimeEmptyView.getLeft() - (int)ResUtils.getDimension(getContext(), "wallet_base_57dp");
	    if (maxWidth > 0) {
		accountNameView.setMaxWidth(maxWidth);
	    }
	} else {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) accountNameView.getLayoutParams();
	    // Without the button, the name is instead kept to the left of the empty time view; the
	    // rule stays on the params once it has been added.
	    params.addRule(RelativeLayout.LEFT_OF, ResUtils.id(getContext(), "transfer_time_empty"));
	    accountNameView.setLayoutParams(params);
	}
    }
    
    @SuppressWarnings("deprecation")
    private void bindWalletPayee(TransferRequest transferRequest, boolean fromHistory) {
	if (transferRequest != null) {

	    // A payee with no name, or whose name after StringUtils.trimAll equals the generic
	    // wallet-account label, is treated as unnamed, and the account itself goes on the name
	    // line.
	    if (TextUtils.isEmpty(transferRequest.mPayeeName)
		    || ResUtils.getString(getContext(), "wallet_transfer_wallet_account").equals(
			    StringUtils.trimAll(transferRequest.mPayeeName))) {
		accountNameView.setText(ResUtils.getString(getContext(), "wallet_transfer_to")
			+ (fromHistory ? transferRequest.mAccountToDisplay : transferRequest.mInputAmount));

		String desc = "";

		if (TextUtils.isEmpty(transferRequest.mPayeeSpName)) {
		    desc = ResUtils.getString(getContext(), "wallet_transfer_wallet_account");
		    accountIconView.setVisibility(View.VISIBLE);
		    // The placeholder is set first so that something shows until the image from mIconShow
		    // loads.
		    accountIconView.setImageResource(ResUtils.drawable(getContext(),
			    "wallet_transfer_account_default_icon"));
		    accountIconView.setImageUrl(transferRequest.mIconShow);
		} else {
		    desc = transferRequest.mPayeeSpName;
		    accountIconView.setVisibility(View.GONE);
		}
		accountDescView.setText(desc);
	    } else {
		String name = transferRequest.mPayeeName;

		// For a named payee the description is the wallet label, two spaces and the account; a
		// service-provider name replaces all of it and hides the icon.
		String desc = ResUtils.getString(getContext(), "wallet_transfer_wallet_account") + "  "
			+ (fromHistory ? transferRequest.mAccountToDisplay : transferRequest.mInputAmount);
		if (TextUtils.isEmpty(transferRequest.mPayeeSpName)) {
		    accountIconView.setVisibility(View.VISIBLE);
		    accountIconView.setImageResource(ResUtils.drawable(getContext(),
			    "wallet_transfer_account_default_icon"));
		    accountIconView.setImageUrl(transferRequest.mIconShow);
		} else {
		    desc = transferRequest.mPayeeSpName;
		    accountIconView.setVisibility(View.GONE);
		}

		accountNameView.setText(ResUtils.getString(getContext(), "wallet_transfer_to") + name);
		accountDescView.setText(desc);
	    }

	}
    }

    private void bindBankPayee(TransferRequest transferRequest, boolean fromHistory) {
	if (transferRequest != null) {
	    String name = transferRequest.mPayeeName;
	    // A missing name leaves just the prefix instead of showing null.
	    if (TextUtils.isEmpty(name))
		name = "";
	    // The description is the bank name, two spaces and the account formatted by
	    // TransferAmountUtils.formatAccount; from history it uses the display account, otherwise
	    // the raw mAccount.
	    String account = transferRequest.mPayeeBankName + "  "
			    + TransferAmountUtils.formatAccount((fromHistory ? transferRequest.mAccountToDisplay : transferRequest.mAccount));

	    accountNameView.setText(ResUtils.getString(getContext(), "wallet_transfer_to") + name);
	    accountDescView.setText(account);
	    accountIconView.setVisibility(View.VISIBLE);
	    accountIconView.setImageResource(ResUtils.drawable(getContext(), "wallet_base_icon_bank_default"));
	    accountIconView.setImageUrl(transferRequest.mIconShow);
	}

    }

    public void setCheckTvVisibleAndClickListener(boolean isVisible,
	    View.OnClickListener onClickListener) {
	// Shows the button and attaches the listener that showInfo passes in.
	checkView.setVisibility(View.VISIBLE);
	checkView.setOnClickListener(onClickListener);
    }

    /**
     * 显示实名后的真实姓名以及设置查看按钮不可用
     */
    public void showTrueNameAfterChecked(String realName) {
	checkView.setVisibility(View.GONE);
	// The listener is cleared so the hidden button can't fire; updateAccountLength then takes the
	// no-button branch.
	checkView.setOnClickListener(null);
	updateAccountLength();
	accountNameView.setText(ResUtils.getString(getContext(), "wallet_transfer_to") + realName);
    }
}
