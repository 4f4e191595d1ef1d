/*
 * Adds to the runtime data's next-node list one entry for the current node that names the people
 * there who have not yet acted. The submit-confirm view can then show them next to the real
 * destinations. Pending operations come from the runtime data, or from the database by request,
 * current node and tenant when that list is empty. Existing entries without a next node are
 * pointed at the current node as well.
 */
package com.zalmevel.workflow.core.cmd.submitconfirm;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 当前节点未操作 人员
 *
 */
public class SetCurrentNodeUnOperateCmd extends AbstractCommand<List<RequestNextNodeInfoEntity>> {

    @Autowired
    private OperateDao operateDao;

    RequestRuntimeDataEntity runtimeData;

    public SetCurrentNodeUnOperateCmd(RequestRuntimeDataEntity runtimeData) {
        super();
        this.runtimeData = runtimeData;
        this.user = runtimeData.getUser();
    }

    @Override
    public List<RequestNextNodeInfoEntity> execute(CommandContext commandContext) {
        List<RequestNextNodeInfoEntity> nextnodeInfoList = runtimeData.getNextNodeInfo();
        if (nextnodeInfoList == null) {
            nextnodeInfoList = new ArrayList<>();
        }
        List<OperateEntity> unOperatList = runtimeData.getAllUnOperatedList();
        if(unOperatList==null || unOperatList.size()==0) {
            unOperatList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
            if (unOperatList == null || unOperatList.size() == 0) {
                // With no pending operations nothing is added, and the list, possibly a new empty
                // one, is returned as it is.
                return nextnodeInfoList;
            } 
        }
        for(RequestNextNodeInfoEntity requestNextNodeInfoEntity :nextnodeInfoList) {
            if(requestNextNodeInfoEntity.getNextNode()==null) {
                requestNextNodeInfoEntity.setNextNode(runtimeData.getUserCurrentNode());
            }
        }
        RequestNextNodeInfoEntity nextNodeInfo = new RequestNextNodeInfoEntity();
        nextNodeInfo.setNextNode(runtimeData.getUserCurrentNode());
        // Operators are added straight into the list the new entity returns.
        List<OperatorInfoEntity> nodeOperators =  nextNodeInfo.getNodeOperators();
        unOperatList.stream().forEach(item ->{
            // The submitting user is left out of the pending list.
            if(item.getUserId()==user.getUserId().longValue()) {
                return;
            }
            // Only operations that cannot be updated are listed as pending operators.
            if(!item.isCanUpdate()) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                operatorInfo.setUserId(item.getUserId());
                nodeOperators.add(operatorInfo);
            }
        });
        // The extra entry is added only when at least one operator remains after filtering.
        if(nodeOperators.size()>0) {
            nextnodeInfoList.add(nextNodeInfo);
        }
        return nextnodeInfoList;
    }
}
