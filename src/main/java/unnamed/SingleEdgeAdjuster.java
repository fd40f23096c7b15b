package unnamed;

import android.graphics.Rect;

import com.sylara.umoney.settings.pass.cropper.cropwindow.edge.Edge;

public class SingleEdgeAdjuster extends EdgeAdjuster {

    /**
     * Dynamically adjusts the single edge defined by the given primary and secondary edge.
     */
    public SingleEdgeAdjuster(Edge primary, Edge secondary) {
        super(primary, secondary);
    }

    @Override
    public void adjustEdgesOnDrag(float x, float y, float focalLength, Rect imageSize, float
            targetAspectRatio) {
        // The order depends on the touch distance, so a and b can swap between drag events.
        final EdgePair pair = selectEdgePair(x, y, focalLength);
        final Edge a = pair.first;
        final Edge b = pair.second;

        a.adjustCoordinate(x, y, imageSize, targetAspectRatio, focalLength);
        b.adjustCoordinate(focalLength);
        // If b goes out of bounds, let's see if we can adjust a to make up for it.
        if (b.isOutsideMargin(imageSize, targetAspectRatio)) {
            // b is pulled back inside the image, then a is adjusted again using only focalLength.
            b.snapToRect(imageSize);
            a.adjustCoordinate(focalLength);
        }
    }
}
