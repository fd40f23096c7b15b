package unnamed;

/**
 * A bean reply that arrived while the screen was hidden, replayed when it shows again.
 */
public class LivenessBeanResult {
    public final int code;
    public final Object data;
    public final String message;
    public final int errorCode;
    public final String errorMessage;
    private final boolean failure;

    public LivenessBeanResult(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
        this.errorCode = 0;
        this.errorMessage = null;
        this.failure = false;
    }

    public LivenessBeanResult(int code, int errorCode, String errorMessage) {
        this.code = code;
        this.data = null;
        this.message = null;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.failure = true;
    }

    public boolean isFailure() {
        return failure;
    }
}
