package com.zalmevel.workflow.list.unifytodos.cmd.initdata;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutInitDao;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * clear 初始化 数据
 *
 */
public class ClearHistorySdkDataCmd extends AbstractCommand<Boolean> {
    /**
     * Module id resolved through ModuleType.getModuleType and passed unchanged to every DAO clear.
     */
    private int sdkModule;

    /**
     * Tenant key used in each cache key and as a filter in each DAO clear.
     */
    private String tennatKey;

    @Autowired
    RequestIutInitDao iutInitDao;

    private static final Logger logger = LoggerFactory.getLogger(ClearHistorySdkDataCmd.class);

    @Autowired
    BaseCache baseCache;

    public ClearHistorySdkDataCmd(int sdkModule, String tennatKey) {
        this.sdkModule = sdkModule;
        this.tennatKey = tennatKey;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // 1.清除 数量缓存
            try {

                ModuleType moduleType  = ModuleType.getModuleType(sdkModule);
                // Without an entity type there is no cache namespace, so nothing is cleared, not
                // even the database rows.
                if (moduleType == null || moduleType.getEntityType() == null) {
                    logger.info("sdk数据推送:::清理历史数据失败，模块不存在:sdkModule:{}", sdkModule);
                    return false;
                }

                // The entity type name is the cache namespace, and the keys come from the two
                // helpers below, so a change to the key format must be made there.
                baseCache.del(moduleType.getEntityType().name(), getSdkInitCacheKey(true, tennatKey));
                baseCache.del(moduleType.getEntityType().name(), getSdkInitCacheKey(false, tennatKey));
                baseCache.del(moduleType.getEntityType().name(), getSdkInitCacheFlagKey(tennatKey));
            } catch (Exception e) {
                // The exception object is not logged, only the module and tenant key.
                logger.info("sdk数据推送:::删除历史数据，缓存清除异常，module:{}, tenantKey:{}", sdkModule, tennatKey);
            }

            // One instant is shared by all five clears so they record the same time.
            LocalDateTime now = LocalDateTime.now();
            // 2.清除系统数据模块
            iutInitDao.clearSysInfo(sdkModule, tennatKey, now);

            // 3.清除系统下流程模块
            iutInitDao.clearWorkflowInfo(sdkModule, tennatKey, now);

            // 4.清除所有请求数据
            iutInitDao.clearRequestBaseInfo(sdkModule, tennatKey, now);

            // 5.清除所有待办数据
            iutInitDao.clearTodoInfo(sdkModule, tennatKey, now);

            // 6.清除所有已办数据
            iutInitDao.clearDoneInfo(sdkModule, tennatKey, now);

        } catch (Exception e) {
            // A failure stops the remaining steps, and clears that already ran are not undone
            // here.
            logger.error("sdk数据初始化，历史数据清理异常", e);
            return false;
        }
        return true;
    }

    /**
     * 获取聚合初始化数据数量缓存Key（总数或当前数）
     *
     * @param isAllCount true为总数Key，false为当前数Key
     * @param tenantkey
     */
    private static String getSdkInitCacheKey(boolean isAllCount, String tenantkey) {
        // Example: module name "m" and tenant "t1" give "m-t1-sdkdata-init-count-all", and false
        // gives "m-t1-sdkdata-init-count-cur".
        if (isAllCount) {
            return ModuleUtil.getModuleName() + "-" + tenantkey + "-sdkdata-init-count-all";
        }
        return ModuleUtil.getModuleName() + "-" + tenantkey + "-sdkdata-init-count-cur";
    }

    private static String getSdkInitCacheFlagKey(String tenantkey) {
        return ModuleUtil.getModuleName() + "-" + tenantkey + "-sdkdata-init-flag";
    }
}
