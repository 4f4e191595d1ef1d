/*
 * Reports whether a workflow node has a free-choice operator setting. The execute method first
 * maps the given node id through WfpOperatorUtil.getPubOperatorNodeId. It then asks OperatorSetDao
 * about the free-choice type, using the tenant of the user, or of the current context when no user
 * is given. It returns true only for a value above zero.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyIsFreeChoiceOperatorSetNodeIdCmd extends AbstractCommonCommand<Boolean> {

    private long nodeId;
    private WeaUser user;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    public VerifyIsFreeChoiceOperatorSetNodeIdCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Overwrites the nodeId field, so a second execute on the same instance maps the
        // already-mapped id again.
        nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId,user);
        long isFreeChose = operatorSetDao.isFreeChoseOperatorSetByNodeId(nodeId, DataTransUtil.getIntValue(OperatorItemType.FREE_CHOSE.getType()), this.getTenantKey());
        // Zero or a negative value from the DAO gives false.
        if (isFreeChose > 0) {
            return true;
        }
        return false;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        if (this.user != null) {
            return this.user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
