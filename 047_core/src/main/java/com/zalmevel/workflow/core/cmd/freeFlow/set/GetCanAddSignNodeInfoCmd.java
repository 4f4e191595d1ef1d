/*
 * Builds, for each node from which signing may be added, a map holding the node id, whether a new
 * branch may be added and the default flow type after the free path ends, and stores these maps in
 * the result entity it was given. When the caller passes no nodes, only the current start node is
 * used and the link map is left unchanged. Otherwise, outgoing links of nodes not yet in the
 * result's link map are fetched over RPC and converted. The same result object that came in is
 * changed and returned.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeEndNode4FlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeLinkEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>
 * 描述： 获取能不能加签的信息和控制加签时的链接显示
 * 
 */
public class GetCanAddSignNodeInfoCmd extends AbstractCommand<WfcLoadFreePathResultEntity> {

    /**
     * Shared output: execute fills its start-node list and link map and returns this same
     * instance.
     */
    private WfcLoadFreePathResultEntity freePathResult;

    private WfcLoadFreePathParamEntity freePathParam;

    /**
     * Caller-owned list of node ids; execute adds to it when it is empty, so the caller sees that
     * change.
     */
    private List<Long> withoutNodes;

    @RpcReference(group = "workflow_engine")
    private WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    public GetCanAddSignNodeInfoCmd(WfcLoadFreePathParamEntity freePathParam, WfcLoadFreePathResultEntity freePathResult,
         List<Long> withoutNodes, WeaUser user) {
        this.freePathResult = freePathResult;
        this.freePathParam = freePathParam;
        this.user = user;
        this.withoutNodes = withoutNodes;
    }

    @Override
    public WfcLoadFreePathResultEntity execute(CommandContext commandContext) {
        // With no nodes given, the current start node is added so that at least one entry is
        // produced, and the flag later skips link loading for that case.
        boolean flag = withoutNodes.size() == 0;
        if (flag) {
            withoutNodes.add(freePathResult.getCurrentStartNodeId());
        }
        List<Map<String, Object>> withoutStartNodes = new ArrayList<>();
        freePathResult.setWithoutStartNodes(withoutStartNodes);
        // distinct() gives one map per node id even if the list repeats ids; the map is added to
        // the list before it is filled, which is fine because the list holds the reference.
        withoutNodes.stream().distinct().forEach(item -> {
            Map<String, Object> map = new HashMap<>();
            withoutStartNodes.add(map);
            map.put("nodeId", String.valueOf(item));
            map.put("allowAddNewBranch", freePathResult.isAllowAddNewBranch());
            int defaultEndFlowType;
            // The current start node takes its default end flow type from the result itself and
            // needs no RPC call.
            if (item == freePathResult.getCurrentStartNodeId()) {
                defaultEndFlowType = freePathResult.getDefaultEndFlowType();
            } else {
                // Node id 0 skips the RPC call and leaves the entity null, which the next line
                // treats as AUTO_FLOW_NEXT_NODE.
                WfpNodeAddStepEntity wfpNodeAddStepEntity =
                    item == 0 ? null : wfpNodeAddStepSetRest.getNodeAddStepSetInfo(freePathParam.getWorkflowId(), item, user.getUserId());
                defaultEndFlowType = wfpNodeAddStepEntity == null ? WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE.getType() : wfpNodeAddStepEntity.getDefFlowType().getType();
                // Only AUTO_FLOW_NEXT_NODE maps to FLOW_TO_NEXT_NODE; any other step-def type maps
                // to BACK_TO_THIS_NODE. For example, node 0 gives a null entity, then
                // AUTO_FLOW_NEXT_NODE, then FLOW_TO_NEXT_NODE.
                defaultEndFlowType = WfpAddStepDefFlowTypeEnum.getDefFlowType(defaultEndFlowType) == WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE ?
                    FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getCode() : FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getCode();
            }
            map.put("defaultEndFlowType", String.valueOf(defaultEndFlowType));

        });
        //如果不能加签,获取没有节点连接对应的连线信息
        if (!flag) {
            // The link map is keyed by node id as a string, matching the "nodeId" values written
            // above.
            Map<String, List<WfcFreeNodeLinkEntity>> nodeLinks = freePathResult.getNodeLinks();
            //没有节点连接
            withoutNodes.stream().forEach(item -> {
                // Nodes already in the map, and node 0, are skipped. A repeated id is fetched only
                // once, because the first put makes containsKey true for later copies.
                if (!nodeLinks.containsKey(String.valueOf(item)) && item != 0) {
                    List<WfpNodeLinkEntity> targetNodeLinks = wfpNodeLinkRest.getLinkBySrcNode(freePathParam.getWorkflowId(), item, user);
                    nodeLinks.put(String.valueOf(item), parseWpfNodeLinkToWfcFreeNodeLink(targetNodeLinks));
                }
            });
        }
        return freePathResult;
    }

    /**
     * json输出,只要这几个字段就可以。
     *
     * @param nodeLinks
     * @return
     */
    private List<WfcFreeNodeLinkEntity> parseWpfNodeLinkToWfcFreeNodeLink(List<WfpNodeLinkEntity> nodeLinks) {
        // A null link list is stored in the map as a null value, not as an empty list.
        if (nodeLinks == null) {
            return null;
        }
        List<Long> complateFixLinkIds = freePathResult.getComplateFixLinkIds();
        return nodeLinks.stream().map(item -> {
            WfcFreeNodeLinkEntity freeNodeLink = new WfcFreeNodeLinkEntity();
            freeNodeLink.setId(item.getId());
            freeNodeLink.setLinkName(item.getLinkName());
            freeNodeLink.setSrcNodeId(item.getSrcNodeId());
            freeNodeLink.setDestNodeId(item.getDestNodeId());
            // indexOf compares by equals, so a link whose id is among the completed fixed links is
            // marked as passed with 1; other links keep the entity's default.
            if (complateFixLinkIds != null && complateFixLinkIds.indexOf(item.getId()) > -1) {
                freeNodeLink.setIspass(1);
            }
            return freeNodeLink;
        }).collect(Collectors.toList());

    }
}
