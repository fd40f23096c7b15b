// Stand-in for the Baidu crash-report SDK (outside code, a server link): keeps who the reports are about.
package com.baidu.crabsdk;

public final class CrabSDK {
    private static String sUid;
    private static String sUserName;

    private CrabSDK() {
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    public static void setUserName(String name) {
        sUserName = name;
    }
}
