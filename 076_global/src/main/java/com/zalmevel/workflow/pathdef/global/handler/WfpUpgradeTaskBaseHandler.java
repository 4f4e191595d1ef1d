/*
 * Base for upgrade tasks. It coordinates servers through a shared cache timestamp and an upgrade
 * log. The expected order is: needUpgrade decides whether to run, beforeHandler stamps the cache
 * and logs START, the subclass runs execute, and afterHandler deletes the stamp and logs END or
 * EXCEPTION based on the result. Cache entries use module "workflow", the task enum's string as
 * key, and index "upgrade". If afterHandler is never reached, the stamp stays until the window
 * passes and is ignored after that.
 */
package com.zalmevel.workflow.pathdef.global.handler;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskStatusEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeResultEntity;
import com.zalmevel.workflow.pathdef.global.util.WfUpgradeTaskUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 升级任务基础handler
 **/
public abstract class WfpUpgradeTaskBaseHandler {
    private static Logger logger = LoggerFactory.getLogger(WfpUpgradeTaskBaseHandler.class);
    public BaseCache baseCache;
    private WfUpgradeTaskUtil wfUpgradeTaskUtil;
    public static final String cacheModuleKey = "workflow";
    public static final String cacheIndex = "upgrade";
    /**
     * 缓存拦截的时间，3h
     */
    private static final long cacheInterceptTime = 3 * 60 * 60 * 1000;
    public static final String allTeams = "all_teams";

    @Autowired
    public final void setBaseCache(BaseCache baseCache) {
        this.baseCache = baseCache;
    }

    @Autowired
    public final void setWfUpgradeTaskUtil(WfUpgradeTaskUtil wfUpgradeTaskUtil) {
        this.wfUpgradeTaskUtil = wfUpgradeTaskUtil;
    }

    /**
     * Uses the 3-hour window and always consults the log.
     */
    @Deprecated
    public boolean needUpgrade(WfUpgradeTaskEnum taskEnum) {
        return needUpgrade(taskEnum, cacheInterceptTime,true);
    }
    /**
     * Example: with a stamp of 1,000,000 and a current time of 5,000,000, the elapsed 4,000,000 is
     * below 10,800,000, so the result is false. With no stamp or an older one, chekUpgrade decides
     * when checkLog is true; otherwise the result is true.
     */
    public boolean needUpgrade(WfUpgradeTaskEnum taskEnum, long cacheInterceptTime, boolean checkLog) {
        //判断缓存
        if (baseCache.containsKey(cacheModuleKey, taskEnum.toString(), cacheIndex)) {
            long last_time = (Long) baseCache.get("workflow", taskEnum.toString(), "upgrade");
            if (System.currentTimeMillis() - last_time < cacheInterceptTime) {
                logger.info("dev===WfpUpgradeTaskBaseHandler==有其它服务器在升级中，本台服务器不用升级==class:" + this.getClass() + "==taskEnum:" + taskEnum);
                return false;
            }
        }
        //判断数据
        if (checkLog) {
            boolean needUpgrade = wfUpgradeTaskUtil.chekUpgrade(taskEnum, allTeams);
            if (!needUpgrade) {
                return false;
            }
        }
        return true;
    }

    public abstract WfpUpgradeResultEntity execute(Map<String, Object> param);

    public void beforeHandler(WfUpgradeTaskEnum taskEnum) {
        baseCache.set(cacheModuleKey, taskEnum.toString(), cacheIndex, System.currentTimeMillis());
        wfUpgradeTaskUtil.doWriteLog(taskEnum, WfUpgradeTaskStatusEnum.START, allTeams, "升级开始");
    }

    public void afterHandler(WfUpgradeTaskEnum taskEnum, WfpUpgradeResultEntity upgradeResultEntity) {
        baseCache.del(cacheModuleKey, taskEnum.toString(), cacheIndex);
        WfUpgradeTaskStatusEnum statusEnum = upgradeResultEntity.isSuccess() ? WfUpgradeTaskStatusEnum.END : WfUpgradeTaskStatusEnum.EXCEPTION;
        wfUpgradeTaskUtil.doWriteLog(taskEnum, statusEnum, allTeams,  upgradeResultEntity.getLogInfo());
    }
}
