package unnamed;

import android.graphics.Rect;

/**
 * Geometry of the tracked face (landmarks x0,y0,x1,y1,...) against the portrait preview canvas
 * {width, height}: the face must sit in the scan circle and fill a fair part of it.
 */
public class FaceLandmarkUtils {
    /** Circle radius and face span limits, as parts of the canvas width. */
    private static final float ROUND_RADIUS = 0.4f;
    private static final float MIN_SPAN = 0.2f;
    private static final float MAX_SPAN = 0.7f;

    public static Rect getFaceRect(int[] landmarks) {
        Rect r = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (int i = 0; landmarks != null && i + 1 < landmarks.length; i += 2) {
            r.set(Math.min(r.left, landmarks[i]), Math.min(r.top, landmarks[i + 1]),
                    Math.max(r.right, landmarks[i]), Math.max(r.bottom, landmarks[i + 1]));
        }
        return r.left > r.right ? new Rect() : r;
    }

    public static Rect getPreviewRect(int[] canvasSize) {
        return canvasSize == null ? new Rect() : new Rect(0, 0, canvasSize[0], canvasSize[1]);
    }

    public static boolean isInsideRound(int[] landmarks, int[] canvasSize) {
        if (landmarks == null || landmarks.length < 2 || canvasSize == null) {
            return false;
        }
        float cx = canvasSize[0] / 2f;
        float cy = canvasSize[1] / 2f;
        float radius = canvasSize[0] * ROUND_RADIUS;
        for (int i = 0; i + 1 < landmarks.length; i += 2) {
            float dx = landmarks[i] - cx;
            float dy = landmarks[i + 1] - cy;
            if (dx * dx + dy * dy > radius * radius) {
                return false;
            }
        }
        return true;
    }

    public static boolean isTooFar(int[] landmarks, int[] canvasSize) {
        return canvasSize != null && getFaceRect(landmarks).width() < canvasSize[0] * MIN_SPAN;
    }

    public static boolean isTooNear(int[] landmarks, int[] canvasSize) {
        return canvasSize != null && getFaceRect(landmarks).width() > canvasSize[0] * MAX_SPAN;
    }
}
