/*
 * Stand-in for the maker's map SDK (com.talvaro.ezmapsdk, not served): a GeoJSON feature
 * collection that a map view is given and hands back.
 */
package com.talvaro.ezmapsdk.geojson;

public class FeatureCollection {
}
