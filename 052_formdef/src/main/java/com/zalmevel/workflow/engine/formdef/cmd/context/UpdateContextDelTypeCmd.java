/*
 * Marks context records by a deletion condition for the current tenant. execute checks the
 * condition and the user, and refuses to run unless at least one id list narrows the scope. It
 * then clears the two cached context lookups and hands the condition, the tenant key and the
 * current date to ContextDao.updateContextDelType, returning that call's result.
 */
package com.zalmevel.workflow.engine.formdef.cmd.context;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.ContextDao;
import com.zalmevel.workflow.engine.formdef.entity.ContextDelCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateContextDelTypeCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateContextDelTypeCmd.class);

    //条件核查
    private ContextDelCondition condition;
    @Autowired
    ContextDao contextDao;

    @Autowired
    private BaseCache baseCache;

    public UpdateContextDelTypeCmd(ContextDelCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A missing condition, user or tenant key returns false before any cache or database work
        // is done.
        if(condition == null || user == null || user.getTenantKey() == null){
            LOGGER.error("UpdateContextDelTypeCmd execute error, condition or user is null");
            return false;
        }
        //需要contextIds、workflowIds两个参数，至少存在一个参数，才能执行
        if(condition.getContextIds() != null && condition.getContextIds().size() != 0 || null != condition.getWorkflowIds() && !condition.getWorkflowIds().isEmpty() ){
        }else{
            // Reached when contextIds and workflowIds are both null or empty. Since && binds
            // tighter than ||, either non-empty list alone lets execution continue.
            LOGGER.error("UpdateContextDelTypeCmd execute error, To avoid deleting too much data, contextIds and workflowIds must pass one");
            return false;
        }

        //更新查询缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CONTEXT");
        // The plain context entry and the per-workflow entry are both removed, so the next lookup
        // of either one reads the database again.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CONTEXT_WF");

        return contextDao.updateContextDelType(condition,user.getTenantKey(), DateTimeUtil.getCurrentDate());
    }
}
