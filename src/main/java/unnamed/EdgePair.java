package unnamed;

import com.sylara.umoney.settings.pass.cropper.cropwindow.edge.Edge;

/**
 * Mutable pair: EdgeAdjuster reorders first and second in place, so a pair returned earlier
 * changes on later selections.
 */
public class EdgePair {

    /**
     * The first Edge of this {@link EdgePair}
     */
    public Edge first;

    /**
     * The second Edge of this {@link EdgePair}
     */
    public Edge second;

    /**
     * The {@link EdgePair} defines a pair of edges currently active.
     *
     * @param edge1 The first Edge of the pair.
     * @param edge2 The second Edge of the pair.
     */
    public EdgePair(Edge edge1, Edge edge2) {
        first = edge1;
        second = edge2;
    }

}
