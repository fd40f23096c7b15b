// Stand-in for the wallet back end (outside code): Life feed, Discover, Mine page, messages, coupons, Venus templates.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Life area endpoints. Content comes from the data files life_*.json (loaded into state on first use, "$HOST" made
 * the server's address); tests change it through {@link #content}. Each part of the Life feed is sent only when its
 * md5 differs from the one the app sent; the Mine page only when its changed_sign differs.
 */
public final class LifeEndpoints {
    static final String[] PARTS = {"front_page", "pop_window", "skin", "float_icon"};

    public static void register(final WalletServer s) {
        s.on("/walletloan/misc/app_config", req -> {
            JSONObject config = content(s, req, "life_app_config.json");
            JSONObject c = new JSONObject();
            c.put("abtype", config.optString("abtype"));
            c.put("share_img", config.optString("share_img"));
            for (String part : PARTS) {
                Object value = config.opt(part);
                if (value == null) {
                    continue;
                }
                String md5 = WalletServer.md5(value.toString());
                c.put(part + "_md5", md5);
                if (!md5.equals(req.param(part + "_md5"))) {
                    c.put(part, value);
                }
            }
            return c;
        });
        s.on("/walletloan/life/app_discover", req -> {
            JSONObject discover = content(s, req, "life_discover.json");
            JSONArray cards = new JSONArray(discover.getJSONArray("cards").toString());
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if ("2".equals(card.optString("group_layout"))) {
                    JSONObject page = articles(discover, "");
                    card.getJSONArray("list").getJSONObject(0).put("article_list", page.getJSONArray("list"));
                    card.put("group_last_id", page.getString("group_last_id"));
                    card.put("group_last_flag", page.getString("group_last_flag"));
                }
            }
            JSONObject c = new JSONObject();
            String md5 = WalletServer.md5(cards.toString());
            c.put("app_discover_md5", md5);
            if (!md5.equals(req.param("app_discover_md5"))) {
                c.put("app_discover", cards);
            }
            return c;
        });
        s.on("/walletloan/life/article_update", req -> {
            JSONObject c = new JSONObject();
            c.put("article_update", articles(content(s, req, "life_discover.json"), req.param("last_id")));
            return c;
        });
        s.on("/walletloan/user/personal_center", req -> {
            JSONObject center = content(s, req, "life_personal_center.json");
            boolean login = s.user(req) != null;
            String sign = WalletServer.md5(center.toString() + login);
            JSONObject c = new JSONObject();
            c.put("is_login", login ? "1" : "0");
            c.put("changed_sign", sign);
            if (!sign.equals(req.param("changed_sign"))) {
                c.put("personal_center", center.getJSONArray("personal_center"));
            }
            return c;
        });
        s.on("/walletloan/user/updateuserinfo", req -> {
            JSONObject u = s.requireUser(req);
            if (req.param("user_nickname").trim().isEmpty()) {
                throw new WalletServer.Fail(1001, "昵称不能为空");
            }
            u.put("user_nickname", req.param("user_nickname").trim());
            return null;
        });
        s.on("/walletloan/msg/querymsgcategory", req -> {
            JSONObject box = content(s, req, "life_messages.json");
            JSONArray categories = new JSONArray();
            JSONArray src = box.getJSONArray("categorys");
            for (int i = 0; i < src.length(); i++) {
                JSONObject cat = new JSONObject(src.getJSONObject(i).toString());
                int unread = 0;
                JSONObject latest = null;
                for (JSONObject m : messages(box, cat.getInt("msg_category"))) {
                    if (m.optInt("is_read") != 2) {
                        unread++;
                    }
                    if (latest == null || m.getString("create_time").compareTo(latest.getString("create_time")) > 0) {
                        latest = m;
                    }
                }
                cat.put("msg_unread_num", unread);
                if (latest != null) {
                    cat.put("msg_desc", latest.getJSONObject("msg_desc").optString("msg_title"));
                    cat.put("create_time", latest.getString("create_time"));
                    cat.put("timestamp", latest.getString("create_time"));
                }
                categories.put(cat);
            }
            return new JSONObject().put("querytime", now()).put("categorys", categories);
        });
        s.on("/walletloan/msg/querymsg", req -> {
            JSONObject box = content(s, req, "life_messages.json");
            int pageSize = box.optInt("page_size", 10);
            java.util.List<JSONObject> all = messages(box, Integer.parseInt(req.param("msg_category")));
            all.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            // msg_refresh 2: the messages newer than msg_id; otherwise the page older than msg_id ("0": the newest).
            String from = req.param("msg_id");
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getString("msg_id").equals(from)) {
                    at = i;
                }
            }
            JSONArray page = new JSONArray();
            if ("2".equals(req.param("msg_refresh"))) {
                for (int i = 0; i < (at < 0 ? 0 : at); i++) {
                    page.put(all.get(i));
                }
            } else {
                for (int i = at + 1; i < all.size() && page.length() < pageSize; i++) {
                    page.put(all.get(i));
                }
            }
            return new JSONObject().put("msgs_pagecount", pageSize).put("msgs_querytime", now()).put("msgs", page);
        });
        s.on("/walletloan/msg/readmsg", req -> {
            message(content(s, req, "life_messages.json"), req.param("msg_id")).put("is_read", 2);
            return null;
        });
        s.on("/walletloan/msg/deletemsg", req -> {
            JSONObject box = content(s, req, "life_messages.json");
            JSONArray msgs = box.getJSONArray("msgs");
            message(box, req.param("msg_id"));
            for (int i = 0; i < msgs.length(); i++) {
                if (msgs.getJSONObject(i).getString("msg_id").equals(req.param("msg_id"))) {
                    msgs.remove(i);
                    break;
                }
            }
            return null;
        });
        s.on("/walletappapi/app/receivecoupon", req -> {
            if (req.param("coupon_id").isEmpty()) {
                throw new WalletServer.Fail(1001, "coupon_id missing");
            }
            Set<String> received = s.state("life.coupons", ConcurrentHashMap.<String>newKeySet());
            if (!received.add(req.param("coupon_id"))) {
                throw new WalletServer.Fail(1002, "优惠券已领取");
            }
            return new JSONObject().put("receive_msg", "领取成功");
        });
        s.on("/walletappapi/app/coupons", req -> {
            s.requireUser(req);
            return new JSONObject().put("coupons", new JSONArray(s.state("life.coupons", ConcurrentHashMap.<String>newKeySet())));
        });
        s.on("/walletloan/misc/venus_templates", req -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> t : templates(s).entrySet()) {
                list.put(new JSONObject().put("name", t.getKey()).put("checksum", sha1(t.getValue()))
                        .put("resourceUrl", "http://" + req.header("Host") + "/walletloan/misc/venus_template/"
                                + t.getKey()));
            }
            return new JSONObject().put("templates", list);
        });
        s.on("/walletloan/misc/venus_template/*", req -> {
            String t = templates(s).get(req.path.substring("/walletloan/misc/venus_template/".length()));
            if (t == null) {
                return new WalletServer.Raw(404, "text/plain", new byte[0]);
            }
            return new WalletServer.Raw(200, "application/json", t.getBytes("UTF-8"));
        });
    }

    /** The content of a data file as state (tests may change it); "$HOST" becomes the address the app called. */
    public static JSONObject content(WalletServer s, WalletServer.Request req, String file) throws Exception {
        JSONObject c = s.state("life." + file, new JSONObject());
        synchronized (c) {
            if (c.length() == 0) {
                String text = s.data(file).replace("$HOST", "http://" + (req == null ? "127.0.0.1:" + s.getPort()
                        : req.header("Host")));
                JSONObject loaded = new JSONObject(text);
                for (java.util.Iterator<String> it = loaded.keys(); it.hasNext(); ) {
                    String k = it.next();
                    c.put(k, loaded.get(k));
                }
            }
        }
        return c;
    }

    /** Venus template files the server offers, by file name (JSON text); tests add to it. */
    public static Map<String, String> templates(WalletServer s) {
        return s.state("life.templates", new ConcurrentHashMap<String, String>());
    }

    /** The page of articles after lastId ("" = the first page). */
    private static JSONObject articles(JSONObject discover, String lastId) throws Exception {
        JSONArray all = discover.getJSONArray("articles");
        int start = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("article_id").equals(lastId)) {
                start = i + 1;
            }
        }
        int end = Math.min(all.length(), start + discover.optInt("page_size", 10));
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) {
            list.put(all.getJSONObject(i));
        }
        return new JSONObject().put("list", list)
                .put("group_last_id", end > 0 ? all.getJSONObject(end - 1).getString("article_id") : "")
                .put("group_last_flag", end < all.length() ? "1" : "0");
    }

    private static java.util.List<JSONObject> messages(JSONObject box, int category) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        JSONArray msgs = box.getJSONArray("msgs");
        for (int i = 0; i < msgs.length(); i++) {
            if (msgs.getJSONObject(i).getInt("msg_category") == category) {
                list.add(msgs.getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject message(JSONObject box, String id) throws Exception {
        JSONArray msgs = box.getJSONArray("msgs");
        for (int i = 0; i < msgs.length(); i++) {
            if (msgs.getJSONObject(i).getString("msg_id").equals(id)) {
                return msgs.getJSONObject(i);
            }
        }
        throw new WalletServer.Fail(1003, "no message " + id);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
