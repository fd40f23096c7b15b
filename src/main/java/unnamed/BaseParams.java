package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A string-to-string parameter map. putParam replaces the value for an existing key, and getParam
 * returns null for an absent one.
 */
public class BaseParams {

    public Map<String, String> params;

    public BaseParams() {
        params = new HashMap<String, String>();
    }

    /**
     * 获取参数
     * @return 参数表
     */
    public Map getParams() {
        // Returns the live map, so changes made through it show up here.
        return params;
    }

    /**
     * 根据参数名获取参数值
     * @param key 参数名
     * @return 参数值
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * 放入参数
     * @param key 参数名
     * @param value 参数值
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * 放入所有
     * @param paramMap 参数表
     */
    public void putAllParams (Map<? extends String, ? extends String> paramMap) {
        params.putAll(paramMap);
    }

    public void removeParam(String key){
    }
}
