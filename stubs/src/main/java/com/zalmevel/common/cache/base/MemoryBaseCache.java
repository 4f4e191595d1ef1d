// Stand-in for the platform's cache service; not this product's code.
package com.zalmevel.common.cache.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the cache in this process; a value stored with an expiry is gone once it has passed. */
@Component
public class MemoryBaseCache implements BaseCache {

    private static final class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean alive() {
            return expiresAt <= 0 || System.currentTimeMillis() < expiresAt;
        }
    }

    private final Map<String, Entry> values = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> hashes = new ConcurrentHashMap<>();

    private static String name(String module, String key) {
        return module + ":" + key;
    }

    @Override
    public Object get(String module, String key) {
        Entry entry = values.get(name(module, key));
        if (entry == null) {
            return null;
        }
        if (!entry.alive()) {
            values.remove(name(module, key), entry);
            return null;
        }
        return entry.value;
    }

    @Override
    public Object get(String module, String key, String index) {
        Map<String, Object> hash = hashes.get(name(module, key));
        return hash == null || index == null ? null : hash.get(index);
    }

    @Override
    public boolean set(String module, String key, Object value) {
        return set(module, key, value, 0);
    }

    @Override
    public boolean set(String module, String key, Object value, int expireSeconds) {
        if (value == null) {
            return del(module, key);
        }
        long expiresAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : 0;
        values.put(name(module, key), new Entry(value, expiresAt));
        return true;
    }

    @Override
    public boolean set(String module, String key, String index, Object value) {
        if (index == null) {
            return false;
        }
        Map<String, Object> hash = hashes.computeIfAbsent(name(module, key), k -> new ConcurrentHashMap<>());
        if (value == null) {
            hash.remove(index);
        } else {
            hash.put(index, value);
        }
        return true;
    }

    @Override
    public boolean containsKey(String module, String key) {
        return get(module, key) != null || hashes.containsKey(name(module, key));
    }

    @Override
    public boolean containsKey(String module, String key, String index) {
        Map<String, Object> hash = hashes.get(name(module, key));
        return hash != null && index != null && hash.containsKey(index);
    }

    @Override
    public boolean del(String module, String key) {
        boolean removed = values.remove(name(module, key)) != null;
        return hashes.remove(name(module, key)) != null || removed;
    }

    @Override
    public boolean del(String module, String key, String index) {
        Map<String, Object> hash = hashes.get(name(module, key));
        return hash != null && index != null && hash.remove(index) != null;
    }
}
