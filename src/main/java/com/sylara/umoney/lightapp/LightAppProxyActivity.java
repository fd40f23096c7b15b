/*
 * Lets a light-app caller pick one image from the device gallery and returns it as a Base64 JSON
 * result. The caller stores a callback in the static field before launching. onCreate takes that
 * callback over, reads an optional fixedWidth from the "options" extra, and opens the system
 * picker. onActivityResult resolves the picked URI to a file path, then either reports an error at
 * once or starts an asynchronous Base64 encode whose listener reports success. Every report goes
 * through sendResult. Each method first offers its call to a registered HotRunRedirect and runs
 * its own body only when none supports that signature.
 */
package com.sylara.umoney.lightapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.apollon.utils.ImageBase64Utils;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.sylara.umoney.BaiduWalletApplication;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils2;
import unnamed.LightAppResultBuilder;
import unnamed.WalletStatUtils;

public class LightAppProxyActivity extends Activity {

    /**
     * Callback owned by this instance. sendResult clears it after the first report, so any later
     * report is dropped.
     */
    private ILightappInvokerCallback callback;

    // Set by the caller right before this activity is launched; taken over in onCreate.
    public static ILightappInvokerCallback staticLightInvokerCallback;

    /**
     * Width passed to the Base64 encoder. It stays -1 when the options omit fixedWidth or the
     * value fails to parse.
     */
    private int imageFixedWidth = -1;

    public LightAppProxyActivity() {
        super();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When a redirect is registered and supports this signature, the dispatched call replaces
        // the whole body.
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState},
                    hotRunRedirect);
        } else {
            super.onCreate(savedInstanceState);
            // Without a pending callback there is nobody to report to, so the activity finishes.
            if (null == staticLightInvokerCallback) {
                finish();
                return;
            } else {
                // Clearing the static slot at once ties the callback to this one activity. A later
                // launch without a fresh callback then finishes instead of reusing it.
                callback = staticLightInvokerCallback;
                staticLightInvokerCallback = null;
            }
            if (getIntent() != null) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("options"))) {
                    try {
                        JSONObject json = new JSONObject(getIntent().getStringExtra("options"));
                        // For example, options {"fixedWidth":"640"} give 640. A non-numeric value
                        // makes parseInt throw, which is caught below and leaves -1.
                        String imageFixWidth = json.optString("fixedWidth");
                        if (!TextUtils.isEmpty(imageFixWidth)) {
                            imageFixedWidth = Integer.parseInt(imageFixWidth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // A blank full-screen view; any tap on it finishes the activity.
            View layout = new View(this);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(layout);
            layout.setOnClickListener(new View.OnClickListener() {

                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                                hotRunRedirect);
                    } else {
                        finish();
                    }
                }
            });

            WalletStatUtils.onEvent(this, "xiangce_show", "");
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onActivityResult:(IILandroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityResult:(IILandroid/content/Intent;)V", new Object[]{this,
                                                                                                       Integer.valueOf(requestCode),
                                                                                                       Integer.valueOf(resultCode),
                                                                                                       data},
                                       hotRunRedirect);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            JSONObject json = new JSONObject();
            // 1 means the JSON must be sent from here. encodeImageFromIntent returns 0 once
            // encoding has started, which leaves the send to its listener.
            int errorCode = 1;
            // -1 is Activity.RESULT_OK. A cancel, another request code or a null intent all report
            // error 10005.
            if (requestCode == 1 && resultCode == -1 && data != null) {
                errorCode = encodeImageFromIntent(data, json);
            } else {
                try {
                    json.put("errCode", 10005);
                    json.put("des", "用户取消选择");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WalletStatUtils.onEvent(this, "xiangce_click", "取消");
            }
            if (errorCode == 1) {
                sendResult(1, json);
            }
            // finish does not clear the callback field, so a listener that is still encoding can
            // still report through sendResult.
            if (!AppUtils2.isActivityDestroyed(this)) {
                finish();
            }
        }
    }

    /**
     * Returns 1 when json already holds an error to send, and 0 once an asynchronous encode has
     * been started. It reports 10002 when the query returns no rows, and 10003 for a null URI, an
     * empty path or any throwable.
     */
    private int encodeImageFromIntent(Intent intent, final JSONObject json) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Landroid/content/Intent;Lorg/json/JSONObject;)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("a:(Landroid/content/Intent;Lorg/json/JSONObject;)I",
                                                        new Object[]{this,
                                                                     intent,
                                                                     json},
                                                        hotRunRedirect)).intValue();
        } else {
            try {
                Uri uri = intent.getData();
                String path = null;
                String[] pojo = {MediaStore.Images.Media.DATA};
                if (uri != null) {
                    // Asks the content provider for the file-path column of the picked item.
                    Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(pojo[0]);
                            path = cursor.getString(columnIndex);
                            cursor.close();
                        } else {
                            cursor.close();
                            json.put("errCode", 10002);
                            json.put("des", "无相关权限");
                            return 1;
                        }
                    } else {
                        // With no cursor at all, it falls back to the path part of the URI itself.
                        path = uri.getPath();
                    }
                    if (TextUtils.isEmpty(path)) {
                        try {
                            json.put("errCode", 10003);
                            json.put("des", "内部错误");
                            return 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // imageFixedWidth is passed through unchanged, -1 included.
                    ImageBase64Utils.getInstance().getImgageBase64(path, imageFixedWidth,
                                                                   new ImageBase64Utils.ImageBase64Listener() {

                                                                       static HotRunRedirect hotRunRedirect;

                                                                       @Override
                                                                       public void onBase64Result(String base64) {
                                                                           if (hotRunRedirect != null
                                                                                   && HotRunProxy.isSupport("onBase64Result:(Ljava/lang/String;)V",
                                                                                                                 hotRunRedirect)) {
                                                                               HotRunProxy.accessDispatch("onBase64Result:(Ljava/lang/String;)V",
                                                                                                          new Object[]{this, base64},
                                                                                                          hotRunRedirect);
                                                                           } else {
                                                                               JSONObject data = new JSONObject();
                                                                               try {
                                                                                   data.put("image", base64);
                                                                                   json.put("errCode", 0);
                                                                                   json.put("des", "ok");
                                                                                   json.put("data", data);
                                                                                   // Success reports code 0 with the image under data.
                                                                                   // A JSONException while building it reports 10003
                                                                                   // with code 1 instead.
                                                                                   sendResult(0, json);
                                                                                   WalletStatUtils.onEvent(BaiduWalletApplication.getApplication(), "xiangce_click", "成功");
                                                                               } catch (JSONException e) {
                                                                                   try {
                                                                                       json.put("errCode", 10003);
                                                                                       json.put("des", "内部错误");
                                                                                       sendResult(1, json);
                                                                                   } catch (JSONException e2) {
                                                                                       e2.printStackTrace();
                                                                                   }
                                                                               }
                                                                               // Refers to the outer activity, because this here is
                                                                               // the listener.
                                                                               if (!AppUtils2.isActivityDestroyed(LightAppProxyActivity.this)) {
                                                                                   finish();
                                                                               }
                                                                           }
                                                                       }
                                                                   });
                    return 0;
                } else {
                    json.put("errCode", 10003);
                    json.put("des", "内部错误");
                    return 1;
                }
            } catch (Throwable t) {
                try {
                    json.put("errCode", 10003);
                    json.put("des", "内部错误");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 1;
            }
        }
    }

    /**
     * Builds the result string from code and JSON, hands both to the callback, then drops the
     * callback. With no callback left, the call does nothing.
     */
    private void sendResult(int code, JSONObject jo) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(ILorg/json/JSONObject;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(ILorg/json/JSONObject;)V", new Object[]{this, Integer.valueOf(code), jo},
                                       hotRunRedirect);
        } else if (callback != null) {
            String result = LightAppResultBuilder.build(code, jo);
            callback.onResult(code, result);
            callback = null;
        }
    }

    /**
     * Shared by every method of the class. While it is null, each method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;
}
