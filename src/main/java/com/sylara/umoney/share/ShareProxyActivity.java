package com.sylara.umoney.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.ScreenshotCallback;
import unnamed.ShareManager;

/**
 * Invisible screen that carries out a share ShareManager queued under a request code: WeChat session or
 * timeline through the WeChat API, or the system share sheet. Other kinds (QQ) have no client here and fail.
 */
public class ShareProxyActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DES = "des";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_THUMB = "thumb_url";
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_KIND = "kind";

    public static void startActivity(Context context, String title, String des, String url, String thumbUrl,
                                     int requestCode, int kind) {
        Intent intent = new Intent(context, ShareProxyActivity.class).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DES, des).putExtra(EXTRA_URL, url).putExtra(EXTRA_THUMB, thumbUrl)
                .putExtra(EXTRA_REQUEST_CODE, requestCode).putExtra(EXTRA_KIND, kind);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String title = in.getStringExtra(EXTRA_TITLE);
        String des = in.getStringExtra(EXTRA_DES);
        String url = in.getStringExtra(EXTRA_URL);
        String thumb = in.getStringExtra(EXTRA_THUMB);
        ScreenshotCallback callback = ShareManager.getInstance().takeCallback(in.getIntExtra(EXTRA_REQUEST_CODE, 0));
        switch (in.getIntExtra(EXTRA_KIND, ShareManager.SHARE_KIND_NONE)) {
            case ShareManager.SHARE_KIND_SESSION:
                ShareManager.getInstance().shareWebpageToSession(title, des, url, thumb, callback);
                break;
            case ShareManager.SHARE_KIND_TIMELINE:
                ShareManager.getInstance().shareWebpageToTimeline(title, des, url, thumb, callback);
                break;
            case ShareManager.SHARE_KIND_SYSTEM:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, title)
                        .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(des) ? url : des + " " + url);
                startActivity(Intent.createChooser(send, "分享到: "));
                if (callback != null) {
                    callback.onCaptureStart();
                }
                break;
            default:
                if (callback != null) {
                    callback.onCaptureResult("分享失败");
                }
        }
        finish();
    }
}
