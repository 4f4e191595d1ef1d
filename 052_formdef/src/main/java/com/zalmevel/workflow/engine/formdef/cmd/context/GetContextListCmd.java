/*
 * Lists a workflow's context fields, optionally limited to one form. The workflow-wide list is
 * cached under WORKFLOW_CONTEXT_WF, keyed by workflow id. A form-specific request always queries
 * the database and never writes the cache.
 */
package com.zalmevel.workflow.engine.formdef.cmd.context;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.ContextDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取上下文参数列表
 */
public class GetContextListCmd extends AbstractCommonCommand<List<WfpContextFieldEntity>> {
    @Autowired
    ContextDao contextDao;

    @Autowired
    private BaseCache baseCache;

    private long workflowId;
    /**
     * 0 means no form filter; the two-argument constructor leaves it at 0, which makes the request
     * cacheable.
     */
    private long formId = 0l;

    public GetContextListCmd(long workflowId, long formId, WeaUser user) {
        this.workflowId = workflowId;
        this.formId = formId;
        this.user = user;
    }

    public GetContextListCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<WfpContextFieldEntity> execute(CommandContext commandContext) {
        // The cache key is the workflow id alone, so the cache is used only when formId is 0.
        // AddContextCmd and BatchAddContextCmd evict this entry after inserting.
        if (formId == 0 && baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(workflowId))){
            // The cached value is cast unchecked to a list of entities.
            return (List<WfpContextFieldEntity>)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(workflowId));
        }

        // formId is passed to the DAO even when it is 0.
        List<WfpContextFieldEntity> contextList = contextDao.getContextList(workflowId,formId,user.getTenantKey(),ModuleUtil.getWfpSchema());
        // Null or empty results are not cached, so a workflow with no contexts queries the
        // database on every call.
        if(formId == 0 && contextList != null && !contextList.isEmpty()){
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(workflowId), contextList);
        }
        return contextList;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
