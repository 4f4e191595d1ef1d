/*
 * Decides which operators count as approvers and which reject settings apply to a node, mainly for
 * free and shared branches. filerNotApprover drops operators whose remark codes mark them as
 * non-approvers. getFreeRejectConfig resolves the reject settings in a fixed order. A new free
 * node whose property record has the ADVANCE data source gets settings built from that record.
 * Otherwise a new-data free node takes its parent node's settings over RPC. Otherwise the node's
 * own settings are returned. Property records come from FreeNodePropDao unless the caller passes
 * one in.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 过滤拒绝驳回等节点
 */
@Component
public class FilteRejectReminderUtli {
    /**
     * Loads free-node property records by request id, node id and tenant key when the caller
     * supplies none.
     */
    @Autowired
    FreeNodePropDao freeNodePropDao;
    /**
     * Remote service used to fetch the parent node's reject settings for new-data free nodes.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRejectRest wfpNodeRejectRest;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * Returns a new list and never returns null: a null or empty input gives an empty list.
     */
    public List<OperateEntity> filerNotApprover(List<OperateEntity> allApprover){
        if(null == allApprover || allApprover.size() == 0){
            return new ArrayList<>();
        }else{
            List<Integer> notApproveRemark = OperateRemarkEnum.getNotApproveRemark();
            // An operator is dropped if either its current remark code or its previous remark code
            // is in the non-approve list. For example, an entry whose isRemark code is in the list
            // is removed even when its preIsRemark code is not.
            return allApprover.stream().filter(e -> !(notApproveRemark.contains(e.getIsRemark().getCode()) || notApproveRemark.contains(e.getPreIsRemark().getCode()))).collect(Collectors.toList());
        }
    }

    /**
     * 获取节点的拒绝配置信息，主要针对自由分支和共享分支
     * @param requestId
     * @param wfpNodeEntity
     * @return
     */
    public WfpNodeRejectEntity getFreeRejectConfig(long workflowId,long requestId, WfpNodeEntity wfpNodeEntity, WeaUser user,WfcFreeNodePropEntity wfcFreeNodePropEntity) {
        // Starts from the node's own reject settings and zeroes the change-remind flag. The
        // fallback paths therefore return a flag of 0 unless the ADVANCE branch copies a value
        // from the property record.
        WfpNodeRejectEntity wfpNodeRejectEntity = wfpNodeEntity.getRejectConfig();
        wfpNodeRejectEntity.setIschangeRemindNode(0);
        boolean isNew = FreePathUtil.isNewFreeNode(wfpNodeEntity.getBaseInfo());
        if (isNew){ // 如果当前为自由分支新节点，且为新数据配置，则使用节点属性中配置的出口设置。
            WfcFreeNodePropEntity freeNodeProp = null;
            if (null == wfcFreeNodePropEntity){
                // Fork-end nodes have their property record looked up by fork-end node id; all
                // other nodes are looked up by plain node id.
                if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    freeNodeProp =  freeNodePropDao.findByForkEndNodeId(requestId, wfpNodeEntity.getId(), user.getTenantKey());
                }else {
                    freeNodeProp =  freeNodePropDao.findByNodeId(requestId, wfpNodeEntity.getId(), user.getTenantKey());
                }
            }else {
                freeNodeProp = wfcFreeNodePropEntity;
            }

            // A record from any other data source, or a missing record, falls through to the
            // parent-node check below.
            if (freeNodeProp != null && freeNodeProp.getDataSource() == FreeNodeDataSourceEnum.ADVANCE) {
                // Builds a fresh entity, so any field not set in the next lines keeps the entity's
                // default instead of the node's setting.
                wfpNodeRejectEntity = new WfpNodeRejectEntity();
                wfpNodeRejectEntity.setRejectType(WfpRejectType.getRejectType(freeNodeProp.getRejectType()));
                wfpNodeRejectEntity.setRejectSubmitType(WfpRejectSubmitType.getRejectSubmitType(freeNodeProp.getRejectSubmitType()));
                wfpNodeRejectEntity.setRejectRemind(freeNodeProp.getRejectRemind());
                wfpNodeRejectEntity.setIschangeRemindNode(freeNodeProp.getIsChangeRemindNode());
                wfpNodeRejectEntity.setEnableExcludeUser(freeNodeProp.getExcludeApprovedPerson());
                return wfpNodeRejectEntity;
            }
        }

        // 如果当前为自由分支子节点且为新数据,直接获取父节点的配置。
        if (wfpNodeEntity.getBaseInfo().getDatasrc() == DataSrcEnum.NEW.getValue() && NodeUtil.isFree(wfpNodeEntity.getId())) {
            // Replaces the node's settings entirely with the parent's and zeroes the change-remind
            // flag again.
            long parentNodeId = wfpNodeEntity.getBaseInfo().getParentNodeId();
            wfpNodeRejectEntity = wfpNodeRejectRest.getNodeRejectInfo(workflowId, parentNodeId, user);
            wfpNodeRejectEntity.setIschangeRemindNode(0);
        }
        return wfpNodeRejectEntity;
    }

    /**
     * Passes null so the property record is always loaded from the DAO.
     */
    public WfpNodeRejectEntity getFreeRejectConfig(long workflowId,long requestId, WfpNodeEntity wfpNodeEntity, WeaUser user) {
        return getFreeRejectConfig(workflowId, requestId, wfpNodeEntity, user, null);
    }
}
