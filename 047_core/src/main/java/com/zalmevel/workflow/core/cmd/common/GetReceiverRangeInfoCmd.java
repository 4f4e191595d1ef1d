/*
 * Builds the receiver-range result for one user at one node of a request. The constructors only
 * store the request, workflow, node, scene and identity ids, plus the `user` field inherited from
 * AbstractCommand. `execute` first settles which node to use: it asks requestAuthUtil when no node
 * is given, and it swaps a negative node id for its parent. It then fetches the range settings
 * over RPC and hands them to requestReceiverRangInfoUtil, which fills a fresh result entity. Any
 * failure is logged and turns into a result whose isOpen flag is false, not an exception.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取人员设置返回信息
 *
 */
public class GetReceiverRangeInfoCmd extends AbstractCommand<RequestReceiverRangInfoEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private Long workflowId;//工作流id
    private Long userCurrentNodeId;// 当前节点
    private ReceiverRangeSceneEnum rangeSceneEnum;
    private Long requestId;//请求id
    /**
     * Stays null unless the expand-param constructor finds an "identityId" entry or the
     * six-argument constructor is used; the null is passed on to requestReceiverRangInfoUtil as it
     * is.
     */
    private Long identityId;//身份Id

    @RpcReference(group = "workflow_engine")
    WfpReceiverRangeRest wfpReceiverRangeRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired
    OperateDao operateDao;

    /**
     * Copies the ids out of the base param. identityId is read only when the expand-param map is
     * present, and is converted with DataTransUtil.getLongValue.
     */
    public GetReceiverRangeInfoCmd(RequestBaseParamEntity requestBaseParam, WeaUser user, ReceiverRangeSceneEnum rangeSceneEnum) {
        this.workflowId = requestBaseParam.getWorkflowId();
        this.userCurrentNodeId = requestBaseParam.getUserCurrentNodeId();
        this.user = user;
        this.requestId = requestBaseParam.getRequestId();
        this.rangeSceneEnum = rangeSceneEnum;
        if (requestBaseParam.getExpandParam() != null) {
            Map<String, Object> expandParam = requestBaseParam.getExpandParam();
            this.identityId = DataTransUtil.getLongValue(expandParam.get("identityId"));
        }
    }

    /**
     * Leaves identityId null; otherwise the same as the six-argument constructor.
     */
    public GetReceiverRangeInfoCmd(Long requestId, Long workflowId, Long userCurrentNodeId, WeaUser user, ReceiverRangeSceneEnum rangeSceneEnum) {
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
        this.rangeSceneEnum = rangeSceneEnum;
        this.requestId = requestId;
    }

    public GetReceiverRangeInfoCmd(Long requestId, Long workflowId, Long userCurrentNodeId, WeaUser user, ReceiverRangeSceneEnum rangeSceneEnum, Long identityId) {
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
        this.rangeSceneEnum = rangeSceneEnum;
        this.requestId = requestId;
        this.identityId = identityId;
    }

    @Override
    public RequestReceiverRangInfoEntity execute(CommandContext commandContext) {
        RequestReceiverRangInfoEntity receiverRangInfo = new RequestReceiverRangInfoEntity();
        try {
            // A null or -1 node id means the node is unknown. verifyRequest, given only the
            // request id and user, supplies both the node id and the workflow id, and both fields
            // are overwritten, so a later call to execute reuses the resolved values.
            if (userCurrentNodeId == null || userCurrentNodeId == -1) {
                RequestViewParamEntity viewParam = new RequestViewParamEntity();
                viewParam.setRequestId(requestId);
                RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(viewParam, user);
                this.userCurrentNodeId = requestUserAuthorityDataEntity.getUserCurrentNodeId();
                this.workflowId = requestUserAuthorityDataEntity.getWorkflowId();
            }
            //节点ID为负数时，改用其父节点ID
            if (userCurrentNodeId < 0L) {
                // Example: node -7 is looked up and its parentNodeId, say 120, is used from here
                // on. Only one level is replaced.
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId());
                userCurrentNodeId = nodeBaseById.getParentNodeId();
            }
            WfpReceiverRangeRpcDto receiverRangeInfo = wfpReceiverRangeRest.getReceiverRangeInfo(workflowId, userCurrentNodeId, rangeSceneEnum, user.getUserId());
            // The full range settings are logged only for the ASSIGN_FLOW scene.
            if (rangeSceneEnum == ReceiverRangeSceneEnum.ASSIGN_FLOW) {
                logger.info("接收人范围限制,workflowId:{},userCurrentNodeId:{},rangeSceneEnum:{},userId:{},receiverRangeInfo:{}", workflowId, userCurrentNodeId, rangeSceneEnum, user.getUserId(), JSONObject.toJSONString(receiverRangeInfo));
            }
            // Fills receiverRangInfo in place from the RPC result and receives a fresh empty list;
            // the entity created above is what gets returned.
            requestReceiverRangInfoUtil.getReceiverRangeInfo(receiverRangeInfo, receiverRangInfo, user, new ArrayList(), requestId, userCurrentNodeId, identityId);

        } catch (Exception e) {
            // RPC, auth and null failures all land here, so callers must check isOpen rather than
            // expect an exception.
            logger.error("获取人员设置返回显示出错", e);
            receiverRangInfo.setIsOpen(false);
        }
        return receiverRangInfo;
    }

}
