/*
 * Finds out whether the request reached the user's current node through a rejection that must be
 * submitted back to the rejecting node, and if so stores that node as the submit target on the
 * view result. It reads the flow records whose destination is the current node and scans them in
 * the order the DAO returns them, stopping at the first record that decides the case.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRejectSubmitDirectInfoCmd extends AbstractCommand<RequestViewResultDataEntity> {

    /**
     * Only used to log failures of the lookup below.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private RequestViewResultDataEntity requestViewResult;

    public LoadRejectSubmitDirectInfoCmd(RequestViewResultDataEntity requestViewResult) {
        this.requestViewResult = requestViewResult;
    }

    @Autowired
    FlowInfoDao flowInfoDao;

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        long requestId = requestViewResult.getRequestId();
        long workflowId = requestViewResult.getWorkflowId();
        WfpNodeEntity wfpNodeEntity = requestViewResult.getUserCurrentNode();

        try {
            // Records are limited to those arriving at the current node within the current tenant.
            List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getAllInfoByDestNodeId(requestId, wfpNodeEntity.getId(), TenantUtil.getCurrentTenantKey(), null);
            if (requestFlowInfoEntityList.size() > 0) {
                for (RequestFlowInfoEntity flowInfoEntity : requestFlowInfoEntityList) {
                    long nodeId = flowInfoEntity.getNodeId();
                    // Records that start at the current node itself are skipped.
                    if (nodeId == wfpNodeEntity.getId()) continue;

                    RequestOperateTypeEnum operateType = flowInfoEntity.getOperateType();
                    //被拒绝再提交时取源节点
                    if(operateType == RequestOperateTypeEnum.REJECT && flowInfoEntity.getIsSubmitToRejectNode() == 1){
                        requestViewResult.setSubmitToNodeId(nodeId);
                        break;
                    }else if(operateType == RequestOperateTypeEnum.SUBMIT || operateType == RequestOperateTypeEnum.INTERVENTION
                            || operateType == RequestOperateTypeEnum.MANDATORY_ARCHIVE || operateType == RequestOperateTypeEnum.WITH_DRAW
                            || operateType == RequestOperateTypeEnum.REJECT_APPLY || (operateType == RequestOperateTypeEnum.REJECT && flowInfoEntity.getIsSubmitToRejectNode() != 1)){

                        // The first forward-moving record (submit, intervention, forced archive,
                        // withdraw, reject-apply or a plain reject) ends the scan without setting
                        // a target, so it hides any such rejection listed after it; other
                        // operation types are passed over.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and the view result is returned without a submit target from
            // this step.
            logger.error("err", e);
        }

        // The same object passed to the constructor, changed in place.
        return requestViewResult;
    }
}
