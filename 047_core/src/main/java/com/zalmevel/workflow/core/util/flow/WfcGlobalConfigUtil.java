/*
 * Reads and updates global configuration rows through GlobalConfigDao behind a per-key cache, and
 * derives two numeric limits from them. getConfigValueList is cached under the config name, and
 * updateValueOrDelCache evicts that entry and can also write a new value. Internal calls go
 * through the injected self-reference wfcGlobalConfigUtil rather than this, so that they pass
 * through the bean proxy where the cache annotations are applied. Both DAO calls set the route
 * thread-local to "allDS" first and clear thread-local state in a finally block.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.global.GlobalConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class WfcGlobalConfigUtil {
    private static Logger logger = LoggerFactory.getLogger(WfcGlobalConfigUtil.class);

    /**
     * 对于大量查询做一定的限制
     * 最大选择900
     */
    public static final int maxSelectCountFinal = 900;
    //缓存标识
    private static final String CACHE_KEY = "GLOBAL_CONFIG";

    /**
     * Runs the global config queries, and the routing is set just before each call.
     */
    @Autowired
    private GlobalConfigDao globalConfigDao;
    /**
     * A self-reference to this bean. Calling through it, instead of calling directly, sends the
     * call through the proxy that applies the cache annotations.
     */
    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    /**
     * 根据config_key获取缓存List
     * 这个方法返回的数据集合会被缓存，不可以随意修改
     */
    @WeaverCache(
            cacheModule = "WORKFLOW_CORE",
            cacheKey = CACHE_KEY,
            index = "#configKey.configName",
            depict = "根据configKey缓存List"
    )
    public List<GlobalConfigEntity> getConfigValueList(GlobalConfigEnum configKey) {

        try {
            // Routes the query to "allDS" for this thread; the finally block below runs even when
            // the DAO throws.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

            // A null DAO result becomes a new empty list, so callers get an empty list, not null.
            return Optional.ofNullable(globalConfigDao.findConfig(configKey)).orElse(new ArrayList<>());
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();//移除线程共享变量
        }
    }

    /**
     * 根据configKey更新配置值并删除缓存
     *
     * @return 更新行数
     */
    @WeaverCacheEvict(
            cacheModule = "WORKFLOW_CORE",
            cacheKey = CACHE_KEY,
            index = "#configKey.configName"
    )
    public int updateValueOrDelCache(GlobalConfigEnum configKey, String configValue, boolean isOnlyDelCache) {

        //只删除缓存
        if (isOnlyDelCache) {
            // No database write happens here. Because the method is still entered, the eviction
            // declared on it is its only effect, and it reports 0 rows.
            return 0;
        }

        //更新数据库
        try {
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

            return globalConfigDao.updateValue(configKey, configValue, DateTimeUtil.getCurrentDate());
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();//移除线程共享变量
        }
    }


    /**
     * 更新配置数据
     */
    public int updateConfig(GlobalConfigEnum globalConfigEnum, String value){
        // Goes through the proxy so that the cached entry for this key is evicted after the write.
        return wfcGlobalConfigUtil.updateValueOrDelCache(globalConfigEnum, value, false);
    }

    /**
     * 获取配置数据
     */
    public GlobalConfigEntity getConfig(GlobalConfigEnum globalConfigEnum){
        List<GlobalConfigEntity> configValueList = wfcGlobalConfigUtil.getConfigValueList(globalConfigEnum);
        // Only the first row is used when a key has several rows.
        if(configValueList!=null && configValueList.size() > 0){
            return configValueList.get(0);
        }
        return null;
    }

    /**
     * 获取WFC_MAX_PAGE_SIZE配置对应的值
     * 若不存在或者不大于0，强制设为900
     */
    public int getMaxPageCount() {
        try {

            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_MAX_PAGE_SIZE);

            // A missing config row gives 900; a stored value such as "500" gives 500; 900 is
            // passed as the fallback to the conversion.
            int maxSelectCount = config == null ? maxSelectCountFinal : DataTransUtil.getIntValue(DataTransUtil.null2String(config.getConfigValue()), maxSelectCountFinal);
            // Zero or negative values, such as "0" or "-5", are forced back to 900.
            maxSelectCount = maxSelectCount <= 0 ? WfcGlobalConfigUtil.maxSelectCountFinal : maxSelectCount;

            return maxSelectCount;
        } catch (Exception e) {
            logger.error("getMaxPageCount-err", e);
            // Any failure in the lookup or the conversion also yields 900.
            return maxSelectCountFinal;
        }
    }

    /**
     * 获取最大可以创建几级子流程
     */
    public int getMaxCycleCount() {
        GlobalConfigEnum configEnum = GlobalConfigEnum.WFC_SUBREQUEST_CYCLE_COUNT;
        try {

            // Called on this directly, but getConfig itself reads through the proxy, so the result
            // is still cached.
            GlobalConfigEntity config = getConfig(configEnum);

            int cycleCount = config == null ? configEnum.getDefaultValue() : DataTransUtil.getIntValue(
                    DataTransUtil.null2String(config.getConfigValue()), configEnum.getDefaultValue());
            // Same clamp as getMaxPageCount, but it falls back to the enum's own default instead
            // of 900.
            cycleCount = cycleCount <= 0 ? configEnum.getDefaultValue() : cycleCount;

            return cycleCount;
        } catch (Exception e) {
            logger.error("getMaxCycleCount-err", e);
            return configEnum.getDefaultValue();
        }
    }
}
