/*
 * Tells whether any version of a workflow contains a fork node. The workflow id is expanded to all
 * its version ids through WorkflowNewVersionUtil, and the fixed node table is queried first. The
 * free-node table is queried only when the fixed query yields nothing. The answer is true as soon
 * as either query returns a non-empty id list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetHasForkNodeByWorkflowIdCmd extends AbstractCommonCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long workflowId;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetHasForkNodeByWorkflowIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Checking every version id means a fork node present in any version of the workflow makes
        // the result true.
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
        List<Long> ids = nodeBaseDao.getHasForkNodeByWorkflowIds(allVersionWfId, user.getTenantKey());
        logger.info("workflowId:{},allVersionWfId:{},ids:{}", workflowId, allVersionWfId, ids);
        // A null list is treated the same as an empty one, so the free-node table is consulted in
        // both cases.
        if (ids == null || ids.isEmpty()) {
            List<Long> freeids = freeNodeBaseDao.getHasForkNodeByWorkflowIds(allVersionWfId, user.getTenantKey());
            logger.info("workflowId:{},freeids:{}", workflowId, freeids);
            // Both tables must come back null or empty for the answer to be false.
            if (freeids == null || freeids.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
