/*
 * Reads and writes a field by name on any object, including private fields declared in a
 * superclass. Both accessors share getDeclaredField, which walks from the runtime class up the
 * hierarchy and takes the first match, so a subclass field shadows a superclass field of the same
 * name. Failures print a stack trace and return null or false.
 */
package com.xiaomi.bn.aop.util;

import java.lang.reflect.Field;

public class ReflectionUtil {

    /**
     * A null result is ambiguous: the field may be missing, access may have failed, or the field
     * may hold null.
     */
    public static Object getField(Object object, String fieldName) {
        try {
            Field field = getDeclaredField(object, fieldName);
            if (field != null) {
                // Needed so private and protected fields can be read from outside their class.
                field.setAccessible(true);
                return field.get(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the assignment went through; a value of the wrong type throws inside
     * set, which is caught and gives false.
     */
    public static boolean setField(Object object, String fieldName, Object newValue) {
        try {
            Field field = getDeclaredField(object, fieldName);
            if (field != null) {
                field.setAccessible(true);
                field.set(object, newValue);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Field getDeclaredField(Object object, String fieldName) {
        // Each step tries only the current class's own declared fields, and NoSuchFieldException
        // moves on to the superclass. The loop stops before Object, so fields of Object itself are
        // never found. A null object throws here, and the exception is caught by the calling
        // accessor.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

}
