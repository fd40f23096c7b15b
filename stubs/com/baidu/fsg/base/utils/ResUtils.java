// Stand-in for the fsg base SDK (outside code): resources looked up by name.
package com.baidu.fsg.base.utils;

import android.content.Context;

public class ResUtils {
    public static int string(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
