/*
 * Maps a touch on the crop window to the handle it grabs and to the offset between the touch and
 * that handle, so that a drag can keep the handle where it was first grabbed. getTouchTargetSize
 * gives the hit radius, getTouchHandle picks a handle from the window's bounds, and
 * getHandleOffset turns that handle into the x and y to add to later touch points. Whether
 * CropOverlayView shows guidelines decides whether the center wins over the edges.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.sylara.umoney.settings.pass.cropper.cropwindow.CropOverlayView;
import com.sylara.umoney.settings.pass.cropper.cropwindow.handle.Handle;

public class CropHandleUtils {

    private static final int TOUCH_TARGET_DP = 24;

    /**
     * 获取触控事件的真实可接收的区域
     */
    public static float getTouchTargetSize(Context context) {
        // Converts 24dp to pixels for the current display density; for example, it is 72 at a
        // density of 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOUCH_TARGET_DP, context
                .getResources()
                .getDisplayMetrics());
    }

    /**
     * Checks run in a fixed order: the four corners, then the center only if guidelines are
     * hidden, then the top, bottom, left and right edges, then the center if guidelines are shown;
     * the result is null when none match. Example with bounds 0,0,100,100 and radius 24: a touch
     * at (10, 50) is near no corner and lies inside, so it gives CENTER with guidelines hidden and
     * LEFT with them shown.
     */
    public static Handle getTouchHandle(float x, float y, float left, float top,
                                        float right, float bottom, float targetRadius) {

        Handle closestHandle = null;

        if (isNearPoint(x, y, left, top, targetRadius)) {
            closestHandle = Handle.TOP_LEFT;
        } else if (isNearPoint(x, y, right, top, targetRadius)) {
            closestHandle = Handle.TOP_RIGHT;
        } else if (isNearPoint(x, y, left, bottom, targetRadius)) {
            closestHandle = Handle.BOTTOM_LEFT;
        } else if (isNearPoint(x, y, right, bottom, targetRadius)) {
            closestHandle = Handle.BOTTOM_RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) &&
                isGuidelinesHidden()) {
            closestHandle = Handle.CENTER;
        } else if (isWithinHorizontalEdge(x, y, left, right, top, targetRadius)) {
            closestHandle = Handle.TOP;
        } else if (isWithinHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            closestHandle = Handle.BOTTOM;
        } else if (isWithinVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            closestHandle = Handle.LEFT;
        } else if (isWithinVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            closestHandle = Handle.RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) &&
                !isGuidelinesHidden()) {
            closestHandle = Handle.CENTER;
        }

        return closestHandle;
    }

    /**
     * Get the offset from the touch position to the touched handle
     *
     * @param handle the handle in request
     * @param x      the original the x-position of the touch
     * @param y      the original the y-position of the touch
     * @return the x and y offsets of the handle relative to the touch, or null if handle is null
     */
    public static Pair<Float, Float> getHandleOffset(Handle handle,
                                                     float x,
                                                     float y,
                                                     float left,
                                                     float top,
                                                     float right,
                                                     float bottom) {
        if (handle == null) {
            return null;
        }

        float offsetX = 0f;
        float offsetY = 0f;

        // Each offset is the handle coordinate minus the touch coordinate, so adding it to a later
        // touch point lands on the handle; edge handles set only the axis they move and leave the
        // other at 0.
        switch (handle) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                break;
            case TOP:
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                break;
            case BOTTOM:
                offsetY = bottom - y;
                break;
            case CENTER:
                // CENTER measures to the window's midpoint; for example, bounds 0 to 100 with a
                // touch at 30 give offsetX 20.
                float centerX = (right + left) / 2;
                float centerY = (top + bottom) / 2;
                offsetX = centerX - x;
                offsetY = centerY - y;
                break;
            default:
                break;
        }

        return new Pair<>(offsetX, offsetY);
    }

    private static boolean isNearPoint(float x1, float y1, float x2, float y2,
                                       float targetRadius) {
        // This is a square hit box, not a circle: both axis distances must be within targetRadius,
        // inclusive.
        return Math.abs(x1 - x2) <= targetRadius && Math.abs(y1 - y2) <= targetRadius;
    }

    private static boolean isWithinHorizontalEdge(float x1, float y1, float
            bounds, float boundsH, float y2, float targetRadius) {
        // x must lie strictly between the two horizontal bounds, and y within targetRadius of the
        // edge line at y2.
        return x1 > bounds && x1 < boundsH && Math.abs(y1 - y2) <= targetRadius;
    }

    private static boolean isWithinVerticalEdge(float x1, float y1, float x2,
                                                float boundsL, float boundsV, float
                                                        targetRadius) {
        // This is the vertical counterpart: x within targetRadius of the edge line at x2, and y
        // strictly between the top and bottom bounds.
        return Math.abs(x1 - x2) <= targetRadius && y1 > boundsL && y1 < boundsV;
    }

    /**
     * Determines whether the guidelines are hidden.
     *
     * @return true means the guidelines are off, false means the guidelines are on
     */
    private static boolean isGuidelinesHidden() {
        return !CropOverlayView.showGuidelines();
    }


    private static boolean isInsideRect(float x, float y, float left, float top,
                                        float right, float bottom) {
        // The comparisons are strict, so a point exactly on the border does not count as inside.
        return x > left && x < right && y > top && y < bottom;
    }
}
