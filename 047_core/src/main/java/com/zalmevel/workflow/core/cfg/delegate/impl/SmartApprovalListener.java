/*
 * Runs the smart approval check after submit, approval, turn-to-do, agent, automatic approval and
 * add-sign operations finish. notify needs runtime data, so an operate-event entity is first
 * rebuilt into a fresh runtime object by transRequestRuntimeDataEntity. Any other entity is used
 * as runtime data directly. Unless the request is a test, VerificationSmartApprovalCmd runs
 * through the command executor, and any flow logs it returns turn the result into a failure
 * carrying the last log's exception type and message. A RequestFlowException from the check also
 * yields a failure, titled with the exception type's description.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.cmd.flow.VerificationSmartApprovalCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 智能审批
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.SUBMIT_END, WorkflowOperateEventType.ASYN_SUBMIT_END, WorkflowOperateEventType.APPROVAL_END,WorkflowOperateEventType.TURN_TO_DO_END,
WorkflowOperateEventType.AGENT_END,WorkflowOperateEventType.AUTO_AGENT_END,WorkflowOperateEventType.AUTO_APPROVAL_END,WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,
        WorkflowOperateEventType.ADD_SIGN_OPERATOR_END
})
public class SmartApprovalListener implements WorkflowExeListener {
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Starts as success and only turns false when the check returns logs or throws a
        // RequestFlowException.
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        try {
            RequestRuntimeDataEntity requestRuntimeData = new RequestRuntimeDataEntity();
            if(requestEntity instanceof RequestOperateEventDataEntity) {
                transRequestRuntimeDataEntity(requestEntity ,requestRuntimeData,customPropertiesMap);
            }else {
                // Any entity that is not an operate-event entity is taken to be runtime data
                // already.
                requestRuntimeData = (RequestRuntimeDataEntity) requestEntity;
            }
            boolean isTest = false;
            // A missing base record counts as not a test; only an isTest value of 1 skips the
            // check.
            if (requestRuntimeData.getRequestBaseInfo() != null && requestRuntimeData.getRequestBaseInfo().getIsTest() == 1) {
                isTest = true;
            }
            if (!isTest) {
                // A null or empty log list means the check found nothing to report, and the result
                // stays true.
                List<RequestFlowLogEntity> requestFlowLogEntityList = CommandExecutorUtil.execute(new VerificationSmartApprovalCmd(requestRuntimeData));
                if (requestFlowLogEntityList != null && requestFlowLogEntityList.size() > 0) {
                    result.setExeResult(false);
                    // The last log wins: with three logs, index 2 supplies the exception type,
                    // title, content and operate data.
                    RequestFlowLogEntity requestFlowLog = requestFlowLogEntityList.get(requestFlowLogEntityList.size()-1);
                    if (requestFlowLog != null) {
                        result.setFlowExceptionType(requestFlowLog.getFlowExceptionType());
                        result.setMsgTitle(requestFlowLog.getMsgTitle());
                        result.setMsgContent(requestFlowLog.getMsgContent());
                        result.setOtherData(requestFlowLog.getOperateData());
                    }
                }
            }
        } catch (RequestFlowException e) {
             // Only RequestFlowException is caught here; any other exception leaves this method.
             result.setExeResult(false);
            result.setMsgTitle(e.getExceptionType().getDesc());
        }
        return result;
    }

    // Fills the passed-in runtime object in place with what the check reads from an operate-event
    // entity. Base info comes from the entity when present. Otherwise the custom properties supply
    // requestId, workflowId and isTest, and with an empty map a blank record is used.
    private void transRequestRuntimeDataEntity(WorkflowRequestEntityInterface requestEntity, RequestRuntimeDataEntity requestRuntimeData,Map<String, Object> customPropertiesMap){
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        if(requestEntity.getRequestBaseInfo() == null && customPropertiesMap.size() >0 ){
            // Keys other than the three handled below are ignored.
            Iterator iterator = customPropertiesMap.keySet().iterator();
            while(iterator.hasNext()) {
                String keyName = DataTransUtil.null2String(iterator.next());
                switch (keyName) {
                    case "requestId":
                        requestBaseInfo.setRequestId(DataTransUtil.getLongValue(customPropertiesMap.get(keyName)));
                        break;
                    case "workflowId":
                        requestBaseInfo.setWorkflowId(DataTransUtil.getLongValue(customPropertiesMap.get(keyName)));
                        break;
                    case "isTest":
                        requestBaseInfo.setIsTest(DataTransUtil.getIntValue(customPropertiesMap.get(keyName)));
                        break;
                }
            }
        }else if(requestEntity.getRequestBaseInfo() != null){
            requestBaseInfo = requestEntity.getRequestBaseInfo();
        }
        // The workflow id here comes from the base record, while the node built below uses the
        // entity's own workflow id.
        requestRuntimeData.setRequestId(requestEntity.getRequestId());
        requestRuntimeData.setWorkflowId(requestBaseInfo.getWorkflowId());
        requestRuntimeData.setOperateType(requestEntity.getOperateType());
        List<RequestNextNodeInfoEntity> nextNodeInfo = new ArrayList<>();
        List<RequestOperateModifyDataEntity> requestOperateModifyDataList = requestEntity.getOperateModifyData();
        long nodeId = -1l;
        // With no modify rows the next-node list stays empty and the node id stays -1.
        if(requestOperateModifyDataList != null && requestOperateModifyDataList.size()  > 0 ){
            RequestNextNodeInfoEntity requestNextNodeInfo = new RequestNextNodeInfoEntity();
            List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
            for (RequestOperateModifyDataEntity requestOperateModifyData :requestOperateModifyDataList){
                // Only added or inserted rows become operators, each with its user id and, when an
                // operator set is attached, its sign order. All of them go into one next-node
                // entry.
                if(requestOperateModifyData.getModifyType() == DataModifyTypeEnum.ADD ||requestOperateModifyData.getModifyType() == DataModifyTypeEnum.INSERT){
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                    operatorInfo.setUserId(requestOperateModifyData.getUserId());
                    OperatorSetEntity operatorSet = requestOperateModifyData.getOperatorSetEntity();
                    if(operatorSet != null){
                        operatorInfo.setSignOrder(operatorSet.getSignOrder());
                    }
                    operatorInfoEntityList.add(operatorInfo);
                }
                // The node id is overwritten on every row, whatever its modify type, so the last
                // row decides: rows for nodes 5 then 7 give 7.
                nodeId = requestOperateModifyData.getNodeId();
            }
            requestNextNodeInfo.setNodeOperators(operatorInfoEntityList);
            nextNodeInfo.add(requestNextNodeInfo);
        }
        requestRuntimeData.setNextNodeInfo(nextNodeInfo);
        WfpNodeBaseEntity  wfpNodeBaseEntity = new WfpNodeBaseEntity();
        wfpNodeBaseEntity.setWorkflowId(requestEntity.getWorkflowId());
        wfpNodeBaseEntity.setId(nodeId);
        // The current node is a bare node holding just the workflow id and that node id.
        WfpNodeEntity wfpNodeEntity = new WfpNodeEntity(wfpNodeBaseEntity);
        requestRuntimeData.setUserCurrentNode(wfpNodeEntity);
        // An empty parameter object is set, and the entity's user serves as both user and current
        // user.
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        requestRuntimeData.setRequestParamData(requestParamData);
        requestRuntimeData.setUser(requestEntity.getUser());
        requestRuntimeData.setCurrentUser(requestEntity.getUser());
        requestRuntimeData.setRequestBaseInfo(requestBaseInfo);

    }
}
