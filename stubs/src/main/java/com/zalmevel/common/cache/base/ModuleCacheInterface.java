// Stand-in for the platform's marker of a module's cache registration; not this product's code.
package com.zalmevel.common.cache.base;

/** Marks a class that registers its module's cache with BaseCache.register. */
public interface ModuleCacheInterface {
}
