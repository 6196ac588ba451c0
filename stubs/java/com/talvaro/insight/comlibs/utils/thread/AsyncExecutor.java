/*
 * Stand-in for the AR SDK's common utilities (com.talvaro.insight.comlibs, not served): runs tasks
 * off the calling thread, either on a shared pool of four threads, at once on a thread of their own
 * (execute with now true), or, with executeSerial, one after another on the single queue of their
 * tag.
 */
package com.talvaro.insight.comlibs.utils.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
    private static final Map<SerialTaskTag, ExecutorService> SERIAL = new EnumMap<>(SerialTaskTag.class);

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void execute(Runnable task, boolean now) {
        if (now) {
            new Thread(task).start();
        } else {
            execute(task);
        }
    }

    public static void executeSerial(Runnable task, SerialTaskTag tag) {
        ExecutorService queue;
        synchronized (SERIAL) {
            queue = SERIAL.get(tag);
            if (queue == null) {
                queue = Executors.newSingleThreadExecutor();
                SERIAL.put(tag, queue);
            }
        }
        queue.execute(task);
    }
}
