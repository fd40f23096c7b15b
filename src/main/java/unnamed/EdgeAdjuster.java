/*
 * Base for crop-window edge adjusters. It holds a primary and a secondary Edge and one EdgePair
 * built from them; adjustEdges reads that pair and selectEdgePair reorders it in place. Because
 * the same EdgePair object is reused, an order chosen by selectEdgePair also applies to later
 * adjustEdges calls and to any caller holding the pair from getEdgePair.
 */
package unnamed;

import android.graphics.Rect;

import com.sylara.umoney.settings.pass.cropper.cropwindow.edge.Edge;

public abstract class EdgeAdjuster {

    private static final float DEFAULT_SCALE = 1f;
    private Edge primaryEdge; // 主边
    private Edge secondaryEdge; // 副边

    private EdgePair edgePair;

    EdgeAdjuster(Edge primary, Edge secondary) {

        primaryEdge = primary;
        secondaryEdge = secondary;

        edgePair = new EdgePair(primaryEdge, secondaryEdge);
    }

    /**
     * 根据实际的选取的edge的个数, 调整
     *
     * @param x           触控点的X坐标
     * @param y           触控点的Y坐标
     * @param outerRect   外部的框的信息, 也就是图片本身的
     */
    public void adjustEdges(float x, float y, Rect outerRect, float aspectRatio) {
        // Either edge may be null, as for a whole-window adjuster, and a null edge is skipped;
        // non-null edges are moved with a scale of 1.
        EdgePair pair = getEdgePair();
        Edge a = pair.first;
        Edge b = pair.second;
        if (a != null) {
            a.adjustCoordinate(x, y, outerRect, aspectRatio, DEFAULT_SCALE);
        }

        if (b != null) {
            b.adjustCoordinate(x, y, outerRect, aspectRatio, DEFAULT_SCALE);
        }
    }

    public abstract void adjustEdgesOnDrag(float x, float y, float touchDiff, Rect imageSize,
                                           float targetAspectRatio);

    EdgePair getEdgePair() {
        return edgePair;
    }

    /**
     * Orders the primary and secondary edges by comparing the value computed for the given
     * coordinates with the given threshold.
     */
    EdgePair selectEdgePair(float x, float y, float focalLength) {
        // When the distance computed for the touch exceeds focalLength, the secondary edge goes
        // first; otherwise the primary edge does.
        final boolean isFirstEdge = isFirstEdgeOfEdgePair(x, y, focalLength);
        if (isFirstEdge) {
            edgePair.first = secondaryEdge;
            edgePair.second = primaryEdge;
        } else {
            edgePair.first = primaryEdge;
            edgePair.second = secondaryEdge;
        }
        return edgePair;
    }

    private boolean isFirstEdgeOfEdgePair(float x, float y, float focalLength) {
        float distanceToSecondaryEdge = computeDistance(x, y);
        return distanceToSecondaryEdge > focalLength;
    }

    private float computeDistance(float x, float y) {
        // 被拖动的边取触控点坐标, 其余的边取当前坐标
        final float baseX = secondaryEdge == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        final float baseY = primaryEdge == Edge.TOP ? y : Edge.TOP.getCoordinate();

        final float dx = secondaryEdge == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        final float dy = primaryEdge == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();

        return GeometryUtils.distanceBetween(baseX, baseY, dx, dy);
    }
}
