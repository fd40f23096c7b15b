// Stand-in for the wallet SDK badge helper (outside code): a launcher badge could not be set.
package com.baidu.wallet.screenshot;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
