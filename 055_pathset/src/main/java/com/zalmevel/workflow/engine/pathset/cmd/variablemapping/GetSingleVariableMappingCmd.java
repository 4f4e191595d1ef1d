/*
 * Command that looks up the mapping of one variable within one workflow for the caller's tenant.
 * Whatever the DAO returns for an unmapped variable is passed back unchanged.
 */
package com.zalmevel.workflow.engine.pathset.cmd.variablemapping;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.variablemapping.VariableMappingDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSingleVariableMappingCmd extends AbstractCommonCommand<VariableMappingEntity> {

    private long varId;
    private long workflowId;

    @Autowired
    private VariableMappingDao variableMappingDao;

    /**
     * Note the argument order: variable id first, then workflow id. The DAO call below takes the
     * workflow id first.
     */
    public GetSingleVariableMappingCmd(long varId, long workflowId, WeaUser user) {
        this.varId = varId;
        this.workflowId = workflowId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public VariableMappingEntity execute(CommandContext commandContext) {
        return variableMappingDao.getVariableMapping(workflowId, varId, user.getTenantKey());
    }
}
