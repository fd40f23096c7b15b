// Stand-in for android-gif-drawable (outside code, native GIF decoder): a GIF that cannot be opened.
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {
    public GifIOException(String message) {
        super(message);
    }
}
