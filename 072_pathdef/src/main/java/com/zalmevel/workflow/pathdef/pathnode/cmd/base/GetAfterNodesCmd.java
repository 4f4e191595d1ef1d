/*
 * Finds every node reachable downstream of a start node by walking node links level by level. It
 * then returns the full entity for each node in the order found. For a free node id, the request's
 * free links and nodes are loaded. The workflow's fixed links and nodes are added when
 * NodeUtil.isFreeNode accepts the loaded entity. Any other id loads only the workflow's links and
 * nodes. calAfterNodes uses up the link list in place and appends to the shared nodeIds list. That
 * list then drives the lookup through NodeBaseService.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAfterNodesCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;

    /**
     * Source of the start node id, the request id and the workflow id.
     */
    private WfBaseParamEntity baseParamEntity;

    public GetAfterNodesCmd(WfBaseParamEntity baseParamEntity, WeaUser user) {
        this.baseParamEntity = baseParamEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<Long> nodeIds = new ArrayList<>();
        List<WfpNodeLinkEntity> linkEntityList;
        List<WfpNodeBaseEntity> nodeBaseEntityList;
        if (NodeUtil.isFree(baseParamEntity.getNodeId())) {
            WfpNodeBaseEntity nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(baseParamEntity.getNodeId(),
                    user.getTenantKey());
            linkEntityList = freeNodeLinkDao.getLinkByRequestIdAndIsReject(baseParamEntity.getRequestId(),
                    -1, user.getTenantKey());
            nodeBaseEntityList = freeNodeBaseDao.getAllNodeListByRequestId(baseParamEntity.getRequestId(),
                    user.getTenantKey());
            // Merges the fixed workflow graph into the free one, so the walk can cross from free
            // nodes into fixed nodes.
            if (NodeUtil.isFreeNode(nodeBaseEntity)) {
                linkEntityList.addAll(nodeLinkDao.getNodeLinkByWorkflowIdAndIsReject(baseParamEntity.getWorkflowId(),
                        -1, user.getTenantKey()));
                nodeBaseEntityList.addAll(
                        nodeBaseDao.getNodeBaseInfoByWorkflowid(baseParamEntity.getWorkflowId(),
                                user.getTenantKey(), user.getLanguageId()));
            }
        } else {
            linkEntityList = nodeLinkDao.getNodeLinkByWorkflowIdAndIsReject(baseParamEntity.getWorkflowId(),
                    -1, user.getTenantKey());
            nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(baseParamEntity.getWorkflowId(),
                    user.getTenantKey(), user.getLanguageId());
        }
        // Collectors.toMap throws IllegalStateException on a duplicate key, so the merged free and
        // fixed node lists must not share an id.
        Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = nodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, o -> o));
        // The frontier starts with the start node. The start node appears in the result only if
        // some link leads back to it.
        HashSet<Long> calNodeIds = new HashSet<>();
        calNodeIds.add(baseParamEntity.getNodeId());
        calAfterNodes(linkEntityList, nodeBaseEntityMap, nodeIds, calNodeIds);

        // 返回数据要丰富
        NodeBaseService nodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        Map<String, WfpNodeBaseEntity> wfpNodeBaseEntityMap = nodeBaseService.getNodeInfoMapByNodeIds(nodeIds);
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        for (Long nodeId : nodeIds) {
            // Map keys are stringified ids. An id with no entry adds a null element, in discovery
            // order.
            result.add(wfpNodeBaseEntityMap.get(nodeId + ""));
        }

        return result;
    }

    /**
     * Each call handles one level. It removes every link whose source is in the current frontier,
     * so each link is followed at most once and cycles end once their links are used up. Example:
     * with links A→B, B→C and C→A, starting at A, the levels add B, then C, then A, and the
     * frontier {A} finds no links left. The result is [B, C, A]. The recursion depth equals the
     * number of levels.
     */
    private void calAfterNodes(List<WfpNodeLinkEntity> linkEntityList,
                               Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap,
                               List<Long> nodeIds,
                               HashSet<Long> calNodeIds) {
        HashSet<Long> nextCalNodeIds = new HashSet<>();
        Iterator<WfpNodeLinkEntity> iterator = linkEntityList.iterator();
        while (iterator.hasNext()) {
            WfpNodeLinkEntity linkEntity = iterator.next();
            if (calNodeIds.contains(linkEntity.getSrcNodeId())) {
                // nodeIds is a List, so contains is a linear scan. It keeps each id once, in the
                // order first found.
                if (!nodeIds.contains(linkEntity.getDestNodeId())) {
                    nodeIds.add(linkEntity.getDestNodeId());
                }
                nextCalNodeIds.add(linkEntity.getDestNodeId());
                // Removing through the iterator avoids ConcurrentModificationException. It also
                // shrinks the caller's list, which later levels rely on.
                iterator.remove();
            }
        }
        if (!nextCalNodeIds.isEmpty()) {
            calAfterNodes(linkEntityList, nodeBaseEntityMap, nodeIds, nextCalNodeIds);
        }
    }

}
