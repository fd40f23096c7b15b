// Stand-in for the fsg face SDK (outside code): where the liveness video is written.
package com.baidu.fsg.face.base.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static String getVideoDir(Context context) {
        return context.getDir("FSG_VIDEO", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getVideoPath(Context context) {
        return getVideoDir(context) + File.separator + "liveness_video.mp4";
    }

    /** Deletes an old file at the path and creates an empty one. */
    public static void prepareFile(String path) throws IOException {
        File f = new File(path);
        f.delete();
        f.getParentFile().mkdirs();
        f.createNewFile();
    }
}
