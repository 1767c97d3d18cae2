/*
 * Stand-in for the maker's shared utility library: the null-safe list helpers the app calls.
 */
package com.melnono.utils;

import java.util.List;

public class ArrayUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
