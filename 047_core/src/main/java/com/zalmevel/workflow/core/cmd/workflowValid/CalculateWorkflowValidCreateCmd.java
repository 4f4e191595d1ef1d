/*
 * Marks a workflow as having data when a request is created: if no flag row exists, one is
 * inserted with has-valid 1, and if the stored flag is 0 it is updated to 1.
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
 * @ClassName: CalculateWorkflowValidCreateCmd
 * @Description: 计算创建流程的valid
 */
public class CalculateWorkflowValidCreateCmd extends AbstractCommand<Integer> {
    @Autowired
    WorkflowValidDao workflowValidDao;
    long workflowId;
    String tenantKey;
    public CalculateWorkflowValidCreateCmd(long workflowId, String tenantKey){
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        Integer valid = workflowValidDao.findValid(workflowId, tenantKey);
        // A null from findValid means there is no flag row yet, so a row is inserted with a
        // generated id, delete type 0 and both timestamps set to now, and 1 is returned.
        if(valid == null){
            WfcWorkflowValidEntity validEntity = new WfcWorkflowValidEntity();
            validEntity.setId(IdGenerator.generate());
            validEntity.setWorkflowId(workflowId);
            validEntity.setHasValid(1);
            validEntity.setDeleteType(0);
            validEntity.setTenantKey(tenantKey);
            validEntity.setCreateTime(new Date());
            validEntity.setUpdateTime(new Date());

            workflowValidDao.insert(validEntity);
            return 1;
        }else {
            if(valid == 0){
                workflowValidDao.updateValid(workflowId,1,tenantKey,LocalDateTime.now());
            }
        }
        // This returns the flag read before any update, so a stored 0 yields 0 even though the row
        // was just set to 1, and a stored 1 yields 1 with no write.
        return valid;
    }
}
