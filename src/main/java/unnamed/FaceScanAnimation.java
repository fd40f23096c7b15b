package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Face-recognising effect: rings that grow and fade on a SurfaceView.
 */
public class FaceScanAnimation implements Runnable {
    private static final int[] COLORS = {0xFF397BE6, 0xFF5AC8FA, 0xFFFFFFFF};
    private final SurfaceView view;
    private final int circleCount;
    private final int speed;
    private final int colorCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    private FaceScanAnimation(Builder b) {
        view = b.view;
        circleCount = b.circleCount;
        speed = b.speed;
        colorCount = Math.min(b.colorCount, COLORS.length);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(b.strokeWidth * view.getResources().getDisplayMetrics().density);
        view.setZOrderOnTop(true);
        view.getHolder().setFormat(-2);
    }

    /** Starts the rings; the name only tells the effect ("lights"). */
    public void start(String name) {
        running = true;
        frame = 0;
        view.post(this);
    }

    public void stop() {
        running = false;
        view.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        SurfaceHolder holder = view.getHolder();
        Canvas canvas = holder.getSurface() != null && holder.getSurface().isValid() ? holder.lockCanvas() : null;
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float max = Math.min(view.getWidth(), view.getHeight()) / 2f;
            for (int i = 0; i < circleCount; i++) {
                float r = (frame * 4 + i * max / circleCount) % max;
                paint.setColor(COLORS[i % Math.max(1, colorCount)]);
                paint.setAlpha((int) (255 * (1 - r / max)));
                canvas.drawCircle(view.getWidth() / 2f, view.getHeight() / 2f, r, paint);
            }
            holder.unlockCanvasAndPost(canvas);
        }
        frame++;
        view.postDelayed(this, speed);
    }

    public static class Builder {
        private final SurfaceView view;
        private int circleCount = 3;
        private int speed = 40;
        private int strokeWidth = 2;
        private int colorCount = 1;

        public Builder(SurfaceView view) {
            this.view = view;
        }

        public Builder setCircleCount(int count) {
            circleCount = count;
            return this;
        }

        /** Milliseconds per frame. */
        public Builder setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public Builder setStrokeWidth(int dp) {
            strokeWidth = dp;
            return this;
        }

        public Builder setColorCount(int count) {
            colorCount = count;
            return this;
        }

        public FaceScanAnimation build() {
            return new FaceScanAnimation(this);
        }
    }
}
