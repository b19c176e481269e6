/*
 * Maps each key to a list of distinct values, creating the list on the first put for that key.
 */
package com.oblalor.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 多值Map.
 */
public final class MultiValueMap<K, V> {

    private ConcurrentMap<K, List<V>> map;

    public MultiValueMap() {
        this(0);
    }

    public MultiValueMap(int capacity) {
        map = new ConcurrentHashMap<K, List<V>>(capacity);
    }

    public List<V> get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            // putIfAbsent lets concurrent first puts for one key settle on a single list, and the
            // call that loses adopts the winner's list.
            List<V> existing = map.putIfAbsent(key, list);
            if (existing != null) {
                list = existing;
            }
        }

        // A value already in the key's list is skipped, so duplicates are stored once. get()
        // returns that live list, or null for an unknown key.
        if (map.get(key) == null || !map.get(key).contains(value)) {
            list.add(value);
        }
    }

    public boolean hasKey(K key) {
        return map.containsKey(key);
    }
}
