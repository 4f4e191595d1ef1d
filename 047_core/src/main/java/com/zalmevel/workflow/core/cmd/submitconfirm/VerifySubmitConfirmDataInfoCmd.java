/*
 * Trims a target's next-node list so that nothing after a fork-end node is kept. Walking the list
 * in order, the first entry whose next node is FORK_END stays and every later entry is removed in
 * place. The same target object is returned with its list changed.
 */
package com.zalmevel.workflow.core.cmd.submitconfirm;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Iterator;
import java.util.List;

/**
 * 校验数据
 */
public class VerifySubmitConfirmDataInfoCmd extends AbstractCommand<RequestTargetFlowInfoEntity> {

    RequestTargetFlowInfoEntity targetNodeNextNodeInfo;

    public VerifySubmitConfirmDataInfoCmd(RequestTargetFlowInfoEntity targetNodeNextNodeInfo) {
        super();
        this.targetNodeNextNodeInfo = targetNodeNextNodeInfo;
    }

    @Override
    public RequestTargetFlowInfoEntity execute(CommandContext commandContext) {
        // The list and each entry's next node are dereferenced without checks, so both must be
        // non-null.
        List<RequestNextNodeInfoEntity> requestNextNodeInfoList = targetNodeNextNodeInfo.getNextNodeInfos();
        Iterator<RequestNextNodeInfoEntity> it = requestNextNodeInfoList.iterator();
        while (it.hasNext()) {
            RequestNextNodeInfoEntity requestNextNodeInfo = it.next();
            WfpNodeAttr nodecate = requestNextNodeInfo.getNextNode().getNodeAttr();
            requestNextNodeInfo.getNodeLink();
            if (nodecate == WfpNodeAttr.FORK_END) { 
                // 分叉结束节点之后的节点全部移除
                while (it.hasNext()) {
                    it.next();
                    // Removing through the iterator keeps it valid, and draining it also ends the
                    // outer loop, so only the first FORK_END entry takes effect.
                    it.remove();
                }
            }
        }

        return targetNodeNextNodeInfo;
    }
}
