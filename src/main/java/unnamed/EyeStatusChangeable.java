package unnamed;

/**
 * A Mine page item that follows the eye switch (amounts shown or masked).
 */
public interface EyeStatusChangeable {
    boolean isEnableEyeStatusChange();
}
