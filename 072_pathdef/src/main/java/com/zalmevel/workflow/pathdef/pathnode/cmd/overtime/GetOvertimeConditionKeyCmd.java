/*
 * Returns the ids of the overtime rules set for one workflow, read through OvertimeSetDao for the
 * user's tenant. The constructor fixes the workflow id and user, and execute runs a single DAO
 * query with them and returns its list unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOvertimeConditionKeyCmd extends AbstractOvertimeCmd<List<Long>> {
    private static Logger log = LoggerFactory.getLogger(GetOvertimeConditionKeyCmd.class);
    @Autowired
    private OvertimeSetDao overtimeSetDao;

    long workflowId;
    
    @Autowired
    WfpComInfoUtil comInfoUtil;
    
    /**
     * The user is stored in the field inherited from AbstractOvertimeCmd, and execute reads its
     * tenant key, so a null user fails there.
     */
    public GetOvertimeConditionKeyCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> ruleList = overtimeSetDao.getOvertimeRuleIdByWorkflowId(workflowId, user.getTenantKey());
        
        return ruleList;
    }
}
