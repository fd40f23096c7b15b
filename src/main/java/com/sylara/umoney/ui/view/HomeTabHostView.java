/*
 * Builds the home screen's bottom bar of three fragment tabs on top of FragmentTabHost and keeps
 * each tab's icon, label, red dot and floating "new" text in step with app events. init sets up
 * the host and adds the tabs; createIndicatorView builds one Indicator per tab and records its
 * root view, icon and label in three insertion-ordered maps keyed by tab tag. Later passes walk
 * those maps by position, so the i-th entry must line up with index i of TabBarManager's drawable,
 * name and color arrays. EventBus events drive badge and icon refreshes. Taps on an indicator go
 * through its click handler, which records stats, redraws the icon and calls a per-tag listener
 * before the tab widget's own listener switches tabs.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.taskmanager.TaskManager;
import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.DiscoverFragment;
import com.sylara.umoney.lifeservice.LifeServiceFragment;
import com.sylara.umoney.profile.AccountFragment;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import unnamed.BadgeManager;
import unnamed.DebugConfig;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.TabBarManager;
import unnamed.AppPreferences;
import unnamed.FrameDrawable;

public class HomeTabHostView extends FragmentTabHost {
    private static final String TAG = "HomeTabHostView";
    private static final String TAB_SPECIAL_TAG = "tab_special_tag";
    // Hot-fix hook: when a patch supports a method signature, the call is dispatched to the patch instead.
    static HotRunRedirect hotRunRedirect;
    /**
     * Only gates the debug log in onTabChanged.
     */
    private static final boolean DEBUG = DebugConfig.DEBUG;
    // Full-screen content view; the tab bar counts as visible while this view is not shown.
    View tabBar;
    /**
     * One listener per tab tag; registering again under the same key replaces the previous one,
     * and onTabChanged calls only the listener whose key equals the new tab id.
     */
    private final HashMap<String, OnTabChangeListener> tabChangeListeners = new HashMap();
    /**
     * Read by the indicator click handler, keyed by the tapped tab's tag, so a listener fires only
     * when its key equals a tab tag.
     */
    private final HashMap<String, OnTabClickListener> tabClickListeners = new HashMap();
    private TabBarManager tabBarManager;
    /**
     * Starts false and, once set, is never cleared by this class. It becomes true when a tab other
     * than LifeServiceFragment is selected, or when the click handler redraws a tapped tab's icon.
     * It is passed as the last argument of every setIconToView call in updateSingleTabIcon.
     */
    private boolean hasTabbed = false;
    /**
     * True while the style "2" layout is applied. While it is set, the Discover tab is skipped by
     * showNewText and refreshAllRedIndicators.
     */
    private boolean newStyle = false;
    /**
     * Gates the selected-icon redraw for the account tab in the click handler; set through
     * setAccountFragmentIsClick.
     */
    private boolean accountClicked = false;
    private HashMap<Object, View> tabViews;
    private HashMap<Object, ImageView> iconViews;
    private HashMap<Object, TextView> textViews;

    public HomeTabHostView(Context context) {
        super(context);
        this.initFields();
    }

    public HomeTabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFields();
    }

    /**
     * Both constructors call this, so the maps and the bar manager exist before init adds tabs.
     * createIndicatorView writes into the maps, and every refresh reads them.
     */
    private void initFields() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            // LinkedHashMap keeps insertion order, which is the order init adds tabs. Positional
            // loops such as refreshTabIcons and setTabName rely on that order matching the tab
            // indexes 0, 1 and 2.
            this.tabViews = new LinkedHashMap<>();
            this.iconViews = new LinkedHashMap<>();
            this.textViews = new LinkedHashMap<>();
            // Supplies the per-tab drawables, names, colors and the stored style that the rest of
            // the class indexes by tab position.
            this.tabBarManager = new TabBarManager(this.getContext());
        } else {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
        }
    }

    protected void onFinishInflate() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onFinishInflate:()V", hotRunRedirect)) {
            super.onFinishInflate();
            // This is the only place the content view is looked up. isTabBarVisible, showTabBar
            // and hideTabBar dereference it, so they assume this view was inflated from a layout
            // that contains that id.
            this.tabBar = this.findViewById(R.id.home_full_content);
            Runnable run = new Runnable() {
                static HotRunRedirect hotRunRedirect;

                public void run() {
                    if (hotRunRedirect == null || !HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                        // Covers login and logout, the three tab tags, which carry red-dot flags,
                        // and the icon-update and "new"-text keys. Delivery on the main thread
                        // lets onModuleEvent touch views directly.
                        EventBus.getInstance().register(HomeTabHostView.this, new String[]{"action_login", "action_logout", "LifeServiceFragment", "DiscoverFragment", AccountFragment.FRAGMENT_TAG, "update_tab_icon", "tab_show_new_text", "mine_tab_hide_new_text"}, 0, EventBus.ThreadMode.MainThread);
                    } else {
                        HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                    }

                }
            };
            // Registered inline on inflate, so the "new" labels MainActivity posts right after are
            // not lost. Both onDetachedFromWindow and onDestroy unregister.
            run.run();
        } else {
            HotRunProxy.accessDispatch("onFinishInflate:()V", new Object[]{this}, hotRunRedirect);
        }

    }


    public void onDestroyView() {
    }

    /**
     * Calls the superclass first, then drops the EventBus subscription so events stop reaching a
     * view that is no longer attached.
     */
    protected void onDetachedFromWindow() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onDetachedFromWindow:()V", hotRunRedirect)) {
            super.onDetachedFromWindow();
            EventBus.getInstance().unregister(this);
        } else {
            HotRunProxy.accessDispatch("onDetachedFromWindow:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    public void init(FragmentManager fragmentManager) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("init:(Landroid/support/v4/app/FragmentManager;)V", hotRunRedirect)) {
            // setup must run before any addTab call, because FragmentTabHost needs the manager and
            // the content container id to attach fragments.
            this.setup(this.getContext(), fragmentManager, R.id.home_tab_content);
            // Both arrays are indexed 0, 1 and 2 in the same order the tabs are added below, so
            // each needs at least three entries.
            Drawable[] normalDrawables = this.tabBarManager.getNormalDrawables();
            String[] tabNames = this.tabBarManager.getTabNames();
            this.addTab("LifeServiceFragment", LifeServiceFragment.class, normalDrawables[0], R.drawable.tab_service_icon_default, tabNames[0], R.string.life_tab, 1);
            this.addTab("DiscoverFragment", DiscoverFragment.class, normalDrawables[1], R.drawable.tab_welfare_icon_default, tabNames[1], R.string.discover_tab, 1);
            this.addTab(AccountFragment.FRAGMENT_TAG, AccountFragment.class, normalDrawables[2], R.drawable.tab_account_icon_default, tabNames[2], R.string.mine_tab, 1);
            // The stored style is applied before the first selection and icon refresh, so the
            // initial icons are drawn with the chosen layout.
            if ("2".equals(this.tabBarManager.getTabStyle())) {
                this.newStyle = true;
                this.applyNewStyle();
            }

            this.setCurrentTab(0);
            // Records the same stat events the click handler sends for the LifeServiceFragment
            // tab, which counts the default first tab as viewed.
            SensorsStatUtils.trackTabEvent("index", null);
            WalletStatUtils.onEvent(this.getContext(), "tab_youqianhua", "");
            // Must follow the addTab calls, because badge visibility is applied only to tags
            // already present in tabViews.
            this.refreshAllRedIndicators();
            this.cacheTabIcons();
            this.getTabWidget().setDividerDrawable(R.color.white);
        } else {
            HotRunProxy.accessDispatch("init:(Landroid/support/v4/app/FragmentManager;)V", new Object[]{this, fragmentManager}, hotRunRedirect);
        }

    }

    /**
     * Shortest overload: passes 0 as the index.
     */
    void addTab(String tag, Class<?> fragment, int drawableId, int title) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("a:(Ljava/lang/String;Ljava/lang/Class;II)V", hotRunRedirect)) {
            this.addTab(tag, fragment, drawableId, title, 0);
        } else {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;Ljava/lang/Class;II)V", new Object[]{this, tag, fragment, new Integer(drawableId), new Integer(title)}, hotRunRedirect);
        }

    }

    /**
     * Passes null for both the drawable and the name, so createIndicatorView falls back to the
     * resource ids for the icon and the label.
     */
    void addTab(String tag, Class<?> fragment, int drawableId, int title, int index) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("a:(Ljava/lang/String;Ljava/lang/Class;III)V", hotRunRedirect)) {
            this.addTab(tag, fragment, (Drawable) null, drawableId, (String) null, title, index);
        } else {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;Ljava/lang/Class;III)V", new Object[]{this, tag, fragment, new Integer(drawableId), new Integer(title), new Integer(index)}, hotRunRedirect);
        }

    }

    /**
     * Builds the tab spec with a custom indicator view and registers the fragment class with no
     * arguments bundle.
     */
    void addTab(String tag, Class<?> fragment, Drawable bwaIndexTabDrawable, int drawableId, String bwaIndexTabName, int title, int index) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("a:(Ljava/lang/String;Ljava/lang/Class;Landroid/graphics/drawable/Drawable;ILjava/lang/String;II)V", hotRunRedirect)) {
            TabSpec ts = this.newTabSpec(tag);
            View v = this.createIndicatorView(bwaIndexTabDrawable, drawableId, bwaIndexTabName, title, tag);
            ts.setIndicator(v);
            // FragmentTabHost appends tabs in call order; the index is not used for placement.
            this.addTab(ts, fragment, null);
        } else {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;Ljava/lang/Class;Landroid/graphics/drawable/Drawable;ILjava/lang/String;II)V", new Object[]{this, tag, fragment, bwaIndexTabDrawable, new Integer(drawableId), bwaIndexTabName, new Integer(title), new Integer(index)}, hotRunRedirect);
        }

    }


    /**
     * The key only takes effect when it equals a tab tag, because onTabChanged looks listeners up
     * by the new tab id.
     */
    public void registerTabChangedListener(String key, OnTabChangeListener listener) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("registerTabChangedListener:(Ljava/lang/String;Landroid/widget/TabHost$OnTabChangeListener;)V", hotRunRedirect)) {
            this.tabChangeListeners.put(key, listener);
        } else {
            HotRunProxy.accessDispatch("registerTabChangedListener:(Ljava/lang/String;Landroid/widget/TabHost$OnTabChangeListener;)V", new Object[]{this, key, listener}, hotRunRedirect);
        }

    }

    public void unregisterTabChangedListener(String key) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("unregisterTabChangedListener:(Ljava/lang/String;)V", hotRunRedirect)) {
            this.tabChangeListeners.remove(key);
        } else {
            HotRunProxy.accessDispatch("unregisterTabChangedListener:(Ljava/lang/String;)V", new Object[]{this, key}, hotRunRedirect);
        }

    }

    /**
     * The key only takes effect when it equals a tab tag. The listener runs on every tap of that
     * tab, including a tap on the tab already shown.
     */
    public void registerOnTabClickListener(String key, OnTabClickListener listener) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("registerOnTabClickListener:(Ljava/lang/String;Lcom/sylara/umoney/ui/view/HomeTabHostView$b;)V", hotRunRedirect)) {
            this.tabClickListeners.put(key, listener);
        } else {
            HotRunProxy.accessDispatch("registerOnTabClickListener:(Ljava/lang/String;Lcom/sylara/umoney/ui/view/HomeTabHostView$b;)V", new Object[]{this, key, listener}, hotRunRedirect);
        }

    }

    public void unregisterOnTabClickListener(String key) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("unregisterOnTabClickListener:(Ljava/lang/String;)V", hotRunRedirect)) {
            this.tabClickListeners.remove(key);
        } else {
            HotRunProxy.accessDispatch("unregisterOnTabClickListener:(Ljava/lang/String;)V", new Object[]{this, key}, hotRunRedirect);
        }

    }

    /**
     * Ignores an empty tag and the tag already shown, so no change callback fires for a no-op
     * selection.
     */
    public void setTabByTag(String tag) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("setTabByTag:(Ljava/lang/String;)V", hotRunRedirect)) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.equals(tag, this.getCurrentTabTag())) {
                this.setCurrentTabByTag(tag);
            }
        } else {
            HotRunProxy.accessDispatch("setTabByTag:(Ljava/lang/String;)V", new Object[]{this, tag}, hotRunRedirect);
        }

    }


    public void requestChildFocus(View child, View focused) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("requestChildFocus:(Landroid/view/View;Landroid/view/View;)V", hotRunRedirect)) {
            // 0 is View.VISIBLE. Focus requests from children are dropped while this host is
            // invisible or gone.
            if (this.getVisibility() == 0) {
                super.requestChildFocus(child, focused);
            }
        } else {
            HotRunProxy.accessDispatch("requestChildFocus:(Landroid/view/View;Landroid/view/View;)V", new Object[]{this, child, focused}, hotRunRedirect);
        }

    }

    public void onTabChanged(String tabId) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onTabChanged:(Ljava/lang/String;)V", hotRunRedirect)) {
            if (DEBUG) {
                Log.d("HomeTabHostView", "onTabChanged: " + tabId);
            }

            // The superclass swaps the fragment first, so the listener and the icon refresh below
            // see the new current tab.
            super.onTabChanged(tabId);
            OnTabChangeListener listener = this.tabChangeListeners.get(tabId);
            if (listener != null) {
                listener.onTabChanged(tabId);
            }

            View v = this.getCurrentTabView();
            if (v != null) {
                // The selected indicator is made non-focusable each time it becomes current.
                v.setFocusable(false);
            }

            // Once true, hasTabbed stays true; otherwise it turns true on the first change to a
            // tab other than LifeServiceFragment. Example: a change to LifeServiceFragment keeps
            // it false, a switch to DiscoverFragment sets it true, and a later return to
            // LifeServiceFragment leaves it true.
            if (this.hasTabbed || !"LifeServiceFragment".equals(tabId)) {
                this.hasTabbed = true;
            }

            // Redraws every icon so that only the new current index gets its selected drawable.
            this.refreshTabIcons();
        } else {
            HotRunProxy.accessDispatch("onTabChanged:(Ljava/lang/String;)V", new Object[]{this, tabId}, hotRunRedirect);
        }

    }

    /**
     * For the owning screen to call on teardown. It unregisters from EventBus just as detaching
     * does, so either may come first.
     */
    public void onDestroy() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
            EventBus.getInstance().unregister(this);
        } else {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    private View createIndicatorView(Drawable bwaIndexTabDrawable, int drawableId, String bwaIndexTabName, int title, String tag) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/graphics/drawable/Drawable;ILjava/lang/String;ILjava/lang/String;)Landroid/view/View;", hotRunRedirect)) {
            return (View) HotRunProxy.accessDispatch("a:(Landroid/graphics/drawable/Drawable;ILjava/lang/String;ILjava/lang/String;)Landroid/view/View;", new Object[]{this, bwaIndexTabDrawable, new Integer(drawableId), bwaIndexTabName, new Integer(title), tag}, hotRunRedirect);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            // Each tab's root is an Indicator, so its click handler can learn the host and tag
            // through setCallback before any tap.
            Indicator indView = new Indicator(this.getContext());
            indView.setCallback(this, tag);
            // 17 is Gravity.CENTER.
            indView.setGravity(17);
            // With attachToRoot true, inflate returns the root passed in, so v is the Indicator
            // itself rather than the inflated child.
            View v = inflater.inflate(R.layout.home_tabhost_item, indView, true);
            // Zero width with weight 1 and MATCH_PARENT height (-1) splits the bar's width evenly
            // among the tabs.
            v.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
            ImageView imageView = (ImageView) v.findViewById(R.id.home_tab_item_imageview);
            imageView.setTag(tag);
            // A null drawable means the caller gave only a resource id. Otherwise the supplied
            // drawable goes through the bar manager.
            if (bwaIndexTabDrawable == null) {
                TabBarManager.setIconResource(drawableId, imageView);
            } else {
                this.tabBarManager.setIconToView(bwaIndexTabDrawable, imageView, true);
            }

            this.iconViews.put(tag, imageView);
            TextView textView = (TextView) v.findViewById(R.id.home_tab_item_textview);
            // The label is chosen in this order: the explicit name string, then the string
            // resource if its id is positive, and otherwise the label is hidden.
            if (!TextUtils.isEmpty(bwaIndexTabName)) {
                textView.setText(bwaIndexTabName);
            } else if (title > 0) {
                textView.setText(title);
            } else {
                textView.setVisibility(View.GONE);
            }

            // textViews.size() is read before this tab's label is stored, so it equals the tab's
            // position: 0 for the first tab, 1 for the second and 2 for the third. The put below
            // must therefore stay after this line, and getTabColors needs one entry per tab.
            textView.setTextColor(LifeTextUtils.createSelectorColorList(this.tabBarManager.getTabColors()[this.textViews.size()], this.getResources().getColor(R.color.bottom_tab_text_normal_color)));
            this.textViews.put(tag, textView);
            // The tag set on the root lets the view be matched back to its tab.
            v.setTag(tag);
            this.tabViews.put(tag, v);
            return v;
        }
    }

    public boolean isTabBarVisible() {
        // The result is inverted from the content view's state: it is true whenever that view is
        // not VISIBLE (0).
        return hotRunRedirect != null && HotRunProxy.isSupport("isTabBarVisible:()Z", hotRunRedirect) ? (Boolean) HotRunProxy.accessDispatch("isTabBarVisible:()Z", new Object[]{this}, hotRunRedirect) : this.tabBar.getVisibility() != 0;
    }

    /**
     * Does nothing if the content view is already not visible. Otherwise it sets that view to
     * GONE, after which isTabBarVisible returns true.
     */
    public void showTabBar() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("showTabBar:()V", hotRunRedirect)) {
            if (this.tabBar.getVisibility() != 0) {
                return;
            }

            this.tabBar.setVisibility(View.GONE);
        } else {
            HotRunProxy.accessDispatch("showTabBar:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    /**
     * Makes the content view VISIBLE only when it is currently not visible, which turns
     * isTabBarVisible false; if the view is already visible, nothing changes.
     */
    public void hideTabBar() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("hideTabBar:()V", hotRunRedirect)) {
            if (this.tabBar.getVisibility() != 0) {
                this.tabBar.setVisibility(View.VISIBLE);
            }
        } else {
            HotRunProxy.accessDispatch("hideTabBar:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    public void setAccountFragmentIsClick(boolean isClick) {
        this.accountClicked = true;
    }

    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            if (event != null) {
                // A login or logout event recomputes every red dot from the badge counts, whatever
                // its payload. A null event is ignored.
                if (!"action_logout".equals(event.mEventKey) && !"action_login".equals(event.mEventKey)) {
                    if ("update_tab_icon".equals(event.mEventKey)) {
                        this.refreshTabIcons();
                    } else if ("tab_show_new_text".equals(event.mEventKey)) {
                        // The payload must be a non-empty String naming a tab tag. Other payloads
                        // are dropped without effect.
                        if (event.mEventObj instanceof String && !TextUtils.isEmpty((String) event.mEventObj)) {
                            this.showNewText((String) event.mEventObj);
                        }
                    } else if ("mine_tab_hide_new_text".equals(event.mEventKey)) {
                        if (event.mEventObj instanceof String && !TextUtils.isEmpty((String) event.mEventObj)) {
                            this.hideNewText((String) event.mEventObj);
                        }
                    } else {
                        // Any other key is treated as a tab tag carrying an Integer flag: 1 shows
                        // the red dot and 0 hides it. A missing or non-Integer payload leaves s at
                        // -1, so nothing changes.
                        int s = -1;

                        try {
                            s = event.mEventObj != null ? (Integer) event.mEventObj : -1;
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }

                        // These two calls still check the badge count, so the flag alone does not
                        // decide the dot's visibility.
                        if (s == 1) {
                            this.showRedIndicator(event.mEventKey);
                        } else if (s == 0) {
                            this.hideRedIndicator(event.mEventKey);
                        }
                    }
                } else {
                    this.refreshAllRedIndicators();
                }

            }
        } else {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", new Object[]{this, event}, hotRunRedirect);
        }

    }

    /**
     * The DiscoverFragment tab is skipped while the new style is on. The shown text comes from the
     * user preference stored under the tab's tag.
     */
    private void showNewText(String key) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("a:(Ljava/lang/String;)V", hotRunRedirect)) {
            if (this.tabViews == null || this.tabViews.size() <= 0 || TextUtils.isEmpty(key)) {
                return;
            }

            if (!key.equals("DiscoverFragment") || !this.newStyle) {
                if (this.tabViews.containsKey(key)) {
                    TextView text = (TextView) this.tabViews.get(key).findViewById(R.id.text_float);
                    text.setVisibility(View.VISIBLE);
                    String textStr = AppPreferences.getInstance().getUserString(key);
                    // Size unit 1 is TypedValue.COMPLEX_UNIT_DIP. Example: a three-character text
                    // is set at 9dp, while a five-character text is set at 7dp to fit the badge.
                    if (textStr.length() > 3) {
                        text.setTextSize(1, 7.0F);
                    } else {
                        text.setTextSize(1, 9.0F);
                    }

                    text.setText(textStr);
                }
                return;
            }
        } else {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;)V", new Object[]{this, key}, hotRunRedirect);
        }

    }

    /**
     * Unlike showNewText, this has no style check, so the DiscoverFragment text can be hidden
     * under either style.
     */
    private void hideNewText(String key) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("b:(Ljava/lang/String;)V", hotRunRedirect)) {
            if (this.tabViews != null && this.tabViews.size() > 0 && !TextUtils.isEmpty(key)) {
                if (this.tabViews.containsKey(key)) {
                    View view = this.tabViews.get(key).findViewById(R.id.text_float);
                    view.setVisibility(GONE);
                }

            }
        } else {
            HotRunProxy.accessDispatch("b:(Ljava/lang/String;)V", new Object[]{this, key}, hotRunRedirect);
        }

    }

    private void showRedIndicator(String key) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("c:(Ljava/lang/String;)V", hotRunRedirect)) {
            if (this.tabViews != null && this.tabViews.size() > 0 && !TextUtils.isEmpty(key)) {
                // The dot is shown only when the badge count for the key is positive. A flag of 1
                // with a zero count leaves the dot as it was.
                if (BadgeManager.getMineBadgeCount(key) > 0) {
                    if (this.tabViews.containsKey(key)) {
                        View view = this.tabViews.get(key).findViewById(R.id.red_indicator);
                        view.setVisibility(View.VISIBLE);
                    }
                }

            }
        } else {
            HotRunProxy.accessDispatch("c:(Ljava/lang/String;)V", new Object[]{this, key}, hotRunRedirect);
        }

    }

    private void hideRedIndicator(String key) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("d:(Ljava/lang/String;)V", hotRunRedirect)) {
            if (this.tabViews != null && this.tabViews.size() > 0 && !TextUtils.isEmpty(key)) {
                // The dot is hidden only when the badge count is zero or less. A flag of 0 while
                // badges remain keeps the dot visible.
                if (BadgeManager.getMineBadgeCount(key) <= 0) {
                    if (this.tabViews.containsKey(key)) {
                        View view = this.tabViews.get(key).findViewById(R.id.red_indicator);
                        view.setVisibility(View.GONE);
                    }
                }

            }
        } else {
            HotRunProxy.accessDispatch("d:(Ljava/lang/String;)V", new Object[]{this, key}, hotRunRedirect);
        }

    }

    private void refreshAllRedIndicators() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            // Keys that have no tab view are skipped. Under the new style the DiscoverFragment dot
            // is not touched at all, so it keeps whatever visibility it had.
            String[] keys = BadgeManager.TAB_FRAGMENT_TAGS;
            String[] keyArray = keys;
            int keyCount = keys.length;

            for (int index = 0; index < keyCount; ++index) {
                String key = keyArray[index];
                if (!"DiscoverFragment".equals(key) || !this.newStyle) {
                    int count = BadgeManager.getMineBadgeCount(key);
                    if (this.tabViews.containsKey(key)) {
                        View view = this.tabViews.get(key);
                        if (count <= 0) {
                            view.findViewById(R.id.red_indicator).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.red_indicator).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        } else {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    private void refreshTabIcons() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            // i is the position among the icons in tab-insertion order and is compared with
            // getCurrentTab. Example: with tab 1 current, icon 0 is drawn normal, icon 1 selected
            // and icon 2 normal.
            int i = 0;
            Iterator iterator = this.iconViews.values().iterator();


            while (true) {
                while (true) {
                    ImageView icon;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        icon = (ImageView) iterator.next();
                    } while (icon == null);

                    // i advances only for non-null icons, and the loop exits through the return
                    // once the iterator is exhausted.
                    this.updateSingleTabIcon(this.getCurrentTab() == i, icon, i);
                    ++i;
                }
            }
        } else {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    public void updateSingleTabIcon(boolean select, ImageView icon, int index) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("updateSingleTabIcon:(ZLandroid/widget/ImageView;I)V", hotRunRedirect)) {
            // The selected state prefers the configured pressed drawable and falls back to the
            // pressed image. If both are null, the icon is left unchanged.
            if (select) {
                // The array element is cast to FrameDrawable, so entries must be FrameDrawable or
                // null. index must also be within the array bounds.
                FrameDrawable drawable = (FrameDrawable) this.tabBarManager.getPressedDrawables()[index];
                FrameDrawable pressed = this.tabBarManager.getPressedImages()[index];
                if (drawable == null && pressed != null) {
                    // The frame drawable is started before it is set, so its frames are playing
                    // when it appears.
                    pressed.start();
                    this.tabBarManager.setIconToView(pressed, icon, this.hasTabbed);
                } else if (drawable != null) {
                    drawable.start();
                    this.tabBarManager.setIconToView(drawable, icon, this.hasTabbed);
                }
            } else {
                // The unselected state prefers the normal drawable and falls back to the default
                // icon, starting either one only when it is a FrameDrawable.
                Drawable drawable = this.tabBarManager.getNormalDrawables()[index];
                Drawable pressed = this.tabBarManager.getDefaultIcons()[index];
                if (drawable == null && pressed != null) {
                    if (pressed instanceof FrameDrawable) {
                        ((FrameDrawable) pressed).start();
                    }

                    this.tabBarManager.setIconToView(pressed, icon, this.hasTabbed);
                } else if (drawable != null) {
                    if (drawable instanceof FrameDrawable) {
                        ((FrameDrawable) drawable).start();
                    }

                    this.tabBarManager.setIconToView(drawable, icon, this.hasTabbed);
                }
            }

        } else {
            HotRunProxy.accessDispatch("updateSingleTabIcon:(ZLandroid/widget/ImageView;I)V", new Object[]{this, new Boolean(select), icon, new Integer(index)}, hotRunRedirect);
        }

    }

    private void cacheTabIcons() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            // Fetches the normal and pressed icon path lists separately. Each list is loaded only
            // when allNonEmpty accepts it.
            String[] urls4Normal = TabBarManager.loadIconPaths(false);
            String[] urls4Pressed = TabBarManager.loadIconPaths(true);
            if (TabBarManager.allNonEmpty(urls4Normal)) {
                // The key combines the current time in milliseconds with a suffix, so the normal
                // and pressed loads get distinct keys on each call.
                TabBarManager.loadRemoteIcons(this.getContext(), urls4Normal, System.currentTimeMillis() + "normal", false);
            }

            if (TabBarManager.allNonEmpty(urls4Pressed)) {
                TabBarManager.loadRemoteIcons(this.getContext(), urls4Pressed, System.currentTimeMillis() + "pressed", false);
            }
        } else {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    public void updateTabStyle(String styleType) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("updateTabStyle:(Ljava/lang/String;)V", hotRunRedirect)) {
            // Only "2" selects the new style. Any other value, including null, returns to the old
            // style, but only when the new style is active. Repeating the current style does
            // nothing, because both branches check newStyle first.
            if ("2".equals(styleType)) {
                if (!this.newStyle) {
                    // The style is stored through the bar manager before the layout changes. The
                    // flag is set last, and neither apply method reads it.
                    this.tabBarManager.setTabStyle(styleType);
                    this.applyNewStyle();
                    this.newStyle = true;
                }
            } else if (this.newStyle) {
                this.tabBarManager.setTabStyle(styleType);
                this.applyOldStyle();
                this.newStyle = false;
            }
        } else {
            HotRunProxy.accessDispatch("updateTabStyle:(Ljava/lang/String;)V", new Object[]{this, styleType}, hotRunRedirect);
        }

    }

    private void applyNewStyle() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            TabWidget tabWidget = this.getTabWidget();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabWidget.getLayoutParams();
            // The bar is 63dp tall in this style. The params object is changed in place and
            // reapplied to the tab widget after the loop.
            params.height = DisplayUtils.dip2px(this.getContext(), 63.0F);
            tabWidget.setBackgroundResource(R.drawable.tab_bar_new_style_bg);
            Iterator iterator = this.iconViews.values().iterator();

            while (iterator.hasNext()) {
                ImageView icon = (ImageView) iterator.next();
                // Identity comparison: only the DiscoverFragment icon view takes this branch.
                if (icon == this.iconViews.get("DiscoverFragment")) {
                    RelativeLayout.LayoutParams icParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    // The DiscoverFragment icon grows to 32dp square with a 2dp top margin. The
                    // other icons keep their size and move down by 14dp.
                    icParams.height = icParams.width = DisplayUtils.dip2px(this.getContext(), 32.0F);
                    icParams.setMargins(0, DisplayUtils.dip2px(this.getContext(), 2.0F), 0, 0);
                } else {
                    RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    textParams.setMargins(0, DisplayUtils.dip2px(this.getContext(), 14.0F), 0, 0);
                }
            }

            tabWidget.setLayoutParams(params);
            // Index 1 is DiscoverFragment's position, so its icon is redrawn in the unselected
            // state after the resize.
            this.updateSingleTabIcon(false, this.iconViews.get("DiscoverFragment"), 1);
        } else {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    private void applyOldStyle() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("f:()V", hotRunRedirect)) {
            TabWidget tabWidget = this.getTabWidget();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabWidget.getLayoutParams();
            // Restores the 51.5dp bar and the old background.
            params.height = DisplayUtils.dip2px(this.getContext(), 51.5F);
            tabWidget.setBackgroundResource(R.drawable.bwa_store_default_list_bg);
            Iterator iterator = this.iconViews.values().iterator();

            while (iterator.hasNext()) {
                ImageView icon = (ImageView) iterator.next();
                RelativeLayout.LayoutParams icParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                // Every icon goes back to 20dp square with a 4dp top margin, which undoes both
                // branches of applyNewStyle.
                icParams.height = icParams.width = DisplayUtils.dip2px(this.getContext(), 20.0F);
                icParams.setMargins(0, DisplayUtils.dip2px(this.getContext(), 4.0F), 0, 0);
            }

            this.updateSingleTabIcon(false, this.iconViews.get("DiscoverFragment"), 1);
        } else {
            HotRunProxy.accessDispatch("f:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    public void updateTabName() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("updateTabName:()V", hotRunRedirect)) {
            String[] names = this.tabBarManager.getTabNames();
            // Only the first name is checked. If it is empty, the whole default name set is used
            // instead of the configured one.
            if (TextUtils.isEmpty(names[0])) {
                this.setTabName(this.tabBarManager.getDefaultTabNames());
            } else {
                this.setTabName(names);
            }
        } else {
            HotRunProxy.accessDispatch("updateTabName:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    private void setTabName(String[] names) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("setTabName:([Ljava/lang/String;)V", hotRunRedirect)) {
            int i = 0;

            TextView view;
            // The setText in the loop update runs after each next(), so label i gets names[i] in
            // tab order. names needs at least as many entries as there are labels.
            for (Iterator iterator = this.textViews.values().iterator(); iterator.hasNext(); view.setText(names[i++])) {
                view = (TextView) iterator.next();
            }

        } else {
            HotRunProxy.accessDispatch("setTabName:([Ljava/lang/String;)V", new Object[]{this, names}, hotRunRedirect);
        }

    }

    public void updateTabColor() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("updateTabColor:()V", hotRunRedirect)) {
            int[] colors = this.tabBarManager.getTabColors();
            int i = 0;

            TextView view;
            // Rebuilds each label's selector in tab order, with colors[i] as the first argument
            // and the shared normal text color as the second. colors needs one entry per label.
            for (Iterator iterator = this.textViews.values().iterator(); iterator.hasNext(); view.setTextColor(LifeTextUtils.createSelectorColorList(colors[i++], this.getResources().getColor(R.color.bottom_tab_text_normal_color)))) {
                view = (TextView) iterator.next();
            }

        } else {
            HotRunProxy.accessDispatch("updateTabColor:()V", new Object[]{this}, hotRunRedirect);
        }

    }

    /**
     * The handler calls this before the tab widget's own listener switches tabs. currentTag is
     * therefore the tab shown before the tap, and it equals tag when the shown tab is tapped
     * again.
     */
    public interface OnTabClickListener {
        static HotRunRedirect hotRunRedirect = null;

        void onClick(View v, String tag, String currentTag);
    }

    /**
     * Per-indicator click handler. host and tag come from Indicator.setCallback, and clickListener
     * is whatever was later passed to Indicator.setOnClickListener.
     */
    static class ScanResultHolder implements OnClickListener {
        static HotRunRedirect hotRunRedirect;
        View.OnClickListener clickListener;
        String tag;
        HomeTabHostView host;

        public void onClick(View v) {
            if (hotRunRedirect == null || !HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                if (this.tag != null && v != null && v.getContext() != null) {
                    TextView floatText = (TextView) v.findViewById(R.id.text_float);
                    String floatStr;
                    // The floating text counts only while it is VISIBLE (0) and non-empty.
                    // Otherwise the stat events are sent without it.
                    if (floatText.getVisibility() == 0 && !TextUtils.isEmpty(floatText.getText())) {
                        floatStr = floatText.getText().toString();
                    } else {
                        floatStr = "";
                    }

                    if (this.tag.equals("LifeServiceFragment")) {
                        WalletStatUtils.onEvent(v.getContext(), "tab_youqianhua", "");
                        SensorsStatUtils.trackTabEvent("index", null);
                        this.host.hasTabbed = true;
                        // The tapped tab's icon is redrawn as selected right away, before the
                        // forwarded listener runs; 0, 1 and 2 are the positions the tabs were
                        // added in.
                        this.host.updateSingleTabIcon(true, this.host.iconViews.get(this.tag), 0);
                    }

                    if (this.tag.equals("DiscoverFragment")) {
                        WalletStatUtils.onEvent(v.getContext(), "tab_shenghuo", "");
                        if (!TextUtils.isEmpty(floatStr)) {
                            SensorsStatUtils.trackTabEvent("find", new String[]{floatStr});
                        } else {
                            SensorsStatUtils.trackTabEvent("find", null);
                        }

                        this.host.hasTabbed = true;
                        this.host.updateSingleTabIcon(true, this.host.iconViews.get(this.tag), 1);
                    }

                    if (this.tag.equals(AccountFragment.FRAGMENT_TAG)) {
                        WalletStatUtils.onEvent(v.getContext(), "tab_wo", "");
                        if (!TextUtils.isEmpty(floatStr)) {
                            SensorsStatUtils.trackTabEvent("account", new String[]{floatStr});
                        } else {
                            SensorsStatUtils.trackTabEvent("account", null);
                        }

                        // The account tab's icon is redrawn, and hasTabbed is set, only after
                        // accountClicked is set.
                        if (this.host.accountClicked) {
                            this.host.hasTabbed = true;
                            this.host.updateSingleTabIcon(true, this.host.iconViews.get(this.tag), 2);
                        }
                    }
                }

                if (this.tag != null && this.host != null) {
                    // The per-tag listener runs after the stats and icon work, and only when both
                    // tag and host are set.
                    OnTabClickListener tabClickListener = this.host.tabClickListeners.get(this.tag);
                    if (tabClickListener != null) {
                        tabClickListener.onClick(v, this.tag, this.host.getCurrentTabTag());
                    }
                }

                if (this.clickListener != null) {
                    // The forwarded listener runs last, so any tab switch it triggers, and with it
                    // onTabChanged, happens after the stats and per-tag callbacks.
                    this.clickListener.onClick(v);
                }

            } else {
                HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            }
        }
    }

    /**
     * Root view of each tab item. Every constructor installs the same kind of click handler, so
     * any click on the tab passes through it.
     */
    public static class Indicator extends RelativeLayout {
        static HotRunRedirect hotRunRedirect;
        HomeTabHostView.ScanResultHolder clickHandler;

        public Indicator(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.initClickHandler(context);
        }

        public Indicator(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.initClickHandler(context);
        }

        public Indicator(Context context) {
            super(context);
            this.initClickHandler(context);
        }

        private void initClickHandler(Context context) {
            if (hotRunRedirect == null || !HotRunProxy.isSupport("a:(Landroid/content/Context;)V", hotRunRedirect)) {
                this.clickHandler = new HomeTabHostView.ScanResultHolder();
                // super.setOnClickListener bypasses the override below. Going through the override
                // would store the handler as its own forwarded listener, and a click would then
                // call itself without end.
                super.setOnClickListener(this.clickHandler);
            } else {
                HotRunProxy.accessDispatch("a:(Landroid/content/Context;)V", new Object[]{this, context}, hotRunRedirect);
            }

        }

        /**
         * Must be called before the first click, because the handler reads host and tag.
         * createIndicatorView calls it right after construction.
         */
        public void setCallback(HomeTabHostView host, String tag) {
            this.clickHandler.host = host;
            this.clickHandler.tag = tag;
        }

        /**
         * The Indicator's handler stays the view's real listener. A listener passed here, such as
         * the one the tab widget installs on each indicator, is stored and called at the end of
         * each click, and a later call replaces it.
         */
        public void setOnClickListener(View.OnClickListener l) {
            this.clickHandler.clickListener = l;
        }
    }
}
