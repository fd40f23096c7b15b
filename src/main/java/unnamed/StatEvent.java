/*
 * Holds one statistics event and turns it into a JSON log record. create copies its arguments in
 * and joins the value strings into one JSON array string. toJson writes short keys, leaving out
 * the group and attribute when empty, the link when null, and the value when null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StatEvent {

    /**
     * 事件名
     */
    String name;


    String link;
    /**
     * 值
     */
    String value;

    /**
     * 该事件发生时间
     */
    long time;


    /**
     * Filled from the sequence argument of create and written as nu.
     */
    long count;

    /**
     * 事件关键词
     */
    String tag;

    /**
     * 事件属性
     */
    String attribute;

    /**
     * 生成一个事件，载入当前环境
     *
     * @param name
     * @param time
     * @param tag
     * @param sequence
     * @param link      落地页
     * @param value
     * @param attribute 事件属性
     * @return
     */
    static StatEvent create(String name, long time, String tag, long sequence, String link, Collection<String> value,
                            String attribute) {
        StatEvent sEvent = new StatEvent();
        sEvent.name = name;
        sEvent.time = time;
        sEvent.tag = tag;
        sEvent.count = sequence;
        sEvent.link = link;
        sEvent.attribute = attribute;
        // 多个值对象
        if (value != null) {
            // Values ["a", "b"] give the string ["a","b"]. An empty collection gives "[]", which
            // is still written as ev, while a null collection leaves value null and ev is omitted.
            JSONArray valueArray = new JSONArray();
            for (Iterator<String> valueIterator = value.iterator(); valueIterator.hasNext(); ) {
                String v = valueIterator.next();
                valueArray.put(v);
            }
            sEvent.value = valueArray.toString();
        }
        return sEvent;
    }


    /**
     * 对象转换成JSON
     * <p/>
     * "en":"事件名程",
     * "et":时间,
     * "nu":序列号,
     * "eg":"事件id（组id）",
     * "lk":"落地页",
     * "ev":"事件值",
     * "at":"事件属性"
     *
     * @return
     * @throws NullPointerException
     */
    JSONObject toJson() throws NullPointerException {
        // Any JSONException while building is turned into a NullPointerException, so callers never
        // receive a half-filled object.
        JSONObject json = new JSONObject();
        try {
            json.put("en", name);
            json.put("et", time);
            json.put("nu", count);

            if (!TextUtils.isEmpty(tag)) {
                json.put("eg", tag);
            }
            // putOpt skips a null link, so lk is absent instead of holding null.
            json.putOpt("lk", link);

            if (value != null) {
                json.put("ev", value);
            }

            if (!TextUtils.isEmpty(attribute)) {
                json.put("at", attribute);
            }
        } catch (JSONException ex) {
            json = null;
        }
        if (json != null) {
            return json;
        }
        throw new NullPointerException();
    }
}
