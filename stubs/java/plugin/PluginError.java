/*
 * Stand-in for the JS bridge host's error codes (not served by any registry) that a plug-in
 * reports through PluginCall.error.
 */
package plugin;

public enum PluginError {
    JSON_ERROR
}
