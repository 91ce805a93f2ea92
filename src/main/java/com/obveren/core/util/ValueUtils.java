/*
 * Null-safe helpers for equality, emptiness and null checks on strings, collections, maps and
 * varargs.
 */
package com.obveren.core.util;

import java.util.Collection;
import java.util.Map;

public class ValueUtils {

    /**
     * 安全的比较两个对象是否相等
     *
     * @param a 对象A
     * @param b 对象B
     * @return true 相等
     */
    public static boolean equalsSafe(Object a, Object b) {
        // Two nulls count as equal, and a null never equals a non-null; otherwise a's equals
        // decides.
        return (a == b) || (a != null && a.equals(b));
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    /**
     * Unlike the rest, this method and defaultIfEmpty are instance methods, so they need a
     * ValueUtils object.
     */
    public String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public String defaultIfEmpty(String value, String defultValue) {
        // Both null and "" select defultValue; any other string is returned as is.
        return !isNotEmpty(value) ? defultValue : value;
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return m != null && !m.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean allNotEmpty(String... ss) {
        // With no arguments the loop is skipped and true is returned; an empty string among them
        // returns false just like null.
        for (String s : ss) {
            if (!isNotEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    public static boolean allNotNull(Object... os) {
        for (Object o : os) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    public static <T> T requireNonNull(T o) {
        if (o == null) {
            // Throws a NullPointerException with no message; otherwise returns the same reference.
            throw new NullPointerException();
        }
        return o;
    }
}
