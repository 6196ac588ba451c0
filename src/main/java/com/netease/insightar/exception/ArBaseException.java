/*
 * The base of the AR SDK's checked exceptions, with an error code; obtain builds one for a
 * message.
 */
package com.netease.insightar.exception;

public class ArBaseException extends Exception {
    private final int errorCode;

    public ArBaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public static ArBaseException obtain(String message) {
        return new ArBaseException(-1, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
