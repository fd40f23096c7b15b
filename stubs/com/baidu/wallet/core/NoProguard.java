// Stand-in for the wallet SDK keep-marker (outside code): a class implementing it keeps its names.
package com.baidu.wallet.core;

public interface NoProguard {
}
