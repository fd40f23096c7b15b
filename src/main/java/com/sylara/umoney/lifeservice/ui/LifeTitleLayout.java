/*
 * Builds a life-service title bar: it inflates a layout holding a title, a subtitle and a
 * right-hand text. setTitle fills the first two, and setTitleMore turns the right text into a link
 * that logs show and click stats and then dispatches by type and url through AccountNavigator.
 * Each method, including initView, first checks the static hotRunRedirect; when HotRunProxy
 * supports that method's signature, the call is forwarded and the local body is skipped.
 * withoutLogin is read at click time, so setWithoutLogin takes effect for listeners that are
 * already set.
 */
package com.sylara.umoney.lifeservice.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AccountNavigator;
import unnamed.AccountManager2;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.ViewUtils;

public class LifeTitleLayout extends LinearLayout {
    /**
     * Shared by every instance; while it is null, each method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private TextView titleView;
    private TextView subtitleView;
    private TextView rightView;

    /**
     * When false, a click with type "1" needs a logged-in account before dispatch.
     */
    private boolean withoutLogin = false;

    public LifeTitleLayout(Context context) {
        super(context);
        initView();
    }

    public LifeTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setWithoutLogin(boolean withoutLogin) {
        this.withoutLogin = withoutLogin;
    }

    /**
     * Runs from both constructors; when it is redirected, the three view fields stay null here,
     * which is why setTitleMore checks rightView.
     */
    private void initView(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Inflating with this as the root attaches the layout to this LinearLayout, so the lookups
        // below search its new children.
        View v = View.inflate(getContext(), R.layout.life_title_layout, this);
        titleView = (TextView) v.findViewById(R.id.life_title);
        subtitleView = (TextView) v.findViewById(R.id.life_title_sub);
        rightView = (TextView) v.findViewById(R.id.life_title_right);
    }

    public void setTitle(String title,String sub){
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setTitle:(Ljava/lang/String;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTitle:(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, title, sub},
                    hotRunRedirect);
            return;
        }
        LifeTextUtils.setTextOrHide(titleView, title);
        LifeTextUtils.setTextOrHide(subtitleView, sub);
    }

    public void setTitleMore(final Context context,final String text , final String type, final String url,final LifeServiceResponse.LifeStat stat){
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setTitleMore:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeStat;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTitleMore:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeStat;)V",
                    new Object[]{this, context, text, type, url, stat}, hotRunRedirect);
            return;
        }

        // rightView is null if initView was redirected or the layout lacks the id.
        if(rightView == null){
            return;
        }

        // An empty text on a right view that isn't visible ends here without logging a show. An
        // empty text on a visible view goes on, so the view is updated and its link cleared below.
        if(TextUtils.isEmpty(text) && rightView.getVisibility()!= View.VISIBLE){
            return;
        }

        // Logged on every call that passes the check above, so binding again logs the show again.
        WalletStatUtils.onDiscoverShow(stat);
        SensorsStatUtils.trackShowDiscover(stat);

        LifeTextUtils.setTextOrHide(rightView, text);

        // Without both a url and a type there is nowhere to go, so the listeners and arrow
        // drawable are removed; otherwise a link bound earlier would stay clickable.
        if (TextUtils.isEmpty(url)||TextUtils.isEmpty(type)) {
            rightView.setOnClickListener(null);
            rightView.setOnTouchListener(null);
            rightView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            return;
        }


        // The trailing arrow is drawn only when a link is active.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.life_icon_arrows_more,0);

        ViewUtils.applyPressEffect(rightView);
        rightView.setOnClickListener(new OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }
                // The click stops here when ViewUtils.checkNetwork returns false; the
                // network-error string is passed in to it.
                if(!ViewUtils.checkNetwork(context, context.getResources().getString(R.string.exeception_network))){
                    return;
                }

                WalletStatUtils.onDiscoverClick(stat);
                SensorsStatUtils.trackClickDiscover(stat);

                // Three paths reach the same dispatch: withoutLogin is set; type isn't "1" or the
                // user is already logged in; or type is "1" while logged out, where dispatch waits
                // for onSuccess. For example, type "1", logged out and withoutLogin false starts a
                // login first.
                if(withoutLogin){
                    // 直接跳
                    AccountNavigator.dispatchWithFlags(context, type, url, false, false);
                } else {
                    // 未登录需要登录
                    if(TextUtils.equals(type, "1") && !AccountManager2.getInstance().isLoggedIn()){
                        AccountManager2.getInstance().startLogin(context, new AuthorizationListener() {
                            static HotRunRedirect hotRunRedirect;

                            @Override
                            public void onSuccess() {
                                if (hotRunRedirect != null && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                                    HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this}, hotRunRedirect);
                                    return;
                                }
                                // 登录成功
                                AccountNavigator.dispatchWithFlags(context, type, url, false, false);
                            }

                            // On login failure the click is dropped and nothing is dispatched.
                            @Override
                            public void onFailed(int i, String s) {
                            }
                        });
                    }else{
                        // 已登录或无需登录，直接跳
                        AccountNavigator.dispatchWithFlags(context, type, url, false, false);
                    }
                }
            }
        });
    }


}
