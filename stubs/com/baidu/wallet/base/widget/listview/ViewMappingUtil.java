// Stand-in for the wallet SDK view binder (outside code): fills @bind fields with the views of those id names.
package com.baidu.wallet.base.widget.listview;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;

import java.lang.reflect.Field;

public final class ViewMappingUtil {
    private ViewMappingUtil() {
    }

    public static void mapView(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                bind b = f.getAnnotation(bind.class);
                if (b == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, root.findViewById(ResUtils.id(root.getContext(), b.value())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
