/*
 * Drags the whole crop window so that its center follows the touch point, then pushes it back
 * inside the image without changing its size. It writes straight to the shared Edge coordinates,
 * so every reader of those edges sees the moved window at once.
 */
package unnamed;

import android.graphics.Rect;

import com.sylara.umoney.settings.pass.cropper.cropwindow.edge.Edge;

public class CenterEdgeAdjuster extends EdgeAdjuster {

    /**
     * Moves the whole crop window, so no primary or secondary edge is set.
     */
    public CenterEdgeAdjuster() {
        super(null, null);
    }

    @Override
    public void adjustEdges(float x, float y, Rect imageRect, float targetAspectRatio) {
        final float currentCenterX = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
        final float currentCenterY = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;

        // Example: left 0 and right 100 give a center of 50, so a touch at x 70 gives diffX 20 and
        // the window becomes 20 to 120.
        final float diffX = x - currentCenterX;
        final float diffY = y - currentCenterY;

        Edge.LEFT.offset(diffX);
        Edge.TOP.offset(diffY);
        Edge.RIGHT.offset(diffX);
        Edge.BOTTOM.offset(diffY);

        // Adjust the crop window if outside of the image.
        if (Edge.LEFT.isOutsideMargin(imageRect, targetAspectRatio)) {
            final float offset = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(offset);
        } else if (Edge.RIGHT.isOutsideMargin(imageRect, targetAspectRatio)) {
            final float offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(offset);
        }

        if (Edge.TOP.isOutsideMargin(imageRect, targetAspectRatio)) {
            final float offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(offset);
        } else if (Edge.BOTTOM.isOutsideMargin(imageRect, targetAspectRatio)) {
            final float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(offset);
        }
    }

    @Override
    public void adjustEdgesOnDrag(float x, float y, float touchDiff, Rect imageSize, float
            targetAspectRatio) {
        // touchDiff is not used, so a drag is handled exactly like any other move of the center.
        adjustEdges(x, y, imageSize, targetAspectRatio);
    }
}
