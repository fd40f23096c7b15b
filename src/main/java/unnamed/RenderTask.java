/*
 * Advances a FrameDrawable by one frame and keeps it animating. The value handle.a returns for the
 * current frame is used as a delay in milliseconds; a negative value stops the animation. The run
 * is rescheduled only while the drawable is visible, running and not paused. Listener and
 * invalidate messages are posted to the drawable's InvalidateHandler.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/** Renders the next frame and schedules the following one. */
class RenderTask extends RenderTaskBase {

	RenderTask(FrameDrawable FrameDrawable) {
		super(FrameDrawable);
	}

	@Override public void execute() {
		long delay = drawable.handle.a(drawable.currentFrame);
		if (delay >= 0) {
			drawable.nextFrameTime = SystemClock.uptimeMillis() + delay;
			if (drawable.isVisible() && drawable.running && !drawable.paused) {
				// Removing this task before scheduling it again ensures at most one pending run on
				// the executor.
				drawable.executor.remove(this);
				drawable.scheduledFuture = drawable.executor.schedule(this, delay, TimeUnit.MILLISECONDS);
			}
			// Fires only when listeners exist and the current frame equals handle.u() minus one.
			// The message is timed for nextFrameTime.
			if (!drawable.listeners.isEmpty() && drawable.getCurrentFrame() == drawable.handle.u() - 1) {
				drawable.invalidateHandler.sendEmptyMessageAtTime(drawable.getFrameMessage(), drawable.nextFrameTime);
			}
		} else {
			// A negative delay marks the animation as stopped, and the next frame time is set to
			// Long.MIN_VALUE.
			drawable.nextFrameTime = Long.MIN_VALUE;
			drawable.running = false;
		}
		// Coalesces redraws: a new invalidate is queued only if none is pending. Time 0 lies in
		// the past, so it is handled as soon as possible.
		if (drawable.isVisible() && !drawable.invalidateHandler.hasMessages(InvalidateHandler.MSG_INVALIDATE)) {
			drawable.invalidateHandler.sendEmptyMessageAtTime(InvalidateHandler.MSG_INVALIDATE, 0);
		}
	}
}
