// Stand-in for the Apollon SDK constants (outside code): the debug switch.
package com.baidu.apollon;

public final class ApollonConstants {
    public static boolean DEBUG = false;

    private ApollonConstants() {
    }
}
