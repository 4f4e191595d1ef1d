/*
 * Deletes the free-choice operator settings stored for one request, group detail and node. The
 * node id is first resolved through wfpOperatorUtil.getPubOperatorNodeId, and then the matching
 * rows are deleted with the current time. Any failure turns into a false result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteFreeChoiceReqOperatorSetCmd extends AbstractCommonCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(DoDeleteFreeChoiceReqOperatorSetCmd.class);
    private long requestId;
    private long nodeId;
    private long groupdetailId;
    /**
     * This class has its own user field, which both tenant lookup and node resolution read.
     */
    private WeaUser user;
    @Autowired
    HrmOperatorReqSetDao hrmOperatorReqSetDao;
    @Autowired
    WfpOperatorUtil wfpOperatorUtil;
    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        try{
            // Overwrites the nodeId field, so a second execute on the same instance resolves the
            // already-resolved id again.
            nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);
            hrmOperatorReqSetDao.deleteHrmOperatorReqSetByNodeId(requestId, groupdetailId, nodeId, LocalDateTime.now(), tenantKey);
        } catch (Exception e){
            // Only the exception's text is logged, without its stack trace.
            logger.error(e.toString());
            return false;
        }
        return true;
    }
    public DoDeleteFreeChoiceReqOperatorSetCmd(long requestId, long groupdetailId, long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.groupdetailId = groupdetailId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Falls back to the current tenant when the command was built without a user.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
