// Stand-in for the platform's typed Redis cache; not this product's code. Keeps the values in memory.
package com.zalmevel.teams.cache.redis;

import org.springframework.stereotype.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class RedisGenericCacheManager<T> {
    private final Map<String, T> values = new ConcurrentHashMap<>();

    public T getGeneric(String key) {
        return values.get(key);
    }

    public void setGeneric(String key, T value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void delete(String key) {
        values.remove(key);
    }
}
