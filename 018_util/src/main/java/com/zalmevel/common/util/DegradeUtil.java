/*
 * Filters a list of degrade classes down to those that share a project with the current thread's
 * entrance class. The entrance class is read from EntranceContext, so it must be set on the
 * calling thread beforehand. The project lists live in PROJECT_CLASSES_MAP, and each entrance and
 * class verdict is cached in DEGRADE_CLASS_CACHE_MAP for the life of the process. Later edits to
 * the project lists do not change pairs that are already cached.
 */
package com.zalmevel.common.util;

import com.zalmevel.common.util.context.EntranceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 降级判断工具类。
 * 根据当前入口类与项目类配置，过滤出属于同一项目的降级类。
 *
 */
public final class DegradeUtil {

    /**
     * 项目的所有class, 缓存每个项目下的所有类。
     */
    public static final Map<String, List<String>> PROJECT_CLASSES_MAP = new HashMap<String, List<String>>();

    /**
     * 缓存某个entrance(入口类)下，对应的类是否为降级类
     */
    static final Map<String,Boolean> DEGRADE_CLASS_CACHE_MAP = new ConcurrentHashMap<String, Boolean>();

    /**
     * <p>获取去除非降级类后的list。
     * <p>未配置项目类或当前没有入口类时，原样返回。
     * @param degradeClasses 待过滤的降级类
     * @return 与入口类属于同一项目的降级类
     */
    public static List<Class<?>> filterDegradeClasses(List<Class<?>> degradeClasses) {
        // With no project lists there is nothing to match against, so the caller's own list object
        // comes back unfiltered.
        if (PROJECT_CLASSES_MAP.isEmpty()) {
            return degradeClasses;
        }

        String entranceClass = EntranceContext.get();
        if (entranceClass == null || "".equals(entranceClass.trim())) {
            return degradeClasses;
        }
        List<Class<?>> filterDegradeClass = new ArrayList<Class<?>>();

        for (Class degradeClass : degradeClasses) {
            // For example, "a.Entry" plus "b.Svc" gives the key "a.Entrya.Entry" only when both
            // are the same name; in general it is "a.Entryb.Svc".
            String cacheKey = entranceClass + degradeClass.getCanonicalName();
            if (!DEGRADE_CLASS_CACHE_MAP.containsKey(cacheKey)) {
                boolean cacheValue = false;
                // The loop does not break early; any one project that holds both names makes the
                // result true.
                for (Collection<String> collection : PROJECT_CLASSES_MAP.values()){
                    if(collection.contains(entranceClass) && collection.contains(degradeClass.getCanonicalName())){
                        cacheValue = true;
                    }
                }
                DEGRADE_CLASS_CACHE_MAP.put(cacheKey, cacheValue);
            }
            // The key was stored just above if it was absent, so get returns non-null here and the
            // unboxing cannot fail.
            if(DEGRADE_CLASS_CACHE_MAP.get(cacheKey)){
                filterDegradeClass.add(degradeClass);
            }

        }
        return filterDegradeClass;
    }

}
