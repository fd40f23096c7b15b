/*
 * Read-only summary card for a transfer confirmation; it fills the payer, payee, amount and
 * arrival-time rows from a TransferRequest. showInfo picks the payer row by mPayType: "easypay"
 * shows the bank name and masked card number, "balance" shows the balance label, and any other
 * type only sets a default icon. The payee account shown is the display form for history launches
 * and the raw account otherwise, masked in both cases. The arrival text comes from the request's
 * TransferArriveInfo, looked up by the selected arrive type or else by the default type, with the
 * bank-card arrival time as the last fallback.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;

import unnamed.TransferAmountUtils;

public class TransferConfirmInfoView extends RelativeLayout {

	private NetImageView payeeIcon;
	private NetImageView payerIcon;
	private TextView payeeTitle;
	private TextView payerTitle;
	private TextView payeePayType;
	private TextView payerPayType;
	private TextView payeeCardNo;
	private TextView payerCardNo;
	private TextView middleMoney;
	private TextView payeeArriveTime;

	public TransferConfirmInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {

		LayoutInflater.from(getContext()).inflate( //
				ResUtils.layout(getContext(), "wallet_transfer_confirm_info_view"), //
				this);

		payeeIcon = (NetImageView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_icon"));
		payerIcon = (NetImageView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_icon"));
		payeeTitle = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_title"));
		payerTitle = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_title"));
		payeePayType = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_pay_type"));
		payerPayType = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_pay_type"));
		payeeCardNo = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_card_no"));
		payerCardNo = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_card_no"));
		middleMoney = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_middle_money"));
		payeeArriveTime = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_middle_arrive_time"));

	}

	/**
	 * Does nothing for a null request. Only the easypay and balance branches write payerPayType
	 * and payerCardNo, so for other pay types those rows keep whatever text they held before.
	 */
	public void showInfo(TransferRequest request, boolean isHistory) {

		if (request != null) {

			payeeIcon.setVisibility(View.VISIBLE);
			payeeIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_base_icon_bank_default"));
			payeeIcon.setImageUrl(request.mIconShow);
			if ("easypay".equals(request.mPayType)) {
				payerIcon.setVisibility(View.VISIBLE);
				payerIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_base_icon_bank_default"));
				payerPayType.setText(request.mPayerBankName);
				// An empty card number leaves the field blank instead of showing empty
				// parentheses.
				payerCardNo.setText(TextUtils.isEmpty(request.mCardNo) ? ""//
						: "（" + TransferAmountUtils.maskNumber(request.mCardNo) + ")");

			} else if ("balance".equals(request.mPayType)) {
				payerIcon.setVisibility(View.VISIBLE);
				payerIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_base_paytype_balance"));
				payerPayType.setText(ResUtils.getString(getContext(), "wallet_transfer_account_balance"));
				payerCardNo.setText("");
			}else{
				payerIcon.setVisibility(View.VISIBLE);
				payerIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_transfer_account_default_icon"));
			}
			payerIcon.setImageUrl(request.mPayerIconShow);

			payeeTitle.setText(request.mPayeeName);
			payerTitle.setText(ResUtils.getString(getContext(), "wallet_transfer_myself"));

			payeePayType.setText(request.mPayeeBankName);
			String payeeAccount = isHistory ? request.mAccountToDisplay : request.mAccount;
			payeeCardNo.setText(TextUtils.isEmpty(payeeAccount) ? "" : "(" + TransferAmountUtils.maskNumber(payeeAccount) + ")");

			String formatMoney = formatMoney(request.mPayAmount);
			// An amount that cannot be parsed leaves middleMoney's previous text in place.
			if (!TextUtils.isEmpty(formatMoney)){
				middleMoney.setText(ResUtils.getString(getContext(),"wallet_base_unit") + formatMoney);
			}

			String arriveTime = null;

			// 优先取选中类型的到账文案，其次取默认类型的文案，都没有时用银行卡到账时间
			if (!TextUtils.isEmpty(request.mTransferArriveType)) {
				arriveTime = getArriveMsgByType(request.mTransferArriveInfo, request.mTransferArriveType);
				// A matching entry with an empty message also falls through to the bank-card
				// arrival time.
				if (TextUtils.isEmpty(arriveTime)){
					arriveTime = request.mTransferBankCardArriveTime;
				}
			} else {
                arriveTime = getDefaultArriveMsg(request.mTransferArriveInfo);
                if (TextUtils.isEmpty(arriveTime)){
                    arriveTime = request.mTransferBankCardArriveTime;
                }
			}
			payeeArriveTime.setText(arriveTime);
		}
	}

	/**
	 * Returns "" for empty input or when parsing yields null; otherwise returns the parsed value
	 * in BigDecimal string form.
	 */
	private String formatMoney(String money) {
		String result  = "";
		if (!TextUtils.isEmpty(money)){
			BigDecimal bigDecimal = StringUtils.parseBigDeceimal(money);
			if (bigDecimal != null){
				result = StringUtils.parseBigDeceimal(money).toString();
			}
		}

		return result;
	}


	/**
	 * Linear scan that returns the message of the first entry whose type_value equals type,
	 * skipping null entries. It returns "" when info, its list or a match is missing, and the
	 * caller's empty check then picks the bank-card time.
	 */
	private String getArriveMsgByType(TransferArriveInfo info, String type) {

		String msg = "";

		if (info != null && info.arrive_type != null) {
			for (TransferArriveInfo.TransferArriveType info1 : info.arrive_type) {
				if (info1 != null && TextUtils.equals(type, info1.type_value)) {
					msg = info1.type_arrive_msg;
					break;
				}
			}
		}

		return msg;
	}

	/**
	 * Same scan keyed by default_type_value; an empty default type returns "" without scanning,
	 * which makes showInfo fall back to the bank-card time.
	 */
	private String getDefaultArriveMsg(TransferArriveInfo info){
		String msg = "";

		if (info != null && !TextUtils.isEmpty(info.default_type_value) && info.arrive_type != null){
			String defaultType = info.default_type_value;
			for (TransferArriveInfo.TransferArriveType info1 : info.arrive_type) {
				if (info1 != null && TextUtils.equals(defaultType, info1.type_value)) {
					msg = info1.type_arrive_msg;
					break;
				}
			}
		}
		return msg;
	}
}
