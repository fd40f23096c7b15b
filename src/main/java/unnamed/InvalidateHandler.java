/*
 * Delivers FrameDrawable events on the main thread. Messages with what equal to MSG_INVALIDATE
 * redraw the drawable. Any other what value is passed as the argument to every registered
 * FrameListener's onUpdate.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

class InvalidateHandler extends Handler {
    static final int MSG_INVALIDATE = -1;

    /**
     * A weak reference, so pending messages do not keep the drawable alive.
     */
    private final WeakReference<FrameDrawable> drawableRef;

    InvalidateHandler(FrameDrawable animatedDrawable) {
        super(Looper.getMainLooper());
        drawableRef = new WeakReference<>(animatedDrawable);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        FrameDrawable animatedDrawable = drawableRef.get();
        // Once the drawable has been collected, its remaining messages are dropped.
        if (animatedDrawable == null) {
            return;
        }
        if (msg.what == MSG_INVALIDATE) {
            animatedDrawable.invalidateSelf();
        } else {
            for (FrameListener listener : animatedDrawable.listeners) {
                listener.onUpdate(msg.what);
            }
        }
    }
}
