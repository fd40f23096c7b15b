/*
 * Declares a key-value store of strings, longs, ints and booleans in which each getter takes the
 * default to return, delValue removes a key and returns a boolean, and listeners can be registered
 * for a single key or for a group key. getMatchValue returns entries by key prefix, and
 * createXEvaPerferences returns another store of the same type.
 */
package com.weltevo.soter.ext.perferences;

import android.util.Pair;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

import java.util.Map;

/**
 * 本地的配置文件
 */
@ClassImpl("com.weltevo.soter.impl.perferences.SoterPerferences")
public interface ISoterPerferences extends ISoterModule {
    void putValue(String key, String value);

    void putValue(String key, long value);

    void putValue(String key, int value);

    void putValue(String key, boolean value);

    String getValue(String key, String defValue);

    long getValue(String key, long defValue);

    int getValue(String key, int defValue);

    boolean delValue(String key);

    boolean getValue(String key, boolean defValue);

    boolean registerChangedListener(String key, IPerferencesListener l);

    boolean registerGroupChangedListener(String key, IPerferencesListener l);

    /**
     * 获取key前缀为prefix的值
     */
    Map<String, String> getMatchValue(String prefix);

    ISoterPerferences createXEvaPerferences(final String bid, final Boolean isMultBid);

    Pair<String, String> getOneValue();

}
