/*
 * Static helpers that each take a SortedSetMultimap as the first argument and forward to its
 * get_3, removeAll_3 or replaceValues_3 method. The class keeps no state.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.Set;

public final class SortedSetMultimap$_CC {
    /**
     * Both get helpers call get_3. Because both compile, its result must be assignable to Set, so
     * the Collection and Set versions return the same value.
     */
    public static Collection $default$get(SortedSetMultimap sortedSetMultimap, Object obj) {
        return sortedSetMultimap.get_3(obj);
    }

    public static Set $default$get_2(SortedSetMultimap sortedSetMultimap, Object obj) {
        return sortedSetMultimap.get_3(obj);
    }

    /**
     * Both removeAll helpers route to removeAll_3, so either return type gives the same result.
     */
    public static Collection $default$removeAll(SortedSetMultimap sortedSetMultimap, Object obj) {
        return sortedSetMultimap.removeAll_3(obj);
    }

    public static Set $default$removeAll_2(SortedSetMultimap sortedSetMultimap, Object obj) {
        return sortedSetMultimap.removeAll_3(obj);
    }

    /**
     * The key and iterable go unchanged to replaceValues_3.
     */
    public static Collection $default$replaceValues(SortedSetMultimap sortedSetMultimap, Object obj, Iterable iterable) {
        return sortedSetMultimap.replaceValues_3(obj, iterable);
    }

    public static Set $default$replaceValues_2(SortedSetMultimap sortedSetMultimap, Object obj, Iterable iterable) {
        return sortedSetMultimap.replaceValues_3(obj, iterable);
    }
}
