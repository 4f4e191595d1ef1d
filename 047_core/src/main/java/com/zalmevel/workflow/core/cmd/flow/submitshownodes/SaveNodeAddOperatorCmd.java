/*
 * Turns the operators added to flow nodes at submission into a per-node operator-set map and saves
 * it through the remote operator-set service. execute returns early when there are no entries, on
 * a second submit, or on a confirmed second submit. Otherwise parseNodeAddOperatorData filters the
 * node entries and maps each operator's entity type to an OperatorItemType. The map is then saved
 * under the workflow id, request id and current user id. Any failure surfaces as a
 * RequestFlowException of type SAVE_NODE_ADD_OPERATOR_ERROR.
 */
package com.zalmevel.workflow.core.cmd.flow.submitshownodes;

import com.google.gson.Gson;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description：加签操作的命令
 */
public class SaveNodeAddOperatorCmd extends RequestFlowCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(SaveNodeAddOperatorCmd.class);

    /**
     * Remote operator-set service in the workflow_engine group; execute makes its single save call
     * through it.
     */
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;


    /**
     * runtimeData, user and flowLog, used below, are inherited rather than declared here.
     */
    public SaveNodeAddOperatorCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Each early return still runs the finally block, so the flow log's end date is set on
        // every exit path.
        try {
            RequestParamDataEntity reqParamData = runtimeData.getRequestParamData();
            //没有添加操作者时跳过
            List<Map<String, Object>> nodeAddOperators = reqParamData.getNodeAddOperators();
            // A null or empty list means nothing was added, so the command succeeds without a
            // remote call.
            if (nodeAddOperators == null || nodeAddOperators.size() == 0) {
                return true;
            }
            // 二次提交不需要保存
            if (reqParamData.isSeconedSubmit()) {
                return true;
            }

            //提交确定二次提交，跳过
            if (runtimeData.isSubmitConfirm() && runtimeData.getRequestParamData().isConfirmSecondSubmit())
                return true;

            //key:节点id,value:addOperators
            Map<Long, Map<String, Object>> nodeAddOperatorData = parseNodeAddOperatorData(nodeAddOperators);

            // The serializer is used only to dump the node map into the error log when the save
            // reports false.
            Gson gson = new Gson();
            //保存创建节点添加的操作者
            boolean result = operatorSetRest.saveNodeReqOperatorSet(runtimeData.getWorkflowId(), runtimeData.getRequestId(), nodeAddOperatorData, user.getUserId());
            if (!result) {
                logger.error("保存创建节点添加的操作者失败requestId:" + runtimeData.getRequestId() + "-----" + gson.toJson(nodeAddOperatorData));
                // This exception is caught by the catch below and wrapped again, so callers always
                // see the same exception type whatever the cause.
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.SAVE_NODE_ADD_OPERATOR_ERROR);
            }

        } catch (Exception e) {
            // Parsing errors also end here, such as a ClassCastException from an operators value
            // that is not a list.
            throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.SAVE_NODE_ADD_OPERATOR_ERROR);
        } finally {
            flowLog.setEndDate(LocalDateTime.now());
        }
        return true;
    }

    /**
     * 解析节点创建网形图添加的操作
     *
     * @param nodeAddOperators
     * @return key:节点id,value:addOperators
     */
    private Map<Long, Map<String, Object>> parseNodeAddOperatorData(List<Map<String, Object>> nodeAddOperators) {
        // Keyed by node id; if two entries share a node id, the later one overwrites the earlier
        // at the final put.
        Map<Long, Map<String, Object>> nodeAddOperatorData = new HashMap<>();

        RequestSelectFlowParamEntity selectFlowParamEntity = runtimeData.getRequestParamData().getSelectFlowParam();
        //流程选择中修改了操作者的节点id集合
        Set<Long> selectFlowNodeIds = new HashSet<>();
        // Nodes whose operators were already modified during flow selection are collected so their
        // added operators are not saved twice.
        if (selectFlowParamEntity != null && selectFlowParamEntity.getSelectNextFlowData() != null) {
            List<RequestSelectFlowDataEntity> selectFlowDataEntities = selectFlowParamEntity.getSelectNextFlowData();
            selectFlowDataEntities.forEach(item1 -> {
                if (item1.isModifyOperator()) {
                    selectFlowNodeIds.add(item1.getNodeId());
                }
            });
        }

        for (Iterator<Map<String, Object>> it = nodeAddOperators.iterator(); it.hasNext(); ) {
            Map<String, Object> item = it.next();
            long nodeId = DataTransUtil.getLongValue(item.get("nodeId"));
            // && binds tighter than ||, so an entry is skipped if its node was modified in flow
            // selection, or if its id is zero or negative and NodeUtil.isFree rejects it; e.g.
            // nodeId 0 with isFree false is skipped.
            if (selectFlowNodeIds.contains(nodeId) || nodeId <= 0 && !NodeUtil.isFree(nodeId))
                continue;
            Object operatorTemps = item.get("operators");
            //如果添加的操作者为null
            if (null == operatorTemps)
                continue;
            // Unchecked cast; a non-list value throws here and the command fails.
            List<Map<String, Object>> operators = (List<Map<String, Object>>) operatorTemps;
            // An empty operator list adds nothing for that node, so no entry is written for it.
            if (operators.size() == 0)
                continue;

            //获取是否是自由选择
            boolean isFreeChoice = "true".equals(DataTransUtil.null2String(item.get("isFreeChoice")));

            List<Map<String, Object>> operatorSetList = new ArrayList<>();
            for (Map<String, Object> operator : operators) {
                Map<String, Object> operatorSetItem = new HashMap<>();
                String entityType = DataTransUtil.null2String(operator.get("_entityType"));
                //HRMRESOURCE, HRM_GENERAL_DEPARTMENT, HRM_GENERAL_PROPOSER,HRM_GENERAL_GROUP,HRM_GENERAL_OUTTER
                OperatorItemType operatorItemType = null;
                // Any entity type other than dept, group or external, including an empty one, is
                // saved as an individual HRM resource.
                switch (entityType) {
                    //dept
                    case "dept":
                        operatorItemType = OperatorItemType.HRM_GENERAL_DEPARTMENT;
                        break;
                    //group
                    case "group":
                        operatorItemType = OperatorItemType.HRM_GENERAL_GROUP;
                        break;
                    //external
                    case "external":
                        operatorItemType = OperatorItemType.HRM_GENERAL_OUTTER;
                        break;
                    default:
                        operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
                }
                operatorSetItem.put("type", operatorItemType);
                // The operator's id becomes objId, converted with getLongValue.
                operatorSetItem.put("objId", DataTransUtil.getLongValue(operator.get("id")));
                operatorSetList.add(operatorSetItem);
            }
            Map<String, Object> nodeOperatorInfo = new HashMap<>();
            nodeOperatorInfo.put("isFreeChoice", isFreeChoice);
            // Free-choice nodes take their operator group ids from the entry itself; other nodes
            // get the fixed ids below.
            if (isFreeChoice) {
                long freeChoiceOptGroupId = DataTransUtil.getLongValue(item.get("freeChoiceOptGroupId"));
                long freeChoiceOptGroupDtId = DataTransUtil.getLongValue(item.get("freeChoiceOptGroupDtId"));
                nodeOperatorInfo.put("optGroupId", freeChoiceOptGroupId);
                nodeOperatorInfo.put("optGroupDtId", freeChoiceOptGroupDtId);
            } else {
                //加签使用固定的操作组id
                nodeOperatorInfo.put("optGroupId", -577213582761082881L);
                nodeOperatorInfo.put("optGroupDtId", -577218526268440576L);
            }
            // Every saved node entry uses the SIGN sign order, whichever branch set the group ids.
            nodeOperatorInfo.put("signType", SignOrder.SIGN.getValue());
            nodeOperatorInfo.put("operatorSetDatas", operatorSetList);

            nodeAddOperatorData.put(nodeId, nodeOperatorInfo);
        }
        return nodeAddOperatorData;
    }
}
