/*
 * Recounts a workflow's request records and stores the result as its 0/1 has-valid flag, then
 * returns the same flag.
 */
package com.zalmevel.workflow.core.cmd.workflowValid;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.WorkflowValidDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: CalculateWorkflowValidCmd
 * @Description: 计算流程是否存在数据
 */
public class CalculateWorkflowValidCmd extends AbstractCommand<Integer> {
    @Autowired
    WorkflowValidDao workflowValidDao;
    long workflowId;
    String tenantKey;
    public CalculateWorkflowValidCmd(long workflowId,String tenantKey){
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // Any positive count maps to 1: a count of 3 writes 1 and returns 1, while a count of 0
        // writes 0 and returns 0, and both branches stamp the current time.
        int count = workflowValidDao.countRequestBase(workflowId, tenantKey);
        if(count == 0){
            workflowValidDao.updateValid(workflowId,0,tenantKey, LocalDateTime.now());
        }else{
            workflowValidDao.updateValid(workflowId,1,tenantKey,LocalDateTime.now());
        }
        return count>0 ? 1 : 0;
    }
}
