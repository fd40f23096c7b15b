// Stand-in for the third-party liveness SDK (outside code): told the end of a detection.
package unnamed;

public interface LivenessDetectListener {
    /** errCode 1000 = success; picture is the best frame. */
    void onDetectFinish(String token, int errCode, String des, String picture);
}
