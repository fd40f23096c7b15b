// Stand-in for the fsg base SDK (outside code): marker for classes kept by the obfuscator.
package com.baidu.fsg.base;

public interface NoProguard {
}
