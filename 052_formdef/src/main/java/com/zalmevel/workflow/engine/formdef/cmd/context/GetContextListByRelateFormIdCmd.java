/*
 * Lists the context fields linked to one related form id for the user's tenant, passing straight
 * to the DAO with no caching, so each call queries the database.
 */
package com.zalmevel.workflow.engine.formdef.cmd.context;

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
public class GetContextListByRelateFormIdCmd extends AbstractCommonCommand<List<WfpContextFieldEntity>> {
    @Autowired
    ContextDao contextDao;

    private long relateFormId;

    /**
     * The form id and user are fixed at construction, and execute reads the tenant from this user.
     */
    public GetContextListByRelateFormIdCmd(long relateFormId, WeaUser user) {
        this.relateFormId = relateFormId;
        this.user = user;
    }

    @Override
    public List<WfpContextFieldEntity> execute(CommandContext commandContext) {
        // The list is returned as the DAO gives it, with no filtering or ordering here.
        return contextDao.getContextListByRelateFormId(relateFormId,user.getTenantKey(),ModuleUtil.getWfpSchema());
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
