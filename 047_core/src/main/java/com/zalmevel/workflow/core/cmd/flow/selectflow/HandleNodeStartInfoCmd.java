/*
 * Persists the node-start context rows gathered on the runtime data and retires older ones.
 * Pending new rows are inserted in one batch. Pending changed rows are stamped with the current
 * time and invalid flag 1, then batch-updated. When the flow leaves a fork-middle node (or no
 * current node) for a single common node, the request's still-valid rows are marked invalid with
 * flag 2. The flow log end date is set in the finally block, so it is recorded even when a DAO
 * call throws.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.selectflow.NodeStartInfoDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @describe: 处理节点启动上下文数据 批量新增
 **/
public class HandleNodeStartInfoCmd extends  RequestFlowCommonCommand<Boolean> {

    @Autowired
    NodeStartInfoDao nodeStartInfoDao;

    public HandleNodeStartInfoCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            List<NodeStartInfoEntity> insertNodeStartInfo = runtimeData.getInsertNodeStartInfo();
            if(insertNodeStartInfo.size() > 0){
                nodeStartInfoDao.batchInsert(insertNodeStartInfo);
            }
            List<NodeStartInfoEntity> updateNodeStartInfo = runtimeData.getUpdateNodeStartInfo();
            if(updateNodeStartInfo.size()>0){
                for(NodeStartInfoEntity nodeStartInfoEntity : updateNodeStartInfo){
                    // Each entry is changed in place on the runtime data's own list, so callers
                    // holding that list see the new time and flag.
                    nodeStartInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    nodeStartInfoEntity.setInvalid(1);
				}
                nodeStartInfoDao.batchUpdate(updateNodeStartInfo);
            }

            // 是否是分支中间节点 归档到普通节点 时需要将数据失效
            WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
            // Example: current node FORK_MIDDLE (or null), exactly one next-node entry, and that
            // entry's next node COMMON gives true. Two next-node entries, or a null next node,
            // give false. The null check comes before getNodeAttr, so short-circuiting keeps that
            // call from failing.
            boolean isForkMiddleToCommon = (userCurrentNode==null || userCurrentNode.getNodeAttr()== WfpNodeAttr.FORK_MIDDLE) && (runtimeData.getNextNodeInfo().size() == 1)
                    &&(runtimeData.getNextNodeInfo().get(0).getNextNode()!=null && runtimeData.getNextNodeInfo().get(0).getNextNode().getNodeAttr()==WfpNodeAttr.COMMON);
            if(isForkMiddleToCommon){
                // 将启用上下文数据置为失效
                int count = nodeStartInfoDao.hadValidData(runtimeData.getRequestId(), user.getTenantKey());
                // The count query lets the mass update run only when the request still has valid
                // rows.
                if(count>0){
                    // Flag 2 keeps this request-wide invalidation apart from the per-row flag 1
                    // set above.
                    nodeStartInfoDao.markInvalidByRequestId(runtimeData.getRequestId(),2, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                }
            }

        }finally {
            flowLog.setEndDate(LocalDateTime.now());
        }
        return true;
    }
}
