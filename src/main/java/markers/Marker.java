/*
 * Marks a type as a marker of the store's relations; it carries nothing.
 */
package markers;

import java.lang.annotation.Documented;

@Documented
public @interface Marker {
}
