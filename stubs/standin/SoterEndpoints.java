// Stand-in for the soter service (outside code): the stone handshake, cloud control, reports and the service-URL probe on one URL, in the packet format of the NativeLib/RequestSigner stand-ins.
package standin;

import com.weltevo.soter.common.NativeLib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * POST /soter/api/unify. A plain JSON body {"stone":...} is the handshake (reply {"err":0}). Any
 * other body is masked (NativeLib.cd) gzip of [4-byte header length][header][payload]: header
 * {"v":"1"} is a report ({"cmdid":[records]}, kept in state "soter.reports"), {"v":"2"} cloud
 * control (answered from state "soter.config": key -> {"v": value, "s": version}, newer versions
 * than the client's only), the key "123098" the URL probe. Replies are masked gzip JSON.
 * GET /soter/module/<name> serves a module file.
 */
public final class SoterEndpoints {
    private SoterEndpoints() {
    }

    public static void register(final WalletServer s) {
        final List<JSONObject> reports = s.state("soter.reports", new CopyOnWriteArrayList<JSONObject>());
        final Map<String, JSONObject> config = s.state("soter.config", new ConcurrentHashMap<String, JSONObject>());
        s.on("/soter/api/unify", req -> {
            byte[] body = req.bytes == null ? new byte[0] : req.bytes;
            String text = new String(body, "UTF-8").trim();
            if (text.startsWith("{") && new JSONObject(text).has("stone")) {
                return new WalletServer.Raw(200, "application/octet-stream", "{\"err\":0}".getBytes("UTF-8"));
            }
            byte[] packet = gunzip(NativeLib.mask(body));
            int n = (packet[0] & 0xff) << 24 | (packet[1] & 0xff) << 16 | (packet[2] & 0xff) << 8 | packet[3] & 0xff;
            String header = new String(packet, 4, n, "UTF-8");
            String payload = new String(packet, 4 + n, packet.length - 4 - n, "UTF-8");
            Object reply;
            if (!header.startsWith("{")) {
                reply = new JSONObject().put("status", 0);
            } else if ("2".equals(new JSONObject(header).optString("v"))) {
                reply = cloudControl(new JSONObject(payload), config);
            } else {
                JSONObject record = new JSONObject(payload);
                record.put("header", new JSONObject(header));
                reports.add(record);
                reply = new JSONObject().put("status", 0);
            }
            return new WalletServer.Raw(200, "application/octet-stream", NativeLib.mask(gzip(reply.toString())));
        });
        s.on("/soter/module/*", req -> new WalletServer.Raw(200, "application/octet-stream", module(req.path)));
    }

    /** The bytes of a module file: its path repeated to 64 KB, so every download of it is the same. */
    public static byte[] module(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < 65536) {
            out.write(path.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    private static JSONArray cloudControl(JSONObject request, Map<String, JSONObject> config) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray asks = request.optJSONArray("l");
        for (int i = 0; asks != null && i < asks.length(); i++) {
            JSONObject ask = asks.getJSONObject(i);
            JSONObject known = ask.optJSONObject("s") == null ? new JSONObject() : ask.optJSONObject("s");
            JSONArray values = new JSONArray();
            for (Map.Entry<String, JSONObject> e : config.entrySet()) {
                int ver = e.getValue().optInt("s");
                if (ver > known.optInt(e.getKey(), 0)) {
                    values.put(new JSONObject().put("k", e.getKey()).put("v", e.getValue().optString("v"))
                            .put("s", ver).put("h", 0));
                }
            }
            out.put(new JSONObject().put("e", 0).put("t", ask.optInt("t")).put("tid", i + 1).put("l", values));
        }
        return out;
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        return WalletServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(buf);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return buf.toByteArray();
    }
}
