/*
 * Renders the header card of the life-service list from the first item of its card, either as a
 * logo with intro text or as a credit amount with a name and a label icon that opens a
 * CreditAmountDetailDialog. The constructor registers for two EventBus keys on the main thread,
 * and release() must be called to stop them. A notice event clears creditChanged and redraws; a
 * credit event stores its Boolean payload and redraws. Event-driven redraws pass fromEye=true so
 * the item's show stat is not sent again. Each method first forwards to HotRunProxy when a
 * redirect supporting its signature is installed.
 */
package com.sylara.umoney.lifeservice.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.dialog.CreditAmountDetailDialog;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.WalletStatUtils;
import unnamed.ViewUtils;
import unnamed.LifeServiceBaseCard;
import unnamed.LifeTextUtils;

public class LifeHeaderCard extends LifeServiceBaseCard implements NoProguard {

    /**
     * Null unless set from outside; when set and HotRunProxy.isSupport accepts a method's
     * signature string, that method dispatches with this as the first argument and skips its own
     * body.
     */
    static HotRunRedirect hotRunRedirect;

    private ImageView logoView;

    private ImageView logoAltView;

    private TextView introView;

    private View layoutView;

    private TextView nameView;

    private TextView valueView;

    private ImageView labelView;

    //最近一次 life_credit_change 事件携带的状态
    private boolean creditChanged;

    public LifeHeaderCard(View containerView) {
        super(containerView);
        mContainer = (LinearLayout) containerView;
        logoView = (ImageView) mContainer.findViewById(R.id.ico_header_logo);
        logoAltView = (ImageView) mContainer.findViewById(R.id.ico_header_logo1);
        introView = (TextView) mContainer.findViewById(R.id.ico_header_intro);
        layoutView = mContainer.findViewById(R.id.ico_header_layout);
        nameView = (TextView) mContainer.findViewById(R.id.ico_header_name);
        valueView = (TextView) mContainer.findViewById(R.id.ico_header_value);
        labelView = (ImageView) mContainer.findViewById(R.id.ico_header_label);

        // Delivery on the main thread lets onModuleEvent touch views directly; the card stays
        // registered for both keys until release() runs.
        EventBus.getInstance().register(this, new String[]{"life_notice_change", "life_credit_change"}, 0,
                EventBus.ThreadMode.MainThread);
    }

    /**
     * Must be called when the card is discarded, otherwise it keeps receiving both events and
     * redrawing.
     */
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (this != null)
            EventBus.getInstance().unregister(this);
    }

    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }
        // Both branches redraw from the cached mCardData with fromEye=true.
        if ("life_notice_change".equals(event.mEventKey)) {
            creditChanged = false;
            setContainerData(mCardData, true);
        } else if ("life_credit_change".equals(event.mEventKey)) {
            // A null payload is ignored with no redraw; any non-null payload is cast to Boolean,
            // so another type throws ClassCastException here.
            if (event.mEventObj != null) {
                creditChanged = (Boolean) event.mEventObj;
                setContainerData(mCardData, true);
            }
        }
    }

    /**
     * Base-class entry point; fromEye=false makes the redraw report item.stat.
     */
    @Override
    protected void setContainerData(LifeServiceResponse.LifeCard data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    new Object[]{this, data}, hotRunRedirect);
            return;
        }
        setContainerData(data, false);
    }

    protected void setContainerData(LifeServiceResponse.LifeCard data, boolean fromEye) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                    new Object[]{this, data, new Boolean(fromEye)}, hotRunRedirect);
            return;
        }
        // Null card, null list or empty list leaves the views as they were.
        if (data == null || data.list == null || data.list.length <= 0)
            return;
        final LifeServiceResponse.LifeItem item = data.list[0];
        // Logo mode is chosen when max_credit is missing or its value is empty; the intro shows
        // introduce[0], or is made INVISIBLE so it keeps its space.
        if (item.max_credit == null || TextUtils.isEmpty(item.max_credit.value)) {
            LifeTextUtils.setVisibility(layoutView, View.GONE);
            LifeTextUtils.setVisibility(valueView, View.GONE);
            LifeTextUtils.setVisibility(logoView, View.VISIBLE);
            LifeTextUtils.setVisibility(logoAltView, View.GONE);
            LifeTextUtils.setTextOrHide(introView, item.introduce != null && item.introduce.length > 0 ? item.introduce[0] : null, View.INVISIBLE);
            // The whole container becomes clickable with this card as listener and the item as its
            // tag; the credit branch clears this again.
            mContainer.setOnClickListener(this);
            mContainer.setTag(item);
        } else {
            LifeTextUtils.setVisibility(introView, View.GONE);
            LifeTextUtils.setVisibility(layoutView, View.VISIBLE);
            LifeTextUtils.setVisibility(logoView, View.GONE);
            LifeTextUtils.setVisibility(logoAltView, View.VISIBLE);
            LifeTextUtils.setTextOrHide(nameView, item.max_credit.name, View.INVISIBLE);
            // Unlike item.stat below, this stat is sent on every redraw, including event-driven
            // ones.
            WalletStatUtils.onDiscoverShow(item.max_credit.stat);

            // Label visibility follows the name, not the label URL; an empty name hides the icon
            // but keeps its space.
            if (TextUtils.isEmpty(item.max_credit.name)) {
                LifeTextUtils.setVisibility(labelView, View.INVISIBLE);
            } else {
                LifeTextUtils.setVisibility(labelView, View.VISIBLE);
                Glide.with(mContext).load(item.max_credit.label).apply(new RequestOptions()
                        .placeholder(R.drawable.header_icon_question)
                        .error(R.drawable.header_icon_question)).into(labelView);
            }
            // Non-short-circuit OR: any of the three flags being true passes true, so a true
            // credit event affects the amount display even when the global flags are false.
            ViewUtils.setFormattedText(valueView, item.max_credit.value,
                    ViewUtils.isAmountHidden() | ViewUtils.amountHidden | creditChanged);
            // The listener is replaced on each redraw and captures the current item, so the dialog
            // shows that item's pop data.
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WalletStatUtils.onDiscoverClick(item.max_credit.stat);
                    CreditAmountDetailDialog dialog = new CreditAmountDetailDialog(mContext);
                    dialog.setData(item.max_credit.pop);
                    dialog.show();
                }
            });
            // In credit mode only the label icon reacts to taps.
            mContainer.setOnClickListener(null);
        }
        if (!fromEye) {
            WalletStatUtils.onDiscoverShow(item.stat);
        }
    }

    /**
     * Always true, so the base class never rejects data; setContainerData does its own checks.
     */
    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard data) {
        return true;
    }
}
