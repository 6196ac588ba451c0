/*
 * Stand-in for the maker's map SDK (com.talvaro.ezmapsdk, not served): the map object that
 * EzMapView hands to onMapReady. It has no members of its own.
 */
package com.talvaro.ezmapsdk.maps;

public class EZMap {
}
