/*
 * Thrown when an AR package directory is missing, empty, or lacks its scene or algorithm files.
 */
package com.netease.insightar.exception;

public class ArResourceNotFoundException extends ArBaseException {
    public ArResourceNotFoundException() {
        this(null);
    }

    public ArResourceNotFoundException(String message) {
        super(-1, message);
    }
}
