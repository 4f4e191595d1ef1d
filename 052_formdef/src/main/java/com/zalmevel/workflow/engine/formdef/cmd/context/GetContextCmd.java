/*
 * Returns one context field by id, reading through the WORKFLOW_CONTEXT cache keyed by context id.
 * On a miss it queries the row for the user's tenant and schema and caches the row, so later calls
 * for the same id skip the database.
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

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 根据上下文id获取单个上下文参数
 */
public class GetContextCmd extends AbstractCommonCommand<WfpContextFieldEntity> {
    @Autowired
    ContextDao contextDao;

    @Autowired
    private BaseCache baseCache;

    private long contextId;

    public GetContextCmd(long contextId, WeaUser user) {
        this.contextId = contextId;
        this.user = user;
    }

    @Override
    public WfpContextFieldEntity execute(CommandContext commandContext) {
        // Checking and reading are two separate cache calls, and the cached object is cast back to
        // the entity type.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT", String.valueOf(contextId))){
            return (WfpContextFieldEntity)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT", String.valueOf(contextId));
        }
        WfpContextFieldEntity context = contextDao.getContextField(contextId,user.getTenantKey(),ModuleUtil.getWfpSchema());
        if(context != null){
            // Only rows that were found are cached, so a missing id queries the database on every
            // call; the key is built from the loaded row's id.
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT", context.getId()+"", context);
        }
        return context;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
