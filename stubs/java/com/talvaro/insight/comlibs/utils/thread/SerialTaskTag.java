/*
 * Stand-in for the AR SDK's common utilities (com.talvaro.insight.comlibs, not served): the names
 * of AsyncExecutor's serial queues.
 */
package com.talvaro.insight.comlibs.utils.thread;

public enum SerialTaskTag {
    db,
    map
}
