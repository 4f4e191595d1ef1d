/*
 * Builds the first page of next-node choices. It starts from the auto-selected nodes: those from
 * the helper when the flow's autoFirstNode flag is on, plus the related must-select nodes from the
 * parallel info. Unless multi-selection applies, it trims them to one. It then fills the remaining
 * page slots from the other selectable nodes through WfpNodeRest. All output goes back into the
 * shared runningData: the auto-selected ids as strings, the page's node objects appended to
 * getAotoSelectNodes(), and a hasMore flag. The durations of the helper and paging calls are
 * logged in cmdExecuteLog.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取选择下一节点的第一页数据
 * 
 */
public class GetFirstPageNodeCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * Remote node service, used both to load must-select nodes into canSelectNodeMap and to page
     * the remaining selectable ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest               wfpNodeRest;

    public GetFirstPageNodeCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SelectFlowRunningDataEntity execute(CommandContext commandContext) {
        // Start time for the step durations written to cmdExecuteLog.
        long t0 = System.currentTimeMillis();

        // 每页默认显示5个节点
        int pageSize = requestParam.getPageSize() <= 0 ? 5 : requestParam.getPageSize();
        // 流程信息
        WfpAssignFlowRpcDto assignFlowRpcDto = runningData.getAssignFlowRpcDto();
        boolean autoFirstNode = assignFlowRpcDto.isAutoFirstNode();
        // Passed in empty; only what setAutoSelectNodes leaves in it, plus the must nodes added
        // below, counts as auto-selected.
        List<WfpNodeBaseEntity> autoSlectNodes = new ArrayList<>();
        List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();
        // 自动选择设置为true时，判断是否子节点有一个，如果只有一个则自动选择
        if (autoFirstNode) {
            requestSelectNextFlowUtil.setAutoSelectNodes(requestId, workflowId, userCurrentNodeId, user, autoSlectNodes, canSelectNodes,
                    runningData.getSystemContext());
            long t1 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("setAutoSelectNodes：" + (t1 - t0));
        }
        // 获取自动选择的节点id列表
        Set<Long> aotoSelectNodeIds = autoSlectNodes.stream().map(e -> e.getId()).collect(Collectors.toSet());
        Map<Long, WfpNodeBaseEntity> canSelectNodeMap = runningData.getCanSelectNodeMap();
        // 关联必选
        WfpAssignParallelRpcDto assignFlowParallelInfo = runningData.getAssignFlowParallelInfo();
        if (assignFlowParallelInfo != null && assignFlowParallelInfo.getMustNodeList() != null && assignFlowParallelInfo.getMustNodeList().size() > 0) {
            List<Long> mustNodeIds = new ArrayList<>();
            // A must id that is neither auto-selected nor missing from the map is appended
            // directly. Every other must id goes to mustNodeIds so its node is fetched into the
            // map.
            for (Long nodeId : assignFlowParallelInfo.getMustNodeList()) {
                WfpNodeBaseEntity wfpNodeBaseEntity = canSelectNodeMap.get(nodeId);
                // 如果必选节点列表有未自动选择的节点，则手动加入
                if (!aotoSelectNodeIds.contains(nodeId) && wfpNodeBaseEntity != null) {
                    autoSlectNodes.add(wfpNodeBaseEntity);
                } else {
                    mustNodeIds.add(nodeId);
                }
            }
            // 如果可选接待单中没有必选节点，额外获取
            if (mustNodeIds.size() > 0) {
                Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = wfpNodeRest.getNodeBaseListByNodeIds(mustNodeIds, user);
                // Must happen before addRelateMustNode and the final lookups at the end, which
                // read nodes from this shared map.
                canSelectNodeMap.putAll(nodeBaseListByNodeIds);
            }
            // 处理必选
            RequestSelectNextFlowUtil.addRelateMustNode(canSelectNodeMap, autoSlectNodes, assignFlowParallelInfo);
            // Runs after addRelateMustNode, so it also sees the nodes that call appended.
            RequestSelectNextFlowUtil.removeForkEndNode(autoSlectNodes);
        }
        // 判断下一节点是否为多选
        boolean multiple = requestSelectNextFlowUtil.isMultiple(runningData, runningData.getCanSelectNodes(), runningData.getUserCurrentNode(),
        		runningData.isParallelShunt());
        // 非多选且多个节点的情况下，取一个就好了
        if (!multiple && autoSlectNodes.size() > 1) {
            // For example, three auto-selected nodes under single selection become just the first;
            // subList returns a view of the original list.
            autoSlectNodes = autoSlectNodes.subList(0, 1);
        }
        List<Long> nodeIdList = new ArrayList<>();
        // 必选节点列表,按顺序放在自动选中列表中返回
        List<String> aotuSelectedNodeIds = new ArrayList<>();
        autoSlectNodes.forEach(node -> {
            nodeIdList.add(node.getId());
            // Ids are stored as strings. The filter below also compares by string form, so the two
            // must stay in the same format.
            aotuSelectedNodeIds.add(node.getId() + "");
        });
        runningData.setAotuSelectedNodeIds(aotuSelectedNodeIds);
        // 区分自动选择数量和分页页数
        if (autoSlectNodes.size() < pageSize) {
            // Runs only when the auto-selected nodes leave room on the page. With pageSize 5 and 2
            // auto-selected, count is 3. With 5 or more auto-selected, no fetch happens and the
            // page holds every auto-selected node.
            int count = pageSize - nodeIdList.size();
            long t2 = System.currentTimeMillis();
            final Map<String, Object> paramMap = new HashMap<>();
            // Excludes the auto-selected nodes and removes duplicate ids, so the fetched ids do
            // not repeat nodes already on the page.
            final List<Long> nodeIds = canSelectNodes.stream().filter(item -> !aotuSelectedNodeIds.contains(item.getId()+"")).map(e -> e.getId())
                    .distinct().collect(Collectors.toList());
            paramMap.put("canSelectNodeIds", nodeIds);
            // Passes 1 and count, so only the first count ids after the auto-selected ones are
            // requested.
            final Map<String, Object> canSelectNodesMap = wfpNodeRest.findCanSelectNodesList(paramMap, 1, count, requestId,
                    workflowId, user.getUserId());
            List<Long> canSelectNodeIds = (List<Long>) canSelectNodesMap.get("canSelectNodeIds");
            nodeIdList.addAll(canSelectNodeIds);
            long t3 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("findCanSelectNodesList：" + (t3 - t2));
        }
        // 获取指定节点id的节点对象
        if(nodeIdList != null && nodeIdList.size() > 0){
            for (long id : nodeIdList) {
                // Auto-selected nodes come first, then the fetched ones, in list order. Each is
                // resolved through canSelectNodeMap, which now includes the fetched must nodes.
                runningData.getAotoSelectNodes().add(canSelectNodeMap.get(id));
            }
        }
        // Based on the total number of selectable nodes, not on what was fetched. For example, 7
        // candidates with pageSize 5 gives true.
        runningData.setHasMore(canSelectNodes.size() > pageSize);
        cmdExecuteLog.setEnd(LocalDateTime.now());
        return runningData;
    }
}
