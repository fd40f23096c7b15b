/*
 * A LinearLayout that inflates a module title row (title, optional subtitle, optional right-hand
 * link text) and fills it from a LifeCard or from loose strings. setTitle hides the whole row when
 * the name is empty; otherwise it passes the right-hand text and link to setTitleMore, then sets
 * the title and subtitle and adjusts the right text's bottom padding. setTitleMore wires a click
 * handler that checks the network, records stats, and dispatches the link, asking for login first
 * for link type "1" unless withoutLogin is set. Both constructors call initViews, so the view
 * fields are bound before any setter runs.
 */
package com.sylara.umoney.discover.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import unnamed.AccountManager2;
import unnamed.AccountNavigator;
import unnamed.LifeTextUtils;
import unnamed.SensorsStatUtils;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;

/**
 * 模块标题
 */

public class LifeTitleLayout extends LinearLayout {
    private View titleLayout;
    private TextView title;
    private TextView subTitle;
    private TextView rightText;

    /**
     * Read by the click handler at click time, so changing it after setTitleMore still changes
     * what an existing listener does.
     */
    private boolean withoutLogin = false;

    public LifeTitleLayout(Context context) {
        super(context);
        initViews();
    }

    public LifeTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setWithoutLogin(boolean withoutLogin) {
        this.withoutLogin = withoutLogin;
    }

    private void initViews() {
        // Inflating with this as root attaches the layout as children of this view, and the
        // returned view is this, so the lookups below search the inflated content.
        View contentView = View.inflate(getContext(), R.layout.loan_title_layout, this);
        titleLayout = contentView.findViewById(R.id.life_title_layout);
        title = (TextView) contentView.findViewById(R.id.life_title);
        subTitle = (TextView) contentView.findViewById(R.id.life_title_sub);
        rightText = (TextView) contentView.findViewById(R.id.life_title_right);
    }

    /**
     * The card must be non-null; its group fields are passed through unchanged.
     */
    public void setTitle(DiscoverResponse.LifeCard card) {
        setTitle(card.group_name, card.group_introduce, card.group_desc, card.group_link_type, card.group_link_addr, card.stat);
    }

    public void setTitle(String group_name, String group_introduce, String group_desc,
                         String group_link_type, String group_link_addr, final DiscoverResponse.LifeStat stat) {
        // An empty or null name hides the whole row and returns before the right text is touched,
        // so the right text keeps whatever an earlier call set.
        if(TextUtils.isEmpty(group_name)) {
            titleLayout.setVisibility(View.GONE);
            return;
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        setTitleMore(getContext(), group_desc, group_link_type, group_link_addr, stat);

        LifeTextUtils.setTextOrHide(title, group_name);
        if(!TextUtils.isEmpty(group_introduce)) {
            // With a subtitle the right text gets no bottom padding; without one it gets 3 dp
            // converted to pixels, e.g. 6 px on a 2x density screen.
            rightText.setPadding(rightText.getPaddingLeft(), rightText.getPaddingTop(), rightText.getPaddingRight(), 0);
            subTitle.setVisibility(VISIBLE);
            LifeTextUtils.setTextOrHide(subTitle, group_introduce);
        } else {
            rightText.setPadding(rightText.getPaddingLeft(), rightText.getPaddingTop(), rightText.getPaddingRight(), DisplayUtils.dip2px(getContext(), 3));
            subTitle.setVisibility(GONE);
        }
    }

    public void setTitleMore(final Context context, final String msg, final String link_type, final String link_addr,
                             final DiscoverResponse.LifeStat stat) {
        if(rightText == null) return;
        // Nothing to clear when there is no message and the right text is not showing; if it is
        // showing, the call goes on so its text, arrow and listener are reset.
        if(TextUtils.isEmpty(msg) && rightText.getVisibility() != VISIBLE) {
            return;
        }

        LifeTextUtils.setTextOrHide(rightText, msg);
        // A link needs both an address and a type; if either is empty the arrow and click handling
        // are removed so a row rebound without a link keeps no earlier target.
        if(!TextUtils.isEmpty(link_addr) && !TextUtils.isEmpty(link_type)) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.life_icon_arrows_more, 0);

            ViewUtils.applyPressEffect(rightText);
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without network the click stops here, before any stats are recorded or
                    // navigation starts.
                    if (!ViewUtils.checkNetwork(context, context.getResources().getString(R.string.exeception_network))) {
                        return;
                    }

                    WalletStatUtils.onDiscoverClick(stat);
                    SensorsStatUtils.trackClickDiscover(stat);

                    if (withoutLogin) {
                        AccountNavigator.dispatchWithFlags(context, link_type, link_addr, false, false);
                    } else {
                        // Only link type "1" requires login; every other type dispatches at once
                        // even when logged out.
                        if (TextUtils.equals(link_type, "1")
                                && !AccountManager2.getInstance().isLoggedIn()) {
                            // On login success the same link is dispatched; on failure nothing
                            // happens and the user stays on the page.
                            AccountManager2.getInstance().startLogin(context, new AuthorizationListener() {
                                @Override
                                public void onSuccess() {
                                    AccountNavigator.dispatchWithFlags(context, link_type, link_addr, false, false);
                                }

                                @Override
                                public void onFailed(int error_code, String s) {
                                }
                            });
                        } else {
                            AccountNavigator.dispatchWithFlags(context, link_type, link_addr, false, false);
                        }
                    }
                }
            });
        } else {
            rightText.setOnClickListener(null);
            // Clears any touch listener on the view together with the click listener.
            rightText.setOnTouchListener(null);
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Only hides the row; a later setTitle with a non-empty name shows it again.
     */
    public void hide() {
        titleLayout.setVisibility(GONE);
    }

}
