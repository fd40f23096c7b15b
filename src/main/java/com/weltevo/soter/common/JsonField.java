/*
 * Marks a field for JsonMapper's annotation-only mode, where each flag can keep the field out of
 * writing or out of reading.
 */
package com.weltevo.soter.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonField {
    boolean serializeEnabled() default true;
    boolean deserializeEnabled() default true;
}
