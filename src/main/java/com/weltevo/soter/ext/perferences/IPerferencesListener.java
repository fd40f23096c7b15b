package com.weltevo.soter.ext.perferences;

/***
 * 此接口用来监听本地配置文件的事件变更
 */
public interface IPerferencesListener {
    /**
     * 监听到本地的值变更后调用回调
     *
     * @param key   key
     * @param value value
     */
    void onChanged(String key, String value);
}
