package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates the priority level of the annotated code.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Priority {

    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
    int LEVEL_5 = 5;
    
    /**
     * Specify the level of the priority of the annotated code.
     */
    int level() default LEVEL_2;
}
