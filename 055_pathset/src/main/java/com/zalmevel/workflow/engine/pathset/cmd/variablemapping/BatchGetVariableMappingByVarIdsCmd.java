/*
 * Command that fetches one workflow's variable mappings, limited to a given list of variable ids,
 * within the caller's tenant. All three values go straight to the mapping DAO.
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

public class BatchGetVariableMappingByVarIdsCmd extends AbstractCommonCommand<List<VariableMappingEntity>> {

    private long workflowId;
    /**
     * The caller's list is stored by reference, not copied. What an empty list returns is decided
     * by the DAO query.
     */
    private List<Long> varIds;

    @Autowired
    private VariableMappingDao variableMappingDao;


    public BatchGetVariableMappingByVarIdsCmd(long workflowId, List<Long> varIds, WeaUser user) {
        this.workflowId = workflowId;
        this.varIds = varIds;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<VariableMappingEntity> execute(CommandContext commandContext) {
        // Unlike BatchGetVarMappingByWfIdCmd, this call narrows the rows by variable id. It still
        // reads the tenant key from the constructor's user, so that user must be non-null.
        return variableMappingDao.batchGetVariableMapping(workflowId, varIds, user.getTenantKey());
    }
}
