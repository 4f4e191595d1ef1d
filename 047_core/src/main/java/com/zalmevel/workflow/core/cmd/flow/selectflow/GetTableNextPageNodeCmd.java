/*
 * Loads one page of selectable next nodes from the workflow engine and records which of them take
 * part. The candidate node ids are de-duplicated, and ids the client already received as
 * firstNodeIds are removed. The engine's findCanSelectNodesList is then asked for page current of
 * size pageSize. The ids it returns are mapped back to candidate entities and appended to
 * runningData's auto-selected nodes, which the later operator and result commands read. hasMore is
 * derived from the total the engine reports.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.SelectNextFlowDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTableNextPageNodeCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {

    @Autowired
    private SelectNextFlowDao selectNextFlowDao;
    /**
     * A remote client in the "workflow_engine" group that performs the paged node query.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public GetTableNextPageNodeCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public SelectFlowRunningDataEntity execute(CommandContext commandContext) {
        int current = requestParam.getCurrent();
        int pageSize = requestParam.getPageSize();
        long t0 = System.currentTimeMillis();
        //从引擎获取当前页可选节点
        Map<String, Object> nodeMap = getCanSelectNodes(runningData.getCanSelectNodes());
        long t1 = System.currentTimeMillis();
        // The engine's reply is read by the keys "canSelectNodeIds" and "total", and the casts
        // assume a list of Long and a Long.
        List<Long> nodeIdList = (List<Long>)nodeMap.get("canSelectNodeIds");
        long total = ((Long)nodeMap.get("total")).longValue();
        cmdExecuteLog.addExeCmdMsg("findCanSelectNodesList：" + (t1 - t0));
        //将被隐藏和自动选中的节点，装入到自动选择的节点列表中
        if (nodeIdList != null && nodeIdList.size() > 0) {
            Map<Long, WfpNodeBaseEntity> canSelectNodeMap = runningData.getCanSelectNodeMap();
            for (long id : nodeIdList) {
                // Each returned id is resolved through canSelectNodeMap, so the engine's ids are
                // expected to be among runningData's candidates.
                runningData.getAotoSelectNodes().add(canSelectNodeMap.get(id));
            }
        }
        // Example: with current=2, pageSize=10 and total=25, 25 > 20 gives hasMore=true. With
        // total=20 it is false. current * pageSize is int arithmetic.
        runningData.setHasMore(total > (current * pageSize));
        return runningData;
    }

    //分页查询可选节点，返回节点id列表和总数
    private Map<String, Object> getCanSelectNodes(List<WfpNodeBaseEntity> canSelectNodes) {
        // distinct() keeps each node id once, even when a node appears more than once among the
        // candidates.
        List<Long> canSelectNodeIds = canSelectNodes.stream().map(item -> item.getId()).distinct().collect(Collectors.toList());
        //移除firstNodeIds
        List<Long> firstNodeIds = requestParam.getFirstNodeIds();
        if (firstNodeIds != null && firstNodeIds.size() > 0) {
            // Nodes the client already holds as first-shown nodes are dropped, so a later page
            // does not repeat them.
            canSelectNodeIds.removeIf(item -> firstNodeIds.contains(item));
        }
        HashMap paramMap = new HashMap();
        paramMap.put("canSelectNodeIds", canSelectNodeIds);
        int current = requestParam.getCurrent();
        int pageSize = requestParam.getPageSize();
        // The request id, workflow id and user id go along with the page parameters, so the engine
        // can evaluate the candidates for this request and user.
        Map<String, Object> canSelectNodesMap = wfpNodeRest.findCanSelectNodesList(paramMap, current, pageSize, this.requestId, this.workflowId, this.user.getUserId());
        return canSelectNodesMap;
    }
}
