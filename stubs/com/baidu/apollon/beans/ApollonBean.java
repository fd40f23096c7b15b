// Stand-in for the apollon bean layer (outside code): a request that posts/gets its parameters over HTTP off the main
// thread, reads the {"ret","msg","content"} envelope, maps content onto the response class and calls back on the main thread.
package com.baidu.apollon.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.utils.JsonUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ApollonBean<T> {
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;
    /** Failures that are not the server's ret: no connection, HTTP status other than 200, unreadable reply. */
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_HTTP_STATUS = -3;
    public static final int ERROR_PARSE = -4;
    /** The server's ret for an expired session. */
    public static final int RET_SESSION_EXPIRED = 5003;

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    protected Context mContext;
    private volatile IBeanResponseCallback mRspCallback;
    private volatile int generation;

    public ApollonBean(Context context) {
        mContext = context;
    }

    public abstract int getBeanId();

    public abstract String getUrl();

    public abstract List<RestNameValuePair> generateRequestParam();

    public abstract void execBean();

    /** HTTP_METHOD_GET (0) or HTTP_METHOD_POST (1). */
    public int getHttpMethod() {
        return HTTP_METHOD_POST;
    }

    /** What is sent: the subclass's parameters (plus a nonce when asked for). */
    protected List<RestNameValuePair> getRequestParams() {
        List<RestNameValuePair> params = generateRequestParam();
        if (params == null) {
            params = new ArrayList<RestNameValuePair>();
        }
        if (needNonce()) {
            params.add(new RestNameValuePair("nonce", UUID.randomUUID().toString()));
        }
        return params;
    }

    public String getEncode() {
        return "utf-8";
    }

    public boolean isSign() {
        return true;
    }

    public boolean needNonce() {
        return false;
    }

    /** Kept for the beans that ask for it; the stand-in server's replies carry no signature to check. */
    protected boolean needVerifySignature() {
        return false;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    /** Drops the callback: a reply still on its way is not delivered. */
    public void destroyBean() {
        mRspCallback = null;
        generation++;
    }

    public void execBean(Class<?> responseClass) {
        execBean(responseClass, null);
    }

    /**
     * Sends the request; on ret 0 maps content onto responseClass, checks and stores it, then calls
     * onBeanExecSuccess(beanId, response, content JSON). Otherwise calls onBeanExecFailure(beanId, ret, msg); when
     * errContentClass is given, the failure's content is mapped onto it and posted as BeanErrorContent first.
     */
    public void execBean(final Class<?> responseClass, final Class<?> errContentClass) {
        final int gen = generation;
        final String url = getUrl();
        final int method = getHttpMethod();
        final String encode = getEncode();
        final List<RestNameValuePair> params = getRequestParams();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                int ret;
                String msg;
                Object content = null;
                try {
                    JSONObject envelope = new JSONObject(send(url, method, encode, params));
                    ret = envelope.getInt("ret");
                    msg = envelope.optString("msg");
                    content = envelope.opt("content");
                } catch (HttpStatusException e) {
                    ret = ERROR_HTTP_STATUS;
                    msg = e.getMessage();
                } catch (IOException e) {
                    ret = ERROR_NETWORK;
                    msg = String.valueOf(e.getMessage());
                } catch (Exception e) {
                    ret = ERROR_PARSE;
                    msg = String.valueOf(e.getMessage());
                }
                final int fRet = ret;
                final String fMsg = msg;
                final Object fContent = content;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(gen, fRet, fMsg, fContent, responseClass, errContentClass);
                    }
                });
            }
        });
    }

    private void deliver(int gen, int ret, String msg, Object content, Class<?> responseClass,
                         Class<?> errContentClass) {
        IBeanResponseCallback callback = mRspCallback;
        if (gen != generation || callback == null) {
            return;
        }
        String contentJson = content == null || content == JSONObject.NULL ? "" : content.toString();
        if (ret != 0) {
            if (errContentClass != null && !contentJson.isEmpty()) {
                onErrContent(ret, msg, map(content, errContentClass));
            }
            callback.onBeanExecFailure(getBeanId(), ret, msg);
            return;
        }
        Object response = null;
        if (responseClass != null) {
            response = map(contentJson.isEmpty() ? new JSONObject() : content, responseClass);
            if (response == null) {
                callback.onBeanExecFailure(getBeanId(), ERROR_PARSE, "content does not fit " + responseClass.getName());
                return;
            }
            if (response instanceof IBeanResponse) {
                IBeanResponse r = (IBeanResponse) response;
                if (!r.checkResponseValidity()) {
                    callback.onBeanExecFailure(getBeanId(), ERROR_PARSE, msg);
                    return;
                }
                r.storeResponse(mContext);
            }
        }
        callback.onBeanExecSuccess(getBeanId(), response, contentJson);
    }

    /** A failure's content mapped onto the errContentClass given to execBean; called before onBeanExecFailure. */
    protected void onErrContent(int ret, String msg, Object errContent) {
    }

    private static Object map(Object content, Class<?> cls) {
        try {
            return JsonUtils.convert(content, cls);
        } catch (Exception e) {
            return null;
        }
    }

    private static String send(String url, int method, String encode, List<RestNameValuePair> params)
            throws IOException {
        StringBuilder form = new StringBuilder();
        for (RestNameValuePair p : params) {
            if (p == null || p.getName() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p.getName(), encode)).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), encode));
        }
        boolean get = method == HTTP_METHOD_GET;
        String target = get && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        if (!get) {
            byte[] body = form.toString().getBytes(encode);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        try {
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException("HTTP " + status);
            }
            String type = c.getContentType();
            String charset = type != null && type.toLowerCase().contains("charset=")
                    ? type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : "utf-8";
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), charset);
        } finally {
            c.disconnect();
        }
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(String msg) {
            super(msg);
        }
    }
}
