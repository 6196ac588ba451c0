/*
 * Supplied by the app that uses the collector: the device id it wants in the batch heads.
 */
package com.netease.datacollector;

public interface InfoProxy {
    String getCustomDeviceId();
}
