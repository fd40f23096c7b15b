/*
 * Hosts the home tab bar (HomeTabHostView) and its fragments, and receives launch, full-content
 * and exit requests as intents carrying SINGLE_TOP and CLEAR_TOP. onCreate builds the view,
 * registers with EventDispatcher and starts background services, then applies the intent's extras
 * through onNewIntent; later launches reach onNewIntent directly. Key events go first to the
 * full-content fragment, then to the current tab's fragment. A back press at an empty back stack
 * shows an exit hint and opens a three-second window, which MessageHandler closes. Each method
 * first offers its call to HotRunProxy through the static hotRunRedirect.
 */
package com.sylara.umoney.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.heartbeat.HeartBeatManager;
import com.baidu.apollon.utils.BussinessUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.DiscoverFragment;
import com.sylara.umoney.libsdk.walletsdk.base.BaseFragment;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.push.beans.InitAppBean;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.view.HomeTabHostView;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.lang.ref.WeakReference;

import unnamed.DebugConfig;
import unnamed.StartupTaskManager;
import unnamed.FingerprintUtil;
import unnamed.FragmentSwitcher;
import unnamed.ActivityHelper;
import unnamed.HomeEventHandler;
import unnamed.PrivacyConfig;
import unnamed.InitAppCallback;
import unnamed.AppLaunchInitializer;
import unnamed.LogUtil;
import unnamed.UpdateHelper;
import unnamed.AppPreferences;
import unnamed.ToastUtils;
import unnamed.TemplateManager;
import unnamed.EventDispatcher;

/**
 * 主页面
 * 
 */
public class MainActivity extends WalletBaseActivity {
	private static final boolean DEBUG = DebugConfig.DEBUG;
	private static final String TAG = "MainActivity";
	/**
	 * Set only by exit(). Both onCreate and onNewIntent check it, so an exit request finishes a
	 * newly created instance as well as a running one.
	 */
	private static final String EXIT_FLAG_KEY = "exit_flag";
	/**
	 * Written as true into every saved state. isRecreated is therefore true only when the activity
	 * is rebuilt from a saved bundle, and in that case the privacy dialogs are not shown again.
	 */
	private static final String RECREATE_KEY = "is_reCreate_activity";
	private static final int MSG_RESET_EXIT = 1;
	static HotRunRedirect hotRunRedirect;
	/**
	 * True for three seconds after the first back press at the root. While it is true, the back
	 * key goes to the base class instead of showing the hint again.
	 */
	private boolean exitPending = false;
	/**
	 * Holds the activity only weakly. onDestroy clears all its messages and callbacks, including
	 * the delayed startup runnable.
	 */
	private final Handler handler = new MessageHandler(this);
	private boolean isRecreated = false;
	public HomeTabHostView mHomeTabHostView;
	public FragmentManager mFragmentManager;
	public View fullscreen;

	public static void launch(Context context) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("launch:(Landroid/content/Context;)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("launch:(Landroid/content/Context;)V",
					new Object[] { context }, hotRunRedirect);
			return;
		}
		// Passes a null tag, which the two-argument launch treats like an empty tag, so no tab
		// extra is added.
		launch(context, null);
	}

	public static void launch(Context context, String fragmentTag) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("launch:(Landroid/content/Context;Ljava/lang/String;)V",
						hotRunRedirect)) {
			HotRunProxy.accessDispatch("launch:(Landroid/content/Context;Ljava/lang/String;)V",
					new Object[] { context, fragmentTag }, hotRunRedirect);
			return;
		}
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK allows starting from a non-activity Context. CLEAR_TOP with SINGLE_TOP brings
		// an existing MainActivity to the front and delivers the extras through onNewIntent rather
		// than creating another instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(fragmentTag)) {
			intent.putExtra("extra_fragment_tag", fragmentTag);
		}
		context.startActivity(intent);
	}

	public static void launchFullContentFragment(Context context, String fragmentTag) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport(
						"launchFullContentFragment:(Landroid/content/Context;Ljava/lang/String;)V",
						hotRunRedirect)) {
			HotRunProxy.accessDispatch(
					"launchFullContentFragment:(Landroid/content/Context;Ljava/lang/String;)V",
					new Object[] { context, fragmentTag }, hotRunRedirect);
			return;
		}
		// Unlike launch, no NEW_TASK flag is added. onNewIntent does not read invoke_fragment
		// itself: with no extra_fragment_tag set, the intent goes to
		// FragmentSwitcher.hasSubFragmentExtra.
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("invoke_fragment", fragmentTag);
		context.startActivity(intent);
	}

	public static void exit(Context context) {
		if (hotRunRedirect != null && HotRunProxy.isSupport("exit:(Landroid/content/Context;)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("exit:(Landroid/content/Context;)V", new Object[] { context },
					hotRunRedirect);
			return;
		}
		// Clears everything above MainActivity and brings it to the front; the exit flag then
		// makes it finish in onNewIntent, or in onCreate if a new instance is created.
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXIT_FLAG_KEY, true);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[] { this,
					savedInstanceState }, hotRunRedirect);
			return;
		}
		// These two timestamps are used only for the creation-time log lines.
		long timeBeginCreate = System.currentTimeMillis();
		LogUtil.d(TAG, "Main Activity start create at " + timeBeginCreate);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isRecreated = savedInstanceState.getBoolean(RECREATE_KEY, false);
		}
		initStatusBar(true);
		// An exit intent that creates a new instance finishes before any view or service setup.
		// mHomeTabHostView then stays null, which onDestroy checks for.
		boolean exit = getIntent().getBooleanExtra(EXIT_FLAG_KEY, false);
		if (exit) {
			finish();
			return;
		}
		a(savedInstanceState);
		// A cold start applies the tab and sub-fragment extras just as a relaunch does.
		if (savedInstanceState == null) {
			onNewIntent(getIntent());
		}
		long timeCreated = System.currentTimeMillis();
		LogUtil.i(TAG, "Main Activity create take " + (timeCreated - timeBeginCreate));
	}

	@Override
	public void onResume() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onResume:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		super.onResume();
		FingerprintUtil.sAuthPending.set(false);
		// Resuming the activity does not by itself call onHiddenChanged, so the current tab's
		// fragment is told here that it is visible again.
		String currentTabTag = mHomeTabHostView.getCurrentTabTag();
		Fragment fragment = mFragmentManager.findFragmentByTag(currentTabTag);
		if (fragment != null) {
			fragment.onHiddenChanged(false);
		}
	}

	// 初始化页面视图
	private void a(Bundle savedInstanceState) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("a:(Landroid/os/Bundle;)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("a:(Landroid/os/Bundle;)V", new Object[] { this,
					savedInstanceState }, hotRunRedirect);
			return;
		}
		mHomeTabHostView = (HomeTabHostView) LayoutInflater.from(this).inflate(
				R.layout.home_tab_view, null);
		mFragmentManager = getSupportFragmentManager();
		mHomeTabHostView.init(mFragmentManager);
		setContentView(mHomeTabHostView);
		fullscreen = findViewById(R.id.fullscreen);
		// Registered here and unregistered in onDestroy. A new HomeEventHandler is added on each
		// creation.
		EventDispatcher.getInstance().register(this);
		EventDispatcher.getInstance().addHandler(new HomeEventHandler());
		a();
		// 是否显示发现页面的文字new
		DiscoverFragment.isShowTextFloatNew = AppPreferences.getInstance().getUserBoolean(
				"discover_tab_new_text");
		// Each flag is read from the user preferences and copied into a static field on its
		// fragment. When a flag is set, an EventBus event is posted with action tab_show_new_text
		// and the tab's name.
		if (DiscoverFragment.isShowTextFloatNew) {
			EventBus eventBus = EventBus.getInstance();
			eventBus.post(eventBus.new Event("tab_show_new_text", "DiscoverFragment"));
		}
		// 是否显示我页面的文字new
		AccountFragment.isShowTextFloatNew = AppPreferences.getInstance().getUserBoolean(
				"account_tab_new_text");
		if (AccountFragment.isShowTextFloatNew) {
			EventBus eventBus = EventBus.getInstance();
			eventBus.post(eventBus.new Event("tab_show_new_text", AccountFragment.FRAGMENT_TAG));
		}
	}

	// 初始化心跳、弹窗、更新等服务
	private void a() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("a:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		// Startup tasks are held as not ready until the delayed runnable below marks them ready
		// 1200 ms later. At that point c() is queued under the name init_app_recheck.
		StartupTaskManager.getInstance().setReady(false);
		Context appContext = getApplicationContext();
		HeartBeatManager.getInstance().init(appContext, BussinessUtils.getUA(appContext));
		// Privacy dialogs are queued into mDialogQuene only on a fresh start, not when the
		// activity is rebuilt from saved state.
		if (!isRecreated) {
			PrivacyConfig.getInstance().showDialogs(this, mDialogQuene);
		}
		AppLaunchInitializer.init();
		UpdateHelper.checkUpdate(this, true);
		// Posted on the activity's own handler, so onDestroy removes it if the activity is
		// destroyed within the 1200 ms.
		handler.postDelayed(new Runnable() {
			static HotRunRedirect hotRunRedirect;
			@Override
			public void run() {
				if (hotRunRedirect != null
						&& HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
					HotRunProxy.accessDispatch("run:()V", new Object[] { this },
							hotRunRedirect);
					return;
				}
				StartupTaskManager.getInstance().setReady(true);
				StartupTaskManager.getInstance().runTask(new Runnable() {
					static HotRunRedirect hotRunRedirect;
					@Override
					public void run() {
						if (hotRunRedirect != null
								&& HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
							HotRunProxy.accessDispatch("run:()V", new Object[] { this },
									hotRunRedirect);
							return;
						}
						c();
					}
				}, "init_app_recheck");
			}
		}, 1200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onKeyDown:(ILandroid/view/KeyEvent;)Z", hotRunRedirect)) {
			return ((Boolean) HotRunProxy.accessDispatch(
					"onKeyDown:(ILandroid/view/KeyEvent;)Z",
					new Object[] { this, new Integer(keyCode), event }, hotRunRedirect))
					.booleanValue();
		}
		if (DEBUG) {
			LogUtil.i(TAG, "onKeyDown");
		}
		// The key goes first to the fragment in the full-content container, then to the current
		// tab's fragment. The first BaseFragment that returns true consumes it.
		Fragment full = getSupportFragmentManager().findFragmentById(R.id.home_full_content);
		if (full != null && (full instanceof BaseFragment)) {
			if (((BaseFragment) full).onKeyDown(keyCode, event)) {
				return true;
			}
		}
		String currentTabTag = mHomeTabHostView.getCurrentTabTag();
		if (currentTabTag != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTabTag);
			if (fragment != null && fragment instanceof BaseFragment) {
				if (((BaseFragment) fragment).onKeyDown(keyCode, event)) {
					return true;
				}
			}
		}
		// Reached only when no fragment consumed a back key, the back stack is empty and no exit
		// is pending. It shows the hint and schedules MSG_RESET_EXIT 3000 ms later. A second back
		// press inside that window goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mFragmentManager.getBackStackEntryCount() == 0 && !exitPending) {
			ToastUtils.show(getApplicationContext(), getResources()
					.getString(R.string.exit_tips));
			exitPending = true;
			handler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 3 * 1000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onKeyUp:(ILandroid/view/KeyEvent;)Z", hotRunRedirect)) {
			return ((Boolean) HotRunProxy.accessDispatch(
					"onKeyUp:(ILandroid/view/KeyEvent;)Z",
					new Object[] { this, new Integer(keyCode), event }, hotRunRedirect))
					.booleanValue();
		}
		if (DEBUG) {
			LogUtil.i(TAG, "onKeyDown");
		}
		// Key-up is offered to the same two fragments, in the same order as in onKeyDown, before
		// the base class.
		Fragment full = getSupportFragmentManager().findFragmentById(R.id.home_full_content);
		if (full != null && (full instanceof BaseFragment)) {
			if (((BaseFragment) full).onKeyDown(keyCode, event)) {
				return true;
			}
		}
		String currentTabTag = mHomeTabHostView.getCurrentTabTag();
		if (currentTabTag != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTabTag);
			if (fragment != null && fragment instanceof BaseFragment) {
				if (((BaseFragment) fragment).onKeyDown(keyCode, event)) {
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDestroy() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onDestroy:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		if (DEBUG)
			LogUtil.w(TAG, "MainActivity onDestroy()");

		// Removing every pending message and callback stops the exit-reset message and the delayed
		// startup runnable from running after destruction.
		handler.removeCallbacksAndMessages(null);
		EventDispatcher.getInstance().unregister(this);
		TemplateManager.getInstance().deleteStaleTemplates();
		// Null when onCreate stopped early for an exit intent.
		if (mHomeTabHostView != null) {
			mHomeTabHostView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onSaveInstanceState:(Landroid/os/Bundle;)V",
						hotRunRedirect)) {
			HotRunProxy.accessDispatch("onSaveInstanceState:(Landroid/os/Bundle;)V",
					new Object[] { this, outState }, hotRunRedirect);
			return;
		}
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean(RECREATE_KEY, true);
		}
	}

	/**
	 * handle message, reset exit flag
	 */
	static class MessageHandler extends Handler {
		static HotRunRedirect hotRunRedirect;
		/**
		 * If the activity has been collected or is finishing, the message is dropped.
		 */
		private WeakReference<MainActivity> activityRef = null;

		public MessageHandler(MainActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (hotRunRedirect != null
					&& HotRunProxy.isSupport("handleMessage:(Landroid/os/Message;)V",
							hotRunRedirect)) {
				HotRunProxy.accessDispatch("handleMessage:(Landroid/os/Message;)V", new Object[] {
						this, msg }, hotRunRedirect);
				return;
			}
			MainActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Only MSG_RESET_EXIT is handled. It closes the window opened by the first back press.
			if (msg.what == MSG_RESET_EXIT) {
				activity.exitPending = false;
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onNewIntent:(Landroid/content/Intent;)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onNewIntent:(Landroid/content/Intent;)V", new Object[] {
					this, intent }, hotRunRedirect);
			return;
		}
		super.onNewIntent(intent);
		// A null intent is treated the same as an exit request.
		if (intent == null || intent.getBooleanExtra(EXIT_FLAG_KEY, false)) {
			finish();
			return;
		}
		// An explicit tab tag takes priority. Sub-fragment extras are used only when no tag is
		// present.
		String tag = intent.getStringExtra("extra_fragment_tag");
		if (!TextUtils.isEmpty(tag)) {
			mHomeTabHostView.setTabByTag(tag);
		} else if (FragmentSwitcher.hasSubFragmentExtra(intent)) {
			FragmentSwitcher.switchToSubFragment(this, intent);
		}
	}

	/**
	 * 如果已经登录，那么请求初始化app
	 */
	private void c() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("c:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		// Only for a logged-in user whose request_inited_app preference, keyed by uid, is false.
		// That preference is read here but never written in this class.
		if (mAccount.isLoggedIn()) {
			boolean isRequestedApp = AppPreferences.getBooleanPref(
					"request_inited_app" + mAccount.getUid(), false);
			if (!isRequestedApp) {
				InitAppBean bean = new InitAppBean(
						getActivity());
				bean.setResponseCallback(new InitAppCallback());
				bean.isLogin = true;
				bean.execBean();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onBackPressed:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onBackPressed:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		onBackPressedForWalletApp();
	}

	@Override
	public void finish() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("finish:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("finish:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		// Finishes without the default animation, then notifies ActivityHelper.
		finishWithoutAnim();
		ActivityHelper.onActivityFinish(this);
	}
}
