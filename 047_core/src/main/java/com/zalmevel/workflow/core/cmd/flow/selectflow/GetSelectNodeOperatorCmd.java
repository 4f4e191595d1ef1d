/*
 * Fills runningData's node-to-operators map for every auto-selected or hidden node, and then
 * returns the same runningData for the commands that follow. For each node, the workflow-level
 * "auto operator" and "modify operator" flags apply unless a per-node configuration, keyed by the
 * node id as a string, overrides both of them. Nodes whose operators are not filled in
 * automatically but may be edited get no entry, so the dialog shows them with no operators. Each
 * operator lookup is timed and written to the command log.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 提交流程选择下一节点，获得节点操作者
 */
public class GetSelectNodeOperatorCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    public GetSelectNodeOperatorCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public SelectFlowRunningDataEntity execute(CommandContext commandContext) {
        //自动和隐藏的节点
        List<WfpNodeBaseEntity> aotoSelectNodes = runningData.getAotoSelectNodes();
        //流程配置信息：分配节点自动打开&修改
        WfpAssignFlowRpcDto assignFlowRpcDto = runningData.getAssignFlowRpcDto();
        //节点配置
        Map<String, WfpAssignFlowAloneRpcDto> nodeConfigMap = runningData.getNodeConfigMap();
        for (WfpNodeBaseEntity nodeBaseEntity : aotoSelectNodes) {
            long nodeId = nodeBaseEntity.getId();
            // The workflow-level flags are re-read on every pass, so one node's override never
            // carries over to the next node.
            boolean autoOperator = assignFlowRpcDto.isAutoOperator();
            boolean modifyOperator = assignFlowRpcDto.isModifyOperator();
            //优先使用节点配置信息
            WfpAssignFlowAloneRpcDto wfpAssignFlowAloneRpcDto = nodeConfigMap.get(nodeId + "");
            // A per-node configuration replaces both flags together, even if only one of them
            // differs from the workflow default.
            if (null != wfpAssignFlowAloneRpcDto) {
                autoOperator = wfpAssignFlowAloneRpcDto.isAutoOperator();
                modifyOperator = wfpAssignFlowAloneRpcDto.isModifyOperator();
            }
            //未自动带出操作者且允许修改时，不获取操作者，前端看到的就是空
            if (!autoOperator && modifyOperator) {
                // For example, auto=false with modify=true skips the node and adds no map entry.
                // Auto=false with modify=false still fetches operators.
                continue;
            }
            long t1 = System.currentTimeMillis();
            //获取节点操作者
            List<RequestOperatorEntity> nodeOperatorInfos = requestSelectNextFlowUtil.getSelectNodeOperators(requestId, nodeId, user, runningData.getSystemContext());
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("获取操作者总耗时：" + (t2 - t1) + "   requestId:" + requestId + "  nodeId:" + nodeId);
            // Keys here are long node ids. GetTableNextPageResultCmd later turns them into string
            // keys for the response.
            runningData.getNodeOperatorMap().put(nodeId, nodeOperatorInfos);
        }
        cmdExecuteLog.setEnd(LocalDateTime.now());
        return runningData;
    }
}
