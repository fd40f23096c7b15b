/*
 * Renders up to three coupon items in a horizontal scroll view under the shared title and lets the
 * user claim a coupon from its button. setContainerData cancels and forgets this card's countdown
 * timers, then installs a fresh adapter whose getView builds each coupon view from mCardData.
 * Items of coupon type "1" with both timestamps are drawn as not started, running with a live
 * countdown, or ended in grey. Only these items claim through onBenefitClick; other items send
 * clicks to the card's shared click handler. Running timers are kept per card and in the static
 * activeTimers list, and a finishing timer re-renders the whole card.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.beans.LifeBenfitBean;
import com.sylara.umoney.lifeservice.beans.WalletHomeBeanFactory;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.lifeservice.ui.horizontalscroll.LifeHorizontalScrollView;
import com.sylara.umoney.market.MarketGetCouponResponse;

import java.util.ArrayList;
import java.util.List;

public class LifeBenefitCard extends LifeServiceBaseCard {
    /**
     * 活动进行中的倒计时
     */
    public static List<CouponCountdownTimer> activeTimers = new ArrayList<>();
    /**
     * Holds only the timers this card started, so setContainerData can cancel exactly these and
     * take them out of the shared activeTimers list.
     */
    private final List<CouponCountdownTimer> mTimers = new ArrayList<>();
    private LifeHorizontalScrollView scrollView;

    public LifeBenefitCard(View container) {
        super(container);
        mContainer = (ViewGroup) container;

        LinearLayout mainContainer = (LinearLayout) container;
        // The 15dp bottom padding applies to the whole card. The title is appended first and the
        // scroll layout second, so the title sits above the coupons.
        mainContainer.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 15));

        // Inflated with no parent, so the root layout_ attributes of the scroll layout are not
        // applied when it is added to the container.
        View v = mInflater.inflate(R.layout.fragment_item_scrollview, null);
        scrollView = (LifeHorizontalScrollView) v.findViewById(com.sylara.umoney.R.id.scrollview);
        View titleView = getTitle();
        mainContainer.addView(titleView);
        mainContainer.addView(v);

        // The card and its title both get a transparent background, so only the coupon drawables
        // carry colour.
        mainContainer.setBackgroundResource(R.color.transparent);
        titleView.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void setContainerData(@NonNull final LifeServiceResponse.LifeCard data) {
        // The old timers are cancelled before their references are dropped, so they stop ticking
        // and cannot call setContainerData again. removeAll then takes exactly this card's timers
        // out of the shared list.
        for (CouponCountdownTimer t : mTimers) {
            t.cancel();
        }
        activeTimers.removeAll(mTimers);
        mTimers.clear();
        // A new adapter is created on each call, and it reads mCardData rather than the parameter.
        BenefitAdapter adapter = new BenefitAdapter();
        scrollView.setScrollOneByOne(false);
        scrollView.setAdapter(adapter);
    }

    private void onBenefitClick(final LifeServiceResponse.LifeItem item, final View loadingView, final TextView button) {
        // Without network the click ends here; checkNetwork receives the network-error string.
        if (!ViewUtils.checkNetwork(mContext,
                mContext.getResources().getString(R.string.exeception_network))) {
            return;
        }
        // Click statistics are recorded before the login check, so a click from a logged-out user
        // is still counted.
        WalletStatUtils.onDiscoverClose(item.stat);
        SensorsStatUtils.trackClickDiscover(item.stat);

        // A logged-out user is sent to login, and no coupon is requested for this click.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLoginWithInit(mContext, null);
            return;
        }
        fetchCoupon(item, loadingView, button);
    }

    private void fetchCoupon(final LifeServiceResponse.LifeItem item, final View loadingView, final TextView button) {
        // The coupon bean is fetched from the factory by its id and key; the cast throws if the
        // factory returns another bean type.
        LifeBenfitBean bean = (LifeBenfitBean) WalletHomeBeanFactory.getInstance()
                .getBean(mContext, 53249,
                        "key_coupon_query");
        // While the request runs, the loading view is shown and the button label is blanked to a
        // single space. Each callback's posted runnable hides the loading view again and restores
        // the label from item.detail.
        LifeTextUtils.setVisibility(loadingView, View.VISIBLE);
        LifeTextUtils.setTextOrHide(button, " ");
        // The callback is registered before execBean runs, so a response cannot arrive without a
        // handler.
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int opCode, Object msg, String extra) {
                if (msg == null)
                    return;
                final MarketGetCouponResponse model = (MarketGetCouponResponse) msg;
                // Posting to the container's message queue makes the view changes run on the UI
                // thread, whatever thread delivers the callback.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        LifeTextUtils.setVisibility(loadingView, View.GONE);
                        LifeTextUtils.setTextOrHide(button, item.detail);
                        if (!TextUtils.isEmpty(model.receive_msg)) {
                            // The server's receive message is shown only when it is non-empty,
                            // with duration 0.
                            ToastUtils.showWithDuration(mContext, model.receive_msg, 0);
                        }
                        EventBus eventBus = EventBus.getInstance();
                        // After each non-null success response, a life_request event is posted on
                        // the shared EventBus for whichever subscribers listen for it.
                        eventBus.post(eventBus.new Event("life_request", null));
                    }
                });
            }

            @Override
            public void onBeanExecFailure(int opCode, int errType, final String errMessage) {
                LogUtil.info("LifeBenefitCard", "请求数据失败");
                // A failure shows errMessage as a toast and restores the button the same way as a
                // success.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showWithDuration(mContext, errMessage, 0);
                        LifeTextUtils.setVisibility(loadingView, View.GONE);
                        LifeTextUtils.setTextOrHide(button, item.detail);
                    }
                });
            }
        });
        bean.setCouponId(item.coupon_id);
        bean.setBusiness(item.business);
        bean.setSource("1");
        bean.execBean();
    }

    class BenefitAdapter extends BaseListAdapter {

        @Override
        public int getCount() {
            if (mCardData == null || mCardData.list == null || mCardData.list.length <= 0) {
                return 0;
            } else {
                if (mCardData.list.length > 3) {
                    return 3;
                } else {
                    return mCardData.list.length;
                }
            }
        }

        @Override
        public Object getItem(int i) {
            return mCardData.list[i];
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final LifeServiceResponse.LifeItem item = mCardData.list[i];
            // More than one coupon uses the small layout and a single coupon the big one; the same
            // test also picks widths, backgrounds and the ended styling below.
            if (getCount() > 1) {
                view = mInflater.inflate(R.layout.life_item_benefit_small, null, false);
            } else {
                view = mInflater.inflate(R.layout.life_item_benefit_big, null, false);
            }
            // Example for a 1080px display at density 3. With several coupons, each view is (1080
            // + 54) / 2 = 567px, so two coupons together exceed the screen width. A single coupon
            // gets 1080 - 90 = 990px.
            int cardWidth = DisplayUtils.getDisplayWidth(mContext);
            FrameLayout.LayoutParams containerParams = null;
            if (getCount() > 1) {
                cardWidth += DisplayUtils.dip2px(mContext, 18);
                containerParams = new FrameLayout.LayoutParams(cardWidth / 2,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                cardWidth -= DisplayUtils.dip2px(mContext, 30);
                containerParams = new FrameLayout.LayoutParams(cardWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(containerParams);
            View benefitView = view.findViewById(R.id.life_benfit);
            TextView label = (TextView) view.findViewById(R.id.life_label);
            final TextView desc = (TextView) view.findViewById(R.id.life_desc);
            final TextView endTime = (TextView) view.findViewById(R.id.life_end_time);
            final View endLayout = view.findViewById(R.id.life_end_layout);
            final View endTimes = view.findViewById(R.id.life_end_times);
            final View loadingProgress = view.findViewById(R.id.life_loading_progress);
            final TextView endText = (TextView) view.findViewById(R.id.life_end_text);
            final TextView endHour = (TextView) view.findViewById(R.id.life_end_hour);
            final TextView endMinute = (TextView) view.findViewById(R.id.life_end_minute);
            final TextView endSecs = (TextView) view.findViewById(R.id.life_end_secs);
            final View endDays = view.findViewById(R.id.life_end_days);
            final TextView endDay = (TextView) view.findViewById(R.id.life_end_day);
            LifeTextUtils.setBoldTypeface(label);
            LifeTextUtils.setBoldTypeface(desc);
            LifeTextUtils.setBoldTypeface(endTime);
            LifeTextUtils.setBoldTypeface(endHour);
            LifeTextUtils.setBoldTypeface(endMinute);
            LifeTextUtils.setBoldTypeface(endSecs);
            LifeTextUtils.setBoldTypeface(endDay);
            LifeTextUtils.setBoldTypeface(endText);
            final TextView button = (TextView) view.findViewById(R.id.life_button);
            // A label or description without text becomes INVISIBLE, so it still holds its space
            // in the layout.
            LifeTextUtils.setTextOrHide(label, item.name, View.INVISIBLE);
            LifeTextUtils.setTextOrHide(desc, item.desc, View.INVISIBLE);
            LifeTextUtils.setTextOrHide(button, item.detail);
            if (getCount() > 1) {
                benefitView.setBackgroundResource(R.drawable.life_coupon_small);
            } else {
                View benefitLeftView = view.findViewById(R.id.life_benefit_left);
                View benefitRightView = view.findViewById(R.id.life_benefit_right);
                benefitLeftView.setBackgroundResource(R.drawable.life_coupon_big_left);
                benefitRightView.setBackgroundResource(R.drawable.life_coupon_big_right);
            }
            // This is the default gold button style; the ended branch below replaces the
            // background, the text colour and the padding.
            button.setBackgroundResource(R.drawable.life_coupon_button_bg_gold);
            button.setTextColor(Color.parseColor("#88712D"));
            int buttonRight = DisplayUtils.dip2px(mContext, 16);
            button.setPadding(buttonRight,
                    DisplayUtils.dip2px(mContext, 2),
                    buttonRight,
                    DisplayUtils.dip2px(mContext, 8));
            // Countdown mode needs coupon type "1" and both timestamps; every other item goes to
            // the plain branch at the end.
            if (TextUtils.equals("1", item.coupon_type) && !TextUtils.isEmpty(item.end_timestamp)
                    && !TextUtils.isEmpty(item.begin_timestamp)) {
                LifeTextUtils.setVisibility(endLayout, View.VISIBLE);
                LifeTextUtils.setVisibility(endTime, View.GONE);
                // In countdown mode only the button claims the coupon, and the coupon view itself
                // has its click listener cleared.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBenefitClick(item, loadingProgress, button);
                    }
                });
                ViewUtils.applyPressEffect(button);
                view.setOnClickListener(null);
                try {
                    // Timestamps are in seconds and are scaled to milliseconds for comparison with
                    // DateFormatter.currentTime(); a begin value of "100" becomes 100000. A
                    // non-numeric value throws and is handled by the catch below.
                    long start = Long.parseLong(item.begin_timestamp) * 1000l;
                    long end = Long.parseLong(item.end_timestamp) * 1000l;
                    long current = DateFormatter.currentTime();
                    // The comparisons are strict, so current equal to start counts as not started
                    // and current equal to end counts as ended.
                    if (current > start && current < end) {
                        LifeTextUtils.setVisibility(endLayout, View.VISIBLE);
                        LifeTextUtils.setVisibility(endTime, View.GONE);
                        // Small coupons drop the description to make room for the countdown.
                        if (getCount() > 1) {
                            LifeTextUtils.setVisibility(desc, View.GONE);
                        }
                        LifeTextUtils.setMaskedText(endText, item.end_time);
                        // Ticks every 1000ms for the time left until end. When it finishes, it
                        // runs setContainerData with the current mCardData, which cancels this
                        // card's timers and rebuilds every coupon view against the new current
                        // time.
                        CouponCountdownTimer timer = new CouponCountdownTimer(end - current, 1000, new CountdownListener() {
                            @Override
                            public void onFinish2() {
                                setContainerData(mCardData);
                            }

                            @Override
                            public void onTick2(long tick) {
                                // The first part of splitCountdown is read as hours, and a result
                                // with fewer than three parts hides the countdown.
                                List<String> list = DateFormatter.splitCountdown(tick);
                                if (list.size() < 3) {
                                    LifeTextUtils.setVisibility(endLayout, View.GONE);
                                    return;
                                }
                                try {
                                    // Days come from integer division of the hours by 24. "23"
                                    // gives 0 and shows hours, minutes and seconds; "50" gives 2
                                    // and shows only the day count. "-24" or lower gives a
                                    // negative count and hides the countdown.
                                    int days = Integer.parseInt(list.get(0)) / 24;
                                    if (days == 0) {
                                        endTimes.setVisibility(View.VISIBLE);
                                        endDays.setVisibility(View.GONE);
                                        LifeTextUtils.setTextOrHide(endHour, list.get(0));
                                        LifeTextUtils.setTextOrHide(endMinute, list.get(1));
                                        LifeTextUtils.setTextOrHide(endSecs, list.get(2));
                                    } else if (days > 0) {
                                        endTimes.setVisibility(View.GONE);
                                        endDays.setVisibility(View.VISIBLE);
                                        LifeTextUtils.setTextOrHide(endDay, days + "");
                                    } else {
                                        LifeTextUtils.setVisibility(endLayout, View.GONE);
                                    }
                                } catch (NumberFormatException e) {
                                    // A non-numeric hour part hides the countdown; the timer
                                    // itself keeps running.
                                    LifeTextUtils.setVisibility(endLayout, View.GONE);
                                }
                            }
                        });
                        timer.start();
                        // Adding the timer to mTimers lets this card cancel it later, and it also
                        // appears in the static activeTimers list shared by all instances.
                        activeTimers.add(timer);
                        mTimers.add(timer);
                    } else {
                        // Ended coupon: the button loses its listener and turns grey with white
                        // text, endText shows item.value, and the press effect is reapplied with
                        // 1.0f.
                        if (current >= end) {
                            ViewUtils.applyPressEffect(button, 1.0f);
                            LifeTextUtils.setMaskedText(endText, item.value);
                            LifeTextUtils.setTextOrHide(endText, item.value, View.INVISIBLE);
                            LifeTextUtils.setVisibility(endTimes, View.GONE);
                            button.setOnClickListener(null);
                            button.setBackgroundResource(R.drawable.life_benefit_button_bg_grey);
                            button.setTextColor(Color.WHITE);
                            // On a small ended coupon, when item.value is empty, endText falls
                            // back to end_time. Failing that, desc is shown in its own view and
                            // endText is removed.
                            if (getCount() > 1) {
                                LifeTextUtils.setVisibility(endTime, View.GONE);
                                LifeTextUtils.setVisibility(desc, View.GONE);
                                if (TextUtils.isEmpty(item.value)) {
                                    if (!TextUtils.isEmpty(item.end_time)) {
                                        LifeTextUtils.setTextOrHide(endText, item.end_time, View.INVISIBLE);
                                    } else if (!TextUtils.isEmpty(item.desc)) {
                                        LifeTextUtils.setTextOrHide(desc, item.desc, View.GONE);
                                        LifeTextUtils.setVisibility(endText, View.GONE);
                                    }
                                }
                                benefitView.setBackgroundResource(R.drawable.life_coupon_small_grey);
                                FrameLayout buttonContainer = (FrameLayout) benefitView.findViewById(R.id.life_button_container);
                                // The button container gets 20dp side padding and 2.5dp top
                                // padding, and the button padding is tightened to fit the small
                                // grey background.
                                int padding = DisplayUtils.dip2px(mContext, 20);
                                buttonContainer.setPadding(padding, DisplayUtils.dip2px(mContext, 2.5f),
                                        padding, 0);
                                button.setPadding(buttonRight,
                                        DisplayUtils.dip2px(mContext, 3.5f),
                                        buttonRight,
                                        DisplayUtils.dip2px(mContext, 4.5f));
                            } else {
                                button.setPadding(buttonRight, 0, buttonRight, 0);
                                button.setGravity(Gravity.CENTER);
                                // A big ended coupon gets a fixed 72 by 29dp button with a 3dp
                                // bottom margin; the cast requires the button's parent to be a
                                // FrameLayout.
                                button.getLayoutParams().height = DisplayUtils.dip2px(mContext, 29);
                                button.getLayoutParams().width = DisplayUtils.dip2px(mContext, 72);
                                ((FrameLayout.LayoutParams) button.getLayoutParams()).bottomMargin =
                                        DisplayUtils.dip2px(mContext, 3);
                                View benefitLeftView = view.findViewById(R.id.life_benefit_left);
                                View benefitRightView = view.findViewById(R.id.life_benefit_right);
                                benefitLeftView.setBackgroundResource(R.drawable.life_coupon_big_left_grey);
                                benefitRightView.setBackgroundResource(R.drawable.life_coupon_big_right_grey);
                            }
                        } else {
                            // Not yet started: the countdown digits are hidden, small coupons also
                            // hide endText, and big coupons show end_time in it.
                            if (getCount() > 1) {
                                LifeTextUtils.setVisibility(endText, View.GONE);
                            } else {
                                LifeTextUtils.setMaskedText(endText, item.end_time);
                            }
                            LifeTextUtils.setVisibility(endTimes, View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a non-numeric timestamp, is only logged. The end
                    // layout stays visible and the button keeps its claim listener.
                    LogUtil.error("LifeBenefitCard", e.getMessage());
                }
            } else {
                // Plain mode has no countdown. end_time goes into endTime, and button clicks go to
                // the card's click handler with the item as tag.
                LifeTextUtils.setVisibility(endLayout, View.GONE);
                LifeTextUtils.setMaskedText(endTime, item.end_time);
                // A small coupon keeps only one of desc and end_time, preferring desc.
                if (getCount() > 1) {
                    if (!TextUtils.isEmpty(item.desc)) {
                        endTime.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(item.end_time)) {
                        desc.setVisibility(View.GONE);
                    }
                }
                button.setTag(item);
                button.setOnClickListener(LifeBenefitCard.this);
                // A type "1" coupon reaches this branch only when a timestamp is missing. Its
                // whole view then stays unclickable and only its button responds.
                if (!TextUtils.equals("1", item.coupon_type)) {
                    view.setTag(item);
                    view.setOnClickListener(LifeBenefitCard.this);
                }
                ViewUtils.applyPressEffect(button);
            }
            // Runs on every getView, so each rebuild, including the one after a timer finishes,
            // reports the shown coupons again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
            return view;
        }
    }

    /**
     * Forwards the CountDownTimer callbacks to a CountdownListener, so getView can attach
     * per-coupon behaviour through an anonymous listener.
     */
    public class CouponCountdownTimer extends CountDownTimer {
        CountdownListener listener;

        public CouponCountdownTimer(long millisInFuture, long countDownInterval, CountdownListener listener) {
            super(millisInFuture, countDownInterval);
            this.listener = listener;
        }

        @Override
        public void onFinish() {
            listener.onFinish2();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            listener.onTick2(millisUntilFinished);
        }
    }

    /**
     * onTick2 receives the remaining milliseconds exactly as CountDownTimer passes them to onTick.
     */
    public interface CountdownListener {
        void onFinish2();

        void onTick2(long millisUntilFinished);
    }
}
