/*
 * Stand-in for the JS bridge host's call object (not served by any registry): the host that loads
 * a plug-in hands one to each plug-in method, which answers through it.
 */
package bridge;

import plugin.PluginError;

public interface PluginCall {
    void success();

    void error(PluginError error);
}
