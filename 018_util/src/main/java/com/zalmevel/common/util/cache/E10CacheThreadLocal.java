/*
 * Holds one per-thread map for caching; it stays null until set.
 */
package com.zalmevel.common.util.cache;

import java.util.HashMap;

/**
 * 线程内的缓存变量
 *
 */
public class E10CacheThreadLocal {
	public static ThreadLocal<HashMap<String,Object>> cacheThread = new ThreadLocal<HashMap<String,Object>>();
}
