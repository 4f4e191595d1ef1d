/*
 * Moves an ET-sourced request that is still in draft or pending approval onto its workflow's
 * create node. doTransfer reads the distinct node ids in the request's operate rows and, when more
 * than one is present, keeps only ET step ids. It proceeds only when exactly one node remains. It
 * then rewrites the operate and current-node rows from that ET node to the create node, deletes
 * the request's free nodes and links, and updates the ET draft record with the value 1. Every
 * exception is logged and swallowed, and every early exit returns without changing data.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.ETOperateDataDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EtDraftRequestTransferUtil {


    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    OperateDao operateDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    ETOperateDataDao etOperateDataDao;

    @Autowired
    OperateDataTransferUtil operateDataTransferUtil;


    @RpcReference(group = "workflow_engine")
    WfpSaveNodeDataRest wfpSaveNodeDataRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public void doTransfer(RequestBaseInfoEntity baseInfo,WeaUser user) {

        if (baseInfo == null){
            return;
        }

        if (baseInfo.getDataSrc() != DataSrcEnum.ET){
            return;
        }

        // Only the draft and pending-approve statuses continue; isPendingCreateNode decides this
        // from the flow status alone.
        if (!isPendingCreateNode(baseInfo,user.getTenantKey())){
            return;
        }

        try {
            long workflowId = baseInfo.getWorkflowId();
            long requestId = baseInfo.getRequestId();

            List<Long> passNodeIds = operateDao.countNodeByRequestId(baseInfo.getRequestId(), user.getTenantKey());
            if (passNodeIds == null || passNodeIds.size() == 0){
                return;
            }

            // The filter runs only with several candidates. With node ids [10, 20] and ET step ids
            // [20], the list becomes [20], and 20 is the node that gets replaced.
            if (passNodeIds.size() > 1 ){
                List<Long> etStepIds = operateDataTransferUtil.getEtStepIds(baseInfo.getRequestId(), user.getTenantKey());
                Iterator<Long> it = passNodeIds.iterator();
                while(it.hasNext()){
                    long nodeId = it.next();
                    if (!etStepIds.contains(nodeId)){
                        it.remove();
                    }
                }
            }

            // Zero or several remaining nodes leave the request unchanged, because the ET node to
            // replace cannot be identified.
            if (passNodeIds.size() > 1 || passNodeIds.size() == 0){
                return;
            }
            long etNodeId = passNodeIds.get(0);
            WfpNodeBaseEntity createNode = null;
            // A failed create-node lookup is logged here and leaves createNode null, so the
            // request is skipped rather than aborting with an error.
            try {
                createNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
            }catch (Exception e){
                logger.error("err",e);
            }
            if (createNode == null){
                return;
            }
            long createNodeId = createNode.getId();

            // Operate rows and current-node rows are both repointed from the ET node to the create
            // node. Free nodes and links are removed before the draft record is updated.
            operateDao.updateEtCreateNodeId(requestId, createNodeId, etNodeId, user.getTenantKey(), DateTimeUtil.getCurrentDate());

            currentNodeDao.updateEtCreateNodeId(requestId, createNodeId, etNodeId, user.getTenantKey(), java.time.LocalDateTime.now());

            wfpSaveNodeDataRest.deleteAllFreeNodeAndLinkByRequestId(requestId, user.getUserId());

            etOperateDataDao.updateEtDraftRequest(requestId, 1, user.getTenantKey(), LocalDateTime.now());
        } catch (Exception e) {
            logger.error("err",e);
        }
    }

    public boolean isPendingCreateNode(RequestBaseInfoEntity baseInfo,String tenantKey) {

        if (baseInfo.getFlowStatus() == RequestFlowStatusEnum.DRAFT){
            return true;
        }

        if (baseInfo.getFlowStatus() == RequestFlowStatusEnum.PENDING_APPROVE){
            return true;
        }
        return false;
    }
}
