// Stand-in for the face-liveness and ID-card OCR back end (outside code): sessions, face match, video upload and card recognition kept in memory.
package standin;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Liveness: /idverify/face/na/home opens a session, /match checks its face images, /video_upload takes
 * its video. OCR: the card on file (state "idcard", a JSONObject with name, address, id_card, signdate,
 * expdate) is what a readable photo "shows"; /infocheck compares the scanned and edited fields.
 */
public final class LivenessEndpoints {
    private LivenessEndpoints() {
    }

    public static void register(final WalletServer s) {
        final Map<String, JSONObject> sessions = s.state("liveness.sessions", new ConcurrentHashMap<String, JSONObject>());
        final JSONObject card = s.state("idcard", defaultCard());

        s.on("/idverify/face/na/home", req -> {
            if (req.param("usertoken").isEmpty()) {
                throw new WalletServer.Fail(1001, "usertoken is required");
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            JSONObject session = new JSONObject();
            session.put("method", req.param("method"));
            session.put("need_video", req.param("sp_params").contains("need_video=1") ? 1 : 0);
            sessions.put(sessionId, session);
            JSONObject spConf = new JSONObject();
            spConf.put("image_upload_num", 1);
            spConf.put("recog_action_type", "1");
            spConf.put("recog_timeout_count", 2);
            spConf.put("recog_total_interval", 20);
            spConf.put("record_prepare_interval", 20);
            spConf.put("record_question_interval", 2);
            spConf.put("video_upload_max_num", 3);
            spConf.put("is_need_living_video", 1);
            spConf.put("risk_tip", "请等待审核结果");
            JSONObject biz = new JSONObject();
            biz.put("video_audit_status", 0);
            if ("DXMPayVideoRecord".equals(req.param("method"))) {
                JSONObject q = new JSONObject();
                q.put("question", "请读出数字 " + sessionId.replaceAll("[^0-9]", "0000").substring(0, 4));
                biz.put("questions", new JSONArray().put(q));
            }
            JSONObject c = new JSONObject();
            c.put("session_id", sessionId);
            c.put("sp_conf", spConf);
            c.put("biz_info", biz);
            c.put("user_info", new JSONObject().put("userDisplayName", req.param("true_name")));
            return c;
        });

        s.on("/idverify/face/na/match", req -> {
            JSONObject session = sessions.get(req.param("session_id"));
            if (session == null) {
                throw new WalletServer.Fail(1002, "unknown session");
            }
            int n = req.param("image_num").isEmpty() ? 0 : Integer.parseInt(req.param("image_num"));
            if (n < 1 || req.param("image0").isEmpty() || Base64.decode(req.param("image0"), Base64.DEFAULT).length == 0) {
                throw new WalletServer.Fail(1003, "no face image");
            }
            String key = sha1(req.param("session_id") + req.param("image0"));
            session.put("callback_key", key);
            JSONObject c = new JSONObject();
            c.put("callback_key", key);
            c.put("is_need_living_video", session.optInt("need_video"));
            return c;
        });

        s.on("/idverify/face/na/video_upload", req -> {
            JSONObject session = sessions.get(formField(req.body, "session_id"));
            if (session == null) {
                throw new WalletServer.Fail(1002, "unknown session");
            }
            Matcher m = Pattern.compile("name=\"video\"; filename=\"[^\"]*\"\r\nContent-Type: [^\r]*\r\n\r\n(.*)\r\n--",
                    Pattern.DOTALL).matcher(req.body);
            int size = m.find() ? m.group(1).length() : 0;
            if (size == 0) {
                throw new WalletServer.Fail(1004, "empty video");
            }
            session.put("video_size", size);
            JSONObject c = new JSONObject();
            c.put("callback_key", sha1(formField(req.body, "session_id") + size));
            c.put("video_size", size);
            return c;
        });

        s.on("/risk/ocr/idcard/detection", req -> {
            if (req.param("image0").isEmpty() || image(req, "image0") == null) {
                throw new WalletServer.Fail(2001, "unreadable image");
            }
            JSONObject c = new JSONObject();
            if ("back".equals(req.param("id_card_side"))) {
                c.put("backInfo", back(card));
            } else {
                c.put("frontInfo", front(card));
            }
            return c;
        });

        s.on("/risk/ocr/idcard/upload/detection", req -> {
            JSONObject c = new JSONObject();
            if (image(req, "front_image") != null) {
                c.put("frontInfo", front(card));
            }
            if (image(req, "back_image") != null) {
                c.put("backInfo", back(card));
            }
            if (c.length() == 0) {
                throw new WalletServer.Fail(2001, "unreadable image");
            }
            return c;
        });

        s.on("/risk/ocr/idcard/infocheck", req -> {
            JSONObject ocr = new JSONObject(req.param("ocr_content").isEmpty() ? "{}" : req.param("ocr_content"));
            JSONObject edit = new JSONObject(req.param("edit_content").isEmpty() ? "{}" : req.param("edit_content"));
            JSONObject scanned = ocr.optJSONObject("frontInfo") == null ? new JSONObject() : ocr.optJSONObject("frontInfo");
            JSONObject compare = new JSONObject();
            for (String k : new String[]{"name", "address", "id_card"}) {
                compare.put(k, edit.optString(k).equals(scanned.optString(k)) ? 1 : 0);
            }
            compare.put("match", edit.optString("id_card").equals(card.optString("id_card"))
                    && edit.optString("name").equals(card.optString("name")) ? 1 : 0);
            JSONObject envelope = new JSONObject();
            envelope.put("ret", 0);
            envelope.put("msg", "");
            envelope.put("content", compare);
            envelope.put("sign", sha1(compare.toString() + req.param("nonce")));
            return new WalletServer.Raw(200, "application/json;charset=utf-8", envelope.toString().getBytes("UTF-8"));
        });
    }

    private static JSONObject defaultCard() {
        try {
            return new JSONObject().put("name", "张三").put("address", "北京市海淀区上地十街10号")
                    .put("id_card", "110101199001011234").put("signdate", "20150101").put("expdate", "20350101");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject front(JSONObject card) throws Exception {
        return new JSONObject().put("name", card.optString("name")).put("address", card.optString("address"))
                .put("id_card", card.optString("id_card"));
    }

    private static JSONObject back(JSONObject card) throws Exception {
        return new JSONObject().put("signdate", card.optString("signdate")).put("expdate", card.optString("expdate"));
    }

    /** The photo of a field: Base64 of the JPEG's Base64 masked with the key "ik" (SafeUtils.xor); null if unreadable. */
    private static byte[] image(WalletServer.Request req, String field) {
        try {
            String masked = new String(Base64.decode(req.param(field), Base64.DEFAULT), "UTF-8");
            if (masked.isEmpty()) {
                return null;
            }
            String key = req.param("ik");
            char[] out = new char[masked.length()];
            for (int i = 0; i < out.length; i++) {
                out[i] = key.isEmpty() ? masked.charAt(i) : (char) (masked.charAt(i) ^ (key.charAt(i % key.length()) & 0x1f));
            }
            byte[] jpeg = Base64.decode(new String(out), Base64.DEFAULT);
            return jpeg.length == 0 ? null : jpeg;
        } catch (Exception e) {
            return null;
        }
    }

    private static String formField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n\r\n([^\r]*)\r\n").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
