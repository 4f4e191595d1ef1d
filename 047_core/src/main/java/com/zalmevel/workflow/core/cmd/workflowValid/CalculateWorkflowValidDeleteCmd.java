/*
 * Recomputes a workflow's has-valid flag after requests are deleted, based on whether any request
 * records remain. It reads the stored flag, lets calculateValid count the records and write the
 * new flag, then inserts a flag row if none existed or writes the flag again through updateValid.
 * The computed 0 or 1 is returned.
 */
package com.zalmevel.workflow.core.cmd.workflowValid;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.WfcWorkflowValidEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.WorkflowValidDao;

import java.time.LocalDateTime;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: CalculateWorkflowValidDeleteCmd
 * @Description: 计算删除流程任务对应的valid
 */
public class CalculateWorkflowValidDeleteCmd extends AbstractCommand<Integer> {
    @Autowired
    WorkflowValidDao workflowValidDao;
    long workflowId;
    String tenantKey;
    public CalculateWorkflowValidDeleteCmd(long workflowId,String tenantKey){
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        Integer valid = workflowValidDao.findValid(workflowId, tenantKey);
        // calculateValid runs before the null check and already calls updateValid, so when a row
        // exists the same flag is written twice.
        int calculateValid = calculateValid(workflowId, tenantKey);
        if(valid == null){
            WfcWorkflowValidEntity validEntity = new WfcWorkflowValidEntity();
            validEntity.setId(IdGenerator.generate());
            validEntity.setWorkflowId(workflowId);
            validEntity.setHasValid(calculateValid);
            validEntity.setDeleteType(0);
            validEntity.setTenantKey(tenantKey);
            validEntity.setCreateTime(new Date());
            validEntity.setUpdateTime(new Date());
            workflowValidDao.insert(validEntity);
        }else{
            workflowValidDao.updateValid(workflowId,calculateValid,tenantKey,LocalDateTime.now());
        }
        return calculateValid;
    }

    /**
     * Maps the request count to 1 when it is positive and to 0 otherwise, and writes that value
     * with the current time; a count of 0, for example, writes and returns 0.
     */
    private int calculateValid(long workflowId,String tenantKey){
        int count = workflowValidDao.countRequestBase(workflowId, tenantKey);
        if(count == 0){
            workflowValidDao.updateValid(workflowId,0,tenantKey,LocalDateTime.now());
        }else{
            workflowValidDao.updateValid(workflowId,1,tenantKey,LocalDateTime.now());
        }
        return count>0 ? 1 : 0;
    }

}
