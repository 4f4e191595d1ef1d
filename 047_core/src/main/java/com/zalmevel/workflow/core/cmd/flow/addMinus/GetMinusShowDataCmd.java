/*
 * Builds the data shown when reducing approvers. For each node id in the operator right's
 * add/minus set, it asks the DAO which users the current user may remove at that node, puts them
 * into a multi-select resource browser as a receiver range, and adds the node's localized name. It
 * then adds the operate-type code and merges in sign-comment and sign-input settings produced by
 * two other commands. The constructor must run first: it stores the query map, the right entity
 * and the user that execute reads.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeDtRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcShowNodeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.GetSignConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.signiput.NodeRowSignConfigCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 审批对象范围
 * </p>
 **/
public class GetMinusShowDataCmd extends AbstractCommand<Map<String, Object>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Only three keys are read, "requestId", "userCurrentNodeId" and "workflowId", each turned
     * into a long by DataTransUtil.getLongValue.
     */
    private Map<String, Object> queryParam;
    private OperatorRightEnum operatorRightEnum;
    private WfcOperatorRightEntity operatorRightEntity;

    @Autowired
    OperateDao operateDao;
    @Autowired
    ForwardDao forwardDao;
    @Autowired
    OperateLogDao operateLogDao;
    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpSignInputConfigRest wfpSignInputConfigRest;

    public GetMinusShowDataCmd(Map<String, Object> queryParam,
                               WfcOperatorRightEntity operatorRightEntity, WeaUser user) {
        this.user = user;
        this.queryParam = queryParam;
        this.operatorRightEntity = operatorRightEntity;
        // The enum is read at once, so the right entity passed in must not be null; user goes into
        // the inherited field that execute and getOtherParam use.
        this.operatorRightEnum = operatorRightEntity.getOperatorRightEnum();

    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        long requestId = DataTransUtil.getLongValue(queryParam.get("requestId"));
        long userCurrentNodeId = DataTransUtil.getLongValue(queryParam.get("userCurrentNodeId"));
        String tenantKey = user.getTenantKey();
        long userId = user.getUserId();
        Set<Long> addMinusNodeIds = operatorRightEntity.getAddMinusNodeIds();
        List<WfcShowNodeDataEntity> nodeData = new ArrayList<>();
        // Each node id gives exactly one entry in nodeData; an empty set still returns an empty
        // nodeData plus the other keys.
        for (Long addMinusNodeId : addMinusNodeIds) {
            WfcShowNodeDataEntity wfcShowNodeDataEntity = new WfcShowNodeDataEntity();
            wfcShowNodeDataEntity.setNodeId(addMinusNodeId);
            // A new browser and a new range entity are made per node, so one node's candidates
            // never appear in another node's picker.
            WeaBrowserBean browserBean = new WeaBrowserBean("workflow/core", "resource");
            browserBean.setMultiple(true);
            RequestReceiverRangInfoEntity receiverRangInfo = new RequestReceiverRangInfoEntity();
            WfpReceiverRangeDtRpcDto wfpReceiverRangeDtRpcDto = new WfpReceiverRangeDtRpcDto();
            wfpReceiverRangeDtRpcDto.setObjtype(12);
            List<Long> minusOperator = operateSelectDao.findCanMinusData(requestId, userId, addMinusNodeId, tenantKey);
            // A null result becomes an empty list, so the range condition is still built, just
            // with no values.
            if (minusOperator == null) {
                minusOperator = new ArrayList<>();
            }
            wfpReceiverRangeDtRpcDto.setObjValue(minusOperator);
            wfpReceiverRangeDtRpcDto.setRelationship(0);
            // getItem gets a one-element list, so the range has a single condition and is written
            // into receiverRangInfo.
            requestReceiverRangInfoUtil.getItem(receiverRangInfo, Arrays.asList(wfpReceiverRangeDtRpcDto));
            // The same range instance is set in all five parameter slots; a later change to it
            // would show in every slot.
            browserBean.setDestDataParams(receiverRangInfo);
            browserBean.setConditionDataParams(receiverRangInfo);
            browserBean.setCompleteParams(receiverRangInfo);
            browserBean.setSearchParams(receiverRangInfo);
            browserBean.setDataParams(receiverRangInfo);
            wfcShowNodeDataEntity.setBrowserBean(browserBean);
            // The name is looked up per node with the user's language id, so it comes back
            // localized.
            wfcShowNodeDataEntity.setNodeName(wfpNodeRest.getNodeNameBylangId(addMinusNodeId, user.getUserId(), user.getLanguageId()));
            nodeData.add(wfcShowNodeDataEntity);
        }
        apiData.put("nodeData", nodeData);
        apiData.put("operateType", operatorRightEnum.getCode());
        long workflowId = DataTransUtil.getLongValue(queryParam.get("workflowId"));
        // putAll runs last, so a key from getOtherParam with the same name would replace
        // "nodeData" or "operateType".
        apiData.putAll(getOtherParam(requestId, userCurrentNodeId, workflowId));
        return apiData;
    }

    /**
     * Runs two commands synchronously through CommandExecutorUtil. The map from
     * NodeRowSignConfigCmd, run with the minus-approval source, is merged flat into the result,
     * while GetSignConfigCmd's result is stored whole under "signInputCfg".
     */
    private Map<String, Object> getOtherParam(long requestId, long userCurrentNodeId, long workflowId) {
        // 获取签字意见信息

        Map<String, Object> otherParam = new HashMap<>();
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setUserCurrentNodeId(userCurrentNodeId);
        otherParam.putAll(CommandExecutorUtil.execute(new NodeRowSignConfigCmd(user, viewParam, RequestOperateTypeEnum.MINUS_APPROVAL.getSrc())));
        otherParam.put("signInputCfg", CommandExecutorUtil.execute(new GetSignConfigCmd(user, workflowId, userCurrentNodeId, requestId)));
        return otherParam;
    }
}
