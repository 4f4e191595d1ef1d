// Stand-in for the platform's cleaner of caches built from database tables; not this product's code.
package com.zalmevel.common.cache.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.MemoryBaseCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** Drops the cached values that were stored with the table's name (BaseCache.setWithTableNames). */
@Component
public class WeaverCacheCleaner {

    @Autowired
    private BaseCache baseCache;

    /** tableName may list several tables, comma-separated. */
    public boolean cleanCacheByTable(String tableName) {
        if (tableName == null || tableName.trim().isEmpty() || !(baseCache instanceof MemoryBaseCache)) {
            return false;
        }
        boolean removed = false;
        for (String table : tableName.split(",")) {
            removed |= ((MemoryBaseCache) baseCache).delByTable(table.trim());
        }
        return removed;
    }
}
