/*
 * Plain holder for one cloud-control command result: an outcome code, the command id, a tid and a
 * map of values keyed by string. Each value carries a version, key, value and operation code. The
 * constants list the outcome codes for result and the operation codes for Value.op.
 */
package com.weltevo.soter.ext.cloudcontrol;

import java.util.Map;

/**
 * 云控返回结果
 */

public class CloudControlResult {

    public static final int RESULT_FAILTURE = 2;
    public static final int RESULT_NEW_VERSION_VALID = 1;
    public static final int RESULT_NO_NEW_VERSION = 0;

    public static final int VALUE_OP_UPDATE = 0;
    public static final int VALUE_OP_ADD = 1;
    public static final int VALUE_OP_DELETE = 2;


    /**
     * Reads as no new version until set.
     */
    public int result = RESULT_NO_NEW_VERSION;
    public int cmdid = 0;
    public long tid = 0;


    public static class Value {
        public int ver;
        public String k;
        public String v;
        public int op;

        public Value(int ver, String k, String v, int op) {
            this.ver = ver;
            this.k = k;
            this.v = v;
            this.op = op;
        }
    }

    /**
     * Null until assigned; nothing here creates the map.
     */
    public Map<String, Value> values;

}
