/*
 * Runs the launch screen: once the user protocol is accepted and storage permission is settled, it
 * requests a splash configuration, shows a cached image or video from it, and then opens the guide
 * or main page. SplashConfigBean reports to SplashResponseCallback, which stores the config
 * values, picks the next displayable splash item and posts show or finish messages to
 * SplashHandler. SplashHandler runs the countdown, the minimum display times and the timeout. Both
 * inner classes hold the activity weakly and drop work once it is finishing. finishSplash clears
 * every pending message, so whichever of timeout, countdown end, skip, video end or failure comes
 * first closes the screen. Media are cached in the files directory under the MD5 of their URL, and
 * per-file failure counts kept in preferences switch repeated failures to Wi-Fi-required
 * downloads.
 */
package com.sylara.umoney.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.heartbeat.HeartBeatCfgEntity;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.Md5Utils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.home.beans.SplashConfigBean;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.sylara.umoney.privacy.PermissionExplainActivity;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.ui.video.FullScreenSurfaceView;
import com.sylara.umoney.utils.FileTypeUtil;
import com.dalvolor.wallet.hotrun.NoHotRunInject;
import com.weltevo.soter.Soter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import unnamed.AccountNavigator;
import unnamed.DebugConfig;
import unnamed.UserProtocolManager;
import unnamed.HotPatchManager;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionDialogFactory;
import unnamed.PermissionUtil;
import unnamed.PrivacyConfig;
import unnamed.VideoController;
import unnamed.AutoRedirectManager;
import unnamed.FileUtils;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.AppUtils2;
import unnamed.TemplateManager;
import unnamed.TemplatePaths;
import unnamed.DownloadTask;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import android.support.annotation.NonNull;
import com.baidu.apollon.heartbeat.HeartBeatManager;

/**
 * Back presses are ignored by onBackPressed, so the screen is left only through finishSplash, a
 * splash click, a permission dialog's cancel button or the protocol redirect in onCreate.
 */
@NoHotRunInject
public class SplashActivity extends Activity {
	/**
	 * Serves both as the log tag and as the page name given to the page resume and pause
	 * statistics.
	 */
	static final String LOG_TAG = "splashlog";
	// 最大轮询时间，3s
	private static final int SPLASH_TIMEOUT_MS = 3000;
	// 图片打底的最短展示时间
	private static final int IMAGE_DELAY_MS = 1000;
	// 最短欢迎页展示时间
	private static final int MIN_SPLASH_MS = 1500;
	// 视频播放失败次数上限，超过后仅在wifi下重新下载
	private static final int MAX_CACHE_FAILURES = 3;
	/**
	 * Message codes for SplashHandler: MSG_COUNTDOWN carries the remaining seconds as an Integer,
	 * and MSG_SHOW_IMAGE and MSG_SHOW_VIDEO carry the SplashItem to show in obj.
	 */
	private static final int MSG_COUNTDOWN = 1;
	private static final int MSG_FINISH = 2;
	private static final int MSG_TIMEOUT = 3;
	private static final int MSG_SHOW_IMAGE = 4;
	private static final int MSG_SHOW_VIDEO = 5;

	// 图片变量
	private TextView skipText = null; // splash_image_view.xml
	private ImageView imageView = null; // splash_image_view.xml
	/**
	 * Set when loadSplashConfig begins and zero before that; onResume uses zero to tell that
	 * loading never started, and the handler measures the minimum display times from it.
	 */
	private long startTime;
	/**
	 * Epoch milliseconds from the launch extra expire_time; 0 when the extra is missing, which
	 * makes isExpireTimeValid false.
	 */
	private long expireTime;
	/**
	 * Launch-intent link passed to AccountNavigator by navigateToHome while expireTime is still in
	 * the future.
	 */
	private String intentType;
	private String intentUrl;

	private TextView videoSkipText = null;
	/**
	 * Non-null only after showSplashVideo found a cached file and set the video layout; onResume
	 * and the screen-off branch use this to decide whether to end the splash.
	 */
	private FullScreenSurfaceView videoView;
	private TextView voiceButton = null;

	/**
	 * Starts muted; each click on voiceButton flips it and opens or closes the video volume to
	 * match.
	 */
	private boolean voiceOn = false;

	/**
	 * MD5 keys whose failure count reached MAX_CACHE_FAILURES; filled by onVideoError and by
	 * handleSplashResponse, and read by its caching loop to download those files with
	 * setWifiRequired(true).
	 */
	private Set<String> failedImageMd5s = new HashSet<String>();

	// splash的handler
	private SplashHandler handler = new SplashHandler(this);

	/**
	 * Copied from soter_on of the last successful config response; stays false when no response
	 * arrives.
	 */
	public static boolean SPLASH_SOTER = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Application init runs before super.onCreate and only after the user protocol is
		// accepted, and the isInited check keeps it to one run.
		if (UserProtocolManager.getInstance().isUserProtocolAccepted()
				&& !BaiduWalletApplication.isInited) {
			BaiduWalletApplication.getApplication().init();
		}
		super.onCreate(savedInstanceState);
		// 没有同意用户协议时，先进入权限说明页
		if (!UserProtocolManager.getInstance().isUserProtocolAccepted()) {
			// Forwards the launch extras unchanged; loadSplashConfig never runs on this path, so
			// no receiver is registered and startTime stays 0.
			PermissionExplainActivity.launch(this, getIntent() == null ? null
					: getIntent().getExtras());
			finish();
		} else {
			// The first attempt asks for storage and phone state together.
			requestStoragePermission(false);
		}
	}

	/**
	 * Null extras are skipped; FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
	 * instance in the task instead of stacking a new one on top.
	 */
	public static void launch(Context context, Bundle extras) {
		Intent intent = new Intent(context, SplashActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Set when the user is sent to the system settings screen, so the next onResume asks again.
	 */
	private boolean needPermissionRetry = false;

	/**
	 * Only READ_EXTERNAL_STORAGE gates the flow: holding or being granted it goes straight to
	 * loadSplashConfig, and a refused phone-state permission alone is ignored. retry=true asks for
	 * storage alone; the retry dialog and the return from settings use it.
	 */
	private void requestStoragePermission(boolean retry) {
		// Cleared at every attempt so onResume retries again only if the settings button is
		// pressed again.
		needPermissionRetry = false;
		if (PermissionUtil.hasPermissions(this,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE })) {
			loadSplashConfig();
			return;
		}
		String[] storagePermissions;
		// 如果之前权限申请过，禁止申请启动权限，直接申请存储权限
		if (retry) {
			storagePermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
		} else {
			storagePermissions = new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE };
		}

		PermissionUtil
				.requestPermissions(this, new PermissionCallback() {
					@Override
					public void onGranted(@NonNull List<String> granted) {
						loadSplashConfig();
					}

					@Override
					public void onDenied(@NonNull List<String> denied,
							@NonNull List<String> permanentlyDenied) {

						// Phone state is optional, so it is removed first; a refusal of only that
						// permission then reaches the empty-lists branch and loading goes on.
						denied.remove(Manifest.permission.READ_PHONE_STATE);
						permanentlyDenied
								.remove(Manifest.permission.READ_PHONE_STATE);
						if (denied.size() == 0 && permanentlyDenied.size() == 0) {
							loadSplashConfig();
						} else if (denied.size() > 0) {
							// Storage is absent from the refusals, so another permission was
							// refused and loading continues.
							if (!denied
									.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
								loadSplashConfig();
								return;
							}

							Dialog dialog = PermissionDialogFactory
									.createRetryDialog(SplashActivity.this,
											Manifest.permission.READ_EXTERNAL_STORAGE,

											new OnClickListener() {
												@Override
												public void onClick(View v) {
													requestStoragePermission(true);
												}
											}, new OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									});
							if (dialog != null) {
								dialog.show();
							}
						} else if (permanentlyDenied.size() > 0) {
							if (!permanentlyDenied
									.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
								loadSplashConfig();
								return;
							}

							Dialog dialog = PermissionDialogFactory
									.createSettingsDialog(SplashActivity.this,
											Manifest.permission.READ_EXTERNAL_STORAGE,
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													PermissionUtil
															.openPermissionSettings(SplashActivity.this);
													// Flagged after the settings screen opens so that
													// onResume, on the way back, checks the permission
													// again.
													needPermissionRetry = true;
												}
											}, new OnClickListener() {
												@Override
												public void onClick(View v) {
													finish();
												}
											});
							if (dialog != null) {
								dialog.show();
							}
						}
					}
				}, storagePermissions);
	}

	// 开启轮询
	private void loadSplashConfig() {
		// Base time for the debug cost log, the 1 s and 1.5 s minimum displays, and the onResume
		// check that loading started.
		startTime = System.currentTimeMillis();

		WalletStatUtils.onEvent(this, "appInit", getPackageName());
		// 定义全屏参数
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// With no intent, type and url stay null and expireTime stays 0, so no launch link is
		// dispatched.
		Intent intent = getIntent();
		if (intent != null) {
			intentType = intent.getStringExtra("type");
			intentUrl = intent.getStringExtra("url");
			expireTime = intent.getLongExtra("expire_time", 0);
		}

		// The config result arrives through SplashResponseCallback, which holds this activity
		// weakly and posts to handler.
		SplashConfigBean bean = new SplashConfigBean(BaiduWalletApplication
				.getApplication());
		bean.setResponseCallback(new SplashResponseCallback(this));
		bean.execBean();

		HotPatchManager.loadPatchFromCache();

		TemplateManager.getInstance().pullTemplateList();

		// Splash界面 设置超时时间防止进入白屏时间过长
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, SPLASH_TIMEOUT_MS);

		// 注册Home键/锁屏按钮监听事件，
		registerHomeKeyReceiver(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserProtocolManager.getInstance().isUserProtocolAccepted()) {
			WalletStatUtils.onPageResume(this, LOG_TAG);
		}
		// 解决从系统设置页面返回时无法继续初始化的问题
		if (needPermissionRetry) {
			requestStoragePermission(true);
		}
		// A video was already on screen, so coming back from the background ends the splash
		// instead of resuming playback. In the else branch, on the first resume after onCreate the
		// timeout is still queued, so hasMessages stops a second one from being added.
		if (videoView != null) {
			videoView.closeVolume();
			finishSplash();
		} else if (startTime > 0 && imageView == null
				&& !handler.hasMessages(MSG_TIMEOUT)) {
			// Home cancelled the timeout before an image was shown; it starts again on return.
			handler.sendEmptyMessageDelayed(MSG_TIMEOUT, SPLASH_TIMEOUT_MS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (UserProtocolManager.getInstance().isUserProtocolAccepted()) {
			WalletStatUtils.onPagePause(this, LOG_TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops delayed countdown and finish messages so none reach a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		unregisterHomeKeyReceiver(this);
	}

	/**
	 * Null whenever not registered; unregisterHomeKeyReceiver relies on this, since onDestroy also
	 * runs on the protocol-redirect path where nothing was registered.
	 */
	private BroadcastReceiver homeKeyReceiver = null;

	public void registerHomeKeyReceiver(Context context) {
		homeKeyReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra("reason");
					if (reason != null) {
						// Home only mutes the video and cancels the timeout; on return onResume
						// finishes a video splash and starts the timeout again for one that shows
						// nothing yet.
						if (reason.equals("homekey")) {
							if (videoView != null) {
								videoView.closeVolume();
							}
							handler.removeMessages(MSG_TIMEOUT);
						}
					}
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					// Screen-off ends only a video splash; an image splash keeps counting down.
					if (videoView != null) {
						// 有可能是锁屏
						videoView.closeVolume();
						finishSplash();
					}
				}
			}
		};

		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homeFilter.addAction(Intent.ACTION_SCREEN_OFF);

		context.registerReceiver(homeKeyReceiver, homeFilter);
	}

	public void unregisterHomeKeyReceiver(Context context) {
		if (null != homeKeyReceiver) {
			context.unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
	}

	// 结束欢迎页，进入下一页面
	private void finishSplash() {
		if (DebugConfig.DEBUG) {
			// Seconds since loading began, e.g. 2350 ms logs "splash cost 2.350".
			float cost = (System.currentTimeMillis() - startTime) / 1000F;
			LogUtil.debug(LOG_TAG,
					"splash cost " + String.format("%.3f", Double.valueOf(cost)));
		}
		// 将Handler的队列中待执行的消息清空
		handler.removeCallbacksAndMessages(null);
		// 第一次启动以及在用户协议不同意的状态下,去引导页
		navigateToHome();
		// The first override follows the start done in navigateToHome and removes its animation;
		// the second follows finish and sets the custom enter and exit animations.
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(R.anim.activity_enter_anim,
				R.anim.activity_exit_anim);
	}

	/**
	 * Only a future timestamp counts, e.g. a missing expire_time (0) or any past time skips the
	 * launch link.
	 */
	private boolean isExpireTimeValid() {
		return expireTime > System.currentTimeMillis();
	}

	/**
	 * Chooses guide or main page, then dispatches the still-valid launch link on top of it. The
	 * splash click handlers call this before dispatching the splash item's own type and url.
	 */
	private void navigateToHome() {
		if (AppPreferences.getInstance().checkFirstRun()
				|| !UserProtocolManager.getInstance().isUserProtocolAccepted()) {
			GuideActivity.startGuideActivity(this, true);
		} else {
			MainActivity.launch(this);
		}
		// 拉起参数未过期时，执行跳转
		if (isExpireTimeValid()) {
			AccountNavigator.dispatchWithFlag(this, intentType, intentUrl, true);
		}
	}

	/**
	 * Returns false without changing the layout when the URL is empty or no file named by the
	 * URL's MD5 exists in the files directory; the handler then finishes the splash. On true the
	 * timeout stays queued until the first frame.
	 */
	public boolean showSplashVideo(SplashConfigResponse.SplashItem splashItem) {
		if (splashItem == null || TextUtils.isEmpty(splashItem.image_url)) {
			return false;
		}
		String localFileMd5 = Md5Utils.toMD5(splashItem.image_url);
		final File file = BaiduWalletApplication.getApplication()
				.getFileStreamPath(localFileMd5);

		if (file == null || !file.exists()) {
			return false;
		}
		setContentView(R.layout.splash_surface_view);
		videoView = (FullScreenSurfaceView) findViewById(R.id.surface_view);
		// Cover view that stays over the surface until onVideoStart hides it at the first frame.
		final View view = findViewById(R.id.surface_view_cover);
		voiceButton = (TextView) findViewById(R.id.surface_view_image);
		videoSkipText = (TextView) findViewById(R.id.surface_view_text);
		// 跳过闪屏
		videoSkipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Statistics are sent only when stat has at least one value; the first value is
				// paired with the click label.
				if (splashItem.stat != null && splashItem.stat.values != null
						&& splashItem.stat.values.length > 0) {
					String[] strings = new String[] { splashItem.stat.values[0],
							"跳过点击" };
					WalletStatUtils.onEventWithArray(
							BaiduWalletApplication.getApplication(),
							splashItem.stat.click, strings,
							splashItem.stat.abtype);

					SensorsStatUtils.trackClick(splashItem.stat.sa, strings);
				}
				finishSplash();
			}
		});
		// 声音开关
		voiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				voiceOn = !voiceOn;
				if (voiceOn) {
					voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.splash_icon_voice_open, 0);
					videoView.openVolume();
				} else {
					voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.splash_icon_voice_close, 0);
					videoView.closeVolume();
				}
				if (splashItem.stat != null && splashItem.stat.values != null
						&& splashItem.stat.values.length > 0) {
					String[] strings = new String[] { splashItem.stat.values[0],
							"喇叭点击" };
					WalletStatUtils.onEventWithArray(
							BaiduWalletApplication.getApplication(),
							splashItem.stat.click, strings,
							splashItem.stat.abtype);

					SensorsStatUtils.trackClick(splashItem.stat.sa, strings);
				}
			}
		});
		// 点击闪屏
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A video with no link ignores clicks and keeps playing, unlike the image splash,
				// which logs a nourl event.
				if (TextUtils.isEmpty(splashItem.type)
						|| TextUtils.isEmpty(splashItem.url)) {
					return;
				}
				// Opens the home page, then the item's link on top, then finishes directly;
				// messages still queued are dropped by the handler's isFinishing check and cleared
				// in onDestroy.
				navigateToHome();
				AccountNavigator.dispatchWithFlag(SplashActivity.this, splashItem.type,
						splashItem.url, true);
				if (splashItem.stat != null && splashItem.stat.values != null
						&& splashItem.stat.values.length > 0) {
					String[] strings = new String[] { splashItem.stat.values[0],
							"闪屏点击" };
					WalletStatUtils.onEventWithArray(
							BaiduWalletApplication.getApplication(),
							splashItem.stat.click, strings,
							splashItem.stat.abtype);
					SensorsStatUtils.trackClick(splashItem.stat.sa, strings);
				}
				finish();
			}
		});
		videoView.setiVideoController(new VideoController() {

			@Override
			public void onVideoStart() {
				// 首帧展现是隐藏底层的imageView
				view.setVisibility(View.GONE);
				// After the first frame the 3 s timeout no longer applies; the video's end, an
				// error, skip, a click, a return from the background or screen-off ends the
				// screen.
				handler.removeMessages(MSG_TIMEOUT);
			}

			@Override
			public void onVideoComplete() {
				// 播放完毕跳转主页面
				finishSplash();
			}

			@Override
			public void onVideoError() {
				// Each error raises a counter stored under the URL's MD5, e.g. 2 becomes 3,
				// reaching MAX_CACHE_FAILURES, and the key enters failedImageMd5s. The cached file
				// is deleted so it is fetched again; handleSplashResponse removes keys of this
				// form from the default shared preferences when a new config replaces the old one.
				finishSplash();
				// 失败时删除打底图片
				String imageMd5 = Md5Utils.toMD5(splashItem.image_url);
				if (imageMd5 != null) {
					int failureCount = AppPreferences.getIntPref(imageMd5, 0);
					failureCount++;
					AppPreferences.putIntPref(imageMd5, failureCount);
					if (failureCount >= MAX_CACHE_FAILURES) {
						failedImageMd5s.add(imageMd5);
					}
					LogUtil.debug(LOG_TAG, "splash onError and remove files "
							+ splashItem.image_url);
					FileUtils.deleteInternalFile(imageMd5);
				}
			}

			@Override
			public void onVideoPrepared() {
			}

			@Override
			public void onVideoStop() {
			}
		});

		// 开始统计
		WalletStatUtils.onDiscoverShow(splashItem.stat);
		SensorsStatUtils.trackShowDiscover(splashItem.stat);

		// Plays the cached local file, never the remote URL.
		final Uri uri = Uri.fromFile(file);
		videoView.startPlay(this, uri);
		return true;
	}

	// 展现欢迎页图片
	private boolean showSplashImage(SplashConfigResponse.SplashItem splashItem) {
		if (splashItem == null || TextUtils.isEmpty(splashItem.image_url)) {
			return false;
		}
		String localFileMd5 = Md5Utils.toMD5(splashItem.image_url);
		Bitmap bitmap = FileUtils.loadBitmap(localFileMd5);
		if (bitmap == null) {
			FileUtils.deleteInternalFile(localFileMd5);
			return false;
		}
		// 展示图片时取消超时
		handler.removeMessages(MSG_TIMEOUT);
		// 展示图片
		setContentView(R.layout.splash_image_view);
		imageView = (ImageView) findViewById(R.id.image_view);
		skipText = (TextView) findViewById(R.id.image_view_text); // 跳过按钮

		// 初始化图片数据，设置图片可点击跳转
		imageView.setImageBitmap(bitmap);
		// The skip button stays hidden until the first MSG_COUNTDOWN makes it visible.
		skipText.setVisibility(View.GONE); // 隐藏“跳转”按钮

		// 跳过闪屏
		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (splashItem.stat != null && splashItem.stat.values != null
						&& splashItem.stat.values.length > 0) {
					String[] strings = new String[] { splashItem.stat.values[0],
							"跳过点击" };
					WalletStatUtils.onEventWithArray(
							BaiduWalletApplication.getApplication(),
							splashItem.stat.click, strings,
							splashItem.stat.abtype);
					SensorsStatUtils.trackClick(splashItem.stat.sa, strings);
				}
				finishSplash(); // 立即进入主页面
			}
		});

		// 点击闪屏
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(splashItem.type)
						|| TextUtils.isEmpty(splashItem.url)) {
					// An image with no link stays on screen and only logs a nourl event; the
					// countdown keeps running.
					WalletStatUtils.onEvent(v.getContext(), "splash", "nourl");
				} else {
					navigateToHome();
					AccountNavigator.dispatchWithFlag(SplashActivity.this, splashItem.type,
							splashItem.url, true);
					if (splashItem.stat != null
							&& splashItem.stat.values != null
							&& splashItem.stat.values.length > 0) {
						String[] strings = new String[] {
								splashItem.stat.values[0], "闪屏点击" };
						WalletStatUtils.onEventWithArray(
								BaiduWalletApplication.getApplication(),
								splashItem.stat.click, strings,
								splashItem.stat.abtype);
						SensorsStatUtils.trackClick(splashItem.stat.sa, strings);
					}
					finish();
				}
			}
		});
		// 开始统计
		WalletStatUtils.onDiscoverShow(splashItem.stat);
		SensorsStatUtils.trackShowDiscover(splashItem.stat); // 进入闪屏页,发送数据

		// Seconds of display; values below 1 become 3. With 3, the button shows 3s at once, 2s
		// after 1 s and 1s after 2 s, and MSG_FINISH fires at 3 s.
		int time = splashItem.time;
		if (time < 1) {
			// 容错，如果没有给出倒计时时间，以3s为准
			time = 3;
		}
		// 显示按钮和倒计时（如果有），并且在倒计时结束时转入主页面
		Message msg = handler.obtainMessage(MSG_COUNTDOWN);
		msg.obj = time;
		msg.sendToTarget();

		return true;
	}

	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * 在开屏配置请求成功后获取badge信息
	 * 
	 * @param confitResponse
	 */
	private static void saveBadgeState(SplashConfigResponse confitResponse) {
		if (null == confitResponse || confitResponse.badge == null
				|| confitResponse.badge.length <= 0) {
			return;
		}
		String discoverMd5 = AppPreferences.getInstance().getUserString(
				"discover_tab_new_text_md5");
		String accountsMd5 = AppPreferences.getInstance().getUserString(
				"account_tab_new_text_md5");

		for (int i = 0; i < confitResponse.badge.length && i < 2; i++) {
			if (confitResponse.badge[i] == null
					|| !confitResponse.badge[i].checkBadgeValidity()) {
				continue;
			}
			switch (confitResponse.badge[i].position) {
				case "tab_discover":
					if (!TextUtils.equals(discoverMd5,
							confitResponse.badge[i].fingerprint)) {
						AppPreferences.getInstance().putUserString(
								"discover_tab_new_text_md5",
								confitResponse.badge[i].fingerprint);
						AppPreferences.getInstance().putUserString(
								"DiscoverFragment",
								confitResponse.badge[i].content);
						AppPreferences.getInstance().putUserBoolean(
								"discover_tab_new_text", true);
					}
					break;
				case "tab_account":
					if (!TextUtils.equals(accountsMd5,
							confitResponse.badge[i].fingerprint)) {
						AppPreferences.getInstance().putUserString(
								"account_tab_new_text_md5",
								confitResponse.badge[i].fingerprint);
						AppPreferences.getInstance().putUserString(
								AccountFragment.FRAGMENT_TAG,
								confitResponse.badge[i].content);
						AppPreferences.getInstance().putUserBoolean(
								"account_tab_new_text", true);
					}
					break;
				default:
					break;
			}

		}
	}

	/**
	 * 在开屏配置请求成功后重新更新心跳配置
	 * 
	 * @param response
	 */
	private static void handleHeartBeat(SplashConfigResponse response) {
		// Rebuilds the heartbeat entity from the response's JSON form and hands it to
		// HeartBeatManager; any exception is printed and swallowed, so the later steps of
		// onBeanExecSuccess still run.
		try {
			if (response == null || response.heartbeat == null) {
				LogUtil.warn(LOG_TAG,
						"splashlog handleHeartBeat resp is null or heartbeat is null.");
				return;
			}

			HeartBeatCfgEntity cfgEntity = HeartBeatCfgEntity.build(response.heartbeat
					.toJson());
			HeartBeatManager.getInstance().updateConfig(BaiduWalletApplication.getApplication(),
					cfgEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 在开屏配置请求成功后设置自动唤醒的配置信息
	 * 
	 * @param response
	 */
	private static void handleAutoRedirect(SplashConfigResponse response) {
		// Applies a redirect only when type and link_addr are both non-empty and its md5 differs
		// from the stored one; it then logs a statistic and posts the life_auto_redirect event.
		try {
			// 在这里匹配md5后再设置
			if (response != null
					&& response.auto_redirect != null
					&& AppUtils2.areNonEmpty(response.auto_redirect.type,
							response.auto_redirect.link_addr)
					&& !TextUtils.equals(response.auto_redirect.md5,
							AppPreferences.getInstance().getAutoRedirectMd5())) {
				AutoRedirectManager.getInstance().setRedirectConfig(response.auto_redirect.toJson());
				WalletStatUtils.onEventWithAbType(
						BaiduWalletApplication.getApplication(),
						"auto_redirect", "total",
						AppPreferences.getInstance().getAbType());

				EventBus eb = EventBus.getInstance();
				eb.post(eb.new Event("life_auto_redirect",
						null));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录当前实验类型，并上报tab位置实验统计
	 * 
	 * @param response
	 */
	private static void saveAbTypeState(SplashConfigResponse response) {
		// Stores any non-empty abtype; tabLocation_a is tested first, so a value containing both
		// markers reports only the a event.
		try {
			if (response != null
					&& !TextUtils.isEmpty(response.abtype)) {
				// 记住当前的实验类型
				AppPreferences.getInstance()
						.setAbType(response.abtype);
				if (response.abtype.contains("tabLocation_a")) {
					WalletStatUtils.onEvent(BaiduWalletApplication.getApplication(),"tabLocation_test_a","");
				}else if(response.abtype.contains("tabLocation_b")){
					WalletStatUtils.onEvent(BaiduWalletApplication.getApplication(),"tabLocation_test_b","");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves popup, policy and policy MD5 in three separate calls on the same PrivacyConfig
	 * instance.
	 */
	private static void savePrivacyConfig(SplashConfigResponse response) {
		if (response == null) {
			return;
		}
		PrivacyConfig.getInstance().save(response.privacy_popup);
		PrivacyConfig.getInstance().save(response.privacy_policy);
		PrivacyConfig.getInstance().save(response.privacy_policy_md5);
	}

	/**
	 * The only caller passes a non-null response, so just the tips field is checked.
	 */
	private static void saveLoanPermissionTips(SplashConfigResponse response){
		if(response.loan_permission_denied_tips == null)
			return;
		SplashConfigResponse.PermissionTips.savePermissionTips(response.loan_permission_denied_tips);
	}

	/**
	 * Turns the config result into stored settings and at most one show message, or into a
	 * MSG_FINISH when nothing is to be shown.
	 */
	static class SplashResponseCallback implements IBeanResponseCallback {

		private WeakReference<SplashActivity> activityRef = null;

		/**
		 * Set by handleSplashResponse once it picks an item to show or download; the finish check
		 * in onBeanExecSuccess reads it, so the shown item or the timeout ends the screen instead
		 * of an early MSG_FINISH.
		 */
		private volatile boolean splashHandled = false;

		public SplashResponseCallback(SplashActivity activity) {
			super();
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void onBeanExecSuccess(int bizId, Object response,
				String resposeString) {
			if (null == activityRef) {
				return;
			}
			SplashActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// Any other response type sends no message, leaving the timeout to end the screen.
			if (response != null && response instanceof SplashConfigResponse) {
				SplashConfigResponse resp = (SplashConfigResponse) response;

				String oldClearCacheTime = AppPreferences.getStringPref(
						"clear_cache_time", "");
				// 当不是首次安装时才走清除缓存逻辑
				if (AppPreferences.getInstance().getLastVersionNum() == 0) {
					// 讲清除缓存字段存入sp中
					AppPreferences.putStringPref("clear_cache_time",
							resp.clear_cache_time);
				} else {
					// Example: stored "A" with response "B" sets is_clear and stores "B"; a null
					// or empty value from the response leaves both unchanged.
					if (resp.clear_cache_time != null
							&& !"".equals(resp.clear_cache_time)) {// 如果开屏数据没有返回clear_cache_time，就不会走清除缓存逻辑。
						// 如果修改了clear_cache_time就会标记清除缓存，并且会保存new clear_cache_time至sp.
						if (!oldClearCacheTime.equals(resp.clear_cache_time)) {
							AppPreferences.putBooleanPref("is_clear", true);
							AppPreferences.putStringPref("clear_cache_time",
									resp.clear_cache_time);

						}
					}
				}
				// 是否开启一键登录
				AppPreferences.putBooleanPref("oneClickLogin",
						resp.oneClickLogin);

				// Runs first so that splashHandled is already decided when the finish check below
				// reads it.
				handleSplashResponse(activity, resp, resposeString);
				// 隐私相关在本地保存更新起来
				savePrivacyConfig(resp);
				saveAbTypeState(resp);
				handleHeartBeat(resp);
				handleAutoRedirect(resp);
				// 保存角标状态
				saveBadgeState(resp);
				AppPreferences.putIntPref("share_tag_on",
						resp.share_tag_on ? 1 : 0);
				saveLoanPermissionTips(resp);
				TemplatePaths.setEnabled(resp.venus_on);

				// No item was chosen, so the screen ends after the handler's 1.5 s minimum.
				if (!splashHandled) {
					Message msgFinished = activity.handler
							.obtainMessage(MSG_FINISH);
					activity.handler.sendMessage(msgFinished);
				}

				// 如果soter开关是打开的，初始化soter组件
				if (resp.soter_on) {
					Soter.getInstance().init(BaiduWalletApplication.getApplication(),
							DebugConfig.SOTER_DEBUG);
				}

				SPLASH_SOTER = resp.soter_on;
			}
		}

		/**
		 * Any request failure ends the screen, still after the 1.5 s minimum applied by
		 * MSG_FINISH.
		 */
		@Override
		public void onBeanExecFailure(int bizId, int statusCode,
				String errorString) {
			if (null == activityRef) {
				return;
			}
			SplashActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// 请求不到数据则终止轮询
			Message msgFinished = activity.handler.obtainMessage(MSG_FINISH);
			activity.handler.sendMessage(msgFinished);
		}

		/**
		 * Uses the stored previous list when splash_md5 is unchanged, otherwise the new list after
		 * pruning old files; then searches from splash_index for an item it can show, and finally
		 * starts downloads for every item passing checkSplash that is not yet cached.
		 */
		private void handleSplashResponse(SplashActivity activity,
				SplashConfigResponse response, String raw) {
			// Without splash_md5 nothing is shown and no stored splash data changes; the caller
			// then sends MSG_FINISH.
			if (response == null || TextUtils.isEmpty(response.splash_md5)) {
				return;
			}

			SplashConfigResponse preResponse = null;

			String preSplashMd5 = AppPreferences.getStringPref(
					"splash_md5", "");
			String preSplashResponse = AppPreferences
					.getStringPref("splash_response", "");
			// A parse failure leaves preResponse null, which makes the unchanged-md5 path return
			// without showing anything.
			try {
				preResponse = JsonUtils.fromJson(preSplashResponse,
						SplashConfigResponse.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SplashConfigResponse.SplashItem[] items = null;

			// Same config as before: the stored list is reused, and the new list's URLs are
			// checked for failure counts that reached the limit.
			if (TextUtils.equals(response.splash_md5, preSplashMd5)) {
				if (preResponse == null || !preResponse.checkResponse()) {
					return;
				}
				items = preResponse.splash;

				// 失败次数过多的文件只在wifi下下载
				if (response.splash != null && response.splash.length > 0) {
					for (int i = 0; i < response.splash.length; i++) {
						String md5 = Md5Utils.toMD5(response.splash[i].image_url);
						if (md5 != null) {
							int retryCount = AppPreferences.getIntPref(md5, 0);
							if (retryCount >= MAX_CACHE_FAILURES) {
								LogUtil.debug(LOG_TAG,
										"splash download only in wifi add "
												+ response.splash[i].image_url);
								activity.failedImageMd5s.add(md5);
							}
						}
					}
				}
			} else {
				// New config, e.g. old items [a, b] and new [b, c]: a's file is deleted, b's is
				// kept, and the MD5 keys of both a and b are removed from the default shared
				// preferences.
				if (!response.checkResponse()) {
					return;
				}
				WalletStatUtils.onEvent(BaiduWalletApplication.getApplication(),
						"splash_get", "");

				// 拿到响应后准备删除不再使用的内部存储文件
				Set<String> usedFileMd5Set = new HashSet<String>();

				if (response.splash != null && response.splash.length > 0) {
					for (int i = 0; i < response.splash.length; i++) {
						String md5 = Md5Utils.toMD5(response.splash[i].image_url);
						if (!TextUtils.isEmpty(md5)) {
							usedFileMd5Set.add(md5);
						}
					}
				}
				if (preResponse != null && preResponse.splash != null
						&& preResponse.splash.length > 0) {
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(
									BaiduWalletApplication.getApplication())
							.edit();
					for (int i = 0; i < preResponse.splash.length; i++) {
						String md5 = Md5Utils.toMD5(preResponse.splash[i].image_url);
						if (md5 != null) {
							if (!usedFileMd5Set.contains(md5)) {
								FileUtils.deleteInternalFile(md5);
								LogUtil.debug(LOG_TAG, "splash remove files "
										+ preResponse.splash[i].image_url);
							}
							editor.remove(md5);
						}
					}

					editor.commit();
				}
				usedFileMd5Set.clear();
				// 保存response 新的闪屏配置
				AppPreferences.putStringPref("splash_response", raw);
				AppPreferences.putStringPref("splash_md5",
						response.splash_md5);
				// A new list restarts the rotation at its first item.
				AppPreferences.putIntPref("splash_index", 0);
				items = response.splash;
			}

			// Scanning a doubled list from index visits each item once in rotation: with 3 items
			// and index 2, it checks items 2, 0, 1, 2. Picking position 3 (item 0) stores (1 + 3)
			// % 3 = 1 for the next launch.
			int index = AppPreferences.getIntPref("splash_index", 0);
			// 列表拼接两遍，从当前序号开始循环查找可展示的欢迎页
			List<SplashConfigResponse.SplashItem> sortedSplashItemList = new ArrayList<SplashConfigResponse.SplashItem>();
			for (SplashConfigResponse.SplashItem item : items) {
				sortedSplashItemList.add(item);
			}
			for (SplashConfigResponse.SplashItem item : items) {
				sortedSplashItemList.add(item);
			}

			for (int i = index; i < sortedSplashItemList.size(); ++i) {
				SplashConfigResponse.SplashItem item = sortedSplashItemList
						.get(i);

				if (!item.checkDateValidity(item.start_time, item.end_time)) {
					// 不在进入时间范围内则跳过这个欢迎页计划
					continue;
				}

				// 下载视频或者图片
				String type = FileTypeUtil.getSuffixFromUrl(item.image_url);
				// A video is chosen only while splash_video_flag_on is set and its file is cached;
				// otherwise the search moves on, and the caching loop below may fetch it.
				if (FileTypeUtil.MP4.suffix().equals(type)) {
					// 播放视频标识关闭(立即关闭，回归图片打底)
					if (!response.splash_video_flag_on) {
						continue;
					}

					// 获取本地文件唯一标识
					String md5 = Md5Utils.toMD5(item.image_url);
					if (FileUtils.internalFileExists(md5)) {
						// 将正在播放的欢迎页的序号定位下一张
						Message msgVideoShow = activity.handler
								.obtainMessage(MSG_SHOW_VIDEO, item);
						activity.handler.sendMessage(msgVideoShow);
						splashHandled = true;
						AppPreferences.putIntPref(
								"splash_index",
								(1 + i) % items.length);
						break;
					}
				} else if (!TextUtils.isEmpty(type)) { // 图片逻辑
					splashHandled = true;
					AppPreferences.putIntPref(
							"splash_index",
							(1 + i) % items.length);

					// 获取本地文件唯一标识
					String md5 = Md5Utils.toMD5(item.image_url);

					if (FileUtils.internalFileExists(md5)) {
						Message msgImageShow = activity.handler
								.obtainMessage(MSG_SHOW_IMAGE, item);
						activity.handler.sendMessage(msgImageShow);
						break;
					}
					float cost = (System.currentTimeMillis() - activity.startTime) / 1000F;
					LogUtil.debug(LOG_TAG, "splash begin load image "
							+ String.format("%.3f", Double.valueOf(cost)));

					String savedPath = BaiduWalletApplication.getApplication()
							.getFilesDir()
							+ File.separator
							+ Md5Utils.toMD5(item.image_url);

					// One retry; completion posts the show message, while errors are ignored and
					// the timeout ends the screen. A completion after the screen closed is dropped
					// by the handler's isFinishing check.
					DownloadManager
							.getInstance()
							.create(item.image_url)
							.setPath(savedPath)
							.setRetryTimes(1)
							.setListener(new DownloadListener() {

								@Override
								protected void onCompleted(DownloadTask task) {
									// 成功后进入欢迎页展现界面以及计数器
									Message msgImageShow = activity.handler
											.obtainMessage(MSG_SHOW_IMAGE,
													item);
									activity.handler.sendMessage(msgImageShow);
								}

								@Override
								protected void onError(DownloadTask task,
										Throwable error) {
								}

								@Override
								protected void onProgress(DownloadTask task,
										int progress, int max) {
								}

								@Override
								protected void onPaused(DownloadTask task,
										int progress, int max) {
								}

								@Override
								protected void onPending(DownloadTask task,
										int progress, int max) {
								}

								@Override
								protected void onWarn(DownloadTask task) {
								}
							}).start();
					break;
				}
			}

			// Caches every valid item not yet on disk, so later launches can show them without
			// waiting.
			for (SplashConfigResponse.SplashItem item : items) {
				if (item.checkSplash()) {
					// 媒体文件缓存下来
					String key = Md5Utils.toMD5(item.image_url);
					if (FileUtils.internalFileExists(key)) {
						continue;
					}
					String savedPath = BaiduWalletApplication.getApplication()
							.getFilesDir() + File.separator + key;
					// Keys that failed MAX_CACHE_FAILURES times are downloaded with
					// setWifiRequired(true); all others download on any network.
					if (activity.failedImageMd5s.contains(key)) {
						// 如果打底文件曾经多次加载失败，只在wifi下接着下载
						LogUtil.debug(LOG_TAG,
								"/tsplash download only in wifi "
										+ item.image_url);
						DownloadManager.getInstance().create(item.image_url).setWifiRequired(true)
								.setPath(savedPath).setRetryTimes(1).start();
					} else {
						LogUtil.debug(LOG_TAG, "splash download " + item.image_url);
						DownloadManager.getInstance().create(item.image_url).setPath(savedPath)
								.setRetryTimes(1).start();
					}
				}
			}
		}
	}

	/**
	 * Created in the activity's field initializer, so it is bound to the main looper; it holds the
	 * activity weakly and ignores every message once the activity is finishing.
	 */
	static class SplashHandler extends Handler {
		private WeakReference<SplashActivity> activityRef = null;

		public SplashHandler(SplashActivity activity) {
			super();
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case MSG_COUNTDOWN:
					int count = (Integer) msg.obj;
					// 设置跳转按钮可见并更新跳转按钮文案
					TextView textView = activity.skipText;
					textView.setVisibility(View.VISIBLE);
					textView.setText("跳过" + count + "s");
					// Last count: the finish is scheduled one more second out, so count 1 is shown
					// for a full second.
					if (count == 1) {
						// 在倒计时结束时进入主页面
						Message msgFinish = obtainMessage(MSG_FINISH);
						sendMessageDelayed(msgFinish, IMAGE_DELAY_MS);
					} else {
						// 每次减一
						Message msgNext = obtainMessage(MSG_COUNTDOWN);
						msgNext.obj = count - 1;
						sendMessageDelayed(msgNext, IMAGE_DELAY_MS);
					}

					break;
				case MSG_FINISH:
					// 进入主页面
					// 延长最小展示时间
					long currentTime = System.currentTimeMillis();
					// Blocking sleep to reach 1.5 s since loading began, e.g. a finish at 400 ms
					// sleeps 1100 ms; a finish after 1.5 s proceeds at once.
					long delay = currentTime - activity.startTime;
					if (delay < MIN_SPLASH_MS) {
						try {
							Thread.sleep(MIN_SPLASH_MS - delay);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					activity.finishSplash();
					break;
				// Reached only when no image or video first frame removed the timeout within 3 s
				// of loading.
				case MSG_TIMEOUT:
					// 超时后直接进入下一页面
					LogUtil.debug(LOG_TAG, "splash timeout 3s");
					activity.finishSplash();
					break;
				case MSG_SHOW_IMAGE:
				case MSG_SHOW_VIDEO:
					// 展示内部存储的欢迎页
					if (msg.obj == null) {
						return;
					}
					// 延长最小展示时间
					currentTime = System.currentTimeMillis();
					// Blocking sleep to reach 1 s since loading began, e.g. a show message at 300
					// ms sleeps 700 ms.
					delay = currentTime - activity.startTime;
					if (delay < IMAGE_DELAY_MS) {
						try {
							Thread.sleep(IMAGE_DELAY_MS - delay);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					SplashConfigResponse.SplashItem item = (SplashConfigResponse.SplashItem) msg.obj;
					if (item == null || TextUtils.isEmpty(item.image_url)) {
						activity.finishSplash();
						return;
					}
					// 展示失败或出现异常时直接进入下一页面
					boolean result = false;
					// An exception counts as a failed show, so the screen moves on instead of
					// staying blank.
					try {
						if (MSG_SHOW_IMAGE == msg.what) {
							result = activity.showSplashImage(item);
						} else {
							result = activity.showSplashVideo(item);
						}
					} catch (Exception e) {
						LogUtil.error(e.getMessage());
					}
					if (!result) {
						activity.finishSplash();
					}
					break;
				default:
					break;
			}
		}
	}

}
