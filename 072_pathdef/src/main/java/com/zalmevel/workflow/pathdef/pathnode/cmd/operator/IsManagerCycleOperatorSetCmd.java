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
 * Tells whether a node has at least one operator setting of a manager-cycle type. The node is
 * first mapped to its public operator node, if it has one. The three manager-cycle types (creator,
 * operator, field) are checked in that order, and the check stops at the first non-empty result.
 * Free nodes are queried in the free-node table by node alone; other nodes are queried by workflow
 * and node. execute overwrites the nodeId and workflowId fields, so running the same instance
 * again starts from the resolved values.
 */
public class IsManagerCycleOperatorSetCmd extends AbstractCommonCommand<Boolean> {



    private long workflowId;
    private long nodeId;
    private WeaUser user;
    @Autowired
    OperatorSetDao operatorSetDao;
    @Autowired
    OperatorSetIsFreeDao operatorSetIsFreeDao;
    @Autowired
    WfpOperatorUtil wfpOperatorUtil;
    public IsManagerCycleOperatorSetCmd(long workflowId,long nodeId, WeaUser user) {
        super();
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }



    @Override
    public Boolean execute(CommandContext commandContext) {
        long oldNodeId = nodeId;
        // When the node uses a public operator setting, the id of that setting's node comes back.
        nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId,user);
        if(nodeId != oldNodeId){
            // 公共操作者设置使用固定的流程id
            workflowId = -99999999L;
        }
        // NodeUtil.isFree chooses the table; the type constant is converted to int for the query.
        List<OperatorSetEntity> managerCycleCreatorSetList = NodeUtil.isFree(nodeId)?operatorSetIsFreeDao.getOperatorSetByNodeType(nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_CREATOR.getType()), 1, getTenantKey()):operatorSetDao.getOperatorSetByNodeType(workflowId, nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_CREATOR.getType()), 1, getTenantKey());
        if(managerCycleCreatorSetList != null && managerCycleCreatorSetList.size() > 0) {
            return true;
        }
        // Reached only when no manager-cycle creator setting was found.
        List<OperatorSetEntity> managerCycleOperatorSetList = NodeUtil.isFree(nodeId)?operatorSetIsFreeDao.getOperatorSetByNodeType(nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_OPERATOR.getType()), 1, getTenantKey()):operatorSetDao.getOperatorSetByNodeType(workflowId, nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_OPERATOR.getType()), 1, getTenantKey());
        if(managerCycleOperatorSetList != null && managerCycleOperatorSetList.size() > 0) {
            return true;
        }
        // Reached only when neither of the first two types was found.
        List<OperatorSetEntity> managerCycleFieldSetList = NodeUtil.isFree(nodeId)?operatorSetIsFreeDao.getOperatorSetByNodeType(nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()), 1, getTenantKey()):operatorSetDao.getOperatorSetByNodeType(workflowId, nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()), 1, getTenantKey());
        if(managerCycleFieldSetList != null && managerCycleFieldSetList.size() > 0) {
            return true;
        }
        // Reached only when all three queries returned null or an empty list.
        return false;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey(){
        return user!=null?user.getTenantKey(): TenantUtil.getCurrentTenantKey();
    }
}
