/*
 * Null-safe equality: two nulls are equal, otherwise defers to a.equals.
 */
package com.ralrolor.last.util;

public class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
