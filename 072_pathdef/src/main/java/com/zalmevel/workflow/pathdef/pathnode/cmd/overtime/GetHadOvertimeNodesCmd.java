/*
 * Collects the ids of nodes that have overtime settings, joining regular and free-flow nodes
 * through the inherited overtimeSetDao. A non-empty nodeIdList limits both queries to those nodes,
 * while a null or empty list queries every node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

/**
 * <p>
 *     获取已设置超时的节点ID（包含自由流程节点）
 * </p>
 */
public class GetHadOvertimeNodesCmd extends AbstractOvertimeCmd<List<Long>> {
    /**
     * 节点id列表
     */
    private List<Long> nodeIdList;

    public GetHadOvertimeNodesCmd() {}

    public GetHadOvertimeNodesCmd(List<Long> nodeIdList) {
        this.nodeIdList = nodeIdList;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> hadOvertimeNodeIdList;
        if (nodeIdList != null && nodeIdList.size() > 0) {
            hadOvertimeNodeIdList = overtimeSetDao.getOvertimeNodeByNodeId(nodeIdList);
            // The free-flow ids are appended to the list returned by the first query, so that list
            // must be mutable. Ids found by both queries are not merged.
            hadOvertimeNodeIdList.addAll(overtimeSetDao.getFreeOvertimeNodeByNodeId(nodeIdList));
        } else {
            hadOvertimeNodeIdList = overtimeSetDao.getAllOvertimeNode();
            hadOvertimeNodeIdList.addAll(overtimeSetDao.getAllFreeOvertimeNode());
        }
        return hadOvertimeNodeIdList;
    }
}
