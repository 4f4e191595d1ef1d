/*
 * Clears the workflow path-definition caches when the application starts. init() calls
 * removeAllCache(), which passes WORKFLOW to removeAllCacheByModule(). That method deletes one
 * BaseCache entry for each static String field of WfpCacheKey, then has comInfoUtil drop its base,
 * node and type caches. It next removes the multi-language table.field entries and finally cleans
 * two table-backed caches.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.util.WeaverCacheCleaner;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 概述：缓存工具类
 */
@Component("wfpCacheUtil")
@DependsOn("springBeanUtil") // 初始化时, 先注入对象springBeanUtil
public class WfpCacheUtil {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    // 初始化缓存信息类
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    @Autowired
    WeaverCacheCleaner weaverCacheCleaner;

    /**
     * Catches everything, so a failed clear is logged but does not stop this bean from being
     * created.
     */
    @PostConstruct
    public void init() {
        try {
            logger.info("xyz:::清除缓存开始");
            long start = System.currentTimeMillis();

            // 清除缓存信息
            removeAllCache();

            logger.info("xyz:::清除缓存结束 " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            logger.error("xyz:::清除缓存失败", e);
        }
    }

    public void removeAllCacheByModule(ModuleType moduleType) {
        try {
            // 获取WfpCacheKey中声明的字段
            Field[] fields = WfpCacheKey.class.getDeclaredFields();

            String moduleCacheKey = WfpModuleCacheKey.getModuleCacheKey();
            // The suffix is added only for the "WORKFLOW_PATHDEF" key with a module other than
            // WORKFLOW, which gives "WORKFLOW_PATHDEF_" plus moduleType.toString(); WORKFLOW
            // leaves the key unchanged.
            if (moduleCacheKey.equals("WORKFLOW_PATHDEF") && moduleType != ModuleType.WORKFLOW) {
                moduleCacheKey = moduleCacheKey + "_" + moduleType.toString();
            }
            // 遍历字段进行清除
            for (Field field : fields) {
                // Needed so that field.get can read non-public constants; the value read is only
                // logged.
                field.setAccessible(true);
                // 只处理String类型的静态属性
                if (field.getType().toString().endsWith("java.lang.String") && Modifier.isStatic(field.getModifiers())) {
                    logger.info("WfpCacheUtil.removeAllCache--" + field.getName() + " , "
                            + field.get(WfpCacheKey.class) + ",moduleCacheKey:" + moduleCacheKey);
                    // The cache entry is keyed by the field's name, not by its String value.
                    baseCache.del(moduleCacheKey, field.getName());
                }
            }
            // These run only after every per-field delete has succeeded.
            comInfoUtil.removeWfpBaseAllCache();
            comInfoUtil.removeWfpNodeAllCache();
            comInfoUtil.removeWfpTypeAllCache();
            // 清除可编辑字段列表
            for (WfpMultiLangTableFieldConfEnum tableField : WfpMultiLangTableFieldConfEnum.values()) {
                // 获取table.field
                String tablefield = tableField.getTable() + "." + tableField.getField();
                // For example, table "t" and field "f" delete entry "t.f" under the multi-language
                // key rather than the module key.
                baseCache.del(WfpModuleCacheKey.getMultiLangCacheKey(), tablefield);
            }
            weaverCacheCleaner.cleanCacheByTable(WfpCacheKey.getTableName("NODE_FORM_RELATE"));
            weaverCacheCleaner.cleanCacheByTable(WfpCacheKey.getTableName("PATH_ALL_VERSION_WORKFLOWID"));
        } catch (Exception e) {
            // Any failure skips the remaining steps; it is logged and passed on to the caller.
            logger.error("WfpCacheUtil.removeAllCacheByModule failed", e);
            // When the call comes from init(), this exception is caught and logged a second time
            // there.
            throw new RuntimeException(e);
        }
    }

    public void removeAllCache() {
        removeAllCacheByModule(ModuleType.WORKFLOW);
    }
}
