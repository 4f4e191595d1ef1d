// Stand-in for the platform's cache service; not this product's code.
package com.zalmevel.common.cache.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;
import org.springframework.util.SerializationUtils;

/**
 * Keeps the cache in this process; a value stored with an expiry is gone once it has passed. As the cache service
 * stores a value serialized, a serializable value is stored and handed out as a copy of its own, so a caller that
 * changes what it got changes neither the cache nor another caller's value.
 */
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

    private static Object copy(Object value) {
        try {
            return value instanceof java.io.Serializable
                    ? SerializationUtils.deserialize(SerializationUtils.serialize(value)) : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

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
        return copy(entry.value);
    }

    @Override
    public Object get(String module, String key, String index) {
        Map<String, Object> hash = hashes.get(name(module, key));
        Map<String, Long> expiry = hashExpiry.get(name(module, key));
        Long at = expiry == null || index == null ? null : expiry.get(index);
        if (hash != null && at != null && at <= System.currentTimeMillis()) {
            hash.remove(index);
            expiry.remove(index);
        }
        return hash == null || index == null ? null : copy(hash.get(index));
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
        values.put(name(module, key), new Entry(copy(value), expiresAt));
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
            hash.put(index, copy(value));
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

    /** Module cache key -> registered cache class. */
    private final Map<String, Class<?>> modules = new ConcurrentHashMap<>();
    /** Table name -> the (module, key, index) entries stored with it. */
    private final Map<String, java.util.Set<String[]>> byTable = new ConcurrentHashMap<>();

    @Override
    public void register(String moduleKey, Class<?> cacheClass) {
        if (moduleKey != null && cacheClass != null) {
            modules.put(moduleKey, cacheClass);
        }
    }

    @Override
    public boolean setWithTableNames(String module, String key, String index, Object value, String... tableNames) {
        boolean stored = set(module, key, index, value);
        if (stored && tableNames != null) {
            for (String table : tableNames) {
                if (table != null) {
                    byTable.computeIfAbsent(table.toLowerCase(), t -> ConcurrentHashMap.newKeySet()).add(new String[] {module, key, index});
                }
            }
        }
        return stored;
    }

    /** Deletes every entry stored with the table's name (lower case). */
    public boolean delByTable(String table) {
        java.util.Set<String[]> entries = table == null ? null : byTable.remove(table);
        if (entries == null) {
            return false;
        }
        boolean removed = false;
        for (String[] e : entries) {
            removed |= del(e[0], e[1], e[2]);
        }
        return removed;
    }

    /** (module:key) -> index -> expiry time (ms) of hash values stored with an expiry. */
    private final Map<String, Map<String, Long>> hashExpiry = new ConcurrentHashMap<>();

    @Override
    public boolean set(String module, String key, String index, Object value, int expireSeconds) {
        boolean stored = set(module, key, index, value);
        if (stored && value != null && expireSeconds > 0) {
            hashExpiry.computeIfAbsent(name(module, key), k -> new ConcurrentHashMap<>())
                    .put(index, System.currentTimeMillis() + expireSeconds * 1000L);
        }
        return stored;
    }

    @Override
    public java.util.Set<String> getAllIndex(String module, String key) {
        Map<String, Object> hash = hashes.get(name(module, key));
        if (hash == null) {
            return new java.util.HashSet<>();
        }
        Map<String, Long> expiry = hashExpiry.get(name(module, key));
        if (expiry != null) {
            long now = System.currentTimeMillis();
            expiry.forEach((index, at) -> {
                if (at <= now) {
                    hash.remove(index);
                    expiry.remove(index);
                }
            });
        }
        return new java.util.HashSet<>(hash.keySet());
    }

    @Override
    public synchronized Long incr(String module, String key) {
        return addToCounter(module, key, 1);
    }

    @Override
    public synchronized Long decr(String module, String key) {
        return addToCounter(module, key, -1);
    }

    private Long addToCounter(String module, String key, long delta) {
        Object current = get(module, key);
        long value = (current instanceof Number ? ((Number) current).longValue() : 0L) + delta;
        values.put(name(module, key), new Entry(value, 0));
        return value;
    }
}
