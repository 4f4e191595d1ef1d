// Stand-in for the platform's cache; not this product's code.
package com.zalmevel.common.cache.base;

public interface BaseCache {
}
