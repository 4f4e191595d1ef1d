/*
 * Finds the id of the operator set that configures manager-chain operators on a node. The node id
 * is first mapped through WfpOperatorUtil, and NodeUtil.isFree decides between the free-node and
 * the regular DAO. Three item types are tried in a fixed priority: creator-based, then
 * operator-based, then field-based. The id of the first entity in the first non-empty list is
 * returned, and -1 means none was found.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取主管上下级的节点操作组id
 */
@SuppressWarnings("unused")
public class GetManagerCycleOperatorSetDetailIdCmd extends AbstractCommonCommand<Long> {
    private long nodeId;
    private WeaUser user;
    @Autowired
    OperatorSetDao operatorSetDao;
    @Autowired
    OperatorSetIsFreeDao operatorSetIsFreeDao;
    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    public GetManagerCycleOperatorSetDetailIdCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // The mapping must come first because both the free check and every query below use the
        // mapped id.
        this.nodeId = wfpOperatorUtil.getPubOperatorNodeId(this.nodeId, this.user);
        //获取节点创建者对应操作者集
        List<OperatorSetEntity> managerCycleCreatorSetList = NodeUtil.isFree(this.nodeId)
                ? operatorSetIsFreeDao.getOperatorSetByNodeType(this.nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_CREATOR.getType()), 1, this.getTenantKey())
                : operatorSetDao.getOperatorSetByNodeTypeByNodeId(this.nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_CREATOR.getType()), 1, this.getTenantKey());
        // When several sets match, only the first one in the DAO's order is used.
        if (managerCycleCreatorSetList != null && managerCycleCreatorSetList.size() > 0) {
            return managerCycleCreatorSetList.get(0).getId();
        }

        //获取节点操作者对应操作者集
        List<OperatorSetEntity> managerCycleOperatorSetList = NodeUtil.isFree(this.nodeId)
                ? operatorSetIsFreeDao.getOperatorSetByNodeType(this.nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_OPERATOR.getType()), 1, this.getTenantKey())
                : operatorSetDao.getOperatorSetByNodeTypeByNodeId(this.nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_OPERATOR.getType()), 1, this.getTenantKey());
        if (managerCycleOperatorSetList != null && managerCycleOperatorSetList.size() > 0) {
            return managerCycleOperatorSetList.get(0).getId();
        }

        //获取节点变量对应操作者集
        List<OperatorSetEntity> managerCycleFieldSetList = NodeUtil.isFree(this.nodeId)
                ? operatorSetIsFreeDao.getOperatorSetByNodeType(this.nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()), 1, this.getTenantKey())
                : operatorSetDao.getOperatorSetByNodeTypeByNodeId(this.nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()), 1, this.getTenantKey());
        if (managerCycleFieldSetList != null && managerCycleFieldSetList.size() > 0) {
            return managerCycleFieldSetList.get(0).getId();
        }

        // -1 signals that the node has no manager-chain operator set of any of the three types.
        return -1l;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Prefers the tenant of the supplied user and falls back to the current tenant when the user
     * is null; each DAO call above invokes it again.
     */
    private String getTenantKey() {
        if (this.user != null) {
            return this.user.getTenantKey();
        } else {
            return TenantUtil.getCurrentTenantKey();
        }
    }
}
