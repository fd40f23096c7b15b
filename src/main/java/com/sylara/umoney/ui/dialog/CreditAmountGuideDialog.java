/*
 * Shows a full-screen guide dialog with two credit amounts from the first item of a LifeCard,
 * along with their icons, descriptions, a hint title and a button, and takes part in a
 * PopWindowQueue. After a successful show it sets the "trans_layer_credit" preference, and
 * hasValidCredit refuses while that preference is true. On show it posts life_credit_change true
 * unless amounts are hidden; dismiss posts false only if that happened, and LifeHeaderCard redraws
 * on both. Views are inflated in initViews, and content is filled on the next frame after posting
 * life_scroll_top. Text sizes are fitted there, and margins are scaled once by vertical dpi.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LifeTextUtils;
import unnamed.WalletStatUtils;
import unnamed.ViewUtils;
import unnamed.PopWindowQueue;
import unnamed.PopWindow;
import unnamed.LogUtil;
import unnamed.AppPreferences;

/**
 * 信用金额拆分引导弹窗
 */
public class CreditAmountGuideDialog extends Dialog implements PopWindow {

    /**
     * When set and supporting a method's signature string, that method forwards through
     * HotRunProxy and skips its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private TextView hintView;
    private ImageView contentIcon1;
    private ImageView contentIcon2;
    private TextView contentNum1View;
    private TextView contentNum2View;
    private TextView content1View;
    private TextView content2View;
    private TextView positiveButton;

    /**
     * Set by setData before show; hasValidCredit, initViews and fillContent all read list[0] from
     * it.
     */
    private LifeServiceResponse.LifeCard card;

    /**
     * Stays null when there is no window or display; scaleByYdpi then returns sizes unchanged and
     * adjustLayoutOnce does nothing.
     */
    private DisplayMetrics displayMetrics;

    private int index;

    private PopWindowQueue hostQueue;

    /**
     * -1 until notifyCreditShown posts a true event, then 0; notifyCreditDismissed posts false
     * only at 0.
     */
    private int creditEventState = -1;//弹窗出现后是否发出过信用金额变化事件

    /**
     * Guards against scaling margins twice, which would apply the ydpi factor again to already
     * scaled values.
     */
    private boolean layoutAdjusted;

    public CreditAmountGuideDialog(Context context) {
        super(context, R.style.CreditAmountGuideDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 缓存屏幕的DisplayMetrics
        final Window window = getWindow();

        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            if (display != null) {
                displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
            }
        }
    }

    @Override
    public void setHostQuene(PopWindowQueue quene) {
        hostQueue = quene;
    }

    /**
     * 弹出下一个泡泡
     */
    public void showNext() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showNext:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showNext:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Without a host queue, dismiss only closes this dialog.
        if (hostQueue != null) {
            hostQueue.dismissAndShowNext();
        }
    }

    public void setIndex(int idx) {
        index = idx;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void dismiss() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismiss:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dismiss:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.dismiss();
        //展示时发出过信用金额变化事件，才发出恢复事件
        notifyCreditDismissed();
        //弹下一个
        showNext();
    }

    @Override
    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
        } else if (hasValidCredit()) {
            // A second show() while visible does nothing, so no second event or preference write
            // happens.
            if (!isShowing()) {
                if (initViews()) {
                    super.show();
                    notifyCreditShown();
                    // Written only after a successful show, so a rejected show does not use up the
                    // one-time guide.
                    AppPreferences.putBooleanPref("trans_layer_credit", true);
                    WalletStatUtils.onEvent(getContext(), "shouye_mengceng_show", "");
                } else {
                    dismiss();
                }
            }
        } else {
            // Invalid data dismisses at once to advance the queue; no false event goes out because
            // creditEventState is still -1.
            dismiss();
        }
    }

    public void setData(LifeServiceResponse.LifeCard data) {
        card = data;
    }

    private boolean initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("a:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Returns true whenever card is set; content problems were already filtered by
        // hasValidCredit.
        if (card == null) return false;

        // 隐藏顶部的TitleBar，需在setContentView之前调用
        Window wnd = getWindow();
        if (wnd != null) {
            wnd.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.dialog_layout_credit_amount_guide);

        hintView = (TextView) findViewById(R.id.hint);
        contentIcon1 = (ImageView) findViewById(R.id.content_icon_1);
        contentIcon2 = (ImageView) findViewById(R.id.content_icon_2);

        contentNum1View = (TextView) findViewById(R.id.content_num_1);
        contentNum2View = (TextView) findViewById(R.id.content_num_2);

        content1View = (TextView) findViewById(R.id.content_1);
        content2View = (TextView) findViewById(R.id.content_2);

        positiveButton = (TextView) findViewById(R.id.positive_btn);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 延迟到下一帧再改变元素的尺寸
        positiveButton.post(new Runnable() {
            @Override
            public void run() {
                fillContent();
            }
        });
        return true;
    }

    @Override
    protected void onStart() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onStart:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onStart:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // A transparent background and match-parent size make the dialog cover the whole window.
        final Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 显示前判断
     *
     * @return 是否合法
     */
    private boolean hasValidCredit() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("b:()Z", new Object[]{this}, hotRunRedirect);
        }
        // A null or empty list, or a true "trans_layer_credit" preference, falls through to false.
        if (card != null && card.list != null && card.list.length != 0 &&
                !AppPreferences.getBooleanPref("trans_layer_credit", false)) {

            final LifeServiceResponse.LifeItem item = card.list[0];
            // At least two credit cards are needed because fillContent reads cards[0] and
            // cards[1].
            if (item == null || item.cards == null || item.cards.length < 2)
                return false;

            // 标题中需要包含成对的'^'标记
            if (TextUtils.isEmpty(item.title) || item.title.lastIndexOf('^') <= item.title.indexOf('^'))
                return false;

            final LifeServiceResponse.Credit c1 = item.cards[0];
            final LifeServiceResponse.Credit c2 = item.cards[1];
            // A null in either slot also falls through to false.
            if (c1 != null && c2 != null) {
                if (TextUtils.isEmpty(c1.value) || TextUtils.isEmpty(c2.value)) {
                    return false;//信用任一字段为空，不显示；
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 根据卡片内容填充界面控件
     */
    private void fillContent() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        //滚动主页列表，确保弹层能正常显示
        EventBus.Event eventScrollTop = EventBus.getInstance().new Event(
                "life_scroll_top", null);
        // Posted before filling so the list scrolls to the top while the overlay is shown.
        EventBus.getInstance().post(eventScrollTop);
        //填充界面
        adjustLayoutOnce();

        // Runs only after show() passed hasValidCredit, which guarantees list[0] and two non-null
        // cards.
        final LifeServiceResponse.LifeItem item = card.list[0];
        final LifeServiceResponse.Credit c1 = item.cards[0];
        final LifeServiceResponse.Credit c2 = item.cards[1];

        // 加载额度小图标
        try {
            Glide.with(contentIcon1).load(c1.icon).into(contentIcon1);
            Glide.with(contentIcon2).load(c2.icon).into(contentIcon2);
        } catch (Throwable throwable) {
            //页面已销毁时加载会抛出异常
            LogUtil.debug("You cannot start a load for a destroyed activity");
        }

        // 字号适配，让小文字显示在同一个行上
        if (!TextUtils.isEmpty(c1.desc) && !TextUtils.isEmpty(c2.desc)) {
            content1View.setText(c1.desc);
            content2View.setText(c2.desc);
            // Only the first description is fitted; the second copies its pixel size, so both
            // share one size.
            LifeTextUtils.setTextSizeToFit(content1View, c1.desc, 10.0f);
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, content1View.getTextSize());
        } else {
            // 如果有一个描述字段为空，那么，把两个描述都隐藏
            content1View.setVisibility(View.GONE);
            content2View.setVisibility(View.GONE);
        }

        // The prefix is a yen sign and a space, two characters, which the spans over 0..2 below
        // shrink to 60%.
        final String v1 = "\u00a5 " + c1.value;
        final String v2 = "\u00a5 " + c2.value;

        // 找到最长的元素，计算能填充容器边距的最大字号
        if (v1.length() >= v2.length()) {
            LifeTextUtils.setTextSizeToFit(contentNum1View, v1, 10.0f);
            contentNum2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentNum1View.getTextSize());
        } else {
            LifeTextUtils.setTextSizeToFit(contentNum2View, v2, 10.0f);
            contentNum1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentNum2View.getTextSize());
        }

        // 把单位拆小
        final SpannableStringBuilder ssb1 = new SpannableStringBuilder(v1);
        final SpannableStringBuilder ssb2 = new SpannableStringBuilder(v2);
        ssb1.setSpan(new RelativeSizeSpan(0.6f), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(new RelativeSizeSpan(0.6f), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentNum1View.setText(ssb1);
        contentNum2View.setText(ssb2);

        if (!TextUtils.isEmpty(item.label)) {
            positiveButton.setText(item.label);
        }
        // 设置提示文案
        ViewUtils.setFormattedText(hintView, item.title, true);
        // Fits using the displayed text after formatting, not the raw title with its '^' markers.
        LifeTextUtils.setTextSizeToFit(hintView, hintView.getText().toString(), 10.0f);//分行后重新计算字号
    }

    /**
     * 仅调整一次界面布局，以适应不同尺寸的机型
     */
    private void adjustLayoutOnce() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Runs at most once per dialog because layoutAdjusted is set before any margin changes.
        if (displayMetrics == null || layoutAdjusted)
            return;

        layoutAdjusted = true;

        applyScaledMargins(findViewById(R.id.hint_container));
        applyScaledMargins(findViewById(R.id.content_container));
        applyScaledMargins(findViewById(R.id.positive_btn));
    }

    private void applyScaledMargins(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        if (view == null)
            return;

        final ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (lp != null) {
            // Example: with ydpi 400, a 20 px margin becomes 400 * 20 / 667 ≈ 11.99, which
            // truncates to 11.
            lp.bottomMargin = (int) scaleByYdpi(lp.bottomMargin);
            lp.topMargin = (int) scaleByYdpi(lp.topMargin);
            view.setLayoutParams(lp);
        }
    }

    /*
     * 根据设备的纵向密度换算实际尺寸
     *
     * @param px 基准尺寸
     * @return 换算后的尺寸
     */
    private float scaleByYdpi(float px) {
        // A zero ydpi would shrink every margin to 0, so the size is returned unchanged instead.
        if (displayMetrics != null && displayMetrics.ydpi != 0.0f) {
            return displayMetrics.ydpi * px / 667.0f;
        }

        return px;
    }

    /**
     * 通知出现
     */
    private void notifyCreditShown() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // With amounts hidden no event is posted and creditEventState stays -1, so dismiss posts
        // nothing either.
        if (ViewUtils.amountHidden || ViewUtils.isAmountHidden()) return;
        EventBus.getInstance().post(EventBus.getInstance().new Event(
                "life_credit_change", true));
        creditEventState = 0;
    }

    /**
     * 通知消失
     */
    private void notifyCreditDismissed() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("f:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("f:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // This pairs each false event with an earlier true one from the same dialog.
        if (creditEventState == 0) {
            EventBus.getInstance().post(EventBus.getInstance().new Event(
                    "life_credit_change", false));
        }
    }
}
