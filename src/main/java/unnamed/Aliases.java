/*
 * A source-retained meta-annotation that applies only to annotation types and carries a list of
 * names, empty by default.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Aliases {
    
    String[] names() default {};
}
