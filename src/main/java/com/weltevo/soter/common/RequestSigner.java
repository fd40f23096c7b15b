package com.weltevo.soter.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs soter requests: a signed header (command version and app data) ahead of the body, gzipped;
 * {@link #decode} unpacks a gzipped reply. Also tells the current network type.
 */
public class RequestSigner {
    private final String version;
    private String packageName = "";
    private String appVersion = "";
    private String lid = "";

    public RequestSigner(String version) {
        this.version = version;
    }

    public void init(Context context, String packageName, String appVersion) {
        this.packageName = packageName == null ? "" : packageName;
        this.appVersion = appVersion == null ? "" : appVersion;
        this.lid = unnamed.LidHelper.getLid(context);
    }

    /** The request header: command version and who is asking. */
    public String getSignature() {
        try {
            return new JSONObject().put("v", version).put("p", packageName).put("ver", appVersion)
                    .put("lid", lid).put("m", Build.MODEL).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** gzip of: header length (4 bytes, big endian), header, body. */
    public static byte[] sign(byte[] header, byte[] body) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(buf);
            int n = header.length;
            out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
            out.write(header);
            out.write(body);
            out.close();
            return buf.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The same packet, keyed by {@code key} in place of the header. */
    public static byte[] encode(byte[] body, byte[] key) {
        return sign(key, body);
    }

    /** The gunzipped reply; a reply that is not gzip is returned as it is. */
    public static byte[] decode(byte[] data) {
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data == null ? new byte[0] : data;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return data;
        }
    }

    /** The active network as NetworkType bits (mobile counts as 4G). */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TYPE_WIFI : NetworkType.TYPE_MOBILE_4G_NET;
    }
}
