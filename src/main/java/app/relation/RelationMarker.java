/*
 * Declares an empty interface with no members that carries the Marker annotation.
 */
package app.relation;

import markers.Marker;

@Marker
public interface RelationMarker {
}
