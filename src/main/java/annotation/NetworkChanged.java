package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public void method with one String parameter that NetworkMonitor calls when the network
 * changes. type filters the calls: "auto" (every change), "wifi", "2G", "3G", "4G", "5G" or "none".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetworkChanged {
    String type() default "auto";
}
