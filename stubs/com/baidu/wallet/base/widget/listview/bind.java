// Stand-in for the wallet SDK view binding annotation (outside code): names the view id a field is bound to.
package com.baidu.wallet.base.widget.listview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface bind {
    String value();
}
