/*
 * Answers true only when both DAO counts, getNotCalBranchStartNodeCount and
 * getNotCalGroupIdNodeCount, are zero for the request and the user's tenant; the workflowId passed
 * in is stored but execute does not read it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 判断自由节点是否被条件节点关联的command
 */
public class JudgeFreeNodeCalledForkRelateCmd extends AbstractCommonCommand<Boolean> {

    private final static Logger logger = LoggerFactory.getLogger(JudgeFreeNodeCalledForkRelateCmd.class);


    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;
    private long workflowId;
    private long requestId;

    public JudgeFreeNodeCalledForkRelateCmd(long workflowId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The second count is queried only when the first is zero, so a non-zero first count gives
        // false at once. Example: counts 0 then 3 give false; 0 then 0 give true.
        int notCalBranchStartNodeCount = freeNodeBaseDao.getNotCalBranchStartNodeCount(requestId, user.getTenantKey());
        if (notCalBranchStartNodeCount==0){
            notCalBranchStartNodeCount = freeNodeBaseDao.getNotCalGroupIdNodeCount(requestId, user.getTenantKey());
        }
        return notCalBranchStartNodeCount==0;
    }
}
