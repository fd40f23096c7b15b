/*
 * Routes share requests to WeChat directly, to a proxy activity for QQ, WeChat and the system
 * sheet, to a screenshot share page, and to the Android share chooser. A lazily created singleton
 * registers with the WeChat API once. Each request then draws a code from a rotating counter and
 * stores the caller's ScreenshotCallback under it, plus the page URL for WeChat webpage shares.
 * The code travels with the request, in the WeChat transaction string or as an activity argument,
 * so the result side can claim the stored entries with takeCallback and takeUrl. share is the main
 * entry and picks either the screenshot page or a ShareDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.apollon.imagemanager.ImageLoader;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.share.ScreenShotShareActivity;
import com.sylara.umoney.share.ShareProxyActivity;
import com.sylara.umoney.ui.dialog.ShareDialog;
import com.jd.jdsdk.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager that handles share action.
 *
 * Shares to WeChat session and timeline, QQ, the system chooser and the screenshot share page.
 */
public class ShareManager {

    private static final String TAG = "anm";

    /**
     * Edge length in pixels of the square thumbnail built by loadThumbnail.
     */
    private static final int THUMB_SIZE = 150;

    // kind ids
    public static final int SHARE_KIND_NONE = 0;
    public static final int SHARE_KIND_SESSION = 1;
    public static final int SHARE_KIND_TIMELINE = 2;
    public static final int SHARE_KIND_QQ = 3;
    public static final int SHARE_KIND_QZONE = 4;
    public static final int SHARE_KIND_WEIBO = 5;
    public static final int SHARE_KIND_SYSTEM = 6;
    public static final int SHARE_KIND_SCREENSHOT = 7;

    public static final int SCENE_SESSION = 1;
    public static final int SCENE_TIMELINE = 2;
    public static final int SCENE_FAVORITE = 3;

    // WeChat ids
    private static final int TIMELINE_SUPPORT_VERSION = 0x21020001;
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    // request code boundary
    public static final int REQUEST_CODE_MIN = 3000;
    /**
     * Request codes cycle through this inclusive range; see nextRequestCode.
     */
    public static final int REQUEST_CODE_MAX = 3999;

    private IWXAPI wxApi;

    /**
     * Keyed by request code; takeCallback removes an entry when it hands it out, so each stored
     * callback is returned at most once.
     */
    private SparseArray<ScreenshotCallback> callbacks = new SparseArray<ScreenshotCallback>();
    /**
     * Holds a page URL only for WeChat webpage shares made through sendWebpage.
     */
    private SparseArray<String> pendingUrls = new SparseArray<String>();

    /**
     * Starts at the minimum but is incremented before use, so the first code issued is 3001.
     */
    private int requestCounter = REQUEST_CODE_MIN;

    private static ShareManager instance;

    /**
     * Creates the instance on the first call, checking again under the class lock before
     * constructing.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Construction registers the app with WeChat, and every WeChat check and send relies on wxApi
     * being set here.
     */
    private ShareManager() {
        registerApp();
    }

    private void registerApp() {
        wxApi = WXAPIFactory.createWXAPI(BaiduWalletApplication.getApplication(), WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
    }

    /**
     * Increments before returning, then wraps. Codes run 3001, 3002 … 3999; the next increment
     * gives 4000, which exceeds the maximum and resets the counter, so the following code is 3000
     * and the cycle repeats. A later put under a reused code replaces whatever was still stored
     * there.
     */
    private int nextRequestCode() {
        requestCounter++;
        if (requestCounter > REQUEST_CODE_MAX) {
            requestCounter = REQUEST_CODE_MIN;
        }
        return requestCounter;
    }

    /**
     * Returns null when nothing is stored under the code, and removes the entry either way.
     */
    public ScreenshotCallback takeCallback(int requestCode) {
        ScreenshotCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        return callback;
    }

    /**
     * Works like takeCallback, but a missing or null URL comes back as an empty string, so callers
     * need no null check.
     */
    public String takeUrl(int requestCode) {
        String url = pendingUrls.get(requestCode);
        if (url == null) {
            url = "";
        }
        pendingUrls.remove(requestCode);
        return url;
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isWxSupportApi() {
        // The open SDK in use has no isWXAppSupportAPI: a WeChat that reports an API level supports the OpenAPI.
        return wxApi.getWXAppSupportAPI() > 0;
    }

    /**
     * Compares the installed WeChat's reported API level with the minimum this class requires for
     * timeline posts.
     */
    public boolean isTimelineSupported() {
        return wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORT_VERSION;
    }

    /**
     * Sends a local image file to WeChat, where session chooses a chat over the timeline. Each
     * failure path reports the message both to the callback, when one is given, and as a toast,
     * and stores nothing.
     */
    public void shareImage(ScreenshotCallback l, String path, boolean session) {
        if (path == null) {
            if (l != null) {
                l.onCaptureResult("没有分享图片");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "没有分享图片");
            return;
        }
        if (!isWxInstalled()) {
            if (l != null) {
                l.onCaptureResult("未安装微信客户端");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "未安装微信客户端");
            return;
        }
        // A chat share needs only OpenAPI support; a timeline share also needs the level checked
        // by isTimelineSupported.
        if (isWxSupportApi() && (session || isTimelineSupported())) {
            int requestCode = nextRequestCode();
            callbacks.put(requestCode, l);

            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // Encodes the request code and scene, for example "3001:" followed by the scene
            // constant, so the WeChat response can be matched back to the stored callback.
            req.transaction = requestCode + ":" + req.scene;
            wxApi.sendReq(req);
        } else {
            if (l != null) {
                l.onCaptureResult("分享失败，版本太低");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "分享失败，版本太低");
        }
    }

    /**
     * Unlike the WeChat paths, this registers no callback. l hears only about a missing path or
     * file, and the chosen target answers through the activity's own result handling.
     */
    public void shareFile(Activity activity, ScreenshotCallback l, String path) {
        if (TextUtils.isEmpty(path)) {
            if (l != null) {
                l.onCaptureResult("没有分享图片");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "没有分享图片");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            if (l != null) {
                l.onCaptureResult("没有分享图片");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "没有分享图片");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, "com.sylara.umoney.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }

        Intent chooser = Intent.createChooser(intent, "分享到: ");
        activity.startActivityForResult(chooser, 1008);
    }

    /**
     * Takes the bitmap from the image loader, or the default share image when none comes back,
     * crops its top-left square and scales that to 150 by 150 in RGB_565. For a 400 by 300 image,
     * length is 300, so the source square spans 0..300 on both axes and the right 100 pixels are
     * dropped.
     */
    public static Bitmap loadThumbnail(String url) {
        Bitmap bitmap = ImageLoader.getInstance(BaiduWalletApplication.getApplication()).getBitmapFromMemCacheOrDeskSynch(url, TAG, 320);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(BaiduWalletApplication.getApplication().getResources(), com.sylara.umoney.R.drawable.share_image_default);
        }
        int length = Math.min(bitmap.getHeight(), bitmap.getWidth());
        Bitmap thumb = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        canvas.drawBitmap(bitmap, new Rect(0, 0, length, length), new Rect(0, 0, THUMB_SIZE, THUMB_SIZE), null);
        return thumb;
    }

    /**
     * compress a small thumbnail for share action
     */
    public static byte[] compressThumbnail(String url) {
        // WeChat carries thumbData as raw bytes, so the thumbnail is turned into JPEG bytes here.
        Bitmap bp = loadThumbnail(url);
        return AppUtils2.bitmapToJpeg(bp, true);
    }

    /**
     * Share a webpage using Wechat Session.
     */
    public void shareWebpageToSession(String title, String des, String url,
                                      String thumbUrl, ScreenshotCallback l) {
        sendWebpage(title, des, url, thumbUrl, l, true);
    }

    /**
     * Share a webpage using Wechat Timeline.
     */
    public void shareWebpageToTimeline(String title, String des, String url,
                                       String thumbUrl, ScreenshotCallback l) {
        sendWebpage(title, des, url, thumbUrl, l, false);
    }

    /**
     * Shared body of the two webpage methods; session true targets a chat, false the timeline.
     */
    private void sendWebpage(String title, String des,
                             String url, String thumbUrl, ScreenshotCallback l, boolean session) {
        if (!isWxInstalled()) {
            if (l != null) {
                l.onCaptureResult("未安装微信客户端");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "未安装微信客户端");
            return;
        }
        if (isWxSupportApi() && (session || isTimelineSupported())) {
            // A blank title or description falls back to the app name.
            if (TextUtils.isEmpty(title)) {
                title = BaiduWalletApplication.getApplication().getString(R.string.app_name);
            }
            if (TextUtils.isEmpty(des)) {
                des = BaiduWalletApplication.getApplication().getString(R.string.app_name);
            }

            // The URL is stored next to the callback so the result side can fetch it with takeUrl.
            int code = nextRequestCode();
            callbacks.put(code, l);
            pendingUrls.put(code, url);

            WXWebpageObject linkUrl = new WXWebpageObject();
            linkUrl.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(linkUrl);
            msg.title = title;
            msg.description = des;
            // The thumbnail is built on the calling thread before the request is sent.
            msg.thumbData = compressThumbnail(thumbUrl);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = code + ":" + req.scene;
            wxApi.sendReq(req);
        } else {
            if (l != null) {
                l.onCaptureResult("分享失败，版本太低");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "分享失败，版本太低");
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * The QQ, chat, timeline and system methods differ only in the kind they pass on. Each stores
     * the callback and leaves the share itself to ShareProxyActivity, which receives the request
     * code.
     */
    public void shareToQQ(Context context, String title, String des, String url, String thumbUrl,
                          ScreenshotCallback l) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, l);
        ShareProxyActivity.startActivity(context, title, des, url, thumbUrl, requestCode,
                SHARE_KIND_QQ);
    }

    public void shareToSession(Context context, String title, String des, String url,
                               String thumbUrl, ScreenshotCallback l) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, l);
        ShareProxyActivity.startActivity(context, title, des, url, thumbUrl, requestCode,
                SHARE_KIND_SESSION);
    }

    public void shareToTimeline(Context context, String title, String des, String url,
                                String thumbUrl, ScreenshotCallback l) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, l);
        ShareProxyActivity.startActivity(context, title, des, url, thumbUrl, requestCode,
                SHARE_KIND_TIMELINE);
    }

    public void shareToSystem(Context context, String title, String des, String url, String thumbUrl, ScreenshotCallback l) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, l);
        ShareProxyActivity.startActivity(context, title, des, url, thumbUrl, requestCode,
                SHARE_KIND_SYSTEM);
    }

    /**
     * Opens the screenshot share page with the callback's request code; cutScreenData is whatever
     * the caller passes, and share fills it with its url argument.
     */
    public void shareScreenShot(Activity activity, String title,
                                String cutScreenData, String shareImageUrl, ScreenshotCallback mScreenshotCallback) {
        int requestCode = nextRequestCode();
        callbacks.put(requestCode, mScreenshotCallback);
        ScreenShotShareActivity.startActivity(activity, title,
                SHARE_KIND_SCREENSHOT, requestCode, cutScreenData, shareImageUrl);
    }

    /**
     * Delegates with null shareItems, leaving the choice of targets to ShareDialog.
     */
    public void share(Activity context, String title, String des, String url, String thumbUrl, ScreenshotCallback l, String json) {
        share(context, title, des, url, thumbUrl, l, null, json);
    }

    public void share(Activity context, final String title, String des,
                       String url, String thumbUrl, final ScreenshotCallback l,
                       int[] shareItems, String json) {
        // Starts loading the thumbnail before any checks, so the image may already be available
        // when a WeChat share calls loadThumbnail.
        preloadImage(thumbUrl);
        // A destroyed activity cannot host the dialog or start the screenshot page, so the share
        // fails at once with a callback and a toast.
        if (AppUtils2.isActivityDestroyed(context)) {
            if (l != null) {
                l.onCaptureResult("分享失败");
            }
            ToastUtils.show(BaiduWalletApplication.getApplication(), "分享失败");
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                // Only the string "1" selects the screenshot path; any other value, a missing key
                // or unparsable JSON falls through to the dialog.
                if(TextUtils.equals(obj.optString("isToCutScreenShare"),"1")){
                    String shareImageUrl = obj.optString("shareImageUrl");
                    // Without a ready image URL, the current screen is captured first for the
                    // screenshot page.
                    if(TextUtils.isEmpty(shareImageUrl)){
                        ScreenshotHelper.captureScreen(context);
                    }
                    List<String> params = new ArrayList<String>();
                    params.add(obj.optString("title"));
                    params.add("直接截屏分享");
                    WalletStatUtils.onEventWithList(context, "fenxiang_zujian_click", params);
                    // The page receives the url argument as its screenshot data, and the call
                    // returns without showing the dialog.
                    getInstance().shareScreenShot(context, title, url, shareImageUrl, l);
                    return ;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty url ends the call silently, without notifying the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setInfo(title, des, url, thumbUrl, l, shareItems, json);
        // Cancelling the dialog ends the capture on the callback rather than reporting a result.
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (l != null) {
                    l.onCaptureEnd();
                }
            }
        });
        shareDialog.show();
    }

    /**
     * The listener ignores every outcome, so the call is made only for its effect inside
     * ImageLoader.
     */
    private void preloadImage(String thumbUrl) {
        ImageLoader.getInstance(BaiduWalletApplication.getApplication()).getBitmap(thumbUrl,
                new ImageLoader.OnGetBitmapListener() {
                    @Override
                    public boolean needCancel(String param, Object context) {
                        return false;
                    }

                    @Override
                    public void onGetBitmap(String url, Object context, Bitmap bitmap) {

                    }

                    @Override
                    public void onError(String url, Object context) {

                    }
                }, TAG, 320);
    }

}
