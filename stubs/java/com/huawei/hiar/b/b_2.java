/*
 * Stand-in for the Huawei AR Engine SDK's helper of this (obfuscated) name, which is not served by
 * any registry: a closes a stream and ignores a null one or a failure to close.
 */
package com.huawei.hiar.b;

import java.io.Closeable;
import java.io.IOException;

class b_2 {
    static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
