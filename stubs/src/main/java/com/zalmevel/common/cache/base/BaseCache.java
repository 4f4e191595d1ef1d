// Stand-in for the platform's cache; not this product's code.
package com.zalmevel.common.cache.base;

/**
 * A module's cache: values under (module, key), and hashes of values under (module, key, index).
 * MemoryBaseCache keeps them in this process.
 */
public interface BaseCache {

    Object get(String module, String key);

    /** The value of the index in the hash under the key. */
    Object get(String module, String key, String index);

    boolean set(String module, String key, Object value);

    /** Stores the value for the given number of seconds. */
    boolean set(String module, String key, Object value, int expireSeconds);

    /** Stores the value under the index of the hash under the key. */
    boolean set(String module, String key, String index, Object value);

    boolean containsKey(String module, String key);

    boolean containsKey(String module, String key, String index);

    boolean del(String module, String key);

    boolean del(String module, String key, String index);

    /** Stores the value under the index of the hash under the key; tableNames are the tables the value is read from. */
    default boolean setWithTableNames(String module, String key, String index, Object value, String... tableNames) {
        return set(module, key, index, value);
    }

    /** Registers a module's cache class under the module's cache key. */
    void register(String moduleKey, Class<?> cacheClass);

    /** Stores the value under the index of the hash under the key, for the given number of seconds. */
    boolean set(String module, String key, String index, Object value, int expireSeconds);

    /** The indexes of the hash under the key. */
    java.util.Set<String> getAllIndex(String module, String key);

    /** Adds one to the counter under the key (0 when absent) and gives the new value. */
    Long incr(String module, String key);

    /** Takes one from the counter under the key (0 when absent) and gives the new value. */
    Long decr(String module, String key);
}
