// Stand-in for the hot-run runtime (outside code): marks a class that patches must not redirect.
package com.dalvolor.wallet.hotrun;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NoHotRunInject {
}
