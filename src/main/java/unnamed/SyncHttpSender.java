/*
 * Blocking HTTP sender for ISyncHttpImpl. It form-encodes the params and sends them either as a
 * GET query (method 0) or a POST body (method 1). It returns true only when the server answers 2xx
 * with JSON whose "ret" is 1. Any exception, including an unsupported method, a timeout or a
 * non-JSON body, yields false. Connect and read can each wait up to 30 seconds, so callers must
 * run it off the main thread.
 */
package unnamed;

import android.content.Context;

import com.sylara.dxmpay.statistics.internal.ISyncHttpImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class SyncHttpSender implements ISyncHttpImpl {
    @Override
    public boolean send(Context context, int method, String url,
                        Map<String, String> params) {
        boolean result = false;
        HttpURLConnection con = null;
        OutputStream out = null;
        try {
            String eventLogs = buildFormBody(params);
            if (0 == method && eventLogs.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + eventLogs;
                eventLogs = "";
            }
            URL targetURL = new URL(url);
            con = (HttpURLConnection) targetURL.openConnection();
            con.setUseCaches(false);
            // Output is enabled only for POST.
            con.setDoOutput(1 == method);

            if (1 == method) {
                con.setRequestMethod("POST");
            } else if (0 == method) {
                con.setRequestMethod("GET");
            } else {
                // Any other method value jumps to the catch block and returns false.
                throw new Exception("not support http method:" + method);
            }

            con.setRequestProperty("Content-Encoding", "gzip");
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // Must be set before connect. The body is URL-encoded ASCII, so its char count equals
            // the bytes written below; for GET it is 0.
            con.setFixedLengthStreamingMode(eventLogs.length());
            con.setConnectTimeout(30 * 1000);
            con.setReadTimeout(30 * 1000);

            // 发起http连接
            con.connect();

            // 发送数据到服务器
            if (eventLogs.length() > 0) {
                // Written only when a body remains, which means POST with at least one parameter.
                out = con.getOutputStream();
                out.write(eventLogs.getBytes());
                out.flush();
            }

            // 接收服务器的响应
            int statusCode = con.getResponseCode();
            // Any 200–299 status is read. Redirects and errors skip parsing, so result stays
            // false.
            if ((HttpURLConnection.HTTP_OK <= statusCode)
                    && (HttpURLConnection.HTTP_MULT_CHOICE > statusCode)) {

                String responseString = readStream(con.getInputStream());

                JSONObject responseJson = new JSONObject(responseString);
                // "ret" must be present and read as 1 through optInt; otherwise the send counts as
                // failed.
                if (responseJson.has("ret") && (1 == responseJson.optInt("ret"))) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != con) {
                // Runs on both success and failure. The input stream, or the error stream if that
                // throws, is closed before disconnect releases the connection.
                InputStream errorStream = getResponseStream(con);
                if (null != errorStream) {
                    try {
                        errorStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                con.disconnect();
            }

            if (null != out) {
                try {
                    // The request body stream is closed last, after disconnect.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 读取输入流
     *
     * @param is
     * @return
     * @throws IOException
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if (is != null) {
            byte[] buffer = new byte[1024];
            int length = -1;

            while ((length = is.read(buffer)) != -1) {
                bo.write(buffer, 0, length);
            }

            // The collected bytes are decoded with the platform default charset.
            return bo.toString();
        }
        return "";
    }

    /**
     * 获取200状态码的输入流，否则为错误流
     *
     * @param con
     * @return
     */
    private static InputStream getResponseStream(HttpURLConnection con) {
        InputStream is = null;
        try {
            is = con.getInputStream();
        } catch (IOException e) {
            is = con.getErrorStream();
        }

        return is;
    }

    private String buildFormBody(Map<String, String> params) {
        final StringBuilder builder = new StringBuilder();
        if (null != params && !params.isEmpty()) {
            Set<Entry<String, String>> entrys = params.entrySet();
            String key;
            String value;
            for (Entry<String, String> entry : entrys) {
                // Keys and values are encoded with URLEncoder's one-argument form, so {a="x y"}
                // becomes "a=x+y&" before trimming.
                key = URLEncoder.encode(entry.getKey());
                value = URLEncoder.encode(entry.getValue());
                builder.append(key).append("=").append(value).append("&");
            }
        }

        String result = "";
        if (builder.length() > 0) {
            // Removes the trailing '&' added after the last pair. Null or empty params give "".
            result = builder.substring(0, builder.length() - 1);
        }
        return result;
    }
}
