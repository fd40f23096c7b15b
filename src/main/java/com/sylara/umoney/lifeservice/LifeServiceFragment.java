/*
 * Builds and refreshes a scrolling home screen of server-configured cards inside a pull-to-refresh
 * layout with a top bar. On first view creation it shows a cached or bundled JSON config through
 * LoadCacheTask, while loadHomeData asks for a fresh one whose reply comes back through
 * handleResponse and handleHomeResponse. Replies are merged into a single lifeResponse whose
 * changed flags decide whether the skin, the card list and the float icon are redrawn.
 * LifeCardAdapter.setCards turns the card array into the list, chooses the refresh header, fills
 * the top bar, and records the grouped-card range that SpacingItemDecoration pads. Most methods
 * first offer their call to HotRunProxy and return early when it takes the call.
 */
package com.sylara.umoney.lifeservice;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.support.Base64;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.qrcodescanner.ScanCoderWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.lifeservice.beans.LifeServiceBean;
import com.sylara.umoney.lifeservice.beans.WalletHomeBeanFactory;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.lifeservice.ui.LifeEducationCard;
import com.sylara.umoney.lifeservice.ui.LifeLoanCard;
import com.sylara.umoney.lifeservice.ui.LifeNoticeCard;
import com.sylara.umoney.lifeservice.ui.LifeOccasionCard;
import com.sylara.umoney.lifeservice.ui.LifeUmoneyCard;
import com.sylara.umoney.lifeservice.ui.LifeUserCard;
import com.sylara.umoney.profile.beans.MinePersonalCenterBean;
import com.sylara.umoney.profile.beans.UserInfoBean;
import com.sylara.umoney.profile.beans.WalletProfileBeanFactory;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.WalletBaseFragment;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.smartrefresh.header.TextCircleHeader;
import com.sylara.umoney.ui.smartrefresh.header.TwoLevelHeader;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountManager2;
import unnamed.AccountNavigator;
import unnamed.BadgeManager;
import unnamed.FloatIconView;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.TabBarManager;
import unnamed.LifeBannerCard;
import unnamed.LifeServiceBaseCard;
import unnamed.ProductListCard;
import unnamed.RecommendGridCard;
import unnamed.ServiceGridCard;
import unnamed.EmptyCard;
import unnamed.VenusCard;
import unnamed.PrivacyConfig;
import unnamed.BadgeCounter;
import unnamed.MinePCenterCache;
import unnamed.UserInfoCache;
import unnamed.PopWindowQueue;
import unnamed.AutoRedirectManager;
import unnamed.ViewUtils;
import unnamed.ImageLoader;
import unnamed.AppPreferences;
import unnamed.ScreenUtils;
import unnamed.AppUtils2;
import unnamed.TemplateManager;
import unnamed.TemplatePaths;
import unnamed.TemplateRuntime;
import unnamed.TemplateNode;
import unnamed.GuideCard;
import unnamed.ViewParams;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import unnamed.DisplayDensity;
import unnamed.LifeBenefitCard;
import unnamed.CreditCard;
import unnamed.FinanceCard2;
import unnamed.LifeWideCard;
import unnamed.JdCard;
import unnamed.FeaturedCard;
import unnamed.LifeEventTracker;
import unnamed.RefreshHeader;
import unnamed.OnRefreshListener;
import unnamed.StatusBarHelper;
import unnamed.LogUtil;
import unnamed.ShareImageLoader;
import unnamed.HomeItemRecorder;

public class LifeServiceFragment extends WalletBaseFragment implements View.OnClickListener {
    /**
     * When this field is set and HotRunProxy.isSupport accepts the method's signature string, the
     * method passes its arguments to HotRunProxy.accessDispatch and skips its own body. Each
     * nested and anonymous class below declares its own field of the same name, so each class is
     * checked on its own.
     */
    static HotRunRedirect hotRunRedirect;
    /**
     * 布局
     */
    private View topbarLife;
    private View topbarSys, topbarCoupon, topbarCouponRed;
    private TextView topbarCouponRedText;
    private ImageView topbarPeople;
    private TextView introduceView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Assigned only in setRefreshHeader when the new header is a TwoLevelHeader, so that onDestroy
     * can call its onDestroy; it stays null while the plain TextCircleHeader is in use.
     */
    private TwoLevelHeader twoLevelHeader;
    /**
     * 逻辑
     */
    private LifeServiceResponse lifeResponse;
    /**
     * Created lazily by getLogoCard and reused, so each setCards call appends the same "logo" card
     * object to the end of the list instead of allocating a new one.
     */
    private LifeServiceResponse.LifeCard logoCard;
    /**
     * Created lazily by getPlaceCard and reused; setCards inserts it at index 0, which shifts
     * every server card down by one adapter position.
     */
    private LifeServiceResponse.LifeCard placeCard;
    /**
     * Taken from the hosting WalletBaseActivity in onActivityCreated; the header-swap runnables
     * wait until its window count is zero before replacing the refresh header.
     */
    private PopWindowQueue dialogQueue;
    public LifeScrollHelper lifeScrollHelper;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; the delayed header swaps run there and touch views.
     */
    private Handler handler = new Handler();
    /**
     * Holds the last posted header-swap runnable; every new swap first removes this one, so at
     * most one swap is queued, and onDestroy removes it as well.
     */
    private Runnable pendingRunnable;
    /**
     * Starts true and is only ever set to false: by the first touch on the root view, by hiding
     * the fragment, or by a successful AutoRedirectManager.tryRedirect, after which
     * "life_auto_redirect" events do nothing.
     */
    private boolean autoRedirectEnabled = true;

    /**
     * Class name plus creation time in milliseconds, so two instances of this fragment use
     * different bean keys and onDestroy removes only this instance's beans.
     */
    private final String instanceTag = LifeServiceFragment.class.getSimpleName() + System.currentTimeMillis();
    private final String homeCfgKey = "key_home_cfg" + instanceTag;
    private final String userInfoKey = "key_user_info" + instanceTag;
    private final String mineDataKey = "key_mine_data" + instanceTag;
    private MinePCenterResponse minePCenterResponse;
    private View rootView;
    private LifeCardAdapter adapter;
    public static final String TAG = "LifeServiceFragment";
    public static final String FRAGMENT_TAG = "LifeServiceFragment";
    /**
     * Set to the negated pull offset by the header pull listeners; the scroll listener resets the
     * top bar margin only while this is zero.
     */
    private int scrollOffsetY = 0;
    private boolean statusBarDark = true;// 状态栏是否深色

    /**
     * Fetches the MinePersonalCenterBean data with request id -16711934, whose reply is handled in
     * the matching case of handleResponse. The cached response is loaded into minePCenterResponse
     * first, so a later valid reply can be merged into it with combineResponse.
     */
    private void requestMinePCenter() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        MinePersonalCenterBean bean = (MinePersonalCenterBean) WalletProfileBeanFactory.getInstance()
                .getBean(getActivity(), -16711934, mineDataKey);
        minePCenterResponse = MinePCenterCache.getInstance().loadResponse(getActivity());
        if (minePCenterResponse != null) {
            // The cached changed_sign is attached only when the cache passes doCheckValidity and
            // the sign is non-empty; otherwise the bean's sign is cleared, and with no cache at
            // all the bean is left untouched.
            if (minePCenterResponse.doCheckValidity() && !TextUtils.isEmpty(minePCenterResponse.changed_sign)) {
                bean.setChangeSign(minePCenterResponse.changed_sign);
            } else {
                bean.setChangeSign(null);
            }
        }
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Flipped by the first handleResponse call that gets past its rootView and activity guards,
     * which then starts requestMinePCenter; compareAndSet limits that start to once per fragment
     * instance.
     */
    private AtomicBoolean userInfoRequested = new AtomicBoolean(false);

    /**
     * Runs only when mAccount exists and reports a logged-in user; the reply, id -16711936, is
     * stored in UserInfoCache by handleResponse, and a logged-out user sends nothing.
     */
    private void requestUserInfo() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
        } else if (mAccount != null) {
            if (mAccount.isLoggedIn()) {
                UserInfoBean bean = (UserInfoBean) WalletProfileBeanFactory.getInstance()
                        .getBean(getActivity(), -16711936, userInfoKey);
                bean.setResponseCallback(this);
                bean.execBean();
            }
        }
    }

    /**
     * Snapshot taken in loadHomeData of whether PrivacyConfig had a pending action; when the home
     * reply arrives, handleResponse clears that pending action only if this was true.
     */
    private boolean privacyEnabled = false;

    /**
     * Requests the home config with id 49153, the id handleResponse routes to handleHomeResponse.
     * The flag only picks the statistics value: every call in this class passes false, so each
     * call logs "home_location" as "timeout".
     */
    private void loadHomeData(boolean isLocated) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Z)V", new Object[]{this, new Boolean(isLocated)}, hotRunRedirect);
            return;
        }
        // Returns before creating a bean when the activity is destroyed, so no reply can arrive
        // for a dead screen.
        if (AppUtils2.isActivityDestroyed(getActivity())) {
            return;
        }
        // Template list pulling starts before the request; when templates finish loading,
        // templateListener refreshes the adapter so cards can switch to template-backed views.
        TemplateManager.getInstance().pullTemplateList();
        LifeServiceBean bean = (LifeServiceBean) WalletHomeBeanFactory.getInstance()
                .getBean(getActivity(), 49153, homeCfgKey);
        privacyEnabled = !TextUtils.isEmpty(PrivacyConfig.getInstance().getPendingAction());
        // After the first reply, the previous response's four md5 values are attached to the
        // request; on the very first request none are set, and handleHomeResponse then adopts the
        // whole reply.
        if (lifeResponse != null) {
            bean.setFrontPageMd5(lifeResponse.front_page_md5);
            bean.setPopWindowMd5(lifeResponse.pop_window_md5);
            bean.setSkinMd5(lifeResponse.skin_md5);
            bean.setFloatIconMd5(lifeResponse.float_icon_md5);
        }
        bean.setResponseCallback(this);
        bean.execBean();
        if (isLocated) {
            WalletStatUtils.onEvent(getActivity(), "home_location", "success");
        } else {
            WalletStatUtils.onEvent(getActivity(), "home_location", "timeout");
        }
    }

    /**
     * Order matters here: the status bar is styled, the home request is sent, the dialog queue and
     * event tracker are set up, user info is requested, and finally an automatic redirect is
     * attempted once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onActivityCreated:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityCreated:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState},
                    hotRunRedirect);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        StatusBarHelper.apply(getActivity());
        loadHomeData(false);
        if (getActivity() instanceof WalletBaseActivity) {
            dialogQueue = ((WalletBaseActivity) getActivity()).mDialogQuene;
        }
        lifeEventTracker = new LifeEventTracker(getActivity());
        lifeEventTracker.track("0");
        requestUserInfo();
        // A successful redirect here disables later redirects from "life_auto_redirect" events for
        // the life of this fragment.
        if (AutoRedirectManager.getInstance().tryRedirect(getActivity())) {
            autoRedirectEnabled = false;
        }
    }

    /**
     * Set by updateCouponBadge only when a newer coupon timestamp is shown; onClick stores it in
     * the "life_coupon_timestamp" preference, so the badge stays hidden until a larger timestamp
     * arrives. Example: stored 100, item 120 shows the badge; after a click 120 is stored and a
     * reply with 120 no longer shows it.
     */
    private String couponTimestamp;
    /**
     * Registered with TemplateManager in onCreateView and removed in onDestroy; it refers to the
     * adapter, so leaving it registered would keep this fragment reachable.
     */
    private TemplateManager.TemplateListener templateListener;

    public LifeServiceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and wires listeners only the first time; rootView is kept across view
     * recreation, so later calls return the existing view instead of building new ones.
     */
    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                hotRunRedirect)) {
            return (View) HotRunProxy.accessDispatch("onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                    new Object[]{this, inflater, container, savedInstanceState}, hotRunRedirect);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Inflated with a null parent because the same view object is reused; layout params
            // come from the layout's own root.
            this.rootView = getLayoutInflater(savedInstanceState)
                    .inflate(com.sylara.umoney.R.layout.fragment_life_service, null);
            this.topbarLife = this.rootView.findViewById(com.sylara.umoney.R.id.life_topbar);
            this.topbarSys = this.rootView.findViewById(com.sylara.umoney.R.id.topbar_sys);
            this.topbarCoupon = this.rootView.findViewById(com.sylara.umoney.R.id.topbar_coupon);
            this.topbarCouponRed = this.rootView.findViewById(com.sylara.umoney.R.id.topbar_coupon_red);
            this.topbarCouponRedText = (TextView) this.rootView.findViewById(com.sylara.umoney.R.id.topbar_coupon_red_text);
            LifeTextUtils.setRegularTypeface(this.topbarCouponRedText, true);
            this.topbarPeople = (ImageView) this.rootView.findViewById(com.sylara.umoney.R.id.topbar_people);
            this.introduceView = (TextView) this.rootView.findViewById(com.sylara.umoney.R.id.introduce);
            this.floatIconView = new FloatIconView(this.rootView);
            this.lifeScrollHelper = new LifeScrollHelper();
            this.refreshLayout = (SmartRefreshLayout) this.rootView.findViewById(com.sylara.umoney.R.id.refreshLayout);
            this.recyclerView = (RecyclerView) this.rootView.findViewById(com.sylara.umoney.R.id.refresh_recycler_view);
            this.layoutManager = new LinearLayoutManager(getActivity());
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Adds extra spacing around the first and last cards of the grouped run that setCards
            // records.
            this.recyclerView.addItemDecoration(new LifeServiceFragment.SpacingItemDecoration());
            // While no pull is in progress (scrollOffsetY is zero), every scroll event resets the
            // top bar margin to 0, undoing any leftover margin from a pull.
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("a:(Landroid/support/v7/widget/RecyclerView;II)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(Landroid/support/v7/widget/RecyclerView;II)V",
                                new Object[]{this, recyclerView, new Integer(dx), new Integer(dy)}, hotRunRedirect);
                    } else {
                        super.onScrolled(recyclerView, dx, dy);
                        if (LifeServiceFragment.this.scrollOffsetY == 0) {
                            LifeServiceFragment.this.lifeScrollHelper.updateTopbarMargin(0);
                        }

                    }
                }
            });
            // Pull offsets are negated before use. Example: a pull of 80 px stores -80 in
            // scrollOffsetY and pullOffset, and updateTopbarMargin(-80) sets the top bar's top
            // margin to 80 px, so the bar follows the header down. setRefreshHeader attaches the
            // same listener to each replacement header.
            this.refreshLayout.getRefreshHeader().setPullListener(new RefreshHeader.PullListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onPull(int offset) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(I)V", new Object[]{this, new Integer(offset)}, hotRunRedirect);
                    } else {
                        LifeServiceFragment.this.scrollOffsetY = -offset;
                        LifeServiceFragment.this.pullOffset = (float) (-offset);
                        LifeServiceFragment.this.lifeScrollHelper.updateTopbarMargin(-offset);
                    }
                }
            });
            this.topbarLife.setOnClickListener(this);
            // A manual refresh logs two click events, re-requests the home config, and tracks "1";
            // the spinner is stopped in handleResponse or handleFailure for id 49153.
            this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onRefresh(ViewParams refreshlayout) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onRefresh:(Lali;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onRefresh:(Lali;)V", new Object[]{this, refreshlayout}, hotRunRedirect);
                    } else {
                        WalletStatUtils.onEvent(LifeServiceFragment.this.getActivity(), "app_shouye_shuaxin", "");
                        SensorsStatUtils.trackClick("index_refresh", null);
                        LifeServiceFragment.this.loadHomeData(false);
                        if (LifeServiceFragment.this.lifeEventTracker != null) {
                            LifeServiceFragment.this.lifeEventTracker.track("1");
                        }

                    }
                }
            });
            // The adapter is attached before the cache task starts, so LoadCacheTask.onPostExecute
            // can fill it; if a network reply arrives first, the cached result is dropped.
            this.adapter = new LifeCardAdapter();
            this.recyclerView.setAdapter(this.adapter);
            new LifeServiceFragment.LoadCacheTask().execute(new Void[0]);
            // The first touch anywhere on the root view disables automatic redirects and removes
            // this listener; returning false leaves the touch to the views below.
            this.rootView.setOnTouchListener(new View.OnTouchListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onTouch:(Landroid/view/View;Landroid/view/MotionEvent;)Z",
                            hotRunRedirect)) {
                        return (Boolean) HotRunProxy.accessDispatch("onTouch:(Landroid/view/View;Landroid/view/MotionEvent;)Z",
                                new Object[]{this, v, event}, hotRunRedirect);
                    } else {
                        LifeServiceFragment.this.autoRedirectEnabled = false;
                        LifeServiceFragment.this.rootView.setOnTouchListener(null);
                        return false;
                    }
                }
            });

            // Both buttons route to this fragment's onClick, which tells them apart by view
            // identity.
            LifeTextUtils.setClickListener(topbarSys, this);
            ViewUtils.applyPressEffect(topbarSys);
            LifeTextUtils.setClickListener(topbarCoupon, this);
            ViewUtils.applyPressEffect(topbarCoupon);

            // When templates finish loading, venusResources is cleared so getItemViewType hands
            // out template view types afresh, and notifyDataSetChanged rebuilds every holder with
            // the new templates.
            this.templateListener = new TemplateManager.TemplateListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onTemplatesLoaded() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                    } else {
                        if (LifeServiceFragment.this.adapter != null) {
                            LogUtil.debug("TemplateManager", "refresh homepage");
                            LifeServiceResponse.LifeCard.newVenusTemplateLoaded();
                            LifeServiceFragment.this.adapter.venusResources.clear();
                            LifeServiceFragment.this.adapter.notifyDataSetChanged();
                        }

                    }
                }
            };
            TemplateManager.getInstance().addListener(templateListener);

        }
        // Returns the view the fragment already has, if any, and otherwise the kept rootView.
        View savedView = this.getView();
        return savedView == null ? rootView : savedView;
    }

    /**
     * Reads the two static ints that setCards stores as the adapter positions of the first and
     * last card in the grouped run. The first gets 12 dp above it and the last 5 dp below it; all
     * other cards get no offset.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        static HotRunRedirect hotRunRedirect;

        private SpacingItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Landroid/graphics/Rect;Landroid/view/View;Landroid/support/v7/widget/RecyclerView;Landroid/support/v7/widget/RecyclerView$s;)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Landroid/graphics/Rect;Landroid/view/View;Landroid/support/v7/widget/RecyclerView;Landroid/support/v7/widget/RecyclerView$s;)V",
                        new Object[]{this, outRect, view, parent, state}, hotRunRedirect);
            } else if (parent != null && outRect != null && LifeServiceFragment.this.getContext() != null) {
                // The adapter position is compared directly because setCards computes the run
                // after inserting the place card, so the stored indices already match adapter
                // positions.
                int viewPosition = parent.getChildAdapterPosition(view);
                if (viewPosition == LifeTextUtils.cachedTextColor) {
                    outRect.top = DisplayUtils.dip2px(LifeServiceFragment.this.getContext(), 12.0F);
                }

                if (viewPosition == LifeTextUtils.cachedTextSize) {
                    outRect.bottom = DisplayUtils.dip2px(LifeServiceFragment.this.getContext(), 5.0F);
                }

            }
        }
    }

    /**
     * Moves the top bar with the pull-to-refresh header by changing its top margin; the pull
     * listeners and the scroll listener call it.
     */
    public class LifeScrollHelper {
        static HotRunRedirect hotRunRedirect;

        public LifeScrollHelper() {
        }

        public void updateTopbarMargin(int offset) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(I)V", new Object[]{this, new Integer(offset)}, hotRunRedirect);
                return;
            }
            // Does nothing until onCreateView has created the layout manager and found the top
            // bar.
            if (layoutManager != null) {
                if (topbarLife != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topbarLife.getLayoutParams();
                    // Only negative input produces a margin. Example: -80 gives a top margin of
                    // 80, while 0 or any positive value resets it to 0.
                    if (offset < 0) {
                        params.topMargin = -offset;
                    } else {
                        params.topMargin = 0;
                    }

                    topbarLife.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 中部卡片
     */
    class LifeCardAdapter extends RecyclerView.Adapter<LifeServiceBaseCard> {
        /**
         * Holds the displayed cards and creates holders by view type; setCards rebuilds the list,
         * and getItemViewType and onCreateViewHolder share venusResources to map template names to
         * view types and back.
         */
        static HotRunRedirect hotRunRedirect;
        /**
         * Holds the server cards, with the place card at index 0 and the logo card at the end
         * after setCards.
         */
        private final List<LifeServiceResponse.LifeCard> cardList;
        /**
         * Position i holds the template name for view type VIEW_TYPE_VENUS_START + i;
         * getItemViewType appends to it and onCreateViewHolder reads from it.
         */
        protected List<String> venusResources;
        /**
         * Holds the holder types that need release, added in onCreateViewHolder; releaseCards
         * calls release on each one when the fragment is destroyed.
         */
        private List<LifeServiceBaseCard> cardViews;

        private LifeCardAdapter() {
            this.cardList = new ArrayList<>();
            this.venusResources = new ArrayList<>();
            this.cardViews = new ArrayList<>();
        }

        /**
         * A null or empty array leaves the current list and header untouched; otherwise the list
         * is rebuilt from scratch and the whole adapter is refreshed.
         */
        public void setCards(final LifeServiceResponse.LifeCard[] lifeCards) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:([Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:([Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                        new Object[]{this, lifeCards}, hotRunRedirect);
                return;
            } else if (lifeCards != null && lifeCards.length != 0) {
                // Removal is announced before clearing, while the old size is still known.
                notifyItemRangeRemoved(0, this.cardList.size());
                this.cardList.clear();
                // The first item of the first server card is recorded with HomeItemRecorder before
                // any card is removed or inserted.
                if (lifeCards[0] != null) {
                    if (lifeCards[0].list != null) {
                        if (lifeCards[0].list.length >= 1) {
                            if (lifeCards[0].list[0] != null) {
                                HomeItemRecorder.getInstance().record(lifeCards[0].list[0]);
                            }
                        }
                    }
                }
                this.cardList.addAll(Arrays.asList(lifeCards));
                // Becomes true when a "70" card qualifies to configure the two-level header; when
                // it stays false the header falls back to TextCircleHeader.
                boolean hasHeader = false;

                // A "70" card is not shown in the list; it configures the two-level refresh header.
                for (int i = cardList.size() - 1; i >= 0; i--) {
                    // The loop walks backwards so removing a card does not shift the indices still
                    // to be visited.
                    LifeServiceResponse.LifeCard card = cardList.get(i);
                    if (card != null) {
                        if (TextUtils.equals("70", card.group_layout)) {
                            cardList.remove(card);
                            if (card.list != null) {
                                if (card.list.length > 0) {
                                    if (card.list[0] != null) {
                                        // A "70" card qualifies only with a non-empty banner, a
                                        // first item with a non-empty poster, and a clickable
                                        // first item; a card that fails is still removed from the
                                        // list.
                                        if (!TextUtils.isEmpty(card.banner)) {
                                            if (!TextUtils.isEmpty(card.list[0].poster)) {
                                                if (card.list[0].isClickable()) {
                                                    hasHeader = true;
                                                    // The header is rebuilt only when the current one is
                                                    // not a TwoLevelHeader or carries a different
                                                    // group_md5, so receiving the same card again keeps
                                                    // the existing header.
                                                    if (!(refreshLayout.getRefreshHeader() instanceof TwoLevelHeader) || (refreshLayout.getRefreshHeader() instanceof TwoLevelHeader) && !TextUtils.equals(card.group_md5, ((TwoLevelHeader) refreshLayout.getRefreshHeader()).getData().group_md5)) {
                                                        // Both images are loaded before the header is built;
                                                        // the callbacks decide whether to swap in a
                                                        // TwoLevelHeader or fall back.
                                                        final LifeServiceResponse.LifeCard finalCard = card;
                                                        (new ImageLoader()).loadImages(getActivity(), Arrays.asList(card.banner, card.list[0].poster), new ImageLoader.ImageLoadCallback() {
                                                            static HotRunRedirect hotRunRedirect;

                                                            @Override
                                                            public void onSuccess() {
                                                                if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                                                                    HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                                                                } else if (!(refreshLayout.getRefreshHeader() instanceof TwoLevelHeader) || (refreshLayout.getRefreshHeader() instanceof TwoLevelHeader) && !TextUtils.equals(finalCard.group_md5, ((TwoLevelHeader) refreshLayout.getRefreshHeader()).getData().group_md5)) {
                                                                    // The header check is repeated inside the callback
                                                                    // because the header may have changed while the
                                                                    // images loaded; any earlier queued swap is
                                                                    // cancelled first.
                                                                    handler.removeCallbacks(pendingRunnable);
                                                                    pendingRunnable = new Runnable() {
                                                                        static HotRunRedirect hotRunRedirect;

                                                                        @Override
                                                                        public void run() {
                                                                            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                                                                                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                                                                            } else if (refreshLayout.getSpinner() == 0 && dialogQueue.getWindowCount() == 0) {
                                                                                // Built with the activity, a flag from
                                                                                // TwoLevelHeader.isBannerShow for this group_md5,
                                                                                // the MainActivity fullscreen view and the card
                                                                                // itself.
                                                                                setRefreshHeader(new TwoLevelHeader(mAct, TwoLevelHeader.isBannerShow(finalCard.group_md5), ((MainActivity) getActivity()).fullscreen, finalCard));
                                                                            } else {
                                                                                // Retries every second until the header is not being
                                                                                // pulled (spinner 0) and no popup window is queued,
                                                                                // so the header is swapped only while both are
                                                                                // clear.
                                                                                handler.postDelayed(this, 1000L);
                                                                            }

                                                                        }
                                                                    };
                                                                    handler.postDelayed(pendingRunnable, 1000L);
                                                                }

                                                            }

                                                            @Override
                                                            public void onFailure() {
                                                                if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
                                                                    HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
                                                                } else if (!(refreshLayout.getRefreshHeader() instanceof TextCircleHeader)) {
                                                                    // When the images fail to load, a plain
                                                                    // TextCircleHeader is queued unless one is already
                                                                    // in place, using the same one-second retry.
                                                                    handler.removeCallbacks(pendingRunnable);
                                                                    pendingRunnable = new Runnable() {
                                                                        static HotRunRedirect hotRunRedirect;

                                                                        @Override
                                                                        public void run() {
                                                                            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                                                                                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                                                                            } else if (refreshLayout.getSpinner() == 0 && dialogQueue.getWindowCount() == 0) {
                                                                                setRefreshHeader(new TextCircleHeader(LifeServiceFragment.this.getContext()));
                                                                            } else {
                                                                                handler.postDelayed(this, 1000L);
                                                                            }

                                                                        }
                                                                    };
                                                                    handler.postDelayed(pendingRunnable, 1000L);
                                                                }

                                                            }
                                                        });
                                                    }
                                                    // Leaves the loop after the first qualifying "70"
                                                    // card found from the end, so any "70" cards nearer
                                                    // the start are neither examined nor removed.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Without a qualifying "70" card the header reverts to TextCircleHeader, unless it
                // already is one, through the same delayed and retried swap.
                if (!hasHeader && !(refreshLayout.getRefreshHeader() instanceof TextCircleHeader)) {
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = new Runnable() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        public void run() {
                            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                            } else if (refreshLayout.getSpinner() == 0 && dialogQueue.getWindowCount() == 0) {
                                setRefreshHeader(new TextCircleHeader(LifeServiceFragment.this.getContext()));
                            } else {
                                handler.postDelayed(this, 1000L);
                            }

                        }
                    };
                    handler.postDelayed(pendingRunnable, 1000L);
                }

                // Copies raw template JSON onto cards: entry i of the raw "front_page" array is
                // attached as venusJSON to cardList entry i only when it has a group_resource and
                // the same group_key. Any exception, such as an index past the end of cardList,
                // ends the loop and is only logged.
                if (!TextUtils.isEmpty(frontPageJson)) {
                    try {
                        JSONArray frontPage = (new JSONObject(frontPageJson)).optJSONArray("front_page");

                        for (int i = 0; i < frontPage.length(); ++i) {
                            JSONObject cardItem = frontPage.optJSONObject(i);
                            if (!TextUtils.isEmpty(cardItem.optString("group_resource"))) {
                                if (cardList.get(i + 0).group_key != null && cardList.get(i + 0).group_key.equals(cardItem.optString("group_key"))) {
                                    cardList.get(i + 0).venusJSON = cardItem;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.error("json error");
                    }
                }

                // The top bar is filled only when the first server card has layout "8" and a
                // non-null first item; the introduce text, invite image, click handling and coupon
                // badge all come from that item.
                if (cardList.size() > 0 && cardList.get(0) != null && cardList.get(0).list != null && cardList.get(0).list.length > 0 && cardList.get(0).list[0] != null && "8".equals(cardList.get(0).group_layout)) {
                    // The first introduce string is shown when present; otherwise the default
                    // string resource is used.
                    if (cardList.get(0).list[0].introduce != null && cardList.get(0).list[0].introduce.length > 0 && !TextUtils.isEmpty(cardList.get(0).list[0].introduce[0])) {
                        LifeTextUtils.setMaskedText(introduceView, cardList.get(0).list[0].introduce[0]);
                    } else {
                        introduceView.setText(getText(com.sylara.umoney.R.string.life_introduce_default));
                    }

                    LifeServiceResponse.LifeItem item = cardList.get(0).list[0];
                    // The invite image is shown only when a background image address exists;
                    // otherwise topbarPeople is hidden and no click listener is set here.
                    if (item != null && item.invite_info != null && !TextUtils.isEmpty(item.invite_info.background_img)) {
                        WalletStatUtils.onDiscoverShow(item.invite_info.stat);
                        SensorsStatUtils.trackShowDiscover(item.invite_info.stat);
                        Glide.with(getContext())
                                .asBitmap()
                                .load(item.invite_info.background_img)
                                .into(new SimpleTarget<Bitmap>() {
                                    static HotRunRedirect hotRunRedirect;

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        applyBanner(resource, transition);
                                    }

                                    public void applyBanner(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (hotRunRedirect != null
                                                && HotRunProxy.isSupport("a:(Landroid/graphics/Bitmap;Lcom/bumptech/glide/request/transition/Transition;)V",
                                                hotRunRedirect)) {
                                            HotRunProxy.accessDispatch("a:(Landroid/graphics/Bitmap;Lcom/bumptech/glide/request/transition/Transition;)V",
                                                    new Object[]{this, resource, transition}, hotRunRedirect);
                                        } else {
                                            // The bitmap is marked as baseDensity and drawn at the
                                            // screen's density, so the drawable is scaled by the
                                            // ratio of the two. Example: a bitmap marked 320 dpi
                                            // shown on a 480 dpi screen is drawn 1.5 times larger.
                                            resource.setDensity(DisplayDensity.baseDensity);
                                            BitmapDrawable bmp = new BitmapDrawable(BaiduWalletApplication.getApplication()
                                                    .getResources(), resource);
                                            bmp.setTargetDensity(ScreenUtils.getDensityDpi(LifeServiceFragment.this.getContext()));
                                            topbarPeople.setImageDrawable(bmp);
                                            topbarPeople.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });
                        // The press effect and click listener are added only when the invite info
                        // reports itself clickable.
                        if (item.invite_info.isClickable()) {
                            ViewUtils.applyPressEffect(topbarPeople);
                            topbarPeople.setOnClickListener(new View.OnClickListener() {
                                static HotRunRedirect hotRunRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (hotRunRedirect != null
                                            && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V",
                                                new Object[]{this, v}, hotRunRedirect);
                                        return;
                                    } else {
                                        if (item != null) {
                                            if (item.invite_info != null) {
                                                // A fast double click or a missing network
                                                // connection stops the click before any statistics
                                                // are sent or any page is opened.
                                                if (CheckUtils.isFastDoubleClick()) {
                                                    return;
                                                }

                                                if (!ViewUtils.checkNetwork(
                                                        BaiduWalletApplication.getApplication(),
                                                        BaiduWalletApplication.getApplication().getResources()
                                                                .getString(com.sylara.umoney.R.string.exeception_network)))
                                                {
                                                    return;
                                                }

                                                WalletStatUtils.onDiscoverClose(item.invite_info.stat);
                                                SensorsStatUtils.trackClickDiscover(item.invite_info.stat);
                                                // prevlogin "1" for a logged-out user starts login
                                                // and opens the link only after login succeeds; a
                                                // failed login does nothing.
                                                if (TextUtils.equals(item.invite_info.prevlogin, "1")
                                                        && !AccountManager2.getInstance().isLoggedIn()) {
                                                    AccountManager2.getInstance().startLogin(getContext(), new AuthorizationListener() {
                                                        static HotRunRedirect hotRunRedirect;

                                                        @Override
                                                        public void onSuccess() {
                                                            if (hotRunRedirect != null
                                                                    && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                                                                HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this},
                                                                        hotRunRedirect);
                                                            } else {

                                                                AccountNavigator.dispatchDefault(getContext(), item.invite_info.type, item.invite_info.link_addr);
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailed(int code, String msg) {
                                                        }
                                                    });
                                                } else {
                                                    // prevlogin "2" for a logged-out user only starts
                                                    // login and does not open the link afterwards; any
                                                    // other case opens the link at once.
                                                    if (TextUtils.equals(item.invite_info.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
                                                        AccountManager2.getInstance().startLogin(getContext(), null);
                                                    } else {
                                                        AccountNavigator.dispatchDefault(getContext(), item.invite_info.type, item.invite_info.link_addr);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        topbarPeople.setVisibility(View.GONE);
                    }
                    // The coupon badge is updated from the same first item on every setCards whose
                    // first card has layout "8".
                    updateCouponBadge(item);
                }

                // The place card is inserted before the group scan, so the indices found below are
                // adapter positions.
                cardList.add(0, getPlaceCard());
                // Both indices stay -1 when no grouped card exists, and the end stays -1 when the
                // run reaches the last scanned card.
                int longestGroupStartIndex = -1;
                int longestGroupEndIndex = -1;

                // Find the first run of grouped cards; SpacingItemDecoration pads its first and last item.
                for (int cardIndex = 0; cardIndex < cardList.size() - 1; ++cardIndex) {
                    LifeServiceResponse.LifeCard card = cardList.get(cardIndex);
                    if (card != null) {
                        // Only the first run is recorded: the start is the first card with one of
                        // these layouts, the end is the card just before the next other layout,
                        // and null cards are skipped. Example: place, 8, 9, 10, 5, 9 gives start 2
                        // and end 3; the second run is ignored. The loop stops before the last
                        // card.
                        if (TextUtils.equals(card.group_layout, "9")
                                || TextUtils.equals(card.group_layout, "10")
                                || TextUtils.equals(card.group_layout, "22")
                                || TextUtils.equals(card.group_layout, "21")
                                || TextUtils.equals(card.group_layout, "23")
                                || TextUtils.equals(card.group_layout, "31")
                                || TextUtils.equals(card.group_layout, "32")) {
                            if (longestGroupStartIndex == -1) {
                                longestGroupStartIndex = cardIndex;
                            }
                        } else if (longestGroupStartIndex != -1 && longestGroupEndIndex == -1) {
                            longestGroupEndIndex = cardIndex - 1;
                        }
                    }
                }

                // Stored in static fields that SpacingItemDecoration reads when it lays out items.
                LifeTextUtils.cachedTextColor = longestGroupStartIndex;
                LifeTextUtils.cachedTextSize = longestGroupEndIndex;
                // The logo card is appended after the scan, so it never counts as the end of the
                // run.
                cardList.add(getLogoCard());
                LifeServiceFragment.this.adapter.notifyDataSetChanged();
                // The front page is marked as handled, so refreshFrontPage skips rebuilding until
                // a later reply changes it again.
                lifeResponse.setFrontPageChanged(false);
            }
        }

        /**
         * Returns the shared "logo" card, creating it on first use.
         */
        private LifeServiceResponse.LifeCard getLogoCard() {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("c:()Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;",
                    hotRunRedirect)) {
                return (LifeServiceResponse.LifeCard) HotRunProxy.accessDispatch("c:()Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;",
                        new Object[]{this}, hotRunRedirect);
            } else {
                if (logoCard == null) {
                    logoCard = new LifeServiceResponse.LifeCard();
                    logoCard.group_layout = "logo";
                }

                return logoCard;
            }
        }

        /**
         * Returns the shared "place" card, creating it on first use.
         */
        private LifeServiceResponse.LifeCard getPlaceCard() {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("g:()Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;",
                    hotRunRedirect)) {
                return (LifeServiceResponse.LifeCard) HotRunProxy.accessDispatch("g:()Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;",
                        new Object[]{this}, hotRunRedirect);
            } else {
                if (placeCard == null) {
                    placeCard = new LifeServiceResponse.LifeCard();
                    placeCard.group_layout = "place";
                }

                return placeCard;
            }
        }

        /**
         * Maps each view type to a card class and layout; the types built here as LifeUmoneyCard,
         * LifeUserCard, LifeNoticeCard, LifeEducationCard, LifeLoanCard and LifeOccasionCard are
         * also kept in cardViews for release. Any type not listed is tried as a template type and
         * otherwise becomes an EmptyCard.
         */
        @Override
        public LifeServiceBaseCard onCreateViewHolder(ViewGroup parent, int viewType) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;I)Laih;", hotRunRedirect)) {
                return (LifeServiceBaseCard) HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;I)Laih;",
                        new Object[]{this, parent, new Integer(viewType)}, hotRunRedirect);
            } else {
                LogUtil.debug("LifeServiceFragment", "RecyclerView onCreateViewHolder viewType:" + viewType);
                LayoutInflater inflater = LayoutInflater.from(LifeServiceFragment.this.mAct);
                LifeServiceBaseCard card;
                if (viewType == 10) {
                    card = new LifeUmoneyCard(inflater.inflate(com.sylara.umoney.R.layout.life_card_umoney, parent, false));
                    cardViews.add(card);
                    return card;
                } else if (viewType == 11) {
                    card = new LifeUmoneyCard(inflater.inflate(com.sylara.umoney.R.layout.life_card_umoney, parent, false), viewType);
                    cardViews.add(card);
                    return card;
                } else if (viewType == 13 || viewType == 42) {
                    LifeWideCard card2 = new LifeWideCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                    return card2;
                } else if (viewType == 12) {
                    GuideCard card3 = new GuideCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                    return card3;
                } else if (viewType == 5) {
                    LifeBannerCard card4 = new LifeBannerCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_linear, parent, false));
                    return card4;
                } else if (viewType == 6) {
                    LifeBenefitCard card5 = new LifeBenefitCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_linear, parent, false));
                    return card5;
                } else if (viewType == 4) {
                    CreditCard card6 = new CreditCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                    return card6;
                } else if (viewType == 2) {
                    ServiceGridCard card7 = new ServiceGridCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                    return card7;
                } else if (viewType == 9) {
                    LifeUserCard card8 = new LifeUserCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_linear_header, parent, false));
                    cardViews.add(card8);
                    return card8;
                } else if (viewType == 3) {
                    FinanceCard2 card9 = new FinanceCard2(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                    return card9;
                } else if (viewType == 7) {
                    JdCard card10 = new JdCard(inflater.inflate(com.sylara.umoney.R.layout.life_card_logo, parent, false));
                    return card10;
                } else if (viewType == 8) {
                    LifeNoticeCard card11 = new LifeNoticeCard(inflater.inflate(com.sylara.umoney.R.layout.life_card_notice, parent, false));
                    cardViews.add(card11);
                    return card11;
                } else if (viewType == 14) {
                    LifeEducationCard card12 = new LifeEducationCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                    cardViews.add(card12);
                    return card12;
                } else if (viewType != 21 && viewType != 22 && viewType != 23) {
                    if (viewType != 32 && viewType != 31) {
                        if (viewType == 15) {
                            RecommendGridCard card13 = new RecommendGridCard(
                                    inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                            return card13;
                        } else if (viewType == 50) {
                            ProductListCard card14 = new ProductListCard(
                                    inflater.inflate(com.sylara.umoney.R.layout.fragment_item_recyclerview_round_shadow, parent, false));
                            return card14;
                        } else if (viewType == -1) {
                            FeaturedCard card15 = new FeaturedCard(inflater.inflate(com.sylara.umoney.R.layout.fragment_item_place, parent, false));
                            return card15;
                        } else {
                            // Template types map back to names by subtraction. Example:
                            // VIEW_TYPE_VENUS_START + 2 reads venusResources entry 2, and a
                            // VenusCard is built only if that template is fully loaded and
                            // TemplateRuntime finds it.
                            if (viewType >= LifeServiceResponse.LifeCard.VIEW_TYPE_VENUS_START && viewType < LifeServiceFragment.this.adapter.venusResources
                                    .size() + LifeServiceResponse.LifeCard.VIEW_TYPE_VENUS_START) {
                                String objectkey = LifeServiceFragment.this.adapter.venusResources
                                        .get(viewType - LifeServiceResponse.LifeCard.VIEW_TYPE_VENUS_START);
                                if (TemplateManager.getInstance().isTemplateFullyLoaded(objectkey)) {
                                    TemplateNode page = TemplateRuntime.getInstance().getTemplateByName(objectkey);
                                    if (page != null) {
                                        WalletStatUtils.onEvent(LifeServiceFragment.this.getActivity(),
                                                "venus_fp_create_view", objectkey);
                                        return new VenusCard(page);
                                    }
                                }
                            }

                            // Returned for unknown types and for template types whose template is
                            // not ready, so a holder is always created.
                            return new EmptyCard(LayoutInflater.from(LifeServiceFragment.this.mAct)
                                    .inflate(com.sylara.umoney.R.layout.fragment_item_linear, parent, false));
                        }
                    } else {
                        card = new LifeLoanCard(inflater.inflate(com.sylara.umoney.R.layout.life_card_loan, parent, false), viewType);
                        cardViews.add(card);
                        return card;
                    }
                } else {
                    card = new LifeOccasionCard(inflater.inflate(com.sylara.umoney.R.layout.life_card_occasion, parent, false), viewType);
                    cardViews.add(card);
                    return card;
                }
            }
        }

        /**
         * RecyclerView calls this three-argument overload, whose base version would forward to the
         * two-argument one; binding happens only here, by passing the card at this position and
         * the position to the holder.
         */
        @Override
        public void onBindViewHolder(LifeServiceBaseCard holder, int position, List payloads) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Laih;ILjava/util/List;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Laih;ILjava/util/List;)V",
                        new Object[]{this, holder, new Integer(position), payloads}, hotRunRedirect);
            } else {
                LogUtil.debug("LifeServiceFragment", "RecyclerView onBindViewHolder position:" + position);
                holder.setData(cardList.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("a:()I", new Object[]{this}, hotRunRedirect)).intValue();
            } else {
                return cardList.size();
            }
        }

        /**
         * A null card gets type 0. With template paths enabled and its template fully loaded, a
         * card's group_resource gets a template type, and the first new name is appended to
         * venusResources. Example: resources a, b, a give START+0, START+1, START+0. Other cards
         * use their own getViewType.
         */
        @Override
        public int getItemViewType(int position) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:(I)I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("b:(I)I", new Object[]{this, new Integer(position)},
                        hotRunRedirect)).intValue();
            } else {
                LifeServiceResponse.LifeCard card = cardList.get(position);
                if (card == null) {
                    return 0;
                } else if (TemplatePaths.isEnabled() && !TextUtils.isEmpty(card.group_resource)
                        && TemplateManager.getInstance().isTemplateFullyLoaded(card.group_resource)) {
                    int viewtype;
                    if (this.venusResources.contains(card.group_resource)) {
                        viewtype = this.venusResources.indexOf(card.group_resource);
                        return viewtype + LifeServiceResponse.LifeCard.VIEW_TYPE_VENUS_START;
                    } else {
                        viewtype = this.venusResources.size() + LifeServiceResponse.LifeCard.VIEW_TYPE_VENUS_START;
                        this.venusResources.add(card.group_resource);
                        return viewtype;
                    }
                } else {
                    return card != null ? card.getViewType() : 0;
                }
            }
        }

        /**
         * Nothing is released on recycle; holders that need it are released only by releaseCards.
         */
        @Override
        public void onViewRecycled(LifeServiceBaseCard holder) {
        }

        /**
         * Calls release on each non-null holder in cardViews and removes it from the list; null
         * entries stay in the list.
         */
        protected void releaseCards() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
                return;
            }
            if (!this.cardViews.isEmpty()) {
                Iterator cardViewIterator = this.cardViews.listIterator();
                LifeServiceBaseCard card;
                do {
                    if (!cardViewIterator.hasNext()) {
                        break;
                    }

                    card = (LifeServiceBaseCard) cardViewIterator.next();
                    if (card != null) {
                        card.release();
                        cardViewIterator.remove();
                    }
                } while (true);
            }

        }

        /**
         * Left empty because the three-argument overload above does all binding.
         */
        @Override
        public void onBindViewHolder(LifeServiceBaseCard holder, int position) {
        }
    }

    // Raw JSON of the current home page response, also written to the cache file.
    private String frontPageJson;

    /**
     * Replies are ignored once the view was never created or the activity is destroyed. The first
     * accepted reply of any type also starts requestMinePCenter; the type then decides whether
     * user info is cached, personal-center data merged, or the home config applied.
     */
    @Override
    public void handleResponse(int type, Object object, String rawData) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("handleResponse:(ILjava/lang/Object;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("handleResponse:(ILjava/lang/Object;Ljava/lang/String;)V",
                    new Object[]{this, new Integer(type), object, rawData}, hotRunRedirect);
        } else if (rootView != null && !AppUtils2.isActivityDestroyed(getActivity())) {
            if (userInfoRequested.compareAndSet(false, true)) {
                requestMinePCenter();
            }
            switch (type) {
                case -16711936:
                    UserInfoResponse userInfo = (UserInfoResponse) object;
                    UserInfoCache.getInstance().setUserInfo(userInfo);
                    break;
                case -16711934:
                    MinePCenterResponse mineData = (MinePCenterResponse) object;
                    // A null personal-center reply returns at once and changes nothing.
                    if (mineData == null) {
                        return;
                    }
                    // A valid reply is merged into the existing response, or adopted when there is
                    // none; the result is stored, its badges saved, and the mine tab badge
                    // updated.
                    if (mineData.doCheckValidity()) {
                        if (minePCenterResponse != null) {
                            minePCenterResponse = minePCenterResponse.combineResponse(mineData);
                        } else {
                            minePCenterResponse = mineData;
                        }
                        if (minePCenterResponse != null) {
                            minePCenterResponse.doStoreResponse(getActivity());
                            BadgeCounter.saveBadges(minePCenterResponse);
                            BadgeManager.updateMineTab();
                        }
                    } else {
                        // An invalid reply is used only when a user is logged in and the cache
                        // asks for a refresh; the refresh flag is cleared, and the cached
                        // personal_center is copied onto the reply object, which is not stored.
                        if (!(AccountManager2.getInstance().isLoggedIn() && MinePCenterCache.getInstance().getNeedRefresh())) {
                            return;
                        }
                        MinePCenterCache.getInstance().setNeedRefresh(false);
                        MinePCenterResponse cachedResponse = MinePCenterCache.getInstance().loadResponse(getActivity());
                        if (mineData.personal_center != null && cachedResponse != null
                                && cachedResponse.personal_center != null) {
                            mineData.personal_center = cachedResponse.personal_center;
                        }
                    }
                    break;
                case 49153:
                    // The refresh spinner is stopped before the reply is applied, and the privacy
                    // pending action is cleared only if it was present when the request was sent.
                    refreshLayout.finishRefresh();
                    handleHomeResponse(object, rawData);
                    if (privacyEnabled) {
                        PrivacyConfig.getInstance().clearPendingAction();
                    }
                    break;
                default:
            }

        }
    }

    /**
     * The first reply is adopted with all three changed flags set; later replies are merged
     * through tryToUpdateResponse, and the raw JSON is replaced only when the front page changed.
     * saveFrontPageCache must run before refreshFrontPage, because setCards clears the
     * front-page-changed flag that the cache writer checks.
     */
    private void handleHomeResponse(Object object, String rawData) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/Object;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Ljava/lang/Object;Ljava/lang/String;)V", new Object[]{this, object, rawData},
                    hotRunRedirect);
            return;
        } else {
            LifeServiceResponse lifeServiceResponse = (LifeServiceResponse) object;
            if (lifeServiceResponse == null) {
                return;
            }
            // The share image is preloaded for every reply, before the merge.
            ShareImageLoader.preload(lifeServiceResponse.share_img);

            if (lifeResponse != null) {
                lifeResponse.tryToUpdateResponse(lifeServiceResponse);
                if (lifeResponse.isFrontPageChanged()) {
                    frontPageJson = rawData;
                }
            } else {
                lifeResponse = lifeServiceResponse;
                frontPageJson = rawData;
                lifeResponse.setFrontPageChanged(true);
                lifeResponse.setSkinChanged(true);
                lifeResponse.setFloatIconChanged(true);
            }

            saveAbType();
            saveFrontPageCache();
            updateSkin();
            refreshFrontPage();
            showFloatIcon();
        }
    }

    /**
     * Persists the reply's abtype when it is non-empty; an empty value keeps whatever was stored
     * before.
     */
    private void saveAbType() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
        } else {
            try {
                if (lifeResponse != null) {
                    if (!TextUtils.isEmpty(lifeResponse.abtype)) {
                        AppPreferences.getInstance().setAbType(lifeResponse.abtype);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rebuilds the card list only when the view exists, the front page changed and the fragment is
     * attached. LifeTextUtils.cachedCount is reset to 0 between filterMerge and filterResponse,
     * and the filtered front_page array goes to setCards.
     */
    private void refreshFrontPage() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
        } else {
            if (rootView != null && lifeResponse != null && lifeResponse.isFrontPageChanged() && getActivity() != null) {
                lifeResponse.filterMerge();
                LifeTextUtils.cachedCount = 0;
                lifeResponse.filterResponse();
                adapter.setCards(lifeResponse.front_page);
            }

        }
    }

    /**
     * When the skin changed, the bottom tab style is applied and the skin flag cleared; when
     * nothing changed, only the status bar font colour is reapplied.
     */
    private void updateSkin() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("f:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("f:()V", new Object[]{this}, hotRunRedirect);
        } else {
            if (rootView != null && lifeResponse != null && lifeResponse.isSkinChanged()) {
                if (lifeResponse.skin != null && lifeResponse.skin.bottom != null) {
                    ((MainActivity) mAct).mHomeTabHostView
                            .updateTabStyle(lifeResponse.skin.bottom.skin_style);
                    // Only the first three icons are used even when more are sent; fewer than
                    // three fall to the branch below.
                    if (lifeResponse.skin.bottom.icons != null && lifeResponse.skin.bottom.icons.length >= 3) {
                        String[] tabIcon = new String[3];
                        String[] tabIconActive = new String[3];
                        String[] tabName = new String[3];
                        String[] tabColor = new String[3];

                        for (int i = 0; i < 3; ++i) {
                            tabIcon[i] = lifeResponse.skin.bottom.icons[i].skin_addr0;
                            tabIconActive[i] = lifeResponse.skin.bottom.icons[i].skin_addr1;
                            tabName[i] = lifeResponse.skin.bottom.icons[i].name;
                            tabColor[i] = lifeResponse.skin.bottom.icons[i].desc_color;
                        }

                        TabBarManager.saveTabNames(tabName);
                        ((MainActivity) mAct).mHomeTabHostView.updateTabName();
                        TabBarManager.saveTabColors(tabColor);
                        ((MainActivity) mAct).mHomeTabHostView.updateTabColor();
                        TabBarManager.loadIcons(getContext(), tabIcon, tabIconActive, lifeResponse.skin_md5);
                    } else {
                        // The arrays hold three null entries, passed as tab names, colours and
                        // both icon sets.
                        String[] tabDefaultName = new String[3];
                        TabBarManager.saveTabNames(tabDefaultName);
                        ((MainActivity) mAct).mHomeTabHostView.updateTabName();
                        TabBarManager.saveTabColors(tabDefaultName);
                        ((MainActivity) mAct).mHomeTabHostView.updateTabColor();
                        TabBarManager.loadIcons(getContext(), tabDefaultName, tabDefaultName, lifeResponse.skin_md5);
                    }
                }

                lifeResponse.setSkinChanged(false);
            } else {
                setStatusBarFontColor(statusBarDark);
            }

        }
    }

    /**
     * Reports true only when item 0 is laid out, the list's vertical scroll offset is 0 and no
     * header pull is in progress; it reports false before the list and its layout manager exist.
     */
    public boolean isNotScroll() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isNotScroll:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isNotScroll:()Z", new Object[]{this}, hotRunRedirect);
        } else if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().findViewByPosition(0) != null
                    && recyclerView.computeVerticalScrollOffset() == 0 && pullOffset == 0.0F;
        } else {
            return false;
        }
    }

    /**
     * Mirrors the negated header pull offset; isNotScroll treats any non-zero value as a pull in
     * progress.
     */
    private float pullOffset = 0.0F;

    /**
     * Error 5003 logs the account out for any request type; a failed home request, id 49153, also
     * stops the refresh spinner, and other failures only log.
     */
    @Override
    public void handleFailure(int type, int errorNo, String errorMsg) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("handleFailure:(IILjava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("handleFailure:(IILjava/lang/String;)V",
                    new Object[]{this, new Integer(type), new Integer(errorNo), errorMsg}, hotRunRedirect);
        } else {
            LogUtil.debug("HomeFragment", "handleFailure. errcode = " + errorNo + ", err msg = " + errorMsg);
            if (AppUtils2.isActivityDestroyed(getActivity())) {
                return;
            }

            if (5003 == errorNo) {
                AccountManager2.getInstance().logout2();
            }

            switch (type) {
                case -16711936:
                    if (5003 == errorNo) {
                        AccountManager2.getInstance().logout2();
                    }
                    break;
                case 49153:
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                default:
            }

        }
    }

    /**
     * Both guards run before the view is checked: a fast double click or a missing network returns
     * without action. The scan button opens wallet page "32768"; the coupon button records whether
     * a badge was visible, stores the timestamp, hides the badge and opens the coupon scheme,
     * logging in first if needed.
     */
    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        } else if (CheckUtils.isFastDoubleClick()) {
            return;
        }

        if (!ViewUtils.checkNetwork(getActivity(), getString(com.sylara.umoney.R.string.exeception_network))) {
            return;
        }
        if (v == topbarSys) {
            WalletStatUtils.onEvent(getActivity(), "app_shouye_saoyisao", "");
            SensorsStatUtils.trackClick("index_scan", null);
            AccountNavigator.openWalletPage(getContext(), "32768", "");
        } else if (v == topbarCoupon) {
            SensorsStatUtils.trackClick("index_pinpai_kaquan",
                    new String[]{topbarCouponRed.getVisibility() == View.VISIBLE || topbarCouponRedText.getVisibility() == View.VISIBLE ? "1" : "0"});
            AppPreferences.putStringPref("life_coupon_timestamp", couponTimestamp);
            hideCouponBadge();
            if (AccountManager2.getInstance().isLoggedIn()) {
                WalletStatUtils.onEvent(getActivity(), "index_pinpai_kaquan", "登录");
                AccountNavigator.dispatchScheme(getActivity(), "3", "64", null, false, false);
            } else {
                WalletStatUtils.onEvent(getActivity(), "index_pinpai_kaquan", "未登录");
                AccountManager2.getInstance().startLogin(getActivity(), new AuthorizationListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onSuccess() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this}, hotRunRedirect);
                        } else {
                            AccountNavigator.dispatchScheme(getActivity(), "3", "64", null, false, false);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }
                });
            }
        }

    }

    /**
     * Hides both badge forms, the red dot and the text badge.
     */
    private void hideCouponBadge() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("g:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("g:()V", new Object[]{this}, hotRunRedirect);
        } else {
            LifeTextUtils.setVisibility(topbarCouponRed, View.GONE);
            LifeTextUtils.setVisibility(topbarCouponRedText, View.GONE);
        }
    }

    /**
     * An empty coupon timestamp hides the badge. Otherwise it is parsed and compared with the
     * stored preference: when larger, a text badge or a red dot is shown and the timestamp kept
     * for onClick; when equal or smaller, both are hidden.
     */
    private void updateCouponBadge(LifeServiceResponse.LifeItem item) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)V",
                    new Object[]{this, item}, hotRunRedirect);
        } else if (TextUtils.isEmpty(item.coupon_timestamp)) {
            hideCouponBadge();
        } else {
            String cachedTimestamp = AppPreferences.getStringPref("life_coupon_timestamp", "");
            if (ViewUtils.parseLong(item.coupon_timestamp) > ViewUtils.parseLong(cachedTimestamp)) {
                if (!TextUtils.isEmpty(item.coupon_badge)) {
                    LifeTextUtils.setVisibility(topbarCouponRed, View.GONE);
                    // The width is the text width plus 10 dp, at least 30 dp. Example at 2 px per
                    // dp: text 30 px plus 20 gives 50, below 60, so 60.
                    int couponBadgeWidth = (int) topbarCouponRedText.getPaint().measureText(item.coupon_badge) + DisplayUtils.dip2px(getContext(), 10.0F);
                    if (couponBadgeWidth < DisplayUtils.dip2px(getContext(), 30.0F)) {
                        couponBadgeWidth = DisplayUtils.dip2px(getContext(), 30.0F);
                    }

                    // The right margin is 29 dp minus half the width, keeping the badge centred 29
                    // dp in from its right anchor. Example at 2 px per dp with a width of 60: 58
                    // minus 30 gives 28 px.
                    int margin = DisplayUtils.dip2px(getContext(), 29.0F) - couponBadgeWidth / 2;
                    LifeTextUtils.setTextOrHide(topbarCouponRedText, item.coupon_badge);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topbarCouponRedText.getLayoutParams();
                    params.setMargins(
                            0,
                            DisplayUtils.dip2px(getContext(), 5.0F),
                            margin,
                            0);
                } else {
                    LifeTextUtils.setVisibility(topbarCouponRed, View.VISIBLE);
                    LifeTextUtils.setVisibility(topbarCouponRedText, View.GONE);
                }

                couponTimestamp = item.coupon_timestamp;
            } else {
                LifeTextUtils.setVisibility(topbarCouponRed, View.GONE);
                LifeTextUtils.setVisibility(topbarCouponRedText, View.GONE);
            }

        }
    }

    /**
     * Every event goes to super first; only "life_auto_redirect" and "life_request" are also
     * handled in onModuleEvent here.
     */
    @Override
    public String[] getEventKeys() {
        return new String[]{"action_login", "action_logout", "life_auto_redirect", "life_request"};
    }

    @Override
    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
        } else {
            super.onModuleEvent(event);
            if ("life_auto_redirect".equals(event.mEventKey)) {
                boolean screenOn;
                // Redirects are attempted only when the host is a MainActivity in the foreground
                // and redirects are still enabled; any other host counts as not in the foreground.
                if (getActivity() instanceof MainActivity) {
                    screenOn = ((MainActivity) getActivity()).isActivityInForeground();
                } else {
                    screenOn = false;
                }

                if (autoRedirectEnabled && screenOn) {
                    if (AutoRedirectManager.getInstance().tryRedirect(getActivity())) {
                        autoRedirectEnabled = false;
                    }
                }
            } else if ("life_request".equals(event.mEventKey)) {
                // A "life_request" event re-requests the home config just as a manual refresh
                // does, but without the refresh statistics.
                loadHomeData(false);
            }

        }
    }


    private FloatIconView floatIconView;

    /**
     * Does nothing unless the activity is alive, a response exists and its float icon changed. The
     * first item of the first float_icon group is bound when that group has layout "13" and a
     * non-empty list; otherwise bind(null) is called.
     */
    public void showFloatIcon() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showFloatIcon:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showFloatIcon:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (AppUtils2.isActivityDestroyed(getActivity())) {
            return;
        }
        if (lifeResponse == null) {
            return;
        }
        if (!lifeResponse.isFloatIconChanged()) {
            return;
        }
        if (lifeResponse.float_icon == null || lifeResponse.float_icon.length == 0 || lifeResponse.float_icon[0] == null
                || !"13".equals(lifeResponse.float_icon[0].group_layout)
                || lifeResponse.float_icon[0].list == null || lifeResponse.float_icon[0].list.length == 0) {
            floatIconView.bind(null);
        } else {
            floatIconView.bind(lifeResponse.float_icon[0].list[0]);
        }
    }

    /**
     * Removes this instance's beans by their keys, clears the scanner listener and template
     * listener, releases tracked holders, cancels and clears the shared coupon timers, destroys
     * the two-level header, and removes the queued header swap before calling super.
     */
    @Override
    public void onDestroy() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[]{this}, hotRunRedirect);
        } else {
            BeanManager.getInstance().removeAllBeans(homeCfgKey);
            BeanManager.getInstance().removeAllBeans(userInfoKey);
            BeanManager.getInstance().removeAllBeans(mineDataKey);
            ScanCoderWrapper.getInstance().initListener(null);
            TemplateManager.getInstance().removeListener(templateListener);
            if (adapter != null) {
                adapter.releaseCards();
            }
            // activeTimers is static and shared by every LifeBenefitCard, so all timers in it are
            // cancelled and the list emptied, not just those of this fragment's cards.
            if (LifeBenefitCard.activeTimers != null && LifeBenefitCard.activeTimers.size() > 0) {
                Iterator taskIterator = LifeBenefitCard.activeTimers.iterator();

                while (taskIterator.hasNext()) {
                    LifeBenefitCard.CouponCountdownTimer info = (LifeBenefitCard.CouponCountdownTimer) taskIterator.next();
                    if (info != null) {
                        info.cancel();
                    }
                }

                LifeBenefitCard.activeTimers.clear();
            }
            if (twoLevelHeader != null) {
                twoLevelHeader.onDestroy();
            }

            // The pending header swap is cancelled; the handler stays for callbacks still on their way.
            handler.removeCallbacks(pendingRunnable);
            super.onDestroy();
        }
    }

    /**
     * When the front page changed, a new thread writes the raw JSON to home_tab_life410.cfg in the
     * cache directory, the file LoadCacheTask reads first, and passes the JSON's "sensors" object
     * to SensorsStatUtils.registerProperties.
     */
    private void saveFrontPageCache() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("h:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("h:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (lifeResponse != null && lifeResponse.isFrontPageChanged()) {
            (new Thread(new Runnable() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void run() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                    } else {
                        try {
                            if (!TextUtils.isEmpty(frontPageJson)) {
                                // frontPageJson is read when the thread runs, not when it is
                                // started, so a newer reply stored in between is what gets
                                // written.
                                FileCopyUtils.copyToFile(frontPageJson, new File(BaiduWalletApplication.getApplication().getCacheDir() + "/home_tab_life410.cfg"));
                            }

                            JSONObject sensors = (new JSONObject(frontPageJson)).optJSONObject("sensors");
                            SensorsStatUtils.registerProperties(sensors);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            })).start();
        }
    }

    /**
     * Reads the startup config off the main thread: the cache file written by saveFrontPageCache
     * first, then the bundled asset. It sets frontPageJson only when still empty, so raw JSON from
     * a network reply that arrived first is kept.
     */
    private class LoadCacheTask extends AsyncTask<Void, Void, LifeServiceResponse> {
        static HotRunRedirect hotRunRedirect;

        private LoadCacheTask() {
        }

        @Override
        protected LifeServiceResponse doInBackground(Void... voids) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:([Ljava/lang/Void;)Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse;",
                    hotRunRedirect)) {
                return (LifeServiceResponse) HotRunProxy.accessDispatch("a:([Ljava/lang/Void;)Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse;",
                        new Object[]{this, voids}, hotRunRedirect);
            }
            if (AppUtils2.isActivityDestroyed(getActivity())) {
                return null;
            }
            // The path must match the one used in saveFrontPageCache for the cached config to be
            // found.
            File cacheFile = new File(getActivity().getCacheDir() + "/home_tab_life410.cfg");
            LifeServiceResponse cacheResponse = null;
            InputStream is = null;
            Reader reader = null;
            try {
                if (cacheFile.exists() && cacheFile.isFile()) {
                    reader = new FileReader(cacheFile);
                    String cache = FileCopyUtils.copyToString(reader);
                    if (!TextUtils.isEmpty(cache)) {
                        cacheResponse = JsonUtils.fromJson(cache, LifeServiceResponse.class);
                        if (TextUtils.isEmpty(frontPageJson)) {
                            frontPageJson = cache;
                        }
                    }
                }

                // The asset is read only when the cache file is missing, empty or fails to parse
                // into a response.
                if (cacheResponse == null) {
                    // Fall back to the Base64-encoded default config bundled in assets.
                    is = getActivity().getAssets().open("home_tab_life410.cfg");
                    reader = new InputStreamReader(is);
                    String cache = FileCopyUtils.copyToString(reader);
                    cache = new String(Base64.decode(cache));
                    if (!TextUtils.isEmpty(cache)) {
                        cacheResponse = JsonUtils.fromJson(cache, LifeServiceResponse.class);
                        if (TextUtils.isEmpty(frontPageJson)) {
                            frontPageJson = cache;
                        }
                    }
                }
            } catch (Exception e) {
                // Read and parse errors are only printed; the method returns whatever response was
                // parsed, which may be null.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return cacheResponse;
        }

        /**
         * The cached result is applied only when it is non-null, no network reply has set
         * lifeResponse yet, and the fragment is still attached; it then goes through the same
         * skin, card and float icon steps with all flags set.
         */
        @Override
        protected void onPostExecute(LifeServiceResponse result) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse;)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse;)V",
                        new Object[]{this, result}, hotRunRedirect);
            } else if (result == null) {
            } else if (lifeResponse != null) {
            } else if (getActivity() == null) {
            } else {
                lifeResponse = result;
                lifeResponse.setFrontPageChanged(true);
                lifeResponse.setSkinChanged(true);
                lifeResponse.setFloatIconChanged(true);
                updateSkin();
                refreshFrontPage();
                showFloatIcon();
            }

        }
    }

    /**
     * Does nothing unless both the current and the new header are non-null. The fullscreen view is
     * made invisible, the header replaced, and the pull listener attached again because it
     * belonged to the old header; resetLayoutConfig then applies the layout's settings to the new
     * header.
     */
    private void setRefreshHeader(RefreshHeader header) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lalf;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lalf;)V", new Object[]{this, header}, hotRunRedirect);
            return;
        }
        if (refreshLayout.getRefreshHeader() != null && header != null) {
            if (header instanceof TwoLevelHeader) {
                twoLevelHeader = (TwoLevelHeader) header;
            }

            LifeTextUtils.setVisibility(((MainActivity) getActivity()).fullscreen, View.INVISIBLE);
            refreshLayout.setRefreshHeader(header);
            refreshLayout.getRefreshHeader().setPullListener(new RefreshHeader.PullListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onPull(int offset) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(I)V", new Object[]{this, new Integer(offset)}, hotRunRedirect);
                    } else {
                        LifeServiceFragment.this.scrollOffsetY = -offset;
                        LifeServiceFragment.this.pullOffset = (float) (-offset);
                        LifeServiceFragment.this.lifeScrollHelper.updateTopbarMargin(-offset);
                    }

                }
            });
            refreshLayout.getRefreshHeader().resetLayoutConfig(refreshLayout);
        }

    }

    /**
     * Becoming visible restyles the status bar, re-requests the home config and tracks "1", and
     * hides the coupon badge when no user is logged in. Becoming hidden disables automatic
     * redirects for good.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onHiddenChanged:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onHiddenChanged:(Z)V", new Object[]{this, new Boolean(hidden)}, hotRunRedirect);
        } else {
            super.onHiddenChanged(hidden);
            if (!hidden) {
                StatusBarHelper.apply(getActivity());
                setStatusBarFontColor(statusBarDark);
                loadHomeData(false);
                if (lifeEventTracker != null) {
                    lifeEventTracker.track("1");
                }
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    hideCouponBadge();
                }

            }
            if (hidden) {
                autoRedirectEnabled = false;
            }
        }

    }

    /**
     * Created in onActivityCreated, where it tracks "0"; refreshes and re-showing the fragment
     * track "1" only after it exists.
     */
    private LifeEventTracker lifeEventTracker;
}
