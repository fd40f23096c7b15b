// Stand-in for the wallet SDK holder layout annotation (outside code): names the layout a view holder inflates.
package com.baidu.wallet.base.widget.listview.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    String value();
}
