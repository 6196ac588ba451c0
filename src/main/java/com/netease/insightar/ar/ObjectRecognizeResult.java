/*
 * An object recognition result as the engine sends it in JSON: the recognized class name, whose
 * part before the first underscore is the content id.
 */
package com.netease.insightar.ar;

public class ObjectRecognizeResult {
    private String className;

    public String getClassName() {
        return className;
    }
}
