/*
 * Operation tagged with a type that separates recognition from video recognition; each enum
 * constant keeps the name string it was built with.
 */
package com.baidu.wallet.livenessidentifyauth.base;

import unnamed.Operation;

public class DXMLivenessOperation
        implements Operation {
    
    public OperationType operationType;
    
    public static enum OperationType {
        RECOGNIZE("RECOGNIZE"), 
        VIDEORECOG("VIDEOREOCG");

        public String name;

        OperationType(String name) {
            this.name = name;
        }

    }
}
