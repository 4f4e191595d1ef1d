/*
 * Loads the parallel shunt configuration for one workflow. It first checks the module cache under
 * the "WORKFLOW_PARALLEL_SHUNT" group, keyed by the workflow id as a string. On a miss it reads
 * the row through ParallelShuntConfigDao with the user's tenant key and caches the result.
 * SaveParallelShuntConfigCmd deletes the entry in the same group after each write, so the next
 * read goes back to the database.
 */
package com.zalmevel.workflow.engine.pathset.cmd.shunt;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.shunt.ParallelShuntConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetParallelShuntConfigCmd extends AbstractCommonCommand<WfpParallelShuntConfigEntity> {

    private long workflowId;

    public GetParallelShuntConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpParallelShuntConfigEntity execute(CommandContext commandContext) {
        WfpParallelShuntConfigEntity parallelShuntConfigEntity = null;
        // The key is checked with containsKey and then read with a separate get call, so the same
        // three key parts must be used in both calls and in the set below.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                "WORKFLOW_PARALLEL_SHUNT", DataTransUtil
                        .null2String(workflowId))){
                    //读缓存
             Object obj = baseCache
                    .get(WfpModuleCacheKey.getModuleCacheKey(),
                            "WORKFLOW_PARALLEL_SHUNT", DataTransUtil
                                    .null2String(workflowId));
                 // The cached object is cast directly, so anything else stored under this group
                 // and key would fail here with a ClassCastException.
                 parallelShuntConfigEntity = (WfpParallelShuntConfigEntity) obj;
        }else{
                //读数据库
                parallelShuntConfigEntity  =  parallelShuntDao.getParallelShuntConfig(workflowId, user.getTenantKey());
                // When no row exists, a default entity with both flags at 0 is built. Only those
                // two flags are set on it. Because it is cached too, later calls for this workflow
                // skip the database until the entry is deleted.
                if(parallelShuntConfigEntity==null){
                    parallelShuntConfigEntity  = new WfpParallelShuntConfigEntity ();
                    parallelShuntConfigEntity.setAllowUseAndDiverted(0);
                    parallelShuntConfigEntity.setShowType(0);
                }
                // The table names mapped to the same group are stored with the entry, which links
                // the cached value to those tables in the cache layer.
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),
                        "WORKFLOW_PARALLEL_SHUNT", DataTransUtil
                                .null2String(workflowId),
                        parallelShuntConfigEntity,
                        WfpCacheKey.tableNameMap.get("WORKFLOW_PARALLEL_SHUNT")
                );
            }
        return parallelShuntConfigEntity;
    }

    private @Autowired BaseCache baseCache;
    private @Autowired ParallelShuntConfigDao parallelShuntDao;
}
