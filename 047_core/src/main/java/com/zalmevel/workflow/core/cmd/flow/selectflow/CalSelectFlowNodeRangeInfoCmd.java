/*
 * Builds receiver range info for each candidate node, keyed by the node id as a string. It first
 * resolves the node the user is on, mapping a negative id to its parent node. It then fetches the
 * common assign-flow range config and any per-node override configs. For each node it chooses the
 * override over the common config and loads node operators when the config limits the operator
 * range and none were supplied. Carbon-copy operators are dropped before rangInfoUtil fills the
 * entity. Request base info and the system context built from it are loaded lazily and cached on
 * the instance.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.CalReceiverRangParamsEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算选择路径场景范围信息
 */
public class CalSelectFlowNodeRangeInfoCmd extends AbstractCommand<Map<String, RequestReceiverRangInfoEntity>> {
    private static Logger logger = LoggerFactory.getLogger(RequestSelectNextFlowReceiverRangeCmd.class);
    @RpcReference(group = "workflow_engine")
    WfpAssignFlowRest wfpAssignFlowRest;
    @RpcReference(group = "workflow_engine")
    WfpReceiverRangeRest wfpReceiverRangeRest;
    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;
    @Autowired
    RequestReceiverRangInfoUtil rangInfoUtil;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired
    private SysContextValueUtil sysContextValueUtil;
    @Autowired
    private RequestInfoBaseDao requestInfoBaseDao;

    private CalReceiverRangParamsEntity receiverRangParamsEntity;
    private long requestId;
    private long workflowId;
    /**
     * May be replaced by the parent node id during execute, so later calls on the same instance
     * see the parent.
     */
    private long userCurrentNodeId;
    /**
     * Cached on first use by getSystemContext; built from requestBaseInfo.
     */
    private Map<SystemContext, WfFieldValueEntity> systemContext;
    private RequestBaseInfoEntity requestBaseInfo;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    public CalSelectFlowNodeRangeInfoCmd(CalReceiverRangParamsEntity receiverRangParamsEntity, WeaUser user){
        this.receiverRangParamsEntity = receiverRangParamsEntity;
        this.requestId = receiverRangParamsEntity.getRequestId();
        this.workflowId = receiverRangParamsEntity.getWorkflowId();
        this.userCurrentNodeId = receiverRangParamsEntity.getUserCurrentNodeId();
        this.user = user;
    }

    @Override
    public Map<String, RequestReceiverRangInfoEntity> execute(CommandContext commandContext) {
        Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = new HashMap<>();
        List<Long> calNodeIds = receiverRangParamsEntity.getCalNodeIds();
        if(calNodeIds == null || calNodeIds.isEmpty()){
            return receiverRangInfoMap;
        }
        // Ids 0 and -1 mean there is no usable current node, so nothing is computed.
        if(userCurrentNodeId == 0 || userCurrentNodeId == -1){
            return receiverRangInfoMap;
        }
        // Any other negative id, such as -5, is looked up and replaced by its parent node's id
        // before the range configs are fetched.
        if(userCurrentNodeId < 0){
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }

        WfpReceiverRangeRpcDto commonReceiverRangeInfo = wfpReceiverRangeRest.getReceiverRangeInfo(workflowId, userCurrentNodeId, ReceiverRangeSceneEnum.ASSIGN_FLOW, user.getUserId());
        // A null override result becomes an empty map, so every node falls back to the common
        // config.
        Map<Long, WfpReceiverRangeRpcDto> assignFlowAloneReceiverList = Optional.ofNullable(wfpAssignFlowRest.getAssignFlowAloneReceiverList(workflowId, userCurrentNodeId, user.getUserId())).orElse(new HashMap<>());

        for (Long nodeId : calNodeIds) {
            List<Long> nodeOperators = null;
            // Operators already supplied per node id; a node without an entry gets null and may be
            // loaded below.
            Map<Long, List<RequestOperatorEntity>> nodeOperatorMap = receiverRangParamsEntity.getCanNodeOperatorMap();
            List<RequestOperatorEntity> operatorEntities = nodeOperatorMap.get(nodeId);
            RequestReceiverRangInfoEntity receiverRangInfo = new RequestReceiverRangInfoEntity();
            // If node 12 has an override config it is used; node 15 with no entry gets the common
            // config.
            WfpReceiverRangeRpcDto wfpReceiverRangeRpcDto = assignFlowAloneReceiverList.get(nodeId) == null ? commonReceiverRangeInfo: assignFlowAloneReceiverList.get(nodeId);
            // A node with neither config is skipped and gets no key in the result.
            if(wfpReceiverRangeRpcDto == null){
                continue;
            }
            // Operators are fetched only when the config limits the range and none were supplied;
            // a supplied empty list is not null, so it is not refetched.
            if(wfpReceiverRangeRpcDto.isLimitOperatorRange() && operatorEntities == null){
                try {
                    operatorEntities = requestSelectNextFlowUtil.getSelectNodeOperators(requestId, nodeId, user, getSystemContext());
                } catch (RequestFlowException e) {
                    logger.info("没有获取到操作者");
                }
            }
            if(operatorEntities != null && operatorEntities.size() > 0){
                // Both carbon-copy sign orders are excluded; duplicate user ids are kept.
                List<Long> collect = operatorEntities.stream().filter(e -> e.getSignOrder() != SignOrder.CC_SUBMIT.getValue() && e.getSignOrder() != SignOrder.CC_NO_SUBMIT.getValue()).map(RequestOperatorEntity::getUserId).collect(Collectors.toList());
                nodeOperators = new ArrayList<>(collect);
            }

            // Fills receiverRangInfo in place; the chosen config and the filtered operator ids
            // drive the result.
            rangInfoUtil.getReceiverRangeInfo(wfpReceiverRangeRpcDto, receiverRangInfo,user,nodeOperators, requestId, userCurrentNodeId,user.getUserId());
            // The Long key is turned into its string form to match the map's String keys.
            receiverRangInfoMap.put(DataTransUtil.null2String(nodeId), receiverRangInfo);
        }
        return receiverRangInfoMap;
    }

    /**
     * The first call loads the request base info, which may hit the DAO, and caches the result for
     * later nodes in the same run.
     */
    private Map<SystemContext, WfFieldValueEntity> getSystemContext() {
        if(systemContext!=null){
            return systemContext;
        }

        systemContext = sysContextValueUtil.getFLowNeedAllSystemContextValue(getRequestBaseInfo(), user);
        return systemContext;
    }

    /**
     * Cached after the first non-null lookup; a null result is not cached, so the DAO is queried
     * again on the next call.
     */
    public RequestBaseInfoEntity getRequestBaseInfo() {
        if(requestBaseInfo!=null){
            return requestBaseInfo;
        }

        requestBaseInfo = requestInfoBaseDao.findByRequestId(requestId, user.getTenantKey());
        return requestBaseInfo;
    }
}
