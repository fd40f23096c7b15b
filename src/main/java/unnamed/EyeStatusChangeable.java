package unnamed;

/**
 * A Mine page item that follows the eye switch (amounts shown or masked) until it is released.
 */
public interface EyeStatusChangeable {
    boolean isEnableEyeStatusChange();

    void release();
}
