/*
 * Command that loads every variable mapping stored for one workflow within the caller's tenant. It
 * passes the workflow id and the user's tenant key straight to the mapping DAO. The DAO is an
 * @Autowired field, so it stays null unless the container injects it before execute runs.
 */
package com.zalmevel.workflow.engine.pathset.cmd.variablemapping;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.variablemapping.VariableMappingDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchGetVarMappingByWfIdCmd extends AbstractCommonCommand<List<VariableMappingEntity>> {


    private long workflowId;

    @Autowired
    private VariableMappingDao variableMappingDao;

    public BatchGetVarMappingByWfIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }


    /**
     * Returns null, so this read supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<VariableMappingEntity> execute(CommandContext commandContext) {
        // The user given to the constructor must be non-null, because its tenant key is read here.
        return variableMappingDao.getVariableMappingList(workflowId, user.getTenantKey());
    }
}
