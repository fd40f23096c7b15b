/*
 * A source-retained meta-annotation for annotation types that holds a list of long values and a
 * strict flag, which is off by default.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ApiVersions {
    
    long [] values() default {};
    
    boolean strict() default false;
}
