package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows a list of drawable frames one after another on an ImageView.
 */
public class AnimationCycler {

    /** Told when the cycling stops. */
    public interface ImageChangeListener {
        void onImageChanged();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private List<Integer> frames;
    private ImageChangeListener listener;
    private boolean loop;
    private int interval;
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || frames == null || frames.isEmpty()) {
                return;
            }
            if (index >= frames.size()) {
                if (!loop) {
                    stop();
                    return;
                }
                index = 0;
            }
            imageView.setImageResource(frames.get(index++));
            handler.postDelayed(this, interval);
        }
    };

    public void setFrames(ImageView view, List<Integer> frameIds) {
        imageView = view;
        frames = frameIds;
    }

    public void setImageChangeListener(ImageChangeListener l) {
        listener = l;
    }

    public void start(boolean repeat, int frameMillis) {
        stop();
        loop = repeat;
        interval = frameMillis;
        index = 0;
        running = true;
        handler.post(next);
    }

    public void stop() {
        boolean wasRunning = running;
        running = false;
        handler.removeCallbacks(next);
        if (wasRunning && listener != null) {
            listener.onImageChanged();
        }
    }
}
