/*
 * Stand-in for the JS bridge host's marker (not served by any registry) of the methods that a
 * plug-in exposes to the page.
 */
package bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginMethod {
}
