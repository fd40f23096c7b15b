// Stand-in for the fsg base SDK (outside code): a request that posts its form parameters and hands the reply to its callback.
package com.baidu.fsg.base.restnet.beans.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.fsg.base.restnet.RestNameValuePair;
import com.baidu.fsg.base.restnet.beans.IBeanResponseCallback;
import com.baidu.fsg.base.utils.JsonUtils;
import com.baidu.fsg.base.utils.RandomUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NetworkBean {
    /** Network failure and unreadable reply, as the screens test them. */
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_PARSE = -4;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context mContext;
    private IBeanResponseCallback callback;
    private String spParameter;
    private volatile boolean destroyed;

    public NetworkBean(Context context) {
        mContext = context;
    }

    public abstract List<RestNameValuePair> generateRequestParam();

    public abstract String getUrl();

    public abstract int getBeanId();

    public Class<?> responseClass() {
        return null;
    }

    public String getEncode() {
        return "UTF-8";
    }

    /** 1 = POST, else GET. */
    public int getHttpMethod() {
        return 1;
    }

    public boolean needCheckClientSign() {
        return false;
    }

    public boolean needNonce() {
        return false;
    }

    public void setSpParameter(String spParameter) {
        this.spParameter = spParameter;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        this.callback = callback;
    }

    public void destroyBean() {
        destroyed = true;
        callback = null;
    }

    public void execBean() {
        final List<RestNameValuePair> params = new ArrayList<RestNameValuePair>(generateRequestParam());
        if (!TextUtils.isEmpty(spParameter)) {
            params.add(new RestNameValuePair("sp_params", spParameter));
        }
        if (needNonce()) {
            params.add(new RestNameValuePair("nonce", RandomUtils.getRandomString(16)));
        }
        final String url = getUrl();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                request(url, params);
            }
        });
    }

    private void request(String url, List<RestNameValuePair> params) {
        String body;
        try {
            StringBuilder form = new StringBuilder();
            for (RestNameValuePair p : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.getName(), getEncode())).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), getEncode()));
            }
            boolean post = getHttpMethod() == 1;
            HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + getEncode());
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes(getEncode()));
                out.close();
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            body = new String(buf.toByteArray(), getEncode());
        } catch (Exception e) {
            fail(ERROR_NETWORK, String.valueOf(e.getMessage()));
            return;
        }
        try {
            JSONObject envelope = new JSONObject(body);
            int ret = envelope.optInt("ret", ERROR_PARSE);
            if (ret != 0) {
                fail(ret, envelope.optString("msg"));
                return;
            }
            Object content = envelope.opt("content");
            String contentText = content == null ? "" : content.toString();
            Class<?> cls = responseClass();
            Object response = cls == null || cls == String.class ? contentText : JsonUtils.fromJson(contentText, cls);
            succeed(response, contentText, envelope.optString("sign"));
        } catch (Exception e) {
            fail(ERROR_PARSE, String.valueOf(e.getMessage()));
        }
    }

    private void succeed(final Object response, final String content, final String sign) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback cb = callback;
                if (!destroyed && cb != null) {
                    cb.onBeanExecSuccess(getBeanId(), response, content, sign);
                }
            }
        });
    }

    private void fail(final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback cb = callback;
                if (!destroyed && cb != null) {
                    cb.onBeanExecFailure(getBeanId(), code, msg);
                }
            }
        });
    }
}
