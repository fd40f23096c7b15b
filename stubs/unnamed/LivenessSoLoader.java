// Stand-in for the liveness native-library loader (outside code): the face engine is the Java stand-in com.baidu.idl.facesdk, so there is nothing to load.
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class LivenessSoLoader {
    public static boolean load(Context context, int engines, Bundle extras) {
        return context != null;
    }
}
