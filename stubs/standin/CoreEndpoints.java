// Stand-in for the wallet back end (outside code): start-up config, user info and the media files they name.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * /walletloan/misc/app_startup: the splash plan (an image and a video), privacy popup and policy, tab badges, auto
 * redirect and switches, each answered from the server's plan (state "startup", editable by tests) and what the app
 * sends (splash_md5, privacy_policy_md5, privacy_version).
 * /walletloan/user/queryuserinfo: the signed-in user's record (ret 5003 when signed out).
 * /standin/media/*: a PNG (distinct colour per name) or a small MP4 box for the URLs above.
 */
public final class CoreEndpoints {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    private CoreEndpoints() {
    }

    public static void register(final WalletServer s) {
        s.on("/walletloan/misc/app_startup", req -> startup(s, req));
        s.on("/walletloan/user/queryuserinfo", req -> userInfo(s.requireUser(req)));
        s.on("/standin/media/*", req -> media(req.path));
    }

    /** The server's start-up plan; tests may change it (e.g. plan.put("soter_on", true)). */
    public static JSONObject plan(WalletServer s) throws Exception {
        JSONObject plan = s.state("startup", new JSONObject());
        synchronized (plan) {
            if (plan.length() == 0) {
                String media = s.getBaseUrl() + "/standin/media/";
                SimpleDateFormat f = new SimpleDateFormat(DATE, Locale.US);
                long day = 24L * 3600 * 1000;
                String from = f.format(new Date(System.currentTimeMillis() - day));
                String to = f.format(new Date(System.currentTimeMillis() + 30 * day));
                plan.put("splash", new JSONArray()
                        .put(splash(media + "splash_image.png", from, to, "1", s.getBaseUrl() + "/h5/activity"))
                        .put(splash(media + "splash_video.mp4", from, to, "", "")));
                plan.put("privacy_popup", new JSONObject().put("title", "Privacy policy update")
                        .put("desc", "We have updated the privacy policy.").put("button", "Agree")
                        .put("value", s.getBaseUrl() + "/h5/privacy").put("version", "2"));
                plan.put("privacy_policy", new JSONArray()
                        .put(new JSONObject().put("key", "position").put("value", "Used to show nearby services."))
                        .put(new JSONObject().put("key", "camera").put("value", "Used to scan codes and cards.")));
                plan.put("badge", new JSONArray()
                        .put(new JSONObject().put("position", "tab_discover").put("content", "new"))
                        .put(new JSONObject().put("position", "tab_account").put("content", "1")));
                plan.put("auto_redirect", new JSONObject().put("type", "1").put("link_addr", s.getBaseUrl() + "/h5/redirect"));
                plan.put("splash_video_flag_on", true);
                plan.put("venus_on", true);
                plan.put("soter_on", false);
                plan.put("share_tag_on", true);
                plan.put("oneClickLogin", true);
                plan.put("clear_cache_time", "1");
                plan.put("abtype", "tabLocation_a");
                plan.put("loan_permission_denied_tips", new JSONObject()
                        .put("storage_denied_tips", "Storage is needed to keep pictures and videos; please allow it.")
                        .put("storage_forever_denied_tips", "Storage is off; please turn it on in the system settings.")
                        .put("install_auth_tips", "Allow installing apps to finish the update."));
                plan.put("heartbeat", new JSONObject().put("KA_SWITCH", "1").put("KA_INIT", "30")
                        .put("KA_MAX", "300").put("KA_CFG_TIME", "3600").put("KA_TIMEOUT", "10"));
            }
        }
        return plan;
    }

    private static JSONObject splash(String url, String from, String to, String type, String link) throws Exception {
        return new JSONObject().put("image_url", url).put("time", 3).put("start_time", from).put("end_time", to)
                .put("type", type).put("url", link).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    static JSONObject startup(WalletServer s, WalletServer.Request req) throws Exception {
        JSONObject plan = plan(s);
        JSONObject c = new JSONObject();
        synchronized (plan) {
            for (String k : new String[]{"splash_video_flag_on", "venus_on", "soter_on", "share_tag_on",
                    "oneClickLogin", "clear_cache_time", "abtype", "loan_permission_denied_tips", "heartbeat"}) {
                c.put(k, plan.get(k));
            }
            JSONArray splash = plan.getJSONArray("splash");
            c.put("splash", splash);
            c.put("splash_md5", WalletServer.md5(splash.toString()));
            // the policy texts go only to an app whose copy differs
            String policyMd5 = WalletServer.md5(plan.getJSONArray("privacy_policy").toString());
            c.put("privacy_policy_md5", policyMd5);
            if (!policyMd5.equals(req.param("privacy_policy_md5"))) {
                c.put("privacy_policy", plan.getJSONArray("privacy_policy"));
            }
            // the popup goes only to an app that has not confirmed this version
            JSONObject popup = plan.getJSONObject("privacy_popup");
            if (!popup.getString("version").equals(req.param("privacy_version"))) {
                c.put("privacy_popup", popup);
            }
            JSONArray badges = new JSONArray();
            JSONArray planned = plan.getJSONArray("badge");
            for (int i = 0; i < planned.length(); i++) {
                JSONObject b = new JSONObject(planned.getJSONObject(i).toString());
                b.put("fingerprint", WalletServer.md5(b.getString("position") + b.getString("content")));
                badges.put(b);
            }
            c.put("badge", badges);
            JSONObject redirect = new JSONObject(plan.getJSONObject("auto_redirect").toString());
            redirect.put("md5", WalletServer.md5(redirect.getString("type") + redirect.getString("link_addr")));
            c.put("auto_redirect", redirect);
        }
        return c;
    }

    static JSONObject userInfo(JSONObject u) throws Exception {
        JSONObject c = new JSONObject();
        c.put("user", new JSONObject().put("user_name", u.getString("user_name"))
                .put("user_nickname", u.getString("user_nickname")).put("user_photo", u.getString("user_photo"))
                .put("is_mobile_pwd", u.optInt("is_mobile_pwd")));
        int auth = u.getInt("auth_state");
        c.put("authed", new JSONObject().put("auth_state", auth).put("auth_name", u.getString("auth_name"))
                .put("auth_msg", auth >= 3 && auth <= 6 ? "verified" : "not verified"));
        c.put("insurance", new JSONObject().put("has_policy", u.getInt("has_policy")));
        String mobile = u.getString("mobile");
        c.put("loan_mobile", new JSONObject().put("securemobile",
                mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4)));
        return c;
    }

    static Object media(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".mp4")) {
            // an MP4 file-type box: enough for the app to cache and hand to the player stand-in
            byte[] box = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
            return new WalletServer.Raw(200, "video/mp4", box);
        }
        BufferedImage img = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new WalletServer.Raw(200, "image/png", out.toByteArray());
    }
}
