package unnamed;

/**
 * What a full-screen video view reports to its screen (the splash video).
 */
public interface VideoController {

    /** The first frame is on screen. */
    void onVideoStart();

    void onVideoPrepared();

    void onVideoComplete();

    void onVideoError();

    void onVideoStop();
}
