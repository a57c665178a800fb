// Stand-in for the OpenSDK's reflection helper: calls a (hidden) method by name on a class or an
// object, matching the arguments by count and type (boxed or not). Failures throw
// IllegalStateException.
package com.renvivex.sdk.util.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Reflect {
    private final Class<?> mType;
    private final Object mObject;

    private Reflect(Class<?> type, Object object) {
        mType = type;
        mObject = object;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Reflect call(String name, Object... args) {
        for (Class<?> t = mType; t != null; t = t.getSuperclass()) {
            for (Method m : t.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)
                        && (mObject != null || Modifier.isStatic(m.getModifiers()))) {
                    try {
                        m.setAccessible(true);
                        Object result = m.invoke(mObject, args);
                        return new Reflect(result == null ? Object.class : result.getClass(), result);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + mType.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
