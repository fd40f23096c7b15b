/*
 * Receives callbacks from the push service library and turns them into app actions. On a
 * successful bind it saves the app, user and channel ids in PushKeyStore and, unless the app is
 * already marked as bound, registers them with the server through a BindAppBean whose success
 * callback marks the binding. Notification arrivals and clicks parse the custom JSON content to
 * report group id, push id and send time to WalletStatUtils. A click then routes through
 * AccountNavigator, using the payload's type and url or nulls as a fallback. Every callback first
 * checks the static hotRunRedirect: if HotRunProxy supports that method's signature, the whole
 * call goes to HotRunProxy.accessDispatch and the local body is skipped.
 */
package com.sylara.umoney.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.sylara.umoney.push.beans.BindAppBean;
import com.sylara.umoney.push.beans.WalletPushBeanFactory;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

import unnamed.AccountNavigator;
import unnamed.BadgeManager;
import unnamed.WalletStatUtils;
import unnamed.PushKeyStore;
import unnamed.AppInitializer;
import unnamed.LogUtil;

public class WalletPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = "WalletPushMessageReceiver";
	/**
	 * Keys read from the notification's custom JSON content; the three values are always reported
	 * in group id, push id, send time order.
	 */
	public static final String PUSH_ID_KEY = "push_id";
    public static final String SEND_TIME_KEY = "sendtime";
    public static Boolean initialized = false;
    public static final String GROUP_ID_KEY = "group_id";
    /**
     * Shared by every method of this class. When null, each method runs its own body; when set,
     * HotRunProxy.isSupport decides per signature string whether that one method is redirected.
     */
    static HotRunRedirect hotRunRedirect;

	/**
	 * 绑定请求的结果回调。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
        // The signature string must match this method's name and JVM descriptor exactly. The
        // argument array puts this first and boxes the int errorCode so it fits in Object[].
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onBind:(Landroid/content/Context;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onBind:(Landroid/content/Context;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[]{this, context, new Integer(errorCode), appid, userId, channelId, requestId}, hotRunRedirect);
            return;
        }
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;

		LogUtil.log("aaaaaa. onBind. response = " + responseString);
		// Set before errorCode is checked, so it turns true even when binding fails.
		// InitAppBean.execBean requires BadgeManager.isReady() before it records its push_success
		// or push_fail stat.
		BadgeManager.setReady(true);
		if (errorCode == 0) {// 绑定成功
			// Saving here is what lets InitAppBean.checkRequestParams pass, since that method
			// needs all three ids non-empty in PushKeyStore.
			PushKeyStore.saveIds(appid, userId, channelId);
			// The mark is set only by the success callback inside a(). A failed registration
			// leaves it unset, so the next successful bind tries again.
			if (!PushKeyStore.isBondApp()) {
				a(context, appid, userId, channelId);
			}
		}
		// Runs after every bind result, failures included, and after the ids are saved.
		new AppInitializer().initAppIfLoggedIn();
		logResult(context, responseString);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onMessage:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMessage:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[]{this, context, message, customContentString}, hotRunRedirect);
            return;
        }
		// Pass-through messages are only logged; the custom content is not parsed or acted on.
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		LogUtil.log("aaaaaa. onMessage. messageString = " + messageString);

		TextUtils.isEmpty(customContentString);
		logResult(context, messageString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onNotificationClicked:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onNotificationClicked:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[]{this, context, title, description, customContentString}, hotRunRedirect);
            return;
        }
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent="
				+ customContentString;
        LogUtil.logWithTag("PushMessageReceiver", "onNotificationClicked.notifyString = " + notifyString);

		// Every path ends in a launch call. An empty payload, a missing or empty type or url, and
		// a JSON error each fall back to AccountNavigator.launch with null type and url.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson;
			try {
				customJson = new JSONObject(customContentString);
				// isNull is tested before getString because getString throws on a missing key. A
				// key present with a JSON null value also counts as absent here.
				if (customJson.isNull("type")
						|| TextUtils.isEmpty(customJson.getString("type"))
						|| customJson.isNull("url")
						|| TextUtils.isEmpty(customJson.getString("url"))) {
					AccountNavigator.launch(context, null, null);
				} else {
					String type = customJson.getString("type");
					String url = customJson.getString("url");
					// optString gives "" for a missing key. For example,
					// {"type":"1","url":"x","push_id":"9"} yields the list ["", "9", ""], in the
					// same order onNotificationArrived uses for push_arrived.
					Collection<String> pushInfoList = new ArrayList<String>();
					pushInfoList.add(customJson.optString(GROUP_ID_KEY) == null ? "":customJson.optString(GROUP_ID_KEY));
					pushInfoList.add(customJson.optString(PUSH_ID_KEY) == null ? "":customJson.optString(PUSH_ID_KEY));
					pushInfoList.add(customJson.optString(SEND_TIME_KEY) == null ? "":customJson.optString(SEND_TIME_KEY));

					WalletStatUtils.onEventWithList(context, "push_receive", pushInfoList);
                    // Only when type is "3" and url is "50025" is an extra event recorded,
                    // carrying the notification title, before navigation.
                    if ("3".equals(type)) {
                        if(TextUtils.equals(url, "50025")) {
                            WalletStatUtils.onEvent(context, "BDWalletUnauthorizedUserPush", "Push=" + title);
                        }
                    }
                    // Navigation comes after the stats calls, so if one of them throws, the catch
                    // block still launches with nulls.
                    AccountNavigator.launch(context, type, url);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				AccountNavigator.launch(context, null, null);
			}
		} else {
            AccountNavigator.launch(context, null, null);
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
        // Same redirect check as onBind; otherwise the tag result is only formatted and logged.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onSetTags:(Landroid/content/Context;ILjava/util/List;Ljava/util/List;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onSetTags:(Landroid/content/Context;ILjava/util/List;Ljava/util/List;Ljava/lang/String;)V",
                    new Object[]{this, context, new Integer(errorCode), sucessTags, failTags, requestId}, hotRunRedirect);
            return;
        }
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogUtil.logWithTag(TAG, responseString);
		logResult(context, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
        // Same redirect check as onBind; otherwise the delete result is only formatted and logged.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onDelTags:(Landroid/content/Context;ILjava/util/List;Ljava/util/List;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDelTags:(Landroid/content/Context;ILjava/util/List;Ljava/util/List;Ljava/lang/String;)V",
                    new Object[]{this, context, new Integer(errorCode), sucessTags, failTags, requestId}, hotRunRedirect);
            return;
        }
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogUtil.logWithTag(TAG, responseString);
		logResult(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            tag列表
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
        // Same redirect check as onBind. The requestId is passed in but left out of the log line.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onListTags:(Landroid/content/Context;ILjava/util/List;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onListTags:(Landroid/content/Context;ILjava/util/List;Ljava/lang/String;)V",
                    new Object[]{this, context, new Integer(errorCode), tags, requestId}, hotRunRedirect);
            return;
        }
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		LogUtil.logWithTag(TAG, responseString);
		logResult(context, responseString);
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onUnbind:(Landroid/content/Context;ILjava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onUnbind:(Landroid/content/Context;ILjava/lang/String;)V",
                    new Object[]{this, context, new Integer(errorCode), requestId}, hotRunRedirect);
            return;
        }
		// The ids saved in PushKeyStore and the bound mark are left as they are.
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		logResult(context, responseString);
	}

	/**
	 * Registers the bound ids with the server. The factory call with key bind_app also records the
	 * bean in BeanManager, and the cast holds because BEAN_ID_BIND_APP maps to BindAppBean in
	 * getBean.
	 */
	private void a(Context context, String appid, String userId, String channelId) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[]{this, context, appid, userId, channelId}, hotRunRedirect);
            return;
        }
		BindAppBean bean = (BindAppBean) WalletPushBeanFactory.getInstance().getBean(context, WalletPushBeanFactory.BEAN_ID_BIND_APP, "bind_app");
		// Uses the callback arguments directly; onBind has just saved the same values in
		// PushKeyStore.
		bean.setBeanParams(appid, userId, channelId);
		bean.setResponseCallback(new IBeanResponseCallback() {
			// Separate redirect slot for the anonymous callback class, checked the same way as the
			// outer class's field.
			static HotRunRedirect hotRunRedirect;

			@Override
			public void onBeanExecSuccess(int respCode, Object content, String requestUrl) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onBeanExecSuccess:(ILjava/lang/Object;Ljava/lang/String;)V",
                        hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onBeanExecSuccess:(ILjava/lang/Object;Ljava/lang/String;)V",
                            new Object[]{this, new Integer(respCode), content, requestUrl}, hotRunRedirect);
                    return;
                }
				// Marking happens only on success, so onBind calls a() again after a later
				// successful bind if this request did not succeed.
				PushKeyStore.markBondApp();
			}
			
			@Override
			public void onBeanExecFailure(int bizCode, int httpCode, String requestUrl) {
			}
		});
		// The callback is attached before execBean so the response can reach it.
		bean.execBean();
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onNotificationArrived:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onNotificationArrived:(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                    new Object[]{this, context, title, description, customContentString}, hotRunRedirect);
            return;
        }
		// Reports push_arrived with the same three fields a click reports. An empty payload or bad
		// JSON records nothing, and unlike a click no navigation happens.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson;
			try {
				customJson = new JSONObject(customContentString);
				Collection<String> pushInfoList = new ArrayList<String>();
				pushInfoList.add(customJson.optString(GROUP_ID_KEY) == null ? "":customJson.optString(GROUP_ID_KEY));
				pushInfoList.add(customJson.optString(PUSH_ID_KEY) == null ? "":customJson.optString(PUSH_ID_KEY));
				pushInfoList.add(customJson.optString(SEND_TIME_KEY) == null ? "":customJson.optString(SEND_TIME_KEY));

				WalletStatUtils.onEventWithList(context, "push_arrived", pushInfoList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void logResult(Context context, String responseString){
	}
}
