// Stand-in for the platform's memcache client; not this product's code.
package com.zalmevel.teams.cache;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache with optional expiry in seconds. Prototype scope: each injection point gets
 * its own store.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class MemcacheClient<T> {

    private static final class Entry<T> {
        final T value;
        final long expiresAt;

        Entry(T value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Entry<T>> store = new ConcurrentHashMap<>();

    public T get(String key) {
        Entry<T> e = store.get(key);
        if (e == null) {
            return null;
        }
        if (e.expiresAt > 0 && e.expiresAt < System.currentTimeMillis()) {
            store.remove(key, e);
            return null;
        }
        return e.value;
    }

    /** Stores the value only when the key holds none. */
    public boolean add(String key, T value) {
        if (get(key) != null) {
            return false;
        }
        store.put(key, new Entry<>(value, 0));
        return true;
    }

    public void set(String key, T value) {
        store.put(key, new Entry<>(value, 0));
    }

    public void set(String key, T value, int expireSeconds) {
        store.put(key, new Entry<>(value, expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : 0));
    }

    public void delete(String key) {
        store.remove(key);
    }
}
