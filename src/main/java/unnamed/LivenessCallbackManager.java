package unnamed;

import android.content.Context;

/**
 * Holds the caller's callback of the running liveness flow; every screen reports through it.
 */
public class LivenessCallbackManager {
    private static final LivenessCallbackManager INSTANCE = new LivenessCallbackManager();
    private LivenessCallback callback;

    public static LivenessCallbackManager getInstance() {
        return INSTANCE;
    }

    public LivenessCallback getCallback() {
        return callback;
    }

    public void setCallback(LivenessCallback callback) {
        this.callback = callback;
    }

    public void notifyError(Context context, int code, String msg) {
        LivenessResult result = new LivenessResult();
        result.setCode(code);
        result.setMessage(msg);
        if (callback != null) {
            callback.onError(result);
        }
    }

    /** With the server's own code and message, kept in the message. */
    public void notifyError(Context context, int code, String msg, int errCode, String errMsg) {
        notifyError(context, code, msg + " (" + errCode + (errMsg == null ? "" : ": " + errMsg) + ")");
    }
}
