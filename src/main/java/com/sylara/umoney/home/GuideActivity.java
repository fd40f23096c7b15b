/*
 * Shows a swipeable set of guide pages, built by GuidePagesController, in a ViewPager with a
 * RectPageIndicator, and leaves through the guide button or the back key. The controller builds
 * the page views in onCreate. It also gets the page-change callbacks that the indicator passes on,
 * saves and restores its state with the activity, and is released in finish. The fromMain extra,
 * set by startGuideActivity, decides whether the back key is ignored and whether leaving opens
 * MainActivity. Every method first offers its call to HotRunProxy through the static
 * hotRunRedirect, and skips its own body when the proxy takes the call.
 */
package com.sylara.umoney.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.umoney.R;
import com.sylara.umoney.home.utils.RectPageIndicator;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.GuidePagesController;

public class GuideActivity extends WalletBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * When this is non-null and HotRunProxy.isSupport accepts a method's signature string, that
	 * method passes its arguments, boxed, to HotRunProxy.accessDispatch and returns without
	 * running its own body. Instance methods put this first in the array; static methods do not.
	 */
	static HotRunRedirect hotRunRedirect;
	private ViewPager viewPager;
	private RectPageIndicator viewPagerIndicator;
	private List<View> pageViews;
	/**
	 * Set only in onCreate's own body. The page callbacks, state save and restore, and finish call
	 * it with no null check, so they depend on onCreate having run that body.
	 */
	private GuidePagesController guideController;
	private final static String FROM_MAIN_KEY = "bundle_key_from_main";
	/**
	 * True makes the back key do nothing and makes leaving through the button open MainActivity
	 * first.
	 */
	private boolean fromMain;

	/**
	 * 启动引导页，fromMain 为 true 时屏蔽返回键，点击按钮后进入主页面
	 */
	public static void startGuideActivity(Activity activity, boolean fromMain) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("startGuideActivity:(Landroid/app/Activity;Z)V",
						hotRunRedirect)) {
			HotRunProxy.accessDispatch("startGuideActivity:(Landroid/app/Activity;Z)V",
					new Object[] { activity, new Boolean(fromMain) }, hotRunRedirect);
			return;
		}
		// For fromMain, SINGLE_TOP with CLEAR_TOP removes the activities above any GuideActivity
		// already in the task and reuses that instance instead of stacking a second one. The start
		// transition is also suppressed with 0, 0 animations.
		Intent startGuideIntent = new Intent(activity, GuideActivity.class);
		startGuideIntent.putExtra(FROM_MAIN_KEY, fromMain);
		if (fromMain) {
			startGuideIntent
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(startGuideIntent);
			activity.overridePendingTransition(0, 0);
		} else {
			activity.startActivity(startGuideIntent);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V",
						hotRunRedirect)) {
			HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[] {
					this, savedInstanceState }, hotRunRedirect);
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_layout);
		initStatusBar(false, null);
		fromMain = getIntent().getBooleanExtra(FROM_MAIN_KEY, false);
		// The controller must exist before the pager because the adapter wraps the list of views
		// it returns. That list is fixed from here on, and the adapter never reloads it.
		guideController = new GuidePagesController(this, savedInstanceState);
		pageViews = guideController.createGuideViews();
		fromMain = getIntent().getBooleanExtra(FROM_MAIN_KEY, false);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPagerIndicator = (RectPageIndicator) findViewById(R.id.viewpager_indicator);
		// Starts on page 0. The listener is registered on the indicator, not on the pager, so the
		// three page callbacks below arrive through RectPageIndicator.
		viewPagerIndicator.setViewPager(viewPager, 0);
		viewPagerIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onResume() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onResume:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		super.onResume();
	}
	
	@Override
	public void onStart() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onStart:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onStart:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onStop:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onStop:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onDestroy:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("onBackPressed:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onBackPressed:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		// With fromMain, the back key is ignored, so the guide can only be left through the guide
		// button. Otherwise back closes the guide through the same path as the button, but without
		// saving the version code.
		if (!fromMain) {
			a();
		}
	}

	// 退出引导页，从主流程进入时跳转到主页面
	private void a() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("a:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		// Starts MainActivity before finishing. overridePendingTransition(0, 0) after finish
		// removes the closing animation.
		if (fromMain) {
			MainActivity.launch(this);
			GuideActivity.this.finish();
			GuideActivity.this.overridePendingTransition(0, 0);
		} else {
			GuideActivity.this.finish();
		}
	}

	@Override
	public void finish() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("finish:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("finish:()V", new Object[] { this }, hotRunRedirect);
			return;
		}
		// Both exit paths in a() end here, so the controller is released once, before the base
		// finish.
		guideController.release();
		super.finish();
	}

	@Override
	public void onPageSelected(int position) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onPageSelected:(I)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onPageSelected:(I)V", new Object[] { this,
					new Integer(position) }, hotRunRedirect);
			return;
		}
		guideController.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onPageScrolled:(IFI)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onPageScrolled:(IFI)V", new Object[] { this,
					new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels) }, hotRunRedirect);
			return;
		}
		guideController.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onPageScrollStateChanged:(I)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onPageScrollStateChanged:(I)V", new Object[] { this,
					new Integer(state) }, hotRunRedirect);
			return;
		}
		guideController.onPageScrollStateChanged(state);
	}

	@Override
	public void onClick(View view) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] {
					this, view }, hotRunRedirect);
			return;
		}
		// Only the guide button leaves. The current version code is stored in AppPreferences
		// before the guide closes.
		if (view.getId() == R.id.guide_btn) {
			AppPreferences.getInstance().saveCurrentVersionCode();
			a();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("onRestoreInstanceState:(Landroid/os/Bundle;)V",
						hotRunRedirect)) {
			HotRunProxy.accessDispatch("onRestoreInstanceState:(Landroid/os/Bundle;)V",
					new Object[] { this, savedInstanceState }, hotRunRedirect);
			return;
		}
		// The controller is reinitialised from the bundle before the base class restores view
		// state.
		guideController.initialize(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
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
		// Controller state goes into the same bundle as the framework's own saved state.
		guideController.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Serves the fixed list of page views. Each position always maps to the same View object, and
	 * that View is also the key returned to the pager. This is why isViewFromObject compares by
	 * identity.
	 */
	public final class ViewPagerAdapter extends PagerAdapter {
		static HotRunRedirect hotRunRedirect;
		private List<View> pageViews;

		public ViewPagerAdapter(List<View> views) {
			this.pageViews = views;
		}

		@Override
		public int getCount() {
			if (hotRunRedirect != null && HotRunProxy.isSupport("getCount:()I", hotRunRedirect)) {
				return ((Number) HotRunProxy.accessDispatch("getCount:()I",
						new Object[] { this }, hotRunRedirect)).intValue();
			}
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (hotRunRedirect != null
					&& HotRunProxy.isSupport("destroyItem:(Landroid/view/ViewGroup;ILjava/lang/Object;)V",
							hotRunRedirect)) {
				HotRunProxy.accessDispatch(
						"destroyItem:(Landroid/view/ViewGroup;ILjava/lang/Object;)V", new Object[] {
								this, container, new Integer(position), object }, hotRunRedirect);
				return;
			}
			// Only detaches the view from the container. The list keeps it, so instantiateItem can
			// add the same instance back when that page returns.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (hotRunRedirect != null
					&& HotRunProxy.isSupport("instantiateItem:(Landroid/view/ViewGroup;I)Ljava/lang/Object;",
							hotRunRedirect)) {
				return HotRunProxy.accessDispatch(
						"instantiateItem:(Landroid/view/ViewGroup;I)Ljava/lang/Object;",
						new Object[] { this, container, new Integer(position) }, hotRunRedirect);
			}
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
