// Stand-in for the platform's table cache of "ComInfo" records; not this product's code.
// The records live in this process: each ComInfo class has a table of its own, keyed by id,
// so what put() writes getCacheById() and getCacheList() read.
package com.zalmevel.common.cache.tablecache.impl;

import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

@Component
public class ComInfoCache {

    private static final Map<Class<?>, Map<Long, Object>> TABLES = new ConcurrentHashMap<>();
    private static volatile boolean seeded;

    /** Before the first read the HR stand-in writes its default records (tenant, subcompany, department, user). */
    private static void ensureSeeded() {
        if (!seeded) {
            synchronized (ComInfoCache.class) {
                if (!seeded) {
                    seeded = true;
                    com.zalmevel.common.hrm.cache.HrmOrgStore.seed();
                }
            }
        }
    }

    static Long toId(Object id) {
        if (id == null) {
            return null;
        }
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        try {
            return Long.valueOf(String.valueOf(id).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The table of the class (created empty when new). */
    public static Map<Long, Object> table(Class<?> clazz) {
        ensureSeeded();
        return TABLES.computeIfAbsent(clazz, k -> new ConcurrentHashMap<>());
    }

    /** Stores (or replaces) the record under its id. */
    public static <T> T put(Class<T> clazz, Long id, T record) {
        if (id != null && record != null) {
            TABLES.computeIfAbsent(clazz, k -> new ConcurrentHashMap<>()).put(id, record);
        }
        return record;
    }

    public static void remove(Class<?> clazz, Long id) {
        if (id != null) {
            table(clazz).remove(id);
        }
    }

    /** Every record of the class. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> all(Class<T> clazz) {
        return new ArrayList<>((java.util.Collection<T>) table(clazz).values());
    }

    @SuppressWarnings("unchecked")
    public <T> T getCacheById(Class<T> clazz, Object id) {
        Long key = toId(id);
        return key == null ? null : (T) table(clazz).get(key);
    }

    /** The records of the ids that are present, in the order of the ids. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getCacheList(Class<T> clazz, List<?> ids) {
        List<T> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        Map<Long, Object> table = table(clazz);
        for (Object id : ids) {
            Long key = toId(id);
            Object record = key == null ? null : table.get(key);
            if (record != null) {
                result.add((T) record);
            }
        }
        return result;
    }

    /** Same lookup for callers that key by another field. */
    public <T> T findFirst(Class<T> clazz, Function<T, Boolean> test) {
        for (T record : all(clazz)) {
            if (Boolean.TRUE.equals(test.apply(record))) {
                return record;
            }
        }
        return null;
    }
}
