// Stand-in for the third-party liveness engine and its screens (outside code): checks the token and answers on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class LivenessEngine {
    public static final int SUCCESS = 1000;
    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_TOKEN = 1002;
    private static final LivenessEngine INSTANCE = new LivenessEngine();
    private String packageName;
    private int detectionType;

    public static LivenessEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String manifestPackageName) {
        packageName = manifestPackageName;
    }

    public void setDetectionType(int type) {
        detectionType = type;
    }

    public void startDetect(Context context, final String token, String language, String host,
                            HashMap<String, Object> params, final LivenessDetectListener listener) {
        final int code = packageName == null ? ERROR_NOT_INIT : TextUtils.isEmpty(token) ? ERROR_TOKEN : SUCCESS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDetectFinish(token, code, code == SUCCESS ? "detect ok" : "detect failed (" + code + ")",
                        code == SUCCESS ? "frame:" + token + ":" + detectionType : null);
            }
        });
    }
}
