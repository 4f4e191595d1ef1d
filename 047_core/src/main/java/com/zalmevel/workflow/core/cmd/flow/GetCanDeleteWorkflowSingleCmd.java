/*
 * Reports whether a single workflow can be deleted. It returns true when the count the
 * request-base DAO gives for its id and tenant key is zero or less, and false otherwise.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
* @description 验证单流程能否删除
*/
public class GetCanDeleteWorkflowSingleCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(GetCanDeleteWorkflowSingleCmd.class);
    @Autowired
    OperateDao operateMapper;
    @Autowired
    RequestBaseDao requestBaseDao;
    private long workflowId;
    private String tenantKey;

    /**
     * Leaves tenantKey null, and that null is passed on to the DAO as it is.
     */
    public GetCanDeleteWorkflowSingleCmd(long workflowId) {
        this.workflowId = workflowId;
    }
    public GetCanDeleteWorkflowSingleCmd(long workflowId,String tenantKey){
        this.workflowId=workflowId;
        this.tenantKey=tenantKey;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("------GetCanDeleteWorkflowSingleCmd----workflowId:{},----tenantKey:{}",workflowId,tenantKey);
        // E.g. a count of 0 gives true and a count of 3 gives false.
        int count = requestBaseDao.findCountByWorkflowId(workflowId, tenantKey);
        if (count <= 0) {
            return true;
        }
        return false;
    }

}
