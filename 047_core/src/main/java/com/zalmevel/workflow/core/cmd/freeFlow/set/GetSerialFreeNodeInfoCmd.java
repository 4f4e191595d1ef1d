/*
 * Gathers a request's free-flow setup for output: its current node ids, creator node and creator
 * user, and for each free path the nodes added from its start node. Base info is read first and,
 * if it is missing, the whole result is null. getFreeNodeInfo joins three sources by node id:
 * free-node properties per path from the DAO, node definitions over RPC, and free links over RPC.
 * The links are first grouped by initSrcAndDestNode into a map from source node to its direct
 * target nodes. All node ids in the output are strings.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.WfcFreeNodeAndConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.WfcFreeNodeConfigEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 描述： 获取自由节点的配置信息
 * 
 */
public class GetSerialFreeNodeInfoCmd extends AbstractCommand<Map<String, Object>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetSerialFreeNodeInfoCmd.class);
    /**
     * Request whose free-flow data is loaded; every DAO and RPC call here is keyed by it.
     */
    private long requestId;

    @Autowired
    private FreePathDao freePathDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    @Autowired
    private FreeNodePropDao freeNodePropDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    private RequestBaseDao requestBaseDao;

    public GetSerialFreeNodeInfoCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // Without base info the method returns null before any node lookups run.
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfo == null) {
            return null;
        }

        // A null list from the DAO becomes an empty list, so the stream below never sees null.
        List<CurrentNodeEntity> currentNodeList = Optional.ofNullable(currentNodeDao.findByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>());
        // Null entries and node id 0 are dropped; the rest become strings.
        result.put("currentNodeIds", currentNodeList.stream().filter(item -> item != null && item.getNodeId() != 0).map(item -> String.valueOf(item.getNodeId())).collect(Collectors.toList()));
        result.put("createNodeId", String.valueOf(requestBaseInfo.getStartNodeId()));
        // The creator id is resolved to a user object through OrgUtil.
        result.put("createRequestUser", OrgUtil.getUser(requestBaseInfo.getCreator()));
        result.put("freeNodeList", getFreeNodeInfo());
        return result;
    }

    /**
     * Builds one output entry per free path. Before the loop it maps each distinct link source to
     * its target set and indexes the node definitions by id. Collectors.toMap throws on a
     * duplicate node id, and a null node list from the RPC call would throw as well, since, unlike
     * the link list, it gets no Optional fallback.
     */
    private List<WfcFreeNodeAndConfigEntity> getFreeNodeInfo() {
        //返回值
        List<WfcFreeNodeAndConfigEntity> resultList = new ArrayList<>();
        //提供的数据,所有的路径关系
        List<WfcFreePathEntity> allFreePath = freePathDao.findAllFreePath(requestId, user.getTenantKey());
        //所有需要的连线,需要根据节点配置进行循环
        List<WfpNodeLinkEntity> allLinks = Optional.ofNullable(nodeLinkRest.getFreeLinkByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());

        //所有自由节点的链接信息
        Map<Long, Set<Long>> srcDestNodeMap = new HashMap<>();
        //所有的自由节点起点
        allLinks.stream().map(WfpNodeLinkEntity::getSrcNodeId).distinct().forEach(item -> initSrcAndDestNode(item, allLinks, srcDestNodeMap));

        //所有的自由节点配置
        List<WfpNodeBaseEntity> allNode = wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId());
        //所有的自由节点配置,按节点id索引
        Map<Long, WfpNodeBaseEntity> allNodeMap = allNode.stream().collect(Collectors.toMap(node -> node.getId(), node -> node));

        // Each path yields an entry, even one whose property list adds no nodes; the entry is
        // added to resultList before its node list is filled.
        allFreePath.stream().forEach(path -> {
            //setp1.进行基础路径信息的转换
            WfcFreeNodeAndConfigEntity wfcFreeNodeAndConfigEntity = new WfcFreeNodeAndConfigEntity();
            List<WfcFreeNodeConfigEntity> nodeLists = new ArrayList<>();
            // The path's start node is the node from which the free nodes were added.
            wfcFreeNodeAndConfigEntity.setAddNodeId(path.getStartNodeId());
            wfcFreeNodeAndConfigEntity.setAddFreeNodeList(nodeLists);
            resultList.add(wfcFreeNodeAndConfigEntity);

            //每一条路径需要循环的
            List<WfcFreeNodePropEntity> groups = freeNodePropDao.findByTargetId(requestId, path.getId(), user.getTenantKey());
            // Property rows are read per path; rows that are not nodes are skipped.
            groups.stream().forEach(group -> {
                if (!group.isNode()) {
                    return;
                }
                // A property whose node has no definition among this request's free nodes is
                // skipped and does not appear in the output.
                WfpNodeBaseEntity nodeBaseEntity = allNodeMap.get(group.getNodeId());
                if (nodeBaseEntity == null) {
                    //这种情况不应该发生。如果发生了，就跳过。数据有问题了，不能加载了。
                    return;
                }
                // Fields with matching names are copied from the property row by BeanUtils; the
                // setters that follow then overwrite or add the output fields.
                WfcFreeNodeConfigEntity nodeInfo = new WfcFreeNodeConfigEntity();
                //多copy一些没用的进去
                BeanUtils.copyProperties(group, nodeInfo);
                //设置一些输出实体要用的信息。
                nodeInfo.setId(group.getNodeId());
                // The sign type enum is stored as its value, not as the enum.
                nodeInfo.setSignType(group.getSignType().getValue());
                nodeInfo.setNodename(nodeBaseEntity.getNodeName());
                // The node type comes from the definition, not from the property row.
                nodeInfo.setNodetype(nodeBaseEntity.getNodeType().getType());
                nodeInfo.setIsModifiable(nodeBaseEntity.getIsModifiable());
                nodeLists.add(nodeInfo);
                // Targets come from the link map built earlier; a node with no outgoing free link
                // gets an empty list. For example, links 5→7 and 5→8 give node 5 the list of "7"
                // and "8", in set order.
                nodeInfo.setNextNodeIds(Optional.ofNullable(srcDestNodeMap.get(group.getNodeId())).orElse(new HashSet<>()).stream().filter(item -> item != null).map(item -> String.valueOf(item)).collect(Collectors.toList()));

                //获取操作者信息
                String operators = nodeInfo.getOperators();
                // Operators are stored as comma-separated user ids; an empty or null string leaves
                // the operator list unset.
                if (StringUtils.isNotEmpty(operators)) {
                    // "12,34" gives two users; each part goes through Long.valueOf, so a part that
                    // is not a number throws NumberFormatException.
                    nodeInfo.setOperatorList(Arrays.stream(operators.split(",")).map(userId -> OrgUtil.getUser(Long.valueOf(userId))).collect(Collectors.toList()));
                }
                //获取抄送人信息
                String ccOperators = nodeInfo.getCcOperators();
                // Carbon-copy users follow the same comma-separated id format as the operators.
                if (StringUtils.isNotEmpty(ccOperators)) {
                    nodeInfo.setCcOperatorList(Arrays.stream(ccOperators.split(",")).map(userId -> OrgUtil.getUser(Long.valueOf(userId))).collect(Collectors.toList()));
                }
            });
        });
        // Paths appear in the order the DAO returned them.
        return resultList;
    }

    /**
     * 从所有连线中找一个节点的所有直接目标节点
     *
     * @param srcNodeId
     * @param allLinks
     * @param srcDestNodeMap
     */
    private void initSrcAndDestNode(long srcNodeId, List<WfpNodeLinkEntity> allLinks, Map<Long, Set<Long>> srcDestNodeMap) {
        //获取目标源的节点信息。为空的话给一个新的set，如果有就直接拿过来用
        Set<Long> destNode = Optional.ofNullable(srcDestNodeMap.get(srcNodeId)).orElse(new HashSet<>());
        // The set is put into the map before it is filled, so the addAll below changes the stored
        // set; because callers pass distinct source ids, each source is filled exactly once.
        srcDestNodeMap.put(srcNodeId, destNode);
        //直接找到当前起始源的所有目标节点放进去。
        destNode.addAll(allLinks.stream().filter(item -> item.getSrcNodeId() == srcNodeId).map(WfpNodeLinkEntity::getDestNodeId).collect(Collectors.toSet()));
    }
}
