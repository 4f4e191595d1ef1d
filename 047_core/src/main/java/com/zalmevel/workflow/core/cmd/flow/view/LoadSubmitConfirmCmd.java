/*
 * Works out whether submitting the viewed request needs a confirmation step, and returns the
 * answer as flags in a map. execute takes the path definition already on the request base info, or
 * loads it and writes it back there. calcSubmitConfim then combines the node-scope setting from
 * pathNodeOpenSubmitConfirm with rules that apply only to start nodes. On a free or personal path
 * it calls getIsFreeAndSubmitToNode, which checks with isFlowToRejectNode whether the submission
 * returns to a rejected node; if it does, confirmation is turned off. All methods share
 * userAuthData and the inherited user set by the constructor.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.freeFlow.set.CalcRejectFreePathPropIdsCmd;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载请求查部分配置组件/数据
 */
public class LoadSubmitConfirmCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(LoadSubmitConfirmCmd.class);

    private RequestViewParamEntity viewParam;
    /**
     * Supplies the request base info, the user's current node and the user; every method reads it.
     */
    private RequestUserAuthorityDataEntity userAuthData;

    /**
     * Used only by getIsFreeAndSubmitToNode, to find the last flow record of the node being
     * submitted back to.
     */
    @Autowired
    RequestRejectUtil requestRejectUtil;

    public LoadSubmitConfirmCmd(RequestViewParamEntity viewParam, RequestUserAuthorityDataEntity userAuthData) {
        this.viewParam = viewParam;
        this.userAuthData = userAuthData;
        // The inherited user is passed to every remote call and sub-command below.
        this.user = userAuthData.getUser();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Filled with submitConfirm and nodeSubmitConfirm, plus isFreeAndSubmitToNode and isFree
        // for start nodes on free or personal paths; it stays empty when userAuthData is null.
        Map<String, Object> result = new HashMap<String, Object>();
        if (userAuthData == null) {
            return result;
        }
        /**
         * requestBaseInfo中已有路径时直接使用，否则重新加载路径并写回
         */
        boolean hadPath = userAuthData != null && userAuthData.getRequestBaseInfo() != null && userAuthData.getRequestBaseInfo().getWfpPath() != null;
        // A cached path is reused; otherwise the path is built from the workflow id in the view
        // parameters.
        WfpPathEntity pathEntity = hadPath ? userAuthData.getRequestBaseInfo().getWfpPath() : wfpPathRest.buildPathBaseEntity(viewParam.getWorkflowId(), user);
        // Writing the loaded path back lets later readers of the same base info reuse it; without
        // base info the path is used only for this call.
        if (!hadPath && userAuthData.getRequestBaseInfo() != null) {
            userAuthData.getRequestBaseInfo().setWfpPath(pathEntity);
        }
        calcSubmitConfim(result, userAuthData.getRequestBaseInfo(), pathEntity, userAuthData.getUserCurrentNode());
        return result;
    }

    /**
     * Only start nodes can turn submitConfirm on; for any other node it stays false, but
     * nodeSubmitConfirm is still reported.
     */
    private void calcSubmitConfim(Map<String, Object> commonParam, RequestBaseInfoEntity requestBaseInfo, WfpPathEntity pathEntity, WfpNodeEntity userCurrentNode) {
        boolean submitConfirm = false;
        // Computed outside the try block, so errors here are not caught and logged below.
        boolean nodeSubmitConfirm = pathNodeOpenSubmitConfirm(requestBaseInfo, pathEntity, userCurrentNode);
        try {
            if (userCurrentNode != null && userCurrentNode.getNodeType() == WfpNodeType.START) {
                WfpBaseInfoEntity pathBaseInfo = pathEntity.getBaseInfo();
                 // Free paths (isFree 1) and personal paths confirm by default. Example: a free
                 // path whose submission goes back to a rejected node ends with submitConfirm
                 // false, isFreeAndSubmitToNode true and isFree true.
                 if (pathBaseInfo.getIsFree() == 1 || pathBaseInfo.getBelongType() == WfpBelongType.PERSONAL) {
                    submitConfirm = true;
                    boolean isFreeAndSubmitToNode = getIsFreeAndSubmitToNode();
                    commonParam.put("isFreeAndSubmitToNode", isFreeAndSubmitToNode);
                    if (isFreeAndSubmitToNode) {
                        submitConfirm = false;
                    }
                    commonParam.put("isFree", true);
                } else {
                    // On a fixed path the node-scope setting decides first; if it is off,
                    // confirmation depends on whether the operator set lets the submitter choose
                    // operators freely.
                    submitConfirm = nodeSubmitConfirm ? true : submitConfirm;
                    if (!nodeSubmitConfirm) {
                        submitConfirm = operatorSetRest.isFreeChoseOperatorSet(requestBaseInfo.getWorkflowId(), user.getUserId());
                    }
                }
            }
        } catch (Exception e) {
            // On failure the flags already set are kept and still returned, so submitConfirm can
            // stay true if an error comes after it was set.
            logger.error("load submit confirm error requestId:{}", requestBaseInfo.getRequestId(), e);
        }
        // Both flags are always written, even when the node is not a start node.
        commonParam.put("submitConfirm", submitConfirm);
        commonParam.put("nodeSubmitConfirm", nodeSubmitConfirm);
    }

    /**
     * Returns false when there is no current node or no path. The submit-confirm config is loaded
     * lazily and stored on the path entity, so later calls for the same path skip the remote
     * lookup.
     */
    private boolean pathNodeOpenSubmitConfirm(RequestBaseInfoEntity requestBaseInfo, WfpPathEntity pathEntity,
                                              WfpNodeEntity userCurrentNode) {
        if (userCurrentNode == null || pathEntity == null) {
            return false;
        }
        boolean submitConfirm = false;
        if (pathEntity.getSubmitConfirmConfig() == null) {
            pathEntity.setSubmitConfirmConfig(
                    wfpLoadPathConfigRest.getSubmitConfirm(requestBaseInfo.getWorkflowId(), user.getUserId()));
        }
        WfpSubmitConfirmEntity submitConfirmConfig = pathEntity.getSubmitConfirmConfig();
        if (submitConfirmConfig != null) {
            // Only the value 1 turns the node-scope check on; any other value leaves the result
            // false.
            int confirm = submitConfirmConfig.getConfirm();
            if (confirm == 1) {// 提交确认开启
                WfpNodeScopeEnum nodeRange = submitConfirmConfig.getNodeRange();
                switch (nodeRange) {
                    case ALL:
                        submitConfirm = true;
                        break;
                    case INCLUDE:
                    /* 浏览框值的id转换为数字后比较 */
                        List<BrowserEntity> nodeRangeBrowserValue = submitConfirmConfig.getNodeRangeBrowserValue();
                        // Each browser id is turned into a long before it is matched against the
                        // node id. Example: ids "12" and "15" with current node 15 give true for
                        // INCLUDE and false for EXCLUDE.
                        submitConfirm = nodeRangeBrowserValue.stream().map(item -> DataTransUtil.getLongValue(DataTransUtil.null2String(item.getId())))
                                .collect(Collectors.toList())
                                .contains(userCurrentNode.getId());
                        break;
                    case EXCLUDE:
                    /* 浏览框值的id转换为数字后比较 */
                        nodeRangeBrowserValue = submitConfirmConfig.getNodeRangeBrowserValue();
                        submitConfirm = !nodeRangeBrowserValue.stream().map(item -> DataTransUtil.getLongValue(DataTransUtil.null2String(item.getId())))
                                .collect(Collectors.toList())
                                .contains(userCurrentNode.getId());
                        break;
                }
            }
        }
        return submitConfirm;
    }

    /**
     * Remote services in the workflow_engine group, used for path config, path building, node
     * lookup and operator-set checks.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    /**
     * 判断提交的节点是自由流程并且提交到了驳回节点
     */
    private boolean getIsFreeAndSubmitToNode() {
        // Returns true only when a last flow record for the reject target exists and
        // isFlowToRejectNode accepts it; a missing current node or a missing record gives false.
        RequestBaseInfoEntity requestBaseInfo = userAuthData.getRequestBaseInfo();
        WfpNodeEntity userCurrentNode = userAuthData.getUserCurrentNode();
        if (userCurrentNode != null) {
            List<Long> submitToRejectNodeIds = new ArrayList<Long>();
            // The current node is passed both as the node and as the target id, together with a
            // fresh list for reject node ids.
            RequestFlowInfoEntity targetNodeLastFlowInfo = requestRejectUtil.loadRejectIds(requestBaseInfo.getRequestId(), userCurrentNode, userCurrentNode.getId(), user, submitToRejectNodeIds, false);
            if (targetNodeLastFlowInfo != null) {
                if (isFlowToRejectNode(targetNodeLastFlowInfo, userCurrentNode)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A target that NodeUtil does not mark as free, or whose base entity cannot be loaded, counts
     * as a return to the rejected node. For a free node, the reject range is recomputed and
     * compared with the range stored on the flow record.
     */
    private boolean isFlowToRejectNode(RequestFlowInfoEntity targetNodeLastFlowInfo, WfpNodeEntity userCurrentNode) {

        if (!NodeUtil.isFree(targetNodeLastFlowInfo.getNodeId())) {
            return true;
        } else {
            WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(targetNodeLastFlowInfo.getNodeId(), user.getUserId());
            if (nodeBaseEntity == null) {
                return true;
            }
            RequestBaseInfoEntity requestBaseInfo = userAuthData.getRequestBaseInfo();
            List<Long> freeNodePropIds = CommandExecutorUtil.execute(
                    new CalcRejectFreePathPropIdsCmd(requestBaseInfo.getRequestId(), targetNodeLastFlowInfo.getNodeId(), userCurrentNode.getId(), user));
            // The comparison is on the joined text, so order matters. Example: computed ids 3 and
            // 7 give "3,7"; it matches a stored "3,7" but not "7,3" or "3".
            String rejectRangeNodeIds = DataTransUtil.null2String(StringUtils.join(freeNodePropIds, ","));
            if (!rejectRangeNodeIds.equals(DataTransUtil.null2String(targetNodeLastFlowInfo.getRejectRangeNodeIds()))) {
                return false;
            }
        }
        return true;
    }
}
