/*
 * Returns the operate records that the DAO finds for one target node of one request, limited to
 * the caller's tenant, as a command run by the command framework.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTargetNodeAllOperatorCmd extends AbstractCommand<List<OperateEntity>> {
    private long targetNodeId;
    private long requestId;
    @Autowired
    OperateDao operateDao;

    public GetTargetNodeAllOperatorCmd(long targetNodeId, long requestId, WeaUser user) {
        this.targetNodeId = targetNodeId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        // The user given to the constructor must be non-null because its tenant key is read here.
        // The DAO takes the request id first and the node id second, which is the reverse of the
        // constructor's order.
        return operateDao.findNodeAllOperator(requestId, targetNodeId, user.getTenantKey());
    }
}
