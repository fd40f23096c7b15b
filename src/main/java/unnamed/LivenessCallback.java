package unnamed;

/**
 * Receives the end of a liveness flow.
 */
public interface LivenessCallback {
    void onResult(LivenessResult result);

    void onError(LivenessResult result);

    void onCancel(LivenessResult result);

    void onComplete(LivenessResult result);
}
