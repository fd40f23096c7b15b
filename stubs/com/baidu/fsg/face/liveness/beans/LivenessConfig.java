// Stand-in for the fsg face SDK (outside code): liveness recording settings.
package com.baidu.fsg.face.liveness.beans;

import android.content.Context;

public class LivenessConfig {
    private static final LivenessConfig INSTANCE = new LivenessConfig();

    public static LivenessConfig getInstance() {
        return INSTANCE;
    }

    public int getVideoBitRate(Context context) {
        return 1024 * 1024;
    }
}
