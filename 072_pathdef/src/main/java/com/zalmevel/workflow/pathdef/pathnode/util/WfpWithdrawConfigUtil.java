/*
 * Reads and clears the advanced withdraw configuration of a workflow through a cache placed in
 * front of the DAO. Entries are keyed by the module cache key, the group
 * "WORKFLOW_ADVANCED_WITHDRAW" and the workflow id as a string. A miss loads the entry by tenant
 * and stores it, and removeWithdrawConfigCache deletes that same key so the next read goes back to
 * the DAO.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 高级撤回配置项工具类
 */
@Component
public class WfpWithdrawConfigUtil {
    @Autowired
    protected BaseCache baseCache;
    @Autowired
    protected WithdrawConfigDao withdrawConfigDao;

    /**
     * 获取流程高级撤回配置项
     */
    public WfpWithdrawConfigEntity getWithdrawConfig(long workflowId, WeaUser user) {
        // Starts as an empty entity, so it is what comes back when the key exists but the cached
        // value is null.
        WfpWithdrawConfigEntity res = new WfpWithdrawConfigEntity();
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADVANCED_WITHDRAW", DataTransUtil.null2String(Long.valueOf(workflowId)))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADVANCED_WITHDRAW", DataTransUtil.null2String(Long.valueOf(workflowId)));
            if (obj != null) {
                res = (WfpWithdrawConfigEntity) obj;
            }
        } else {
            // On a miss, whatever the DAO returns for this workflow and tenant is cached, so later
            // calls take the cached branch.
            res = withdrawConfigDao.getWithdrawConfig(workflowId, user.getTenantKey());
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADVANCED_WITHDRAW", DataTransUtil.null2String(workflowId), res, WfpCacheKey.getTableName("WORKFLOW_ADVANCED_WITHDRAW"));
        }
         return  res;
    }

    /**
     * Drops the cached entry so the next getWithdrawConfig reloads from the DAO; the user argument
     * is not used for the key.
     */
    public boolean removeWithdrawConfigCache(long workflowId, WeaUser user) {
        return baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADVANCED_WITHDRAW", DataTransUtil.null2String(Long.valueOf(workflowId)));
    }
}
