/*
 * Builds a copy of the next-node info used by auto-approval and returns the copy, leaving the
 * passed entity's fields unassigned. For each group detail signed in turn, only that detail's
 * first operator is kept, while other operators pass through in their original order. When the
 * copy has no next node, the runtime's current node is used instead.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;

/**
 *  处理下一节点信息
 */
public class HandleNextNodeInfoCmd extends AbstractCommand<RequestNextNodeInfoEntity> {
    private RequestNextNodeInfoEntity requestNextNodeInfoEntity;
    private RequestRuntimeDataEntity runtimeData;

    public HandleNextNodeInfoCmd(RequestRuntimeDataEntity runtimeData,RequestNextNodeInfoEntity requestNextNodeInfoEntity, WeaUser user) {
       this.requestNextNodeInfoEntity=requestNextNodeInfoEntity;
       this.user=user;
       this.runtimeData=runtimeData;
    }

    @Override
    public RequestNextNodeInfoEntity execute(CommandContext commandContext) {

        RequestNextNodeInfoEntity result=copyAndCalculateNextNodeInfo(requestNextNodeInfoEntity);
        
        // With no next node, the request is treated as staying on the user's current node.
        if(result.getNextNode()==null){
            result.setNextNode(runtimeData.getUserCurrentNode());
        }
        return result;
    }

    //拷贝及操作者的计算，依次逐个处理的组明细只保留第一个操作者
    private RequestNextNodeInfoEntity copyAndCalculateNextNodeInfo(RequestNextNodeInfoEntity source){
        RequestNextNodeInfoEntity requestNextNodeInfoEntity=new RequestNextNodeInfoEntity();
        // copyProperties is a shallow copy, so the operator list is shared with the source until
        // it is replaced below; the loop only reads it.
        BeanUtils.copyProperties(source,requestNextNodeInfoEntity);
        List<OperatorInfoEntity> sourceOperator=requestNextNodeInfoEntity.getNodeOperators();
        List<OperatorInfoEntity> destOperator= new ArrayList<>(); //目标操作者集合
        //记录已经计算过的组明细ID
        Set<Long> hadCalculateSupGroupdetail=new HashSet<Long>();
        // For example, A(in turn, detail 5), B(in turn, 5), C(not in turn, 5), D(in turn, 7) gives
        // A, C, D.
        for(OperatorInfoEntity operatorInfoEntity : sourceOperator){
            if(operatorInfoEntity.getSignOrder()==SignOrder.IN_TURN){
                // A later in-turn operator of an already-seen group detail is dropped; operators
                // not signed in turn are never checked.
                if( hadCalculateSupGroupdetail.contains(operatorInfoEntity.getGroupDetailId())){
                    continue;
                }else{
                    hadCalculateSupGroupdetail.add(operatorInfoEntity.getGroupDetailId());
                }
            }
            destOperator.add(operatorInfoEntity);
        }
        requestNextNodeInfoEntity.setNodeOperators(destOperator);
        return requestNextNodeInfoEntity;
    }
}
