/*
 * Implements the reflection accessor hook by turning off Java access checks through
 * setAccessible(true).
 */
package app.reflect;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

public final class AccessibleObjectAccessor extends ReflectionAccessor {

    @Override
    public void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }
}
