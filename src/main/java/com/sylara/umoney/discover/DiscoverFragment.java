/*
 * Shows a scrolling feed of configurable cards followed by paged article items, filled from a
 * cached JSON file and from network requests. onCreateView builds the view once and starts
 * CacheLoadTask. onActivityCreated, pull-to-refresh, the reload button and a pending isRefresh
 * flag all call b(), whose result comes back through handleResponse. A config result (method
 * 49154) is merged into the held DiscoverResponse, written back on a worker thread by d() when it
 * changed, and rebuilt into CardAdapter by c(); a load-more result (49155) appends articles to the
 * adapter's items. CardAdapter shows the cards list first and the items list after it in one
 * position range. Most methods first check their class's static hotRunRedirect and, when
 * HotRunProxy.isSupport accepts the method's signature string, hand the call to
 * HotRunProxy.accessDispatch instead of running their own body.
 */
package com.sylara.umoney.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.wallet.core.beans.BeanManager;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.beans.AppendArticleBean;
import com.sylara.umoney.discover.beans.DiscoverBean;
import com.sylara.umoney.discover.beans.WalletLoanBeanFactory;
import com.sylara.umoney.discover.datamodel.AppendArticleResponse;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.ui.LoadingAndExceptionLayout;
import com.sylara.umoney.ui.WalletBaseFragment;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.view.HomeTabHostView;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.LifeTopicCard;
import unnamed.LifeBaseCard;
import unnamed.LifeExclusiveCard;
import unnamed.LifeItemHolders;
import unnamed.SelectCard;
import unnamed.FinanceCard;
import unnamed.InviteCard;
import unnamed.ExclusiveCard;
import unnamed.JdCardHolder;
import unnamed.LessonCardHolder;
import unnamed.ServiceCardHolder;
import unnamed.EmptyCardHolder;
import unnamed.BlankCardHolder;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.ViewParams;
import unnamed.LoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.ViewUtils;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.ScreenUtils;
import unnamed.ToastUtils;
import unnamed.AppUtils2;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Holds the feed state for one instance: the current response, the cached rootView and the adapter
 * last as long as the fragment, so a recreated view reuses them. isRefresh, isShowTextFloatNew and
 * isShowFloatNew are static and so shared by every instance.
 */
public class DiscoverFragment extends WalletBaseFragment implements LoadMoreListener, View.OnClickListener {
    public static final String FRAGMENT_TAG = "DiscoverFragment";
    public static final String TAG = "DiscoverFragment";
    /**
     * Only used to build requestKey; its timestamp suffix makes the key differ between instances
     * created in different milliseconds.
     */
    private final String cacheKey;
    private LoadingAndExceptionLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Latest accepted feed data, from the cache file or the network, and null until one of them
     * delivers. Its discover_changed flag tells d() and c() whether the cache file and the adapter
     * need rebuilding.
     */
    private DiscoverResponse response;
    /**
     * The most recently created SelectCard holder, stored by onCreateViewHolder for view type 2.
     * Every article item's root view uses it as click listener, and while it is non-null the
     * custom scroll speed applies.
     */
    private SelectCard cardClickListener;
    private View rootView;
    /**
     * Read by onHiddenChanged: when set and the fragment becomes visible, a new config request is
     * made and the flag is cleared.
     */
    public static boolean isRefresh = false;
    private int topInset;
    private int contentHeight;
    public static boolean isShowTextFloatNew = false;
    public static boolean isShowFloatNew = false;
    private boolean hasLoaded;
    /**
     * Every request bean of this instance is obtained under this key, so onDestroy can release
     * them together.
     */
    private final String requestKey;
    public DiscoverFragment.CardAdapter mAdapter;
    /**
     * Never assigned in this class; while it is null each method here runs its own body.
     */
    static HotRunRedirect hotRunRedirect;

    public DiscoverFragment() {
        this.cacheKey = "DiscoverFragment" + System.currentTimeMillis();
        this.requestKey = "key_loan_cfg" + this.cacheKey;
        // The adapter is made here rather than in onCreateView, so its cards and items outlive a
        // view recreation.
        this.mAdapter = new DiscoverFragment.CardAdapter();
        this.hasLoaded = false;
    }

    /**
     * Builds the view tree only on the first call and keeps it in rootView; later calls reuse it
     * and only run the badge check below.
     */
    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", hotRunRedirect)) {
            return (View)HotRunProxy.accessDispatch("onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState}, hotRunRedirect);
        } else {
            super.onCreateView(inflater, container, savedInstanceState);
            if(this.rootView == null) {
                // Inflated with a null parent, so the view is not attached here; the view returned
                // from this method is what the fragment shows.
                this.rootView = this.getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_loan_service, (ViewGroup)null);
                this.setStatusBarFontColor(true);
                this.loadingLayout = (LoadingAndExceptionLayout)this.rootView.findViewById(R.id.load_exception);
                // The reload button on the error view, the pull-to-refresh gesture and
                // onActivityCreated all end in b(); the first two also log the same two click
                // events.
                this.loadingLayout.setReloadListener(new View.OnClickListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onClick(View v) {
                        if(hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                        } else {
                            WalletStatUtils.onEvent(DiscoverFragment.this.getActivity(), "app_shenghuo_shuaxin", "");
                            SensorsStatUtils.trackClick("find_refresh", null);
                            DiscoverFragment.this.b();
                        }

                    }
                });
                this.refreshLayout = (SmartRefreshLayout)this.rootView.findViewById(R.id.refreshLayout);
                this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.discover_recyclerview);
                // Overrides smoothScrollToPosition so that every smooth scroll on this list,
                // including the tab-tap scroll to the top, uses the scroller built below.
                this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mAct) {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                        if(hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/support/v7/widget/RecyclerView;Landroid/support/v7/widget/RecyclerView$s;I)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:(Landroid/support/v7/widget/RecyclerView;Landroid/support/v7/widget/RecyclerView$s;I)V", new Object[]{this, recyclerView, state, Integer.valueOf(position)}, hotRunRedirect);
                        } else {
                            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                                static HotRunRedirect hotRunRedirect;

                                // Slows the scroll down as more feed items are loaded
                                @Override
                                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                    // Returns milliseconds per pixel. When a SelectCard exists and
                                    // there are articles, it is 250 divided by the pixel height of
                                    // 120 dp per item, so scrolling the whole estimated list takes
                                    // about 250 ms. For example, 10 items at 360 px per 120 dp
                                    // give 250 / 3600, about 0.07 ms per pixel, so a longer list
                                    // moves each pixel faster. Otherwise the default speed of
                                    // LinearSmoothScroller is used.
                                    return hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/util/DisplayMetrics;)F", hotRunRedirect)?((Number)HotRunProxy.accessDispatch("a:(Landroid/util/DisplayMetrics;)F", new Object[]{this, displayMetrics}, hotRunRedirect)).floatValue():(DiscoverFragment.this.cardClickListener != null && DiscoverFragment.this.mAdapter.items.size() != 0?250.0F / (float)(DisplayUtils.dip2px(BaiduWalletApplication.getApplication(), 120.0F) * DiscoverFragment.this.mAdapter.items.size()):super.calculateSpeedPerPixel(displayMetrics));
                                }
                            };
                            scroller.setTargetPosition(position);
                            this.startSmoothScroll(scroller);
                        }
                    }
                });
                this.recyclerView.setNestedScrollingEnabled(false);
                this.refreshLayout.setEnableOverScrollDrag(false);
                // Auto load-more is on; the fragment itself, registered below as LoadMoreListener,
                // receives onLoadMore.
                this.refreshLayout.setEnableAutoLoadMore(true);
                this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onRefresh(ViewParams layout) {
                        if(hotRunRedirect != null && HotRunProxy.isSupport("onRefresh:(Lali;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onRefresh:(Lali;)V", new Object[]{this, layout}, hotRunRedirect);
                        } else {
                            WalletStatUtils.onEvent(DiscoverFragment.this.getActivity(), "app_shenghuo_shuaxin", "");
                            SensorsStatUtils.trackClick("find_refresh", null);
                            DiscoverFragment.this.b();
                        }

                    }
                });
                this.refreshLayout.setOnLoadMoreListener(this);
                this.topInset = ScreenUtils.getStatusBarHeight((Context)this.mAct);
                // The adapter and loadingLayout must exist before the cache task starts, because
                // its onPostExecute calls c(), which fills this adapter and hides or shows
                // loadingLayout.
                this.recyclerView.setAdapter(this.mAdapter);
                (new DiscoverFragment.CacheLoadTask()).execute(new Void[0]);
                // One-shot listener: the first touch on the root removes it and returns false, so
                // that touch is not consumed.
                this.rootView.setOnTouchListener(new View.OnTouchListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(hotRunRedirect != null && HotRunProxy.isSupport("onTouch:(Landroid/view/View;Landroid/view/MotionEvent;)Z", hotRunRedirect)) {
                            return ((Boolean)HotRunProxy.accessDispatch("onTouch:(Landroid/view/View;Landroid/view/MotionEvent;)Z", new Object[]{this, v, event}, hotRunRedirect)).booleanValue();
                        } else {
                            DiscoverFragment.this.rootView.setOnTouchListener((View.OnTouchListener)null);
                            return false;
                        }
                    }
                });
                // Only inside MainActivity: tapping the tab whose tag is "DiscoverFragment" while
                // the list is scrolled away from the top scrolls back to position 0; a tap at
                // offset 0 does nothing.
                if(this.mAct != null && this.mAct instanceof MainActivity) {
                    ((MainActivity)this.mAct).mHomeTabHostView.registerOnTabClickListener("DiscoverFragment", new HomeTabHostView.OnTabClickListener() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        public void onClick(View v, String key, String tag) {
                            if(hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;Ljava/lang/String;Ljava/lang/String;)V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("onClick:(Landroid/view/View;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, v, key, tag}, hotRunRedirect);
                            } else if("DiscoverFragment".equals(tag) && DiscoverFragment.this.recyclerView.computeVerticalScrollOffset() != 0) {
                                DiscoverFragment.this.recyclerView.smoothScrollToPosition(0);
                            }

                        }
                    });
                }
            }

            // Runs on every onCreateView call, not just the first. A pending text badge is cleared
            // in the static flag and in the user preference, and an event keyed
            // "mine_tab_hide_new_text" is posted with this fragment's tag as its payload.
            if(isShowTextFloatNew) {
                isShowTextFloatNew = false;
                AppPreferences.getInstance().putUserBoolean("discover_tab_new_text", false);
                EventBus eventBus = EventBus.getInstance();
                eventBus.post(eventBus.new Event("mine_tab_hide_new_text", "DiscoverFragment"));
            }

            // Once the fragment already has a view, that view is returned; otherwise the cached
            // rootView, which may have been built by an earlier call.
            View root = this.getView();
            return root == null?this.rootView:root;
        }
    }

    /**
     * Starts the first network request once the activity exists; b() skips it if the activity is
     * already destroyed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("onActivityCreated:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityCreated:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
        } else {
            super.onActivityCreated(savedInstanceState);
            this.b();
        }
    }

    /**
     * Each time the fragment is shown, the status bar font colour is re-applied, and a reload is
     * made if the static isRefresh flag was set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("onHiddenChanged:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onHiddenChanged:(Z)V", new Object[]{this, Boolean.valueOf(hidden)}, hotRunRedirect);
        } else {
            super.onHiddenChanged(hidden);
            if(!hidden) {
                this.setStatusBarFontColor(true);
                if(isRefresh) {
                    this.b();
                    // Cleared after the request is started, so one setting of the flag causes one
                    // reload.
                    isRefresh = false;
                }
            }

        }
    }

    /**
     * Requests the feed config (method id 49154) through a bean keyed by requestKey. The result
     * arrives later at handleResponse or handleFailure with the same id, and nothing is sent when
     * the activity is destroyed.
     */
    private void b() {
        if(hotRunRedirect == null || !HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            if(!AppUtils2.isActivityDestroyed(this.getActivity())) {
                DiscoverBean discoverBean = (DiscoverBean)WalletLoanBeanFactory.getInstance().getBean(this.getActivity(), 49154, this.requestKey);
                // When data is already held, its app_discover_md5 goes with the request; a request
                // made before any cache or network data carries none.
                if(this.response != null) {
                    discoverBean.setAppLifemd5(this.response.app_discover_md5);
                }

                discoverBean.setActiveType("user");
                discoverBean.setResponseCallback(this);
                discoverBean.execBean();
            }
        } else {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    /**
     * Drops results that arrive before the view tree exists or after the activity is destroyed.
     * Each branch applies the data first and then ends the matching SmartRefreshLayout spinner:
     * refresh for 49154, load-more for 49155. Other ids do nothing.
     */
    @Override
    public void handleResponse(int method, Object response, String tag) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("handleResponse:(ILjava/lang/Object;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("handleResponse:(ILjava/lang/Object;Ljava/lang/String;)V", new Object[]{this, Integer.valueOf(method), response, tag}, hotRunRedirect);
        } else if(this.rootView != null && !AppUtils2.isActivityDestroyed(this.getActivity())) {
            switch(method) {
                case 49154:
                    this.a(response);
                    this.refreshLayout.finishRefresh();
                    break;
                case 49155:
                    this.b(response);
                    this.refreshLayout.finishLoadMore();
            }

        }
    }

    /**
     * Applies a config result. A first result is adopted and marked changed. Later results go to
     * tryToUpdateResponse on the held object, so the same DiscoverResponse instance stays in use.
     * A null result changes nothing, and c() is not called.
     */
    private void a(Object response) {
        if(hotRunRedirect == null || !HotRunProxy.isSupport("a:(Ljava/lang/Object;)V", hotRunRedirect)) {
            DiscoverResponse newResponse = (DiscoverResponse)response;
            if(newResponse != null) {
                if(this.response != null) {
                    this.response.tryToUpdateResponse(newResponse);
                } else {
                    this.response = newResponse;
                    this.response.setDiscover_changed(true);
                }

                // d() must run before c(): the adapter rebuild in c() clears discover_changed at
                // its end, after which d() would no longer write the cache file.
                this.d();
                this.c();
            }

        } else {
            HotRunProxy.accessDispatch("a:(Ljava/lang/Object;)V", new Object[]{this, response}, hotRunRedirect);
        }
    }

    /**
     * Appends one page of articles after the existing items. Example: with 5 cards and 10 items, a
     * final page of 8 articles adds 8 items plus the logo item, and the insert is announced at
     * position 15 with a count of 9.
     */
    private void b(Object response) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("b:(Ljava/lang/Object;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Ljava/lang/Object;)V", new Object[]{this, response}, hotRunRedirect);
        } else {
            AppendArticleResponse newResponse = (AppendArticleResponse)response;
            if(newResponse != null && newResponse.article_update != null) {
                // Stored even when the page has no list, so the next load-more request uses this
                // page's group_last_id.
                AppendArticleBean.setArticleLastId(newResponse.article_update.group_last_id);
                int size = this.mAdapter.items.size();
                if(newResponse.article_update.list != null) {
                    this.mAdapter.items.addAll(Arrays.asList(newResponse.article_update.list));
                }

                // A group_last_flag of "0" ends the feed: a logo item named ViewTypeLogo is added
                // after the articles, and load-more is switched off until the next rebuild in
                // CardAdapter.a turns it back on.
                if("0".equals(newResponse.article_update.group_last_flag)) {
                    DiscoverResponse.LifeItem logoType = new DiscoverResponse.LifeItem();
                    logoType.name = "ViewTypeLogo";
                    this.mAdapter.items.add(logoType);
                    this.refreshLayout.setEnableLoadMore(false);
                }

                // Positions are offset by cards.size() because all items follow all cards in the
                // adapter.
                this.mAdapter.notifyItemRangeInserted(this.mAdapter.cards.size() + size, this.mAdapter.items.size() - size);
            }

        }
    }

    /**
     * Hides the loading view whatever the data, then rebuilds the adapter only when the held
     * response is marked changed; an unchanged response keeps the current list.
     */
    private void c() {
        if(hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
        } else {
            this.loadingLayout.hide();
            if(this.rootView != null && this.response != null && this.response.isDiscover_changed()) {
                this.mAdapter.a(this.response.app_discover);
            }

        }
    }

    /**
     * Shows the error view for any failed request, including a failed load-more while the list is
     * already shown. Error code 5003 first logs the account out. Each method id ends its own
     * spinner, and a failed load-more also shows a toast.
     */
    @Override
    public void handleFailure(int method, int errorCode, String msg) {
        if(hotRunRedirect == null || !HotRunProxy.isSupport("handleFailure:(IILjava/lang/String;)V", hotRunRedirect)) {
            LogUtil.log("HomeFragment", "handleFailure. errcode = " + errorCode + ", err msg = " + msg);
            if(!AppUtils2.isActivityDestroyed(this.getActivity())) {
                if(5003 == errorCode) {
                    AccountManager2.getInstance().logout2();
                }

                this.loadingLayout.showException();
                switch(method) {
                    case 49154:
                        this.refreshLayout.finishRefresh();
                        break;
                    case 49155:
                        this.refreshLayout.finishLoadMore();
                        ToastUtils.show(this.getContext(), this.getContext().getText(R.string.bd_wallet_load_error));
                }

            }
        } else {
            HotRunProxy.accessDispatch("handleFailure:(IILjava/lang/String;)V", new Object[]{this, Integer.valueOf(method), Integer.valueOf(errorCode), msg}, hotRunRedirect);
        }

    }

    @Override
    public void onClick(View v) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
        } else if(!CheckUtils.isFastDoubleClick()) {
            if(!ViewUtils.checkNetwork(this.getActivity(), this.getString(R.string.exeception_network))) {
                return;
            }

        }
    }

    @Override
    public void onModuleEvent(EventBus.Event event) {
        if(hotRunRedirect == null || !HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            super.onModuleEvent(event);
            if("life_auto_redirect".equals(event.mEventKey) && this.getActivity() instanceof MainActivity) {
                ((MainActivity)this.getActivity()).isActivityInForeground();
            }

        } else {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", new Object[]{this, event}, hotRunRedirect);
        }
    }

    /**
     * Releases every bean obtained under requestKey before the base class's own teardown.
     */
    @Override
    public void onDestroy() {
        if(hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[]{this}, hotRunRedirect);
        } else {
            BeanManager.getInstance().removeAllBeans(this.requestKey);
            super.onDestroy();
        }
    }

    /**
     * Writes a changed response back by calling storeCombinedResponse on a new thread, keeping
     * that work off the main thread. The thread reads the response field when it runs, not when it
     * is started.
     */
    private void d() {
        if(hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
        } else {
            if(this.response != null && this.response.isDiscover_changed()) {
                (new Thread(new Runnable() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void run() {
                        if(hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                        } else {
                            DiscoverFragment.this.response.storeCombinedResponse();
                        }
                    }
                })).start();
            }

        }
    }

    /**
     * When offline, the load-more spinner is stopped at once and no request is made. Otherwise one
     * page is requested as method 49155 and answered through handleResponse or handleFailure.
     */
    @Override
    public void onLoadMore(ViewParams layout) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("onLoadMore:(Lali;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onLoadMore:(Lali;)V", new Object[]{this, layout}, hotRunRedirect);
        } else if(!ViewUtils.checkNetwork(this.getContext(), this.getResources().getString(R.string.exeception_network))) {
            layout.finishLoadMore();
        } else {
            // Load-more beans use the main request's key, so onDestroy drops them too.
            AppendArticleBean articleBean = (AppendArticleBean)WalletLoanBeanFactory.getInstance().getBean(this.getContext(), 49155, this.requestKey);
            articleBean.setResponseCallback(this);
            articleBean.execBean();
        }

    }

    static {
        // isShowFloatNew is static, so this starting value is set once per class load and shared
        // by all instances.
        isShowFloatNew = false;
    }

    /**
     * Serves one position range made of two lists: positions below cards.size() show cards, and
     * the rest show items at position minus cards.size(). Example: with 4 cards and 6 items,
     * getItemCount is 10 and position 5 shows items[1].
     */
    class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DiscoverResponse.LifeCard> cards = new ArrayList();
        private List<DiscoverResponse.LifeItem> items = new ArrayList();
        /**
         * A single TITLE card that is reused at index 0 of every rebuild.
         */
        private DiscoverResponse.LifeCard titleCard;
        static HotRunRedirect hotRunRedirect;

        private CardAdapter() {
        }

        /**
         * Rebuilds both lists from a config's card array; a null or empty array leaves the adapter
         * and the changed flag untouched. Items come only from the first item of cards whose
         * group_layout is "2". Load-more starts enabled again unless such a card has no articles.
         */
        public void a(DiscoverResponse.LifeCard[] cards) {
            if(hotRunRedirect == null || !HotRunProxy.isSupport("a:([Lcom/sylara/umoney/discover/datamodel/DiscoverResponse$LifeCard;)V", hotRunRedirect)) {
                if(cards != null && cards.length != 0) {
                    // Announced before clearing, while cards.size() still gives the old count; the
                    // notifyDataSetChanged at the end covers the rest.
                    this.notifyItemRangeRemoved(0, this.cards.size());
                    this.cards.clear();
                    this.items.clear();
                    DiscoverFragment.this.refreshLayout.setEnableLoadMore(true);
                    // The title card goes first, so server cards start at index 1.
                    this.cards.add(this.b());
                    this.cards.addAll(Arrays.asList(cards));

                    int index;
                    int topicIndex = -1;
                    // Walks backward so that removing the card at index does not shift any card
                    // still to be visited. topicIndex ends as the lowest index at which a "2" card
                    // was found.
                    for(index = this.cards.size() - 1; index >= 0; --index) {
                        if(this.cards.get(index) != null && "2".equals(this.cards.get(index).group_layout)) {
                            if(this.cards.get(index).list != null && this.cards.get(index).list.length > 0 && this.cards.get(index).list[0] != null) {
                                DiscoverResponse.LifeItem logoType = this.cards.get(index).list[0];
                                // A feed card counts as having content when either select_article
                                // or article_list is non-empty, but only article_list entries
                                // become items.
                                if(logoType.select_article != null && logoType.select_article.length > 0 || logoType.article_list != null && logoType.article_list.length > 0) {
                                    if(logoType.article_list != null) {
                                        this.items.addAll(Arrays.asList(logoType.article_list));
                                    }
                                    // Paging goes on from the last article of this feed.
                                    AppendArticleBean.setArticleLastId(this.cards.get(index).group_last_id);
                                } else {
                                    // With no articles, the feed card is dropped and replaced by
                                    // the end-of-feed logo item, and load-more is switched off.
                                    DiscoverResponse.LifeItem logoType1 = new DiscoverResponse.LifeItem();
                                    logoType1.name = "ViewTypeLogo";
                                    this.items.add(logoType1);
                                    DiscoverFragment.this.refreshLayout.setEnableLoadMore(false);
                                    this.cards.remove(index);
                                }
                            }

                            topicIndex = index;
                        } else if(this.cards.get(index) != null && "6".equals(this.cards.get(index).group_layout)) {
                            // A layout "6" card adjusts the card just before it. With a background
                            // image, the previous card gets group_hight "0" and a "0" appended to
                            // its group_md5, so "ab" becomes "ab0"; without one, group_hight
                            // becomes empty.
                            int dcard = index - 1;
                            if(index - 1 >= 0) {
                                if(this.cards.get(dcard) != null) {
                                    if(!TextUtils.isEmpty(this.cards.get(index).group_background_img)) {
                                        this.cards.get(dcard).group_hight = "0";
                                        this.cards.get(dcard).group_md5 = this.cards.get(dcard).group_md5 + "0";
                                    } else {
                                        this.cards.get(dcard).group_hight = "";
                                    }
                                }
                            }
                        }
                    }

                    // Put a topic card in front of the article card
                    if(topicIndex >= 0 && topicIndex < this.cards.size()) {
                        // The new card is inserted at topicIndex, which pushes the card there one
                        // place down. It copies that card's header fields and gets group_layout
                        // "-5", and onCreateViewHolder builds a LifeTopicCard for view type -5.
                        DiscoverResponse.LifeCard dcard1 = this.cards.get(topicIndex);
                        if(dcard1 != null && dcard1.list != null && dcard1.list.length > 0) {
                            DiscoverResponse.LifeItem srcItem = dcard1.list[0];
                            if(srcItem != null && srcItem.topic_list != null) {
                                DiscoverResponse.LifeCard topicCard = new DiscoverResponse.LifeCard();
                                topicCard.list = srcItem.topic_list;
                                topicCard.group_layout = "-5";
                                topicCard.group_name = dcard1.group_name;
                                topicCard.group_introduce = dcard1.group_introduce;
                                topicCard.group_desc = dcard1.group_desc;
                                topicCard.group_link_addr = dcard1.group_link_addr;
                                topicCard.group_link_type = dcard1.group_link_type;
                                topicCard.group_md5 = dcard1.group_md5;
                                this.cards.add(topicIndex, topicCard);
                            }
                        }
                    }

                    // A full refresh after the removal notice above. The changed flag is cleared
                    // only here, so a null or empty card array keeps the response marked changed.
                    DiscoverFragment.this.mAdapter.notifyDataSetChanged();
                    DiscoverFragment.this.response.setDiscover_changed(false);
                }
            } else {
                HotRunProxy.accessDispatch("a:([Lcom/sylara/umoney/discover/datamodel/DiscoverResponse$LifeCard;)V", new Object[]{this, cards}, hotRunRedirect);
            }

        }

        /**
         * Created lazily once, and the same object is returned on every rebuild.
         */
        private DiscoverResponse.LifeCard b() {
            if(hotRunRedirect != null && HotRunProxy.isSupport("b:()Lcom/sylara/umoney/discover/datamodel/DiscoverResponse$LifeCard;", hotRunRedirect)) {
                return (DiscoverResponse.LifeCard)HotRunProxy.accessDispatch("b:()Lcom/sylara/umoney/discover/datamodel/DiscoverResponse$LifeCard;", new Object[]{this}, hotRunRedirect);
            } else {
                if(this.titleCard == null) {
                    this.titleCard = new DiscoverResponse.LifeCard();
                    this.titleCard.group_layout = "TITLE";
                }

                return this.titleCard;
            }
        }

        /**
         * Maps each view type to a holder and layout; view types 5 to 9 share the round-shadow
         * layout with different holders.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(hotRunRedirect != null && HotRunProxy.isSupport("b:(Landroid/view/ViewGroup;I)Landroid/support/v7/widget/RecyclerView$v;", hotRunRedirect)) {
                return (RecyclerView.ViewHolder)HotRunProxy.accessDispatch("b:(Landroid/view/ViewGroup;I)Landroid/support/v7/widget/RecyclerView$v;", new Object[]{this, parent, Integer.valueOf(viewType)}, hotRunRedirect);
            } else {
                LayoutInflater inflater = LayoutInflater.from(DiscoverFragment.this.mAct);
                if(viewType == -1) {
                    return new EmptyCardHolder(inflater.inflate(R.layout.fragment_loan_item_title, parent, false));
                } else if(viewType == 1) {
                    return new ServiceCardHolder(inflater.inflate(R.layout.fragment_loan_item_linear, parent, false));
                } else if(viewType == 2) {
                    // Each new type 2 holder replaces cardClickListener, so article items bind to
                    // the most recently created SelectCard.
                    SelectCard selectCard = new SelectCard(inflater.inflate(R.layout.fragment_loan_item_linear, parent, false));
                    DiscoverFragment.this.cardClickListener = selectCard;
                    return selectCard;
                } else if(viewType == -5) {
                    return new LifeTopicCard(inflater.inflate(R.layout.fragment_item_feed_topic, parent, false));
                } else if(viewType == 4) {
                    return new LessonCardHolder(inflater.inflate(R.layout.fragment_loan_item_linear, parent, false));
                } else if(viewType == -2) {
                    return new LifeItemHolders.TripleColumnItemHolder(inflater.inflate(R.layout.loan_card_feed_item_type0, parent, false));
                } else if(viewType == -3) {
                    return new LifeItemHolders.TwoImageItemHolder(inflater.inflate(R.layout.loan_card_feed_item_type1, parent, false));
                } else if(viewType == -4) {
                    return new LifeItemHolders.EmptyItemHolder(inflater.inflate(R.layout.life_card_logo, parent, false));
                } else if(viewType == 5) {
                    return new LifeExclusiveCard(inflater.inflate(R.layout.fragment_item_discover_round_shadow, parent, false));
                } else if(viewType == 6) {
                    return new InviteCard(inflater.inflate(R.layout.fragment_item_discover_round_shadow, parent, false));
                } else if(viewType == 7) {
                    return new ExclusiveCard(inflater.inflate(R.layout.fragment_item_discover_round_shadow, parent, false));
                } else if(viewType == 8) {
                    return new JdCardHolder(inflater.inflate(R.layout.fragment_item_discover_round_shadow, parent, false));
                } else {
                    // Type 9 gives a FinanceCard; any other type not matched above, including 0
                    // for null entries, gets a BlankCardHolder.
                    return (RecyclerView.ViewHolder)(viewType == 9?new FinanceCard(inflater.inflate(R.layout.fragment_item_discover_round_shadow, parent, false)):new BlankCardHolder(LayoutInflater.from(DiscoverFragment.this.mAct).inflate(R.layout.fragment_loan_item_linear, parent, false)));
                }
            }
        }

        /**
         * Positions of type 0 stay unbound. The holder is cast without a check, so positions in
         * the items range need a LifeItemHolders.LifeItemHolder and positions in the cards range
         * need a LifeBaseCard.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/support/v7/widget/RecyclerView$v;I)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Landroid/support/v7/widget/RecyclerView$v;I)V", new Object[]{this, holder, Integer.valueOf(position)}, hotRunRedirect);
            } else {
                if(this.getItemViewType(position) == 0) {
                    return;
                }

                if(position >= this.cards.size()) {
                    LifeItemHolders.LifeItemHolder card = (LifeItemHolders.LifeItemHolder)holder;
                    card.bind(this.items.get(position - this.cards.size()));
                    if(card.itemRoot != null) {
                        // cardClickListener is null while no type 2 holder has been created, and
                        // then the item's click listener is cleared.
                        card.itemRoot.setOnClickListener(DiscoverFragment.this.cardClickListener);
                    }
                } else {
                    LifeBaseCard card1 = (LifeBaseCard)holder;
                    card1.update(this.cards.get(position), position);
                }
            }

        }

        @Override
        public int getItemCount() {
            if(hotRunRedirect != null && HotRunProxy.isSupport("a:()I", hotRunRedirect)) {
                return ((Number)HotRunProxy.accessDispatch("a:()I", new Object[]{this}, hotRunRedirect)).intValue();
            } else {
                int itemCount = this.cards.size();
                itemCount += this.items.size();
                return itemCount;
            }
        }

        /**
         * A null card or item reports type 0, which onBindViewHolder skips and onCreateViewHolder
         * serves with a BlankCardHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if(hotRunRedirect != null && HotRunProxy.isSupport("b:(I)I", hotRunRedirect)) {
                return ((Number)HotRunProxy.accessDispatch("b:(I)I", new Object[]{this, Integer.valueOf(position)}, hotRunRedirect)).intValue();
            } else if(position >= this.cards.size()) {
                DiscoverResponse.LifeItem card1 = this.items.get(position - this.cards.size());
                return card1 != null?card1.getViewType():0;
            } else {
                DiscoverResponse.LifeCard card = this.cards.get(position);
                return card != null?card.getViewType():0;
            }
        }
    }

    /**
     * Reads the feed saved in the app cache directory off the main thread and hands it to the
     * fragment on the main thread. onCreateView starts it once for each view tree it builds.
     */
    class CacheLoadTask extends AsyncTask<Void, Void, DiscoverResponse> {
        static HotRunRedirect hotRunRedirect;

        private CacheLoadTask() {
        }

        /**
         * AsyncTask runs this on a worker thread; the work itself is in a(Void...).
         */
        @Override
        protected DiscoverResponse doInBackground(Void... params) {
            return this.a(params);
        }

        /**
         * AsyncTask runs this on the main thread, so a(DiscoverResponse) may touch views.
         */
        @Override
        protected void onPostExecute(DiscoverResponse response) {
            this.a(response);
        }

        /**
         * Returns null when the activity is gone, when the file is missing or not a regular file,
         * when its text is empty, or when reading or parsing throws. The reader is closed in every
         * case where it was opened.
         */
        protected DiscoverResponse a(Void... params) {
            if(hotRunRedirect != null && HotRunProxy.isSupport("a:([Ljava/lang/Void;)Lcom/sylara/umoney/discover/datamodel/DiscoverResponse;", hotRunRedirect)) {
                return (DiscoverResponse)HotRunProxy.accessDispatch("a:([Ljava/lang/Void;)Lcom/sylara/umoney/discover/datamodel/DiscoverResponse;", new Object[]{this, params}, hotRunRedirect);
            } else if(AppUtils2.isActivityDestroyed(DiscoverFragment.this.getActivity())) {
                return null;
            } else {
                File cachedDiscoverCfg = new File(DiscoverFragment.this.getActivity().getCacheDir() + "/home_tab_loan230.cfg");
                Object reader = null;
                DiscoverResponse response = null;

                try {
                    if(cachedDiscoverCfg.exists() && cachedDiscoverCfg.isFile()) {
                        reader = new FileReader(cachedDiscoverCfg);
                        String exception = FileCopyUtils.copyToString((Reader)reader);
                        if(!TextUtils.isEmpty(exception)) {
                            response = JsonUtils.fromJson(exception, DiscoverResponse.class);
                        }
                    }
                } catch (Exception readError) {
                    readError.printStackTrace();
                } finally {
                    if(reader != null) {
                        try {
                            ((Reader)reader).close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }

                }

                return response;
            }
        }

        /**
         * A cached response replaces whatever response is held, is marked changed and is rebuilt
         * through c(). d() is not called, so the file is not rewritten from its own contents. With
         * no cache, the loading view is shown until a network result or failure arrives.
         */
        protected void a(DiscoverResponse response) {
            if(hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/discover/datamodel/DiscoverResponse;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/discover/datamodel/DiscoverResponse;)V", new Object[]{this, response}, hotRunRedirect);
            } else {
                if(response != null) {
                    DiscoverFragment.this.response = response;
                    DiscoverFragment.this.response.setDiscover_changed(true);
                    DiscoverFragment.this.c();
                } else {
                    DiscoverFragment.this.loadingLayout.showLoading();
                }

            }
        }
    }
}
