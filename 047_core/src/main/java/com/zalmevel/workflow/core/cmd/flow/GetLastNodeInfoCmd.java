/*
 * Finds, for a request, the node that came directly before each current node (or before a single
 * given node) and returns one entry per such previous node, holding its name, type, attribute,
 * operators and the current nodes it leads to. Node definitions from the workflow's nodes and the
 * request's free nodes are merged into a map first. The request's flow records are grouped by
 * destination node. Each node is then walked back through those records, skipping fork start and
 * fork end nodes.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiLastNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.operator.GetTargetNodeOperateCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 该类为获取实体所在节点的上一节点信息
 *
 */
public class GetLastNodeInfoCmd extends AbstractCommand<List<OpenApiLastNodeEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetLastNodeInfoCmd.class);
    /**
     * 请求Id
     */
    private Long requestId;

    /**
     * 节点ID：可空【传值：只按照传值查询】【不传递：按照当前流程所有节点】
     */
    private Long nodeId;

    /**
     * 流程Id
     */
    private Long workflowId;

    /**
     * Filled by execute before any getLastNode call, because getLastNode reads node attributes
     * from it while walking back.
     */
    private Map<Long, WfpNodeBaseEntity> allNodeBaseMap;

    @Resource
    private CurrentNodeDao currentNodeDao;

    @Resource
    private FlowInfoDao flowInfoDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    public GetLastNodeInfoCmd(Long requestId, Long nodeId, Long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<OpenApiLastNodeEntity> execute(CommandContext commandContext) {
        List<Long> nodeIdList = new ArrayList<>();

        // When nodeId is given only that node is checked. Otherwise every current node of the
        // request is checked, and a null DAO result counts as no nodes, giving an empty result.
        if (nodeId == null) {
            //nodeId为空，查询当前实体的所有节点
            nodeIdList.addAll(Optional.ofNullable(currentNodeDao.findNodeIdByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>()));
        } else {
            nodeIdList.add(nodeId);
        }

        // 获取流程的所有节点
        allNodeBaseMap = getAllNodeInfo();

        List<RequestFlowInfoEntity> flowInfoList = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
        // Keys are destination nodes, so destNodeFlowInfoMap.get(x) lists every flow record that
        // entered node x.
        Map<Long, List<RequestFlowInfoEntity>> destNodeFlowInfoMap = flowInfoList.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getDestNodeId));

        Map<Long, OpenApiLastNodeEntity> lastNodeInfoMap = new HashMap<>(nodeIdList.size());
        for (Long node : nodeIdList) {
            // getLastNode returns its own argument when no earlier node is found, which is what
            // the equality test below relies on.
            Long lastNode = getLastNode(node, destNodeFlowInfoMap);
            if (lastNode.equals(node)) {
                // 没有上一节点，不加入
                continue;
            }

            // Current nodes that share a previous node are merged into one entry. For example,
            // current nodes 11 and 12 both entered from node 5 give one entry for 5 whose
            // currentNodeIdList is [11, 12], and the operators of node 5 are looked up only once.
            OpenApiLastNodeEntity nodeInfo = lastNodeInfoMap.get(lastNode);
            if (nodeInfo == null) {
                nodeInfo = new OpenApiLastNodeEntity();
                lastNodeInfoMap.put(lastNode, nodeInfo);

                nodeInfo.setNodeId(lastNode);
                WfpNodeBaseEntity wfpNodeBaseEntity = allNodeBaseMap.get(lastNode);
                nodeInfo.setNodeName(wfpNodeBaseEntity.getNodeName());
                nodeInfo.setNodeType(wfpNodeBaseEntity.getNodeType());
                nodeInfo.setNodeAttr(wfpNodeBaseEntity.getNodeAttr());
                nodeInfo.setOperatorList(getNodeOperate(lastNode));
            }

            nodeInfo.getCurrentNodeIdList().add(node);
        }

        return lastNodeInfoMap.values().stream().collect(Collectors.toList());
    }

    private List<WeaUser> getNodeOperate(Long nodeId) {
        // Operator user ids come from a nested GetTargetNodeOperateCmd run through
        // CommandExecutorUtil. A null or empty id list returns an empty list without calling
        // OrgUtil.
        List<Long> userIds = CommandExecutorUtil.execute(new GetTargetNodeOperateCmd(requestId, nodeId, true, user.getTenantKey()));
        if (CollectionUtils.isEmpty(userIds)) {
            return new ArrayList<>();
        }
        return OrgUtil.getUserList(userIds);
    }

    /**
     * 获取所有的节点信息
     */
    private Map<Long, WfpNodeBaseEntity> getAllNodeInfo() {
        List<WfpNodeBaseEntity> freeNodeBaseList = Optional.ofNullable(wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());
        List<WfpNodeBaseEntity> nodeBaseList = Optional.ofNullable(wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId())).orElse(new ArrayList<>());

        // Free nodes are added first, so a workflow node with the same id replaces the free node's
        // entry. Collectors.toMap throws IllegalStateException if one list holds two nodes with
        // the same id.
        Map<Long, WfpNodeBaseEntity> allNodeBaseMap = new HashMap<>(freeNodeBaseList.size() + nodeBaseList.size());
        allNodeBaseMap.putAll(freeNodeBaseList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item)));
        allNodeBaseMap.putAll(nodeBaseList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item)));

        return allNodeBaseMap;
    }

    /**
     * 通过节点信息获取上一节点Id，没有上一节点时返回传入的节点Id
     */
    private Long getLastNode(Long nodeId, Map<Long, List<RequestFlowInfoEntity>> destNodeFlowInfoMap) {
        List<RequestFlowInfoEntity> flowInfoList = destNodeFlowInfoMap.get(nodeId);
        if (CollectionUtils.isEmpty(flowInfoList)) {
            return nodeId;
        }

        // 按创建时间倒序排序，取最后一次提交数据
        flowInfoList = flowInfoList.stream().sorted(Comparator.comparing(RequestFlowInfoEntity::getCreateTime, Comparator.reverseOrder())).collect(Collectors.toList());

        RequestFlowInfoEntity requestFlowInfoEntity = flowInfoList.get(0);

        // The recorded source node of that latest entry is the candidate previous node.
        long lastNodeId = requestFlowInfoEntity.getNodeId();
        WfpNodeBaseEntity lastNodeBaseInfo = allNodeBaseMap.get(lastNodeId);
        // A fork node is not reported. The walk recurses from it with the same map until it
        // reaches a non-fork node or a node with no incoming record. In the second case that fork
        // node's own id is returned.
        if (lastNodeBaseInfo.getNodeAttr() == WfpNodeAttr.FORK_END) {
            // 分叉节点，继续向前查找
            return getLastNode(lastNodeId, destNodeFlowInfoMap);
        }

        if (lastNodeBaseInfo.getNodeAttr() == WfpNodeAttr.FORK_START) {
            // 分叉节点，继续向前查找
            return getLastNode(lastNodeId, destNodeFlowInfoMap);
        }

        return lastNodeId;
    }
}
