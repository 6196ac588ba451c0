/*
 * Thrown when the AR engine's native libraries are not loaded, with the loader's error code and
 * message.
 */
package com.netease.insightar.exception;

public class ArInsightLibraryNotFoundException extends ArBaseException {
    public ArInsightLibraryNotFoundException(int errorCode, String message) {
        super(errorCode, message);
    }
}
