package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.restnet.RestMultipartEntity;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.beans.NetworkBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.livenessidentifyauth.bean.DXMFaceSDKBeansFactory;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Video upload (bean 28): a multipart POST of the form fields and the video part; the screen reads the
 * reply as the raw envelope string.
 */
public class FaceLivingVideoUploadBean extends NetworkBean<String> {
    private static final String BOUNDARY = "----DXMLivenessVideoBoundary";
    private UploadParams.Part part;
    private volatile RestMultipartEntity.ProgressListener progressListener;
    private volatile IBeanResponseCallback callback;

    public FaceLivingVideoUploadBean(Context context) {
        super(context);
    }

    public void setUploadParams(UploadParams.Part part) {
        this.part = part;
    }

    public void setProgressListener(RestMultipartEntity.ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setResponseCallback(IBeanResponseCallback callback) {
        super.setResponseCallback(callback);
        this.callback = callback;
    }

    @Override
    public void destroyBean() {
        super.destroyBean();
        callback = null;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        DXMLivenessRecogEntity entity = (DXMLivenessRecogEntity) RequestDataStore.getInstance().get("request_data");
        if (entity != null) {
            params.add(new RestNameValuePair("method", entity.method));
            params.add(new RestNameValuePair("usertoken", entity.authToken));
            params.add(new RestNameValuePair("callback_key", entity.callback_key));
            if (entity.homeConfigResponse != null) {
                params.add(new RestNameValuePair("session_id", entity.homeConfigResponse.session_id));
            }
        }
        return params;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppPayHost() + "/idverify/face/na/video_upload";
    }

    @Override
    public int getBeanId() {
        return DXMFaceSDKBeansFactory.CHECK_FACE_LIVINGVIDEO_UPLOAD;
    }

    @Override
    public void execBean() {
        final List<RestNameValuePair> params = getRequestParams();
        final String url = getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                String msg = "";
                String body = null;
                try {
                    body = upload(url, params);
                    JSONObject envelope = new JSONObject(body);
                    ret = envelope.getInt("ret");
                    msg = envelope.optString("msg");
                } catch (java.io.IOException e) {
                    ret = ERROR_NETWORK;
                    msg = String.valueOf(e.getMessage());
                } catch (Exception e) {
                    ret = ERROR_PARSE;
                }
                final int fRet = ret;
                final String fMsg = msg;
                final String fBody = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IBeanResponseCallback cb = callback;
                        if (cb == null) {
                            return;
                        }
                        if (fRet == 0) {
                            cb.onBeanExecSuccess(getBeanId(), fBody, fBody);
                        } else {
                            cb.onBeanExecFailure(getBeanId(), fRet, fMsg);
                        }
                    }
                });
            }
        }).start();
    }

    private String upload(String url, List<RestNameValuePair> params) throws java.io.IOException {
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        for (RestNameValuePair p : params) {
            form.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n"
                    + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        if (part != null && part.data != null) {
            form.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.fieldName
                    + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.mimeType + "\r\n\r\n")
                    .getBytes("UTF-8"));
            form.write(part.data);
            form.write("\r\n".getBytes("UTF-8"));
        }
        form.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        byte[] bytes = form.toByteArray();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(60000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        c.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = c.getOutputStream();
        for (int off = 0; off < bytes.length; off += 8192) {
            out.write(bytes, off, Math.min(8192, bytes.length - off));
            RestMultipartEntity.ProgressListener l = progressListener;
            if (l != null) {
                l.onProgress(Math.min(off + 8192, bytes.length), bytes.length);
            }
        }
        out.close();
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + c.getResponseCode());
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), "UTF-8");
    }
}
