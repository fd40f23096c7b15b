/*
 * Sends one drawable's invalidate, schedule and unschedule calls to several callbacks, such as
 * multiple views showing the same drawable. Callbacks are held weakly, and every forwarding, add
 * and remove pass prunes entries whose referent has been collected. Entries are WeakCallbackRef
 * objects, which compare by referent identity, so each callback is registered at most once.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link Drawable.Callback} that forwards all calls to multiple {@link Drawable.Callback}s,
 * which are held by weak references.
 */
public class MultiCallback implements Drawable.Callback {

    /**
     * Copy-on-write, so removing entries inside the index loops below never throws. Each add or
     * remove copies the backing array.
     */
    private final CopyOnWriteArrayList<WeakCallbackRef> callbacks = new CopyOnWriteArrayList<>();
    /**
     * When true, View callbacks get View.invalidate() instead of invalidateDrawable.
     */
    private final boolean invalidateViewsDirectly;

    public MultiCallback() {
        this(false);
    }

    /**
     * @param invalidateViewsDirectly whether callbacks that are views are invalidated directly
     *                                via {@link View#invalidate()}
     */
    public MultiCallback(boolean invalidateViewsDirectly) {
        this.invalidateViewsDirectly = invalidateViewsDirectly;
    }

    // region Implementation overrides

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // The bound is read again on every iteration, so it shrinks as cleared entries are
        // removed.
        for (int i = 0; i < callbacks.size(); i++) {
            WeakCallbackRef callbackRef = callbacks.get(i);
            Drawable.Callback cb = callbackRef.get();
            if (cb != null) {
                if (invalidateViewsDirectly && cb instanceof View) {
                    ((View) cb).invalidate();
                } else {
                    cb.invalidateDrawable(who);
                }
            } else {
                // callback is gone
                callbacks.remove(callbackRef);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        // Forwards the schedule request unchanged to each live callback and prunes the cleared
        // ones.
        for (int i = 0; i < callbacks.size(); i++) {
            WeakCallbackRef callbackRef = callbacks.get(i);
            Drawable.Callback callback = callbackRef.get();
            if (callback != null) {
                callback.scheduleDrawable(who, what, when);
            } else {
                // callback is gone
                callbacks.remove(callbackRef);
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        // Forwards the unschedule request to each live callback, the same way as scheduleDrawable.
        for (int i = 0; i < callbacks.size(); i++) {
            WeakCallbackRef callbackRef = callbacks.get(i);
            Drawable.Callback callback = callbackRef.get();
            if (callback != null) {
                callback.unscheduleDrawable(who, what);
            } else {
                // callback is gone
                callbacks.remove(callbackRef);
            }
        }
    }

    // endregion

    public void addCallback(Drawable.Callback callback) {
        // Cleared references are purged before the new callback is added.
        for (int i = 0; i < callbacks.size(); i++) {
            WeakCallbackRef callbackRef = callbacks.get(i);
            Drawable.Callback removeCallback = callbackRef.get();
            if (removeCallback == null) {
                // callback is gone
                callbacks.remove(callbackRef);
            }
        }
        // addIfAbsent checks presence through WeakCallbackRef.equals, so adding the same callback
        // twice leaves one entry.
        callbacks.addIfAbsent(new WeakCallbackRef(callback));
    }

    public void removeCallback(Drawable.Callback callback) {
        for (int i = 0; i < callbacks.size(); i++) {
            WeakCallbackRef callbackRef = callbacks.get(i);
            Drawable.Callback removeCallback = callbackRef.get();
            // The callback is matched by identity, not by its own equals.
            if (removeCallback == null || removeCallback == callback) {
                // callback is gone or is the one to remove
                callbacks.remove(callbackRef);
            }
        }
    }

    /**
     * Weak reference to {@link Drawable.Callback} which overrides {@link #equals(Object)} and {@link #hashCode()}
     * to compare the referenced callbacks
     */
    static final class WeakCallbackRef extends WeakReference<Drawable.Callback> {

        WeakCallbackRef(Drawable.Callback referent) {
            super(referent);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            // Compares referents by identity. Two cleared references both yield null and so count
            // as equal.
            return get() == ((WeakCallbackRef) obj).get();
        }

        @Override
        public int hashCode() {
            Drawable.Callback callback = get();
            // Consistent with equals: a cleared reference hashes to 0, so the hash changes once
            // the referent is collected.
            return callback != null ? callback.hashCode() : 0;
        }
    }
}
