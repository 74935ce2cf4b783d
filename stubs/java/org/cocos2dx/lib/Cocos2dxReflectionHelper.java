// Stand-in (stubs/) for the Cocos2d-x engine's reflection helper: real reflection, the two calls
// the project makes.
package org.cocos2dx.lib;

import java.lang.reflect.Method;

/**
 * Failed lookups or calls give null with no log line, whereas the Cocos2d-x helper logs an error
 * first.
 */
public class Cocos2dxReflectionHelper {
    @SuppressWarnings("unchecked")
    public static <T> T getConstantValue(final Class<?> aClass, final String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class<?>[] parameterTypes, final Object[] parameters) {
        try {
            Method method = instance.getClass().getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
