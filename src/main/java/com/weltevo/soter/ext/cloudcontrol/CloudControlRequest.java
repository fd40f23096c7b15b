/*
 * Collects cloud-control commands and turns them into a JSON array. Each command is an id with a
 * map of integer parameters and an extra string. addRequestContent appends commands in call order.
 * updateRequestVersion rewrites one parameter in every entry with a given id. getRequestContent
 * serialises the list as it stands when it is called.
 */
package com.weltevo.soter.ext.cloudcontrol;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控请求参数
 */

public class CloudControlRequest {

    private List<RequestContent> reqeustContents;

    /**
     * 构造
     */
    public CloudControlRequest() {
        reqeustContents = new LinkedList<>();
    }

    /**
     * 添加请求内容
     */
    public void addRequestContent(int cmdid, Map<String,Integer> params, String extra) {
        // The map is kept by reference, so changes the caller later makes to it, and changes from
        // updateRequestVersion, show up in the output.
        RequestContent content = new RequestContent(cmdid, params, extra);
        reqeustContents.add(content);
    }

    /**
     * 获取全部请求内容
     * @return 请求内容
     */
    public JSONArray getRequestContent() {
        JSONArray ja = new JSONArray();
        // Each entry becomes {"t": id, "s": params, "ex0": extra}; for example, id 3 with {a=1}
        // and extra "x" gives {"t":3,"s":{"a":1},"ex0":"x"}.
        for (RequestContent content : reqeustContents) {
            JSONObject j = new JSONObject();

            JSONObject params = new JSONObject();
            // If any put throws JSONException, that entry is left out and the loop goes on to the
            // next one. A null params map throws NullPointerException, which this catch does not
            // handle.
            try {
                for (String key : content.params.keySet()) {
                    params.put(key, content.params.get(key));
                }

                j.put("t", content.type);
                j.put("s", params);
                j.put("ex0", content.extra);

                ja.put(j);
            }
            catch (JSONException ex) {

            }
        }

        return ja;
    }

    /**
     * 更新请求号
     * @param cmdid 命令号
     * @param key 键
     * @param version 版本
     * @return 始终为 false
     */
    public boolean updateRequestVersion(int cmdid, String key, int version) {
        // Changes every entry with the id, not only the first, and adds the key if it is absent.
        // Returns false whether or not anything matched.
        for (RequestContent content : reqeustContents) {
            if (content.type == cmdid) {
                content.params.put(key, version);
            }
        }
        return false;
    }

    /**
     * 请求内容
     */
    final class RequestContent {
        public int type;
        public Map<String, Integer> params;
        public String extra;

        /**
         * 构造
         * @param type 命令号
         * @param params 参数
         * @param extra 扩展参数
         */
        public RequestContent(int type, Map<String, Integer> params, String extra) {
            this.type = type;
            this.params = params;
            this.extra = extra;
        }
    }
}
