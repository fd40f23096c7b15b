// Stand-in for the wallet back end (outside code): update strategy and APK, push device binding, hot-fix patches.
package standin;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services endpoints. What the server offers is state: {@link #publishUpdate} (an update strategy and its APK),
 * {@link #publishPatch} / {@link #revokePatch} (a hot-fix patch file); push devices are recorded as they bind.
 */
public final class ServicesEndpoints {
    static final String UPDATE = "services.update";
    static final String FILES = "services.files";
    static final String PATCH = "services.patch";
    static final String DEVICES = "services.push_devices";

    public static void register(final WalletServer s) {
        s.on("/walletloan/misc/transfer_strategy", req -> {
            JSONObject strategy = s.state(UPDATE, new JSONObject());
            if (strategy.length() == 0 || !req.param("req_source").equals(strategy.optString("req_source", "NA"))) {
                return null;
            }
            JSONObject c = new JSONObject(strategy.toString());
            c.remove("req_source");
            String apk = c.optString("apk");
            if (!apk.isEmpty()) {
                c.remove("apk");
                c.put("link_addr", "http://" + req.header("Host") + "/walletloan/misc/apk/" + apk);
                c.put("lc_encrypted", md5(files(s).get(apk)));
            }
            return c;
        });
        s.on("/walletloan/misc/apk/*", req -> file(s, req.path.substring("/walletloan/misc/apk/".length()),
                "application/vnd.android.package-archive"));
        WalletServer.Handler bind = req -> {
            String channel = req.param("broad_channelid");
            if (channel.isEmpty() || req.param("app_id").isEmpty() || req.param("broad_userid").isEmpty()) {
                throw new WalletServer.Fail(1001, "push ids missing");
            }
            Map<String, JSONObject> devices = s.state(DEVICES, new ConcurrentHashMap<String, JSONObject>());
            JSONObject device = devices.get(channel);
            if (device == null) {
                devices.put(channel, device = new JSONObject());
            }
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                device.put(p.getKey(), p.getValue());
            }
            JSONObject user = s.user(req);
            if (user != null && "1".equals(req.param("status"))) {
                device.put("uid", user.optString("uid"));
            }
            return device;
        };
        s.on("/walletloan/misc/init_app/", bind);
        s.on("/walletloan/misc/bind_app", bind);
        s.on("/precache-management-service/get_patches", req -> {
            JSONObject patch = s.state(PATCH, new JSONObject());
            JSONObject c = new JSONObject();
            if (patch.optBoolean("revoked")) {
                c.put("invalid", 1);
            } else if (patch.has("patchID") && (!patch.has("appVersion")
                    || patch.getString("appVersion").equals(req.param("patchAppVersion")))) {
                c.put("invalid", 0);
                c.put("patchID", patch.getString("patchID"));
                c.put("patchUrl", "http://" + req.header("Host") + "/precache-management-service/patch/"
                        + patch.getString("patchID") + ".jar");
            }
            return c;
        });
        s.on("/precache-management-service/patch/*", req -> file(s, req.path.substring(
                "/precache-management-service/patch/".length()), "application/java-archive"));
    }

    /** Offers an update: strategy fields (md5, tpl_type, title, desc, button, if_force_trans ...) and the APK. */
    public static void publishUpdate(WalletServer s, JSONObject strategy, String apkName, byte[] apk) throws Exception {
        JSONObject offer = new JSONObject(strategy.toString());
        offer.put("apk", apkName);
        files(s).put(apkName, apk);
        JSONObject current = s.state(UPDATE, new JSONObject());
        for (java.util.Iterator<String> it = offer.keys(); it.hasNext(); ) {
            String k = it.next();
            current.put(k, offer.get(k));
        }
    }

    /** Offers a hot-fix patch (a jar) under patchID, for every app version. */
    public static void publishPatch(WalletServer s, String patchID, byte[] jar) throws Exception {
        files(s).put(patchID + ".jar", jar);
        JSONObject patch = s.state(PATCH, new JSONObject());
        patch.remove("revoked");
        patch.put("patchID", patchID);
    }

    /** Withdraws the patch: the next reply says invalid. */
    public static void revokePatch(WalletServer s) throws Exception {
        s.state(PATCH, new JSONObject()).put("revoked", true);
    }

    /** The push device record the app bound under a channel id, or null. */
    public static JSONObject device(WalletServer s, String channelId) {
        return s.state(DEVICES, new ConcurrentHashMap<String, JSONObject>()).get(channelId);
    }

    private static Map<String, byte[]> files(WalletServer s) {
        return s.state(FILES, new ConcurrentHashMap<String, byte[]>());
    }

    private static Object file(WalletServer s, String name, String type) throws Exception {
        byte[] bytes = files(s).get(name);
        if (bytes == null) {
            return new WalletServer.Raw(404, "text/plain", ("no file " + name).getBytes("UTF-8"));
        }
        return new WalletServer.Raw(200, type, bytes);
    }

    private static String md5(byte[] bytes) throws Exception {
        if (bytes == null) {
            return "";
        }
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
