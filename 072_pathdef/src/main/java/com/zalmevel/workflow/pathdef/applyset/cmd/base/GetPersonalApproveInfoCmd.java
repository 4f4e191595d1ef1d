/*
 * Reports whether personal approval is turned on for the user's tenant in the current module.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 个人审批设置是否开启
 */
public class GetPersonalApproveInfoCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    BaseSetDao baseSetDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Integer result = baseSetDao.getPersonalApproveInfo(ModuleUtil.getModule(), user.getTenantKey());
        // Only a stored positive number counts as on; null, zero and negative values give false.
        return result != null && result > 0;
    }

    /**
     * Execute reads the tenant key from the user set here, so the command must be built with a
     * non-null user.
     */
    public GetPersonalApproveInfoCmd(WeaUser user) {
        this.user = user;
    }

}
