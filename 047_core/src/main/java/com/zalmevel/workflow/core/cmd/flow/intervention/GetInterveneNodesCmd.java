/*
 * Computes the workflow nodes offered for one request, as a command whose execute simply delegates
 * to getNodeList. Free paths and requests imported from Excel return the request's own live nodes.
 * Otherwise every node of the workflow is fetched and filtered: fork start and end nodes are
 * dropped, and fork-middle nodes are relabelled and kept only when they lie on the current node's
 * branches. Requests from the ET data source keep only free nodes. Rear-flow compensate nodes are
 * removed last.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

public class GetInterveneNodesCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    /**
     * Supplies the workflow id and request id used by every lookup.
     */
    private RequestParamDataEntity requestParam;

    /**
     * Supplies the request base info and the user's current node, which decide the filtering
     * rules.
     */
    private RequestCommonEntity requestCommonEntity;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpForkNodeRest wfpForkNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    public GetInterveneNodesCmd(RequestParamDataEntity requestParam, RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.requestParam = requestParam;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        // No business log context is produced for this read-only lookup.
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        return this.getNodeList();
    }

    private List<WfpNodeBaseEntity> getNodeList() {
        long workflowId = requestParam.getWorkflowId();
        long requestId = requestParam.getRequestId();
        requestParam.getUserCurrentNodeId();

        List<WfpNodeBaseEntity> nodeList = new ArrayList<>();
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
        // A path counts as free only when its isFree flag equals exactly 1.
        boolean isfree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
        RequestBaseInfoEntity requestBaseInfoEntity = requestCommonEntity.getRequestBaseInfo();
        // The && binds tighter than ||, so the Excel-import test runs only when base info exists,
        // and a free path takes this shortcut even with null base info.
        if (isfree || requestBaseInfoEntity != null && requestBaseInfoEntity.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL)
            return getFreeNode();
        // Must be non-null here, since its node attribute is read right away.
        WfpNodeEntity userCurrentNode = requestCommonEntity.getUserCurrentNode();
        WfpNodeAttr nowNodeAttr = userCurrentNode.getNodeAttr();
        boolean isFormMiddle = (nowNodeAttr.getCode() == WfpNodeAttr.FORK_MIDDLE.getCode());
        // A missing base info leaves dataSrc null, which disables the ET-only filter below.
        DataSrcEnum dataSrc = requestBaseInfoEntity == null ? null : requestBaseInfoEntity.getDataSrc();
        List<Long> branchNodeIds = new ArrayList<>();
        // Branch ids are gathered only for a fork-middle current node, including its own branch
        // and parent branches. Otherwise the list stays empty and is never consulted.
        if (isFormMiddle) {
            WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto(workflowId, requestId, userCurrentNode.getId(), user.getUserId());
            wfpForkNodeBaseParamDto.setIncludeCurrentBranch(true);
            List<WfpNodeBaseEntity> branchNodes = wfpForkNodeRest.getBranchAndParentBranchNodes(wfpForkNodeBaseParamDto, user.getUserId());
            for (WfpNodeBaseEntity wfpNodeBaseEntityTemp : branchNodes) {
                branchNodeIds.add(wfpNodeBaseEntityTemp.getId());
            }
        }
        List<WfpNodeBaseEntity> workflowAllNode = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId());
        for (WfpNodeBaseEntity wfpNodeBaseEntity : workflowAllNode) {
            if (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                // The label is appended to the fetched entity itself, so any fork-middle node kept
                // below keeps the suffixed name.
                wfpNodeBaseEntity.setNodeName(wfpNodeBaseEntity.getNodeName() + "(" + I18nUtil.getMsg(121421L, "分叉中间节点", user) + ")");
            }
            // For example, with dataSrc ET a node whose id NodeUtil does not report as free is
            // skipped. A free node is skipped only when it is marked died.
            if ((dataSrc == DataSrcEnum.ET && !NodeUtil.isFree(wfpNodeBaseEntity.getId()))
                    || (NodeUtil.isFree(wfpNodeBaseEntity.getId()) && wfpNodeBaseEntity.getIsDied() == 1)
                    || (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START) ||
                    (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END))
                continue;

            WfpNodeAttr tempNodeAttr = wfpNodeBaseEntity.getNodeAttr();
            long tempNodeId = wfpNodeBaseEntity.getId();
            // When the current node is fork-middle, a fork-middle node survives only if its id is
            // among branchNodeIds. From any other current node, every fork-middle node is skipped.
            if (isFormMiddle ? (tempNodeAttr.getCode() == WfpNodeAttr.FORK_MIDDLE.getCode() && !branchNodeIds.contains(tempNodeId)) : (tempNodeAttr.getCode() == WfpNodeAttr.FORK_MIDDLE.getCode())
            )
                continue;

            // The duplicate check relies on the entity's equals and costs a linear scan per node.
            if (nodeList.contains(wfpNodeBaseEntity)) {
                continue;
            }
            nodeList.add(wfpNodeBaseEntity);
        }
        // 移除后期补偿节点
        RearFlowUtil.removeRearFlowCompensateNodes(requestId, user.getTenantKey(), nodeList);
        return nodeList;
    }

    /**
     * 任意流程的节点
     */
    private List<WfpNodeBaseEntity> getFreeNode() {
        List<WfpNodeBaseEntity> nodeList = wfpNodeRest.getNodeListByRequestId(requestParam.getRequestId(), user.getUserId());
        // Died nodes, with isDied equal to 1, are removed from the fetched list in place.
        nodeList.removeIf(node -> node.getIsDied() == 1);
        return nodeList;
    }
}
