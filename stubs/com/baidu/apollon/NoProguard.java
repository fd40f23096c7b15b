// Stand-in for the Apollon SDK keep-marker (outside code): a class implementing it keeps its names.
package com.baidu.apollon;

public interface NoProguard {
}
