package unnamed;

/**
 * Marker for a liveness operation (DXMLivenessOperation).
 */
public interface Operation {
}
