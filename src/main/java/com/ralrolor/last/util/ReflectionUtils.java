/*
 * Reads a field by name through reflection, private fields included, returning null on any
 * failure.
 */
package com.ralrolor.last.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ReflectionUtils {

    @Nullable
    public static <T> T getFieldValue(@NonNull Object object, @NonNull String key) {
        final int length = key.length();

        // 非法状态
        if (length == 0) return null;

        final Class<?> clazz = object.getClass();
        Field field;
        try {
            // getDeclaredField sees only fields declared on the object's own class, so an
            // inherited field gives null.
            field = clazz.getDeclaredField(key);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }

        T fieldValue = null;
        try {
            // setAccessible lets private fields be read; any exception is logged and leaves null.
            field.setAccessible(true);
            //noinspection unchecked
            fieldValue = (T) field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldValue;
    }
}
