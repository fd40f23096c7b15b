/*
 * Compound amount-entry widget for transfer screens. It inflates its layout, wires the amount
 * field, and shows a balance explanation line and a payment-switch line. Each text change passes
 * through formatAmountInput and then asks the caller's listener to refresh the next button. The
 * balance line also serves as a loading indicator: startPaymentLoadingAnim schedules a LoadingTask
 * every 500 ms on a Timer thread. Each tick posts a message to LoadingHandler, which cycles the
 * line through three dot-suffixed texts on the handler's thread.
 * setBalanceExplainText(CharSequence) stops that animation before writing, so a later tick cannot
 * overwrite real text.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.transfer.TransferBankCardActivity;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.utils.AccessibilityUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.NextButtonStateListener;
import unnamed.OnMoneyInputClickListener;
import unnamed.EditTextFocusListener;
import unnamed.ViewClickListener;
import unnamed.ClearableTextWatcher;

public class TransferAmoutInputView extends RelativeLayout {

    /**
     * Animation counter, reset to 0 on each start and advanced on every tick; its value modulo 3
     * picks the entry of loadingTexts to show.
     */
    int loadingStep = 0;
    private NetImageView bankIcon;
    private TextView limitDes;
    private PluginEditText amountInput;
    private ImageView clearIcon;
    private View inputBottomLine;
    // 余额不足等信息
    private TextView balanceExplainView;

    // 切换支付方式
    private TextView switchView;

    /**
     * Resolved during construction through getContext(), which is already set because field
     * initializers run after the super constructor returns.
     */
    String loadingText = ResUtils.getString(getContext(), "wallet_transfer_payment_in_loading");
    String[] loadingTexts = new String[] { loadingText + ".", //
	    loadingText + "..", //
	    loadingText + "..." };
    /**
     * Created with the default Handler constructor, so it binds to the looper of the thread that
     * builds the view, normally the main thread; timer ticks are routed through it so views are
     * only touched there.
     */
    Handler animHandler = new LoadingHandler(this);
    Timer timer;
    TimerTask timerTask;

    public TransferAmoutInputView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews();
    }

    private void initViews() {
	LayoutInflater.from(getContext()).inflate( //
		ResUtils.layout(getContext(), "wallet_transfer_amount_input"), //
		this);

	amountInput = (PluginEditText) findViewById(ResUtils.id(getContext(), "amount_tv"));
	limitDes = (TextView) findViewById(ResUtils.id(getContext(), "transfer_limit_des"));
	clearIcon = (ImageView) findViewById(ResUtils.id(getContext(), "amount_tip_img"));
	inputBottomLine = findViewById(ResUtils.id(getContext(), "input_bottom_line"));
	balanceExplainView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_confrom_balance_explain"));
	switchView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_confrom_switch"));
	bankIcon = (NetImageView) findViewById(ResUtils.id(getContext(), "ni_amount_input_bank_icon"));
	AccessibilityUtils.setContentDescription(clearIcon, "清除");
    }

    /**
     * The click listener is installed only for a non-empty url; a click logs a statistics event
     * chosen by the hosting activity's type, then opens url as an H5 page.
     */
    public void setLImitDesListenerAndUrl(final String url) {
	if (!TextUtils.isEmpty(url)) {
	    limitDes.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    if (getContext() instanceof TransferBankCardActivity) {
			PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_quotaexplain");
		    } else if (getContext() instanceof TransferConfirmActivity) {
			PayStatisticsUtil.onEvent("Transferaccounts_quick_fillinaccount_quotaexplain");
		    }

		    String domainUrl = DomainConfig.getInstance().getAppPayHost() + "/static/exports/quota/index.html";

		    if (!TextUtils.isEmpty(domainUrl)) {
			BaiduWalletDelegate.getInstance().openH5Module(getContext(), url, false);
		    }
		}
	    });
	}
    }

    public void setInputListener(final NextButtonStateListener listener, //
	    final OnMoneyInputClickListener moneyTvFocusChangeListener) {
	amountInput.addTextChangedListener(new ClearableTextWatcher(getContext(), //
		amountInput, clearIcon, "") {
	    @Override
	    public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// formatAmountInput calls setText, which re-enters afterTextChanged; the nested pass finds
		// the text already formatted and changes nothing, so the recursion stops after one level.
		formatAmountInput(amountInput);
		if (listener != null) {
		    listener.refreshNextButtonState();
		}
	    }
	});
	amountInput.setOnFocusChangeListener(new EditTextFocusListener(getContext(), amountInput, clearIcon, "",
		inputBottomLine) {
	});

	amountInput.setOnTouchListener(new OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if (moneyTvFocusChangeListener != null) {
		    moneyTvFocusChangeListener.onMoneyInputClick();
		}
		// Returning false leaves the touch unconsumed, so the field still takes focus and places
		// the cursor as usual.
		return false;
	    }
	});

	clearIcon.setOnClickListener(new ViewClickListener(amountInput, clearIcon) {
	    @Override
	    public void onViewClick(View view) {
	    }
	});
    }

    public void setPaymentIcon(String url) {
	if (!TextUtils.isEmpty(url)) {
	    bankIcon.setVisibility(View.VISIBLE);
	    bankIcon.setImageUrl(url);
	}
    }

    /**
     * Non-positive resource ids are ignored, leaving the icon's current visibility and image as
     * they were.
     */
    public void setPaymentIcon(int resID) {
	if (resID > 0) {
	    bankIcon.setVisibility(View.VISIBLE);
	    bankIcon.setImageResource(resID);
	}
    }

    public void hidePaymentIcon() {
	bankIcon.setVisibility(View.GONE);
    }

    /**
     * Returns "" when def is empty and def alone when change is empty. Otherwise the appended
     * change part is drawn at 12 dip in the 999999 color, and the first occurrence of color
     * anywhere in the combined text is recolored 666666 and made bold. Example: def "Balance" (7
     * chars) plus change " low 5.00" gives 16 chars; size and gray cover 7 to 16, and "5.00" found
     * at index 12 is bolded from 12 to 16.
     */
    protected CharSequence getSpannableStringWithSpecialSize(String def, String change, String color) {

	if (TextUtils.isEmpty(def)) {
	    return "";
	}

	if (!TextUtils.isEmpty(change)) {
	    final String str = def + change;
	    final SpannableStringBuilder builder = new SpannableStringBuilder(str);

	    // The true flag makes 12 a dip value rather than raw pixels.
	    AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
	    builder.setSpan(span, def.length(), builder.length(),
		    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResUtils.getColor(getContext(), //
		    "bd_wallet_text_999999"));

	    builder.setSpan(foregroundColorSpan, def.length(), builder.length(),
		    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	    if (!TextUtils.isEmpty(color) && str.contains(color)) {

		int index = str.indexOf(color);
		ForegroundColorSpan span2 = new ForegroundColorSpan(ResUtils.getColor(getContext(), //
			"ebpay_text_666666"));
		builder.setSpan(span2, index, index + color.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		StyleSpan boldl = new StyleSpan(Typeface.BOLD);
		builder.setSpan(boldl, index, index + color.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }

	    return builder;

	} else {

	    return def;
	}

    }

    public void setBalanceExplainText(String def, String change, String color) {

	if (!TextUtils.isEmpty(def)) {
	    if (!TextUtils.isEmpty(change)) {
		// The wallet_transfe_change_line text is prefixed to change, so the smaller gray part
		// starts with it; an empty def leaves the current text untouched.
		setBalanceExplainText(getSpannableStringWithSpecialSize(def, //
			ResUtils.getString(getContext(), "wallet_transfe_change_line") + change, //
			color));
	    } else {
		setBalanceExplainText(def);
	    }
	}
    }

    /**
     * Shows the line and restarts the animation at step 0. The first tick fires at once (delay 0)
     * and later ones every 500 ms; because the handler increments before displaying, the first
     * text shown has two dots.
     */
    public void startPaymentLoadingAnim() {

	balanceExplainView.setVisibility(VISIBLE);
	timer = new Timer();
	loadingStep = 0;
	if (timerTask != null) {
	    timerTask.cancel();
	}

	timerTask = new LoadingTask(this);
	timer.schedule(timerTask, 0, 500);
    }

    /**
     * Cancels the Timer so no further ticks are scheduled; both fields are null-checked, so it can
     * be called before any start.
     */
    public void stopPaymentLoadingAnim() {

	if (animHandler != null && timerTask != null) {
	    animHandler.removeCallbacksAndMessages(timerTask);
	}
	if (timer != null) {
	    timer.cancel();
	}

    }

    public void setBalanceExplainText(CharSequence text) {

	stopPaymentLoadingAnim();
	balanceExplainView.setVisibility(VISIBLE);
	balanceExplainView.setText(text);
    }

    public void setBalanceExplainVisible(int visible) {
	balanceExplainView.setVisibility(visible);
    }

    public void setBalanceExplainListener(OnClickListener listenr) {
	if (listenr != null) {
	    balanceExplainView.setOnClickListener(listenr);
	}
    }

    public void setSwitchText(CharSequence text) {
	switchView.setText(text);
    }

    public void setSwitchVisible(int visible) {
	switchView.setVisibility(visible);
    }

    public String getSwitchText() {
	return switchView.getText().toString();
    }

    public void setSwitchListener(OnClickListener listenr) {
	if (listenr != null) {
	    switchView.setOnClickListener(listenr);
	}
    }

    // 补全前导 0，限制长度并最多保留两位小数
    private void formatAmountInput(EditText et) {
	Editable editable = et.getText();
	if (!TextUtils.isEmpty(editable)) {
	    final String str = et.getText().toString();
	    final int posdot = str.indexOf(".");
	    // Only a dot in the first position gets the leading zero: ".5" becomes "0.5".
	    if (posdot == 0) {
		et.setText("0" + editable.toString());
		et.setSelection(et.getText().toString().length());
		editable = et.getText();
	    }

	    // Eleven or more characters are cut to the first 10, e.g. "12345678901" becomes
	    // "1234567890"; after each rewrite the cursor is moved to the end.
	    if (editable.length() >= 11) {
		et.setText(editable.toString().substring(0, 10));
		et.setSelection(et.getText().toString().length());
		editable = et.getText();
	    }

	    // The dot position is read again because the earlier steps may have shifted or removed it.
	    // With no dot, subtext stays empty and nothing is trimmed. Example: "3.14159" has position
	    // 1 and subtext "14159", so it is cut to substring(0, 4) = "3.14".
	    int position = et.getText().toString().indexOf(".");
	    String subtext = "";
	    if (position != -1) {
		subtext = editable.toString().substring(position + 1);
	    }
	    if (subtext.length() > 2) {
		et.setText(editable.toString().substring(0, position + 3));
		et.setSelection(et.getText().toString().length());
	    }
	}

    }

    public String getAmountByView() {
	return amountInput.getText().toString();
    }

    public boolean isMoneyTvFocused() {
	return amountInput.isFocused();
    }

    /**
     * The default amount is set only as hint text, not as the field's content, so getAmountByView
     * does not return it.
     */
    public void setAutoInput(String defaultAmount) {
	if (!TextUtils.isEmpty(defaultAmount)) {
	    amountInput.setHint(defaultAmount);
	}
    }

    public void hideKeyBoard() {
	amountInput.clearFocus();
	GlobalUtils.hideInputMethod(getContext(), amountInput);
    }

    /**
     * Holds the view weakly so a queued message does not keep a detached view alive; when the view
     * is gone the tick is dropped.
     */
    static class LoadingHandler extends Handler {
	private WeakReference<TransferAmoutInputView> viewRef;

	public LoadingHandler(TransferAmoutInputView view) {
	    viewRef = new WeakReference<TransferAmoutInputView>(view);
	}

	@Override
	public void handleMessage(Message msg) {

	    if (msg != null) {
		msg.what = 1;
		TransferAmoutInputView view = viewRef.get();
		if (view != null) {
		    view.loadingStep++;
		    view.balanceExplainView.setVisibility(VISIBLE);
		    // After the increment, loadingStep % 3 cycles 1, 2, 0, which shows two, three, then
		    // one dot.
		    view.balanceExplainView.setText(view.loadingTexts[view.loadingStep % 3]);
		}
	    }

	    super.handleMessage(msg);
	}
    }

    /**
     * Runs on the Timer's background thread and only posts a message, leaving every view change to
     * LoadingHandler.
     */
    static class LoadingTask extends TimerTask {
	private WeakReference<TransferAmoutInputView> viewRef;

	public LoadingTask(TransferAmoutInputView view) {
	    viewRef = new WeakReference<TransferAmoutInputView>(view);
	}

	@Override
	public void run() {

	    if (viewRef.get() != null) {
		Message m = new Message();
		m.what = 1;
		viewRef.get().animHandler.sendMessage(m);
	    }

	}
    }
}
