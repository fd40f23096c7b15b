/*
 * Asks the PackageManager which broadcast receivers match the given intent, and returns false when
 * that query gives null or an empty list, otherwise true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 广播接收器相关工具
 * 
 */
public class BroadcastReceiverUtils {
    public static boolean hasBroadcastReceiver(Context context, Intent intent){
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        if(receivers == null || receivers.size() <= 0){
            return false;
        }
        return true;
    }
}
