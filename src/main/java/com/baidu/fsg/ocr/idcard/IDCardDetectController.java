/*
 * Starts an ID-card scan and routes its outcome back to the caller's listener. recongnizeIdCard
 * checks its inputs, stores the listener, refreshes the session id and parses options from the
 * args map, logs a start event, then launches OCRIDCardDetectionActivity with the options as
 * extras. The scan screens later call callBackResult: on success with noEdit 1 it wraps the
 * session JSON and delivers it through callBackFinalResult; on other successes it opens the edit
 * screen; on failure it delivers directly. The static option fields link the launch to the later
 * callback, so callBackResult relies on recongnizeIdCard having run first in the same process.
 */
package com.baidu.fsg.ocr.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.fsg.base.NoProguard;
import com.baidu.fsg.base.restnet.beans.business.core.utils.BdWalletUtils;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.base.utils.LogUtil;
import com.baidu.fsg.ocr.IDetectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is created through SingletonHolder, so the listener and the options seen by
 * callBackResult are those of the most recent launch.
 */
public class IDCardDetectController implements NoProguard {
    private static final String LOG_TAG = IDCardDetectController.class.getSimpleName();
    /**
     * These statics are set on each launch and read again by callBackResult. Each is reset to 0
     * (or "" for spParams) before parsing, so an option missing from args never keeps a previous
     * call's value.
     */
    private static int noEdit = 0;
    private static int sideWanted = 0;
    private static int noUpload = 0;
    private static int serverValidate = 0;
    private static String spParams;

    /**
     * Holds the listener only until one result is delivered; callBackFinalResult nulls it, so each
     * launch gets at most one onResult.
     */
    private IDetectionListener listener;

    private IDCardDetectController() {
    }

    public static IDCardDetectController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null listener, context or args returns silently and no callback ever fires. Each option
     * accepts an Integer or a numeric String: "side" given as "2" yields 2, "abc" is logged and
     * leaves 0, and any other type is ignored.
     */
    public void recongnizeIdCard(Context context, Map<String, Object> args, IDetectionListener listener) {

	if (null == listener) {
	    return;
	}

	if (null == context) {
	    return;
	}

	if (null == args) {
	    return;
	}

	this.listener = listener;

	// The new session id is taken before the statistics below, so their processid belongs to this
	// scan.
	SessionManager.refreshSessionId();

	sideWanted = 0;
	if (null != args && args.containsKey("side")) {
	    Object object = args.get("side");
	    if (object instanceof Integer) {
		sideWanted = ((Integer) object).intValue();
	    } else if (object instanceof String) {
		try {
		    sideWanted = Integer.parseInt((String) object);
		} catch (Exception e) {
		    LogUtil.e(LOG_TAG, "mSideWanted parse error", e);
		}
	    }
	}

	noEdit = 0;
	if (null != args && args.containsKey("noEdit")) {
	    Object object = args.get("noEdit");
	    if (object instanceof Integer) {
		noEdit = ((Integer) object).intValue();
	    } else if (object instanceof String) {
		try {
		    noEdit = Integer.parseInt((String) object);
		} catch (Exception e) {
		    LogUtil.e(LOG_TAG, "mNoEdit parse error", e);
		}
	    }
	}
	noUpload = 0;

	if (null != args && args.containsKey("noUpload")) {
	    Object object = args.get("noUpload");
	    if (object instanceof Integer) {
		noUpload = ((Integer) object).intValue();
	    } else if (object instanceof String) {
		try {
		    noUpload = Integer.parseInt((String) object);
		} catch (Exception e) {
		    LogUtil.e(LOG_TAG, "mNoUpload parse error", e);
		}
	    }
	}

	// checkCode and needCompleteImg are only forwarded as intent extras and are not kept for the
	// callback.
	int checkCode = 0;
	if (null != args && args.containsKey("check")) {
	    Object object = args.get("check");
	    if (object instanceof Integer) {
		checkCode = ((Integer) object).intValue();
	    } else if (object instanceof String) {
		try {
		    checkCode = Integer.parseInt((String) object);
		} catch (Exception e) {
		    LogUtil.e(LOG_TAG, "check parse error", e);
		}
	    }
	}

	serverValidate = 0;
	if (null != args && args.containsKey("needServerValidate")) {
	    Object object = args.get("needServerValidate");
	    if (object instanceof Integer) {
		serverValidate = ((Integer) object).intValue();
	    } else if (object instanceof String) {
		try {
		    serverValidate = Integer.parseInt((String) object);
		} catch (Exception e) {
		    LogUtil.e(LOG_TAG, "mNeedServerValidate parse error", e);
		}
	    }
	}
	
	// Only a String value is accepted; any other type leaves spParams as "".
	spParams = "";
	if (null != args && args.containsKey("spParams")) {
	    Object object = args.get("spParams");
	    if (object instanceof String) {
		spParams = (String) object;
	    }
	}

	int needCompleteImg = 0;

	if (null != args && args.containsKey("needCompleteImg")) {
	    Object object = args.get("needCompleteImg");
	    if (object instanceof Integer) {
		needCompleteImg = ((Integer) object).intValue();
	    } else if (object instanceof String) {
		try {
		    needCompleteImg = Integer.parseInt((String) object);
		} catch (Exception e) {
		    LogUtil.e(LOG_TAG, "check parse error", e);
		}
	    }
	}

	RimStatisticsUtil.onEventWithValue("#startOCRIdcard", "" + sideWanted);
	// The realtime event carries JSON such as {"side":"1","processid":"<session id>"}.
	JSONObject jsonSize = new JSONObject();

	try {
	    jsonSize.put("side", "" + sideWanted);
	    jsonSize.put("processid", SessionManager.getSessionId());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	BdWalletUtils.realTimeStatistics(context, spParams, null, "#startOCRIdcard", jsonSize.toString());
	Intent idCardIntent = new Intent(context, OCRIDCardDetectionActivity.class);
	idCardIntent.putExtra("side", sideWanted);
	idCardIntent.putExtra("check", checkCode);
	idCardIntent.putExtra("noUpload", noUpload);
	idCardIntent.putExtra("needCompleteImg", needCompleteImg);
	idCardIntent.putExtra("spParams", spParams);

	// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
	// context such as the application context.
	if (!(context instanceof Activity)) {
	    idCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	context.startActivity(idCardIntent);

    }

    /**
     * The return code is logged and pending statistics are sent first. A retCode of 0 with noEdit
     * 1 returns {"scan": session JSON} under "result"; a retCode of 0 otherwise opens the edit
     * screen without calling the listener; any nonzero code is delivered at once.
     */
    public void callBackResult(Context context, int retCode, HashMap result) {

	List<String> vList = new ArrayList<String>();
	vList.add("" + retCode);
	RimStatisticsUtil.onEventWithValues("#callbackOCRIdcard", vList);
	RimStatisticsUtil.getInstance().triggerSending();

	if (0 == retCode) {

	    if (noEdit == 1) {

		// If the session JSON is null, "result" becomes "{}".
		JSONObject scanRes = SessionManager.getInstance().getJson();
		JSONObject json = new JSONObject();

		try {
		    if (null != scanRes) {
			json.put("scan", scanRes);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}

		result.put("result", json.toString());
		callBackFinalResult(retCode, result);
		SessionManager.getInstance().clear();
	    } else {
		// The listener stays set and the session is not cleared here, so a result can still be
		// delivered later through callBackFinalResult.
		IDDetectEditActivity.startIDCardEDIT(context, serverValidate, sideWanted, spParams);
	    }

	} else {
	    callBackFinalResult(retCode, result);

	    SessionManager.getInstance().clear();
	}

    }

    /**
     * The code goes into the map as an Integer under "retCode", overwriting any value a caller put
     * there. The listener is called at most once; a second call before a new launch finds it null,
     * and the session is cleared either way.
     */
    public void callBackFinalResult(int retCode, HashMap result) {
	if (null != result) {
	    result.put("retCode", retCode);
	}
	if (null != listener) {
	    listener.onResult(retCode, result);
	}
	listener = null;

	SessionManager.getInstance().clear();
    }

    static class SingletonHolder {
	private static IDCardDetectController instance = new IDCardDetectController();
    }

}
