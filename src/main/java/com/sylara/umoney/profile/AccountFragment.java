/*
 * Shows the "mine" tab: a header with portrait and greeting, a pull-to-refresh list of config
 * cards, and a title bar that appears as the list scrolls. onCreateView builds the views once,
 * fills them from cached user info and cached or bundled personal-center data, then sends two
 * network requests. handleResponse routes results by request id into UserInfoCache and
 * MinePCenterCache and redraws. needsRefresh is shared by refreshData, refreshConfigItems and
 * handleResponse to decide whether cards are rebuilt, while scrollOffset and pullOffset drive
 * status bar color and font, title visibility and header image scale.
 */
package com.sylara.umoney.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statusbar.StatusBarUtils;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.core.beans.BeanManager;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.profile.beans.MinePersonalCenterBean;
import com.sylara.umoney.profile.beans.UserInfoBean;
import com.sylara.umoney.profile.beans.WalletProfileBeanFactory;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.sylara.umoney.ui.WalletBaseFragment;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.smartrefresh.header.TextCircleHeader;

import java.util.List;

import unnamed.LogoutCleaner;
import unnamed.AccountNavigator;
import unnamed.BadgeManager;
import unnamed.AccountManager2;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.BadgeCounter;
import unnamed.MinePCenterCache;
import unnamed.UserInfoCache;
import unnamed.MinePCenterAdapter;
import unnamed.RefreshHeader;
import unnamed.ViewParams;
import unnamed.OnRefreshListener;
import unnamed.ViewUtils;
import unnamed.AvatarLoader;
import unnamed.AppPreferences;
import unnamed.AppUtils2;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * 我的中心
 */
public class AccountFragment extends WalletBaseFragment implements OnRefreshListener, View.OnClickListener {

    public static final String FRAGMENT_TAG = AccountFragment.class.getSimpleName();
    /**
     * Static, so it outlives instances; when set, the next onCreateView clears it, stores false
     * under "account_tab_new_text" and posts "mine_tab_hide_new_text".
     */
    public static boolean isShowTextFloatNew = false;

    /**
     * Appending the creation time gives each instance its own bean keys, which onDestroy later
     * removes.
     */
    private final String uniqueTag = FRAGMENT_TAG + System.currentTimeMillis();
    private final String userInfoKey = "key_user_info" + uniqueTag;
    private final String personalCenterKey = "key_persional_center_data" + uniqueTag;

    private ImageView portraitView; // 头像
    private TextView nameView; // 昵称
    private ImageView headerImage; // 头背景图
    private View rootView;
    private RecyclerView recyclerView;
    private View titleContainerBg;
    private View userTitleView;
    private LinearLayoutManager layoutManager;
    private MinePCenterAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    // 数据
    private UserInfoResponse userInfo;
    private MinePCenterResponse personalCenterData;

    /**
     * Filled in initRecyclerView as 44dp in pixels; it is both the fade distance of the title and
     * the scrollOffset used once the first item is off screen.
     */
    private int titleBarHeight = 0;
    /**
     * Above zero means the list is scrolled away from the top; every status bar, font and title
     * decision compares it with zero.
     */
    private int scrollOffset;
    /**
     * Starts true so the first refreshConfigItems call builds the cards.
     */
    private boolean needsRefresh = true;
    /**
     * Starts false, so refreshData sees a change on its first call whenever the account is logged
     * in.
     */
    private boolean lastLoginState = false;
    private boolean isDarkStatusFont = false; //状态栏字体颜色是否为黑色

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the light font before any scroll has set isDarkStatusFont.
        setStatusBarFontColor(isDarkStatusFont);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept across view recreations, so inflating, view setup and the first
        // requests happen only once per instance. The init calls must precede refreshUserInfoUi,
        // which touches the portrait, name and title views, and the cache load precedes
        // refreshConfigItems so cards show before the network answers.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_fragment, null);
            initStatusBar(false, rootView.findViewById(R.id.user_title_rel));
            initRecyclerView();
            initTitleViews();
            initStatusBarTitle();
            loadCachedPersonalCenter();
            refreshUserInfoUi();
            refreshConfigItems();
            requestPersonalCenter();
            requestUserInfo();
        }
        //“我的”已经显示，不再显示new标示。
        if (isShowTextFloatNew) {
            isShowTextFloatNew = false;
            AppPreferences.getInstance().putUserBoolean("account_tab_new_text", false);
            EventBus eb = EventBus.getInstance();
            eb.post(eb.new Event("mine_tab_hide_new_text", FRAGMENT_TAG));
        }
        // When no view is attached, the kept rootView is detached from its old parent; Android
        // refuses to add a child that still has a parent.
        ViewGroup vg;
        View view = getView();
        if (null == view) {
            view = rootView;
            vg = (ViewGroup) view.getParent();
            if (null != vg) {
                vg.removeView(view);
            }
        }

        return view;
    }

    private void initTitleViews() {
        portraitView = (ImageView) rootView.findViewById(R.id.user_portrait_title);
        nameView = (TextView) rootView.findViewById(R.id.user_name_title);
        userTitleView = rootView.findViewById(R.id.user_title_rel);

        portraitView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        userTitleView.setOnClickListener(this);

        ViewUtils.applyPressEffect(portraitView);
        ViewUtils.applyPressEffect(nameView);

    }

    private void initStatusBarTitle() {
        titleContainerBg = rootView.findViewById(R.id.life_title_container_bg);
        // The title background is sized for the status bar and stays hidden until the list
        // scrolls.
        StatusBarUtils.setTitleBar(mAct, titleContainerBg);
        titleContainerBg.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        // Assumes the host activity is MainActivity.
        super.onStart();
        ((MainActivity) mAct).mHomeTabHostView.setAccountFragmentIsClick(true);
    }

    private void initRecyclerView() {

        // For example, at density 3 this is 132 px.
        titleBarHeight = DisplayUtils.dip2px(getContext(), 44.0f);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.refresh_recycler_view);
        headerImage = (ImageView) rootView.findViewById(R.id.account_header_img);

        adapter = new MinePCenterAdapter();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ((TextCircleHeader) refreshLayout.getRefreshHeader()).setPullListener(new RefreshHeader.PullListener() {

            @Override
            public void onPull(int offset) {
                // The offset is negated before use; updateHeaderOffset subtracts it from the
                // header offset, so a pull reported as 100 stores -100 and adds 100 to that
                // offset.
                pullOffset = offset * -1;
                updateHeaderOffset(pullOffset);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only when no pull is in progress is the header put back to its resting position
                // while scrolling.
                if (pullOffset == 0) {
                    updateHeaderOffset(0);
                }
                // Defaults to titleBarHeight when item 0 is off screen; otherwise it is how far
                // item 0's top has moved up, e.g. top -30 gives 30.
                scrollOffset = titleBarHeight;
                //获取可视的第一个view
                if (layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findViewByPosition(0) != null) {
                    scrollOffset = -layoutManager.findViewByPosition(0).getTop();
                }
                resetStatusBarFont();
                resetTitleBar();
                // Logged in, the title fades in: alpha = scrollOffset / titleBarHeight, e.g.
                // 66/132 = 0.5, while 200/132 is capped at 1. setAlpha is skipped once both views
                // are already fully opaque.
                if (isLoggedIn()) {
                    float alpha;
                    int height = titleBarHeight;
                    if (scrollOffset <= 0) {
                        return;
                    }
                    alpha = (float) scrollOffset / height;
                    alpha = alpha > 1.0f ? 1 : alpha;
                    if (alpha == 1.0f && titleContainerBg.getAlpha() == 1.0f
                            && userTitleView.getAlpha() == 1.0f) {
                        return;
                    }
                    titleContainerBg.setAlpha(alpha);
                    userTitleView.setAlpha(alpha);
                } else {
                    // Logged out, the status bar switches between white and transparent instead of
                    // fading.
                    if (scrollOffset > 0) {
                        setStatusBarColor(R.color.white);
                    } else {
                        setStatusBarColor(R.color.transparent);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Called when the tab is shown again. needsRefresh is raised if the login state changed, if
     * the data is missing or invalid (then reloaded from cache or assets), or if it differs from
     * the stored response; both requests are sent either way.
     */
    private void refreshData() {
        if (lastLoginState != mAccount.isLoggedIn()) {
            needsRefresh = true;
            lastLoginState = mAccount.isLoggedIn();
            userInfo = UserInfoCache.getInstance().getUserInfo();
        }
        if (personalCenterData == null || !personalCenterData.doCheckValidity()) {
            needsRefresh = true;
            loadCachedPersonalCenter();
        }

        if (personalCenterData != null) {
            MinePCenterResponse data = MinePCenterCache.getInstance().loadResponse(mAct);
            if (!personalCenterData.equals(data)) {
                needsRefresh = true;
            }
        }

        if (needsRefresh) {
            refreshUserInfoUi();
            refreshConfigItems();
        }

        requestUserInfo();
        requestPersonalCenter();
    }

    private void loadCachedPersonalCenter() {
        personalCenterData = MinePCenterCache.getInstance().loadResponse(mAct);
        // Falls back to the response bundled in assets; personalCenterData may still be null
        // afterwards.
        if (personalCenterData == null || !personalCenterData.doCheckValidity()) {
            personalCenterData = MinePCenterCache.getInstance().loadFromAssets(mAct);
        }
    }

    private void requestPersonalCenter() {
        // The result comes back to handleResponse or handleFailure under the same id.
        MinePersonalCenterBean bean = (MinePersonalCenterBean) WalletProfileBeanFactory.getInstance()
                .getBean(mAct, -16711934, personalCenterKey);

        if (personalCenterData != null) {
            // The current changed_sign is sent only when the data is valid and the sign is
            // non-empty; otherwise the sign is cleared, and with no data it is left untouched.
            if (!personalCenterData.doCheckValidity() || TextUtils.isEmpty(personalCenterData.changed_sign)) {
                bean.setChangeSign(null);
            } else {
                bean.setChangeSign(personalCenterData.changed_sign);
            }
        }
        bean.setActiveType("user");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void requestUserInfo() {
        // Logged out, no request is sent; cached user info is cleared and the view redrawn in its
        // logged-out form.
        if (mAccount.isLoggedIn()) {
            UserInfoBean bean = (UserInfoBean) WalletProfileBeanFactory.getInstance().getBean(mAct,
                    -16711936, userInfoKey);
            bean.setResponseCallback(this);
            bean.execBean();
        } else {
            UserInfoCache.getInstance().setUserInfo(null);
            refreshUserInfoUi();
        }
    }

    private void refreshUserInfoUi() {
        userInfo = UserInfoCache.getInstance().getUserInfo();
        resetStatusBarFont();
        resetTitleBar();
        // isLoggedIn also needs userInfo, so a logged-in account whose info is not yet loaded is
        // drawn as logged out.
        if (!isLoggedIn()) {
            portraitView.setImageResource(R.drawable.sapi_default_portrait);
            portraitView.setVisibility(View.VISIBLE);
            nameView.setText(getContext().getText(R.string.account_welcome_user_title));
            // Logged out, the name is not clickable and keeps full opacity when pressed.
            nameView.setOnClickListener(null);
            ViewUtils.applyPressEffect(nameView, 1.0f);
        } else {
            AvatarLoader.showPortrait(portraitView, false);
            portraitView.setVisibility(View.VISIBLE);

            String userName = "";
            // Only auth_state 3, 4, 5 or 6 lets auth_name be shown.
            boolean isRealNameCertificated = userInfo.authed != null && (userInfo.authed.auth_state == 6
                    || userInfo.authed.auth_state == 5 || userInfo.authed.auth_state == 3
                    || userInfo.authed.auth_state == 4);

            // Name choice: auth_name without asterisks, else user_name, else "你好"; e.g. auth_name
            // "*明" shows "Hi,明".
            if (isRealNameCertificated && !TextUtils.isEmpty(userInfo.authed.auth_name)) {
                // 去掉实名中的*
                userName = userInfo.authed.auth_name.replace("*", "");
            }
            // 实名为空时显示userName， userName为空时显示“你好”
            if (TextUtils.isEmpty(userName)) {
                if (userInfo.user == null || TextUtils.isEmpty(userInfo.user.user_name)) {
                    userName = "你好";
                } else {
                    userName = userInfo.user.user_name;
                }
            }
            nameView.setText(String.format("Hi,%s", userName));
            nameView.setOnClickListener(this);
            ViewUtils.applyPressEffect(nameView, 0.5f);
        }
        // Adapter items are rebound as well, since the login state changed what they may show.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshConfigItems() {
        // Cards are rebuilt only when needsRefresh is set and the data passes doCheckValidity. An
        // empty card list returns early and leaves needsRefresh set, so a later call tries again.
        if (needsRefresh && personalCenterData == null) {
            loadCachedPersonalCenter();
        }
        if (personalCenterData != null && personalCenterData.doCheckValidity()
                && needsRefresh) {
            List<MinePCenterResponse.ConfigData> cardList = adapter.buildCardList(personalCenterData);
            if (cardList == null || cardList.isEmpty()) {
                return;
            }
            MinePCenterResponse.ConfigData[] datas = new MinePCenterResponse.ConfigData[cardList.size()];
            datas = cardList.toArray(datas);
            //保存角标信息
            BadgeCounter.saveBadges(personalCenterData);
            BadgeManager.updateMineTab();
            adapter.setConfigData(datas);
            adapter.notifyDataSetChanged();
        }
        // Cleared in every other path, so repeated calls do nothing until something raises it
        // again.
        needsRefresh =false;
    }

    @Override
    public void toLogin(AuthorizationListener listener) {
        super.toLogin(listener);
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // Login and logout jump to the top and zero scrollOffset, so font and title logic treat
        // the list as unscrolled.
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            scrollOffset = 0;
        }
        setStatusBarColor(R.color.transparent);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            scrollOffset = 0;
        }
        userInfo = null;
        UserInfoCache.getInstance().setUserInfo(userInfo);
        refreshUserInfoUi();
        // App-wide state is cleared after the UI has been reset to its logged-out form.
        LogoutCleaner.clear(BaiduWalletApplication.getApplication());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab restores the font and reloads data; resetStatusBar runs whether hidden
        // or shown.
        if (!hidden) {
            setStatusBarFontColor(isDarkStatusFont);
            refreshData();
        }
        resetStatusBar(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the beans registered under this instance's keys.
        BeanManager.getInstance().removeAllBeans(userInfoKey);
        BeanManager.getInstance().removeAllBeans(personalCenterKey);
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    @Override
    public void onRefresh(ViewParams params) {
        WalletStatUtils.onEvent(mAct, "app_wo_shuaxin", "");
        SensorsStatUtils.trackClick("account_refresh", null);
        // Pull-to-refresh re-requests only the personal center; the indicator stops in
        // handleResponse or handleFailure.
        requestPersonalCenter();
    }

    @Override
    public void onClick(View view) {
        // Fast double clicks are dropped, and every view except the one with id setting needs a
        // network connection.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() != R.id.setting && !NetworkUtils.isNetworkAvailable(getActivity())) {
            GlobalUtils.toast(getActivity(), getActivity().getString(R.string.exeception_network));
            return;
        }
        switch (view.getId()) {
            case R.id.user_name_title:
            case R.id.user_portrait_title:
                WalletStatUtils.onEvent(mAct, "app_wo_toubu", "1");
                SensorsStatUtils.trackClick("account_top", null);
                AccountNavigator.openWalletAccount(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void handleFailure(int which, int rspError, String message) {
        // Results are ignored when the view was never built or the activity is gone. Error 5003
        // logs out whatever the request; otherwise only a personal-center failure stops the
        // refresh indicator.
        if (rootView == null || AppUtils2.isActivityDestroyed(getActivity())) {
            return;
        } else {
            if (rspError == 5003) {
                AccountManager2.getInstance().logout2();
            } else if (which == -16711934) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        }
    }

    @Override
    public void handleResponse(int which, Object resObj, String errorStr) {
        super.handleResponse(which, resObj, errorStr);
        if (rootView == null || AppUtils2.isActivityDestroyed(getActivity())) {
            return;
        } else {
            if (which == -16711936) {
                UserInfoResponse response = (UserInfoResponse) resObj;
                // A null user info response is ignored, keeping the current info on screen.
                if (response != null) {
                    userInfo = response;
                    UserInfoCache.getInstance().setUserInfo(userInfo);
                    refreshUserInfoUi();
                }
            } else if (which == -16711934) {
                MinePCenterResponse response = (MinePCenterResponse) resObj;
                if (response != null && response.doCheckValidity()) {
                    // Data is replaced, stored and turned into cards only when nothing is held yet
                    // or changed_sign differs; a same-sign or invalid response keeps the current
                    // cards and clears needsRefresh.
                    if (personalCenterData == null || !TextUtils.equals(personalCenterData.changed_sign, response.changed_sign)) {
                        personalCenterData = response;
                        personalCenterData.doStoreResponse(mAct);
                        needsRefresh = true;
                        refreshConfigItems();
                    } else {
                        needsRefresh = false;
                    }
                } else {
                    needsRefresh = false;
                }

                // The refresh indicator stops after every personal-center response, valid or not.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            } else {
                super.handleResponse(which, resObj, errorStr);
            }
        }
    }

    protected void setStatusBarColor(int color) {
        // Does nothing unless the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setStatusBarColor(color);
        }
    }

    /**
     * Only the logged-out state is handled here: hidden sets transparent, shown picks white when
     * scrolled and transparent at the top.
     */
    public void resetStatusBar(boolean isHide) {
        if (isHide) {
            if (!isLoggedIn()) {
                setStatusBarColor(R.color.transparent);
            }
        } else {
            if (!isLoggedIn()) {
                if (scrollOffset > 0) {
                    setStatusBarColor(R.color.white);
                } else {
                    setStatusBarColor(R.color.transparent);
                }
            }
        }
    }

    public void resetStatusBarFont() {
        // Dark status bar font while scrolled, light at the top; the flag is kept so onCreate and
        // onHiddenChanged can reapply it.
        if (scrollOffset > 0) {
            isDarkStatusFont = true;
            setStatusBarFontColor(isDarkStatusFont);
        } else {
            isDarkStatusFont = false;
            setStatusBarFontColor(isDarkStatusFont);
        }
    }

    public void resetTitleBar() {
        // The title row and its background appear only once the list has scrolled.
        if (scrollOffset > 0) {
            titleContainerBg.setVisibility(View.VISIBLE);
            userTitleView.setVisibility(View.VISIBLE);
        } else {
            titleContainerBg.setVisibility(View.GONE);
            userTitleView.setVisibility(View.GONE);
        }
    }

    private boolean isLoggedIn() {
        // Needs both a logged-in account and loaded user info.
        return AccountManager2.getInstance().isLoggedIn() && userInfo != null;
    }

    /**
     * Zero means no pull is in progress; onScrolled resets the header only then.
     */
    private int pullOffset = 0;

    /**
     * Turns the pull offset into header movement: offset = account_header_offset minus the given
     * offset, clamped to -height when its size exceeds the image height.
     */
    private void updateHeaderOffset(float offset) {
        if (recyclerView == null || headerImage == null || mAct == null) {
            return;
        }
        float headerOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.account_header_offset);
        offset = headerOffset - offset;

        if (headerImage.getHeight() < Math.abs(offset)) {
            offset = 0 - headerImage.getHeight();
        }
        // Zero or below moves the image up through its top margin at normal scale.
        if (offset <= 0) {
            headerImage.setScaleX(1);
            headerImage.setScaleY(1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
            params.topMargin = (int) offset;
            headerImage.setLayoutParams(params);
        } else {
            // Above zero scales the image from its top edge instead, never below 1; e.g. height
            // 300, top 0 and offset 60 give scale (300 + 60 + 0) / 300 = 1.2.
            headerImage.setPivotY(0);
            float scale = (headerImage.getHeight() + offset + headerImage.getTop()) / headerImage.getHeight();
            if (scale < 1) {
                scale = 1;
            }
            headerImage.setScaleY(scale);
            headerImage.setScaleX(scale);
        }
    }
}
