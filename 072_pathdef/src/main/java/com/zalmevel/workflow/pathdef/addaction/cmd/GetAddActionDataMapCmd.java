/*
 * Builds, for one workflow, a summary of the additional actions attached to each node and link,
 * shown as counts per entry. execute reads the workflowId parameter, loads the workflow's actions,
 * drops internal ones and splits the rest into public node actions, public link actions and those
 * bound to an object id. It then walks the nodes sorted by order id, skipping fork-start and
 * fork-end nodes, and then the links sorted by order id. For each entry it stores one string map
 * under node_<id> or link_<id> and records that key in visiting order, nodes first. The result
 * also carries node and link id lists, a no-data flag and the judgeIsFree answer from
 * BaseSetServiceImpl.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程下各节点和连线的附加操作数据
 *
 *
 */
public class GetAddActionDataMapCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * These helpers are filled by Spring injection, not by the constructor, and execute uses every
     * one of them.
     */
    @Autowired
    private AddActionDao addActionDao;

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;

    /**
     * 入参
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 是否没有附加操作数据标识
     */
    private Boolean isNoDataFlag = true;

    /**
     * params must hold a workflowId entry; user goes into the inherited user field and supplies
     * the tenant key and language id used in every lookup.
     */
    public GetAddActionDataMapCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    /**
     * Returns a map with keys nodeLinkInfo, isNoDataFlag, nodeIdList, linkIdList,
     * nodeLinkInfoOrderList and isPersonalWorkflow; both id lists hold the ids as strings.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        //  定义返回结果集
        Map<String, Object> resultMap = new HashMap<>();
        // 获取流程id
        Long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // These stay empty when no action has an object id, so every node and link then counts
        // only public actions.
        List<AddActionEntity> linkAdditionList = new ArrayList<>();
        List<AddActionEntity> nodeAdditionList = new ArrayList<>();
        List<String> nodeLinkInfoOrderList = new ArrayList<>();
        Map<String, Object> nodelinkInfoMap = new HashMap<>();

        // Everything below works on this one in-memory list, so each node and link is matched by
        // filtering it rather than by a further query.
        List<AddActionEntity> addActionEntityByWfIds = addActionDao.listTotalAddActionEntity(workflowId, null, user.getTenantKey());
        // 过滤掉内部附加操作
        addActionEntityByWfIds =
                addActionEntityByWfIds.stream().filter(item -> item.getActionType() != AddActionTypeEnum.INTERNAL_ACTION).collect(Collectors.toList());
        // 公共附加操作-节点
        List<AddActionEntity> publicNodeAddtionList =
                addActionEntityByWfIds.stream().filter(item -> item.getPubaction() && item.getTriggerType() != TriggerTypeEnum.LINK).collect(Collectors.toList());
        // 公共附加操作-连线
        List<AddActionEntity> publicLinkAddtionList =
                addActionEntityByWfIds.stream().filter(item -> item.getPubaction() && item.getTriggerType() == TriggerTypeEnum.LINK).collect(Collectors.toList());
        // The public lists are taken before this filter, so a public action with no object id
        // still reaches every node or link; only actions with an object id decide isNoDataFlag and
        // fill the per-object lists.
        addActionEntityByWfIds = addActionEntityByWfIds.stream().filter(item -> item.getObjId() != null).collect(Collectors.toList());
        // 存在附加操作时，分别筛选出连线和节点上的附加操作
        if (addActionEntityByWfIds.size() > 0) {
            // The instance flag starts true and is only cleared here, so it reports whether any
            // non-internal action is bound to an object id.
            isNoDataFlag = false;
            // 筛选出连线上附加操作信息
            linkAdditionList =
                    addActionEntityByWfIds.stream().filter(item -> item.getTriggerType() == TriggerTypeEnum.LINK).sorted(Comparator.comparing(AddActionEntity::getObjId)).collect(Collectors.toList());
            // 筛选出节点附加操作信息
            nodeAdditionList =
                    addActionEntityByWfIds.stream()
                            .filter(item -> item.getTriggerType() != TriggerTypeEnum.LINK && item.getTriggerType() != TriggerTypeEnum.CONFORMANCE)
                            .sorted(Comparator.comparing(AddActionEntity::getObjId)).collect(Collectors.toList());
        }
        // Both lists are read with the user's language, which is where nodeName, srcNodeName and
        // destNodeName come from.
        List<WfpNodeBaseEntity> allNodeBaseInfoList = nodeBaseDao.getAllNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        List<WfpNodeLinkEntity> allNodeLinkInfoList = nodeLinkDao.getNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        // 获取流程下所有节点ID
        List<Long> nodeIdList = new ArrayList<>();
        // distinct keeps each id once; the order follows the query result, not the order id.
        nodeIdList = allNodeBaseInfoList.stream().map(WfpNodeBaseEntity::getId).distinct().collect(Collectors.toList());
        // 获取流程下所有连线ID
        List<Long> linkIdList = new ArrayList<>();
        linkIdList = allNodeLinkInfoList.stream().map(WfpNodeLinkEntity::getId).distinct().collect(Collectors.toList());
        // 开始节点ID
        String startNodeId = "-1";
        // 结束节点ID
        String endNodeId = "-1";
        // With no nodes, startNodeId and endNodeId stay "-1" and no node entries are made, but
        // links are still listed, with empty source and destination names.
        if (allNodeBaseInfoList.size() > 0) {
            // Sorting first makes the first start node and first end node the ones with the lowest
            // order id of their type, and fixes the order of the node keys.
            allNodeBaseInfoList = allNodeBaseInfoList.stream().sorted(Comparator.comparing(WfpNodeBaseEntity::getOrderId)).collect(Collectors.toList());
            // 获取第一个开始节点
            Optional<WfpNodeBaseEntity> firstStartNodeInfo = allNodeBaseInfoList.stream().filter(item -> item.getNodeType() == WfpNodeType.START).findFirst();
            if (firstStartNodeInfo.isPresent()) {
                startNodeId = firstStartNodeInfo.get().getId() + "";
            }

            // 获取第一个结束节点
            Optional<WfpNodeBaseEntity> endStartNodeInfo = allNodeBaseInfoList.stream().filter(item -> item.getNodeType() == WfpNodeType.END).findFirst();
            if (endStartNodeInfo.isPresent()) {
                endNodeId = endStartNodeInfo.get().getId() + "";
            }

            for (WfpNodeBaseEntity wfpNodeBaseEntity : allNodeBaseInfoList) {
                // 过滤出不是分叉开始节点和分叉结束节点的其他普通节点
                if (wfpNodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START && wfpNodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
                    Long nodeId = wfpNodeBaseEntity.getId();
                    Map<String, String> linkNodeMap = new LinkedHashMap<>();
                    // Stays "0" unless this is a start node whose workflow's first related form is
                    // a wea form built with the new designer, in which case it becomes "1".
                    String showCreateFlag = "0";
                    // 判断是否为开始节点
                    if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                        // 获取流程关联的第一个表单
                        boolean isWeaForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user).isWeaForm();
                        boolean newFormDesigner = false;
                        // 如果是wea表单，则判断是否是新表单
                        if (isWeaForm) {
                            // The designer check runs only for wea forms, so a non-wea form skips
                            // this second lookup.
                            newFormDesigner = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
                        }
                        // 如果是新表单,且表单类型是wea表单（网格表单不能展示），则展示创建取消节点
                        if (newFormDesigner && isWeaForm) {
                            showCreateFlag = "1";
                        }
                    }
                    // 从已获取附加操作的信息中筛选出当前节点的所有附加操作信息
                    List<AddActionEntity> singleNodeIdNodeList = nodeAdditionList.stream().filter(item -> item.getObjId().equals(nodeId)).collect(Collectors.toList());
                    // 将公共附加操作添加入单个节点的集合中
                    if (publicNodeAddtionList.size() > 0) {
                        // Public node actions are added to every node: with 2 public node actions
                        // and 1 action bound to node 7, node 7 gets an all count of 3 and every
                        // other node gets 2.
                        singleNodeIdNodeList.addAll(publicNodeAddtionList);
                    }
                    int nodeIdAllCount = singleNodeIdNodeList.size();
                    linkNodeMap.put("all", nodeIdAllCount + "");
                    // Grouping by trigger type lets each type be counted with a single map lookup
                    // below.
                    Map<TriggerTypeEnum, List<AddActionEntity>> collectTypeAdditionListMap =
                            singleNodeIdNodeList.stream().collect(Collectors.groupingBy(AddActionEntity::getTriggerType));
                    // 需对所有触发类型进行遍历
                    for (TriggerTypeEnum triggerTypeEnum : TriggerTypeEnum.values()) {
                        // Every trigger type except LINK and ALL gets a key, set to "0" when the
                        // node has none, so each node entry carries the same set of keys; the key
                        // is the enum's getType value.
                        if (triggerTypeEnum != TriggerTypeEnum.LINK && triggerTypeEnum != TriggerTypeEnum.ALL) {
                            List<AddActionEntity> addActionEntities = collectTypeAdditionListMap.get(triggerTypeEnum);
                            if (addActionEntities == null) {
                                addActionEntities = new ArrayList<>();
                            }
                            linkNodeMap.put(triggerTypeEnum.getType(), addActionEntities.size() + "");
                        }
                    }
                    // The lookup runs over the same sorted list being iterated, so it finds the
                    // current node and yields its name.
                    Optional<WfpNodeBaseEntity> firstNodeInfo = allNodeBaseInfoList.stream().filter(item -> item.getId() == nodeId.longValue()).findFirst();
                    String nodeName = "";
                    if (firstNodeInfo.isPresent()) {
                        nodeName = firstNodeInfo.get().getNodeName();
                    }
                    linkNodeMap.put("nodeName", nodeName);
                    linkNodeMap.put("order", wfpNodeBaseEntity.getOrderId() + "");
                    linkNodeMap.put("showCreateFlag", showCreateFlag);
                    linkNodeMap.put("startNodeId", startNodeId);
                    linkNodeMap.put("endNodeId", endNodeId);
                    // The same key is appended to the order list so the client can rebuild the
                    // sorted order, which the HashMap does not keep.
                    nodelinkInfoMap.put("node_" + nodeId, linkNodeMap);
                    nodeLinkInfoOrderList.add("node_" + nodeId);
                }

            }
        }
        if (allNodeLinkInfoList.size() > 0) {
            allNodeLinkInfoList = allNodeLinkInfoList.stream().sorted(Comparator.comparing(WfpNodeLinkEntity::getOrderId)).collect(Collectors.toList());
            for (WfpNodeLinkEntity wfpNodeLinkEntity : allNodeLinkInfoList) {
                Long linkId = wfpNodeLinkEntity.getId();
                Map<String, String> linkResultMap = new LinkedHashMap<>();
                // Link actions were already sorted by object id, and filtering keeps that order
                // for this link's own entries before the public link actions are appended.
                List<AddActionEntity> collect = linkAdditionList.stream().filter(item -> item.getObjId().equals(linkId)).collect(Collectors.toList());
                // 将公共附加操作添加入单个连线的集合中
                if (publicLinkAddtionList.size() > 0) {
                    collect.addAll(publicLinkAddtionList);
                }
                linkResultMap.put("all", collect.size() + "");
                // 获取连线名称
                Optional<WfpNodeLinkEntity> firstLinkInfo = allNodeLinkInfoList.stream().filter(item -> item.getId() == linkId.longValue()).findFirst();
                // The link is looked up in the very list being iterated, so its own entity is
                // found.
                linkResultMap.put("linkName", firstLinkInfo.get().getLinkName());
                // 获取src节点
                long srcNodeId = firstLinkInfo.get().getSrcNodeId();
                // Fork-start and fork-end nodes are still in this list, so links touching them get
                // names too; a node id missing from the list leaves the name empty.
                Optional<WfpNodeBaseEntity> firstSrcNodeInfo = allNodeBaseInfoList.stream().filter(item -> item.getId() == srcNodeId).findFirst();
                String srcNodeName = "";
                if (firstSrcNodeInfo.isPresent()) {
                    srcNodeName = firstSrcNodeInfo.get().getNodeName();
                }
                linkResultMap.put("srcNodeName", srcNodeName);
                // 获取dest节点
                long destNodeId = firstLinkInfo.get().getDestNodeId();
                Optional<WfpNodeBaseEntity> firstDestNodeInfo = allNodeBaseInfoList.stream().filter(item -> item.getId() == destNodeId).findFirst();
                String destNodeName = "";
                if (firstDestNodeInfo.isPresent()) {
                    destNodeName = firstDestNodeInfo.get().getNodeName();
                }
                linkResultMap.put("destNodeName", destNodeName);
                // Link entries carry one fixed triggerType set to LINK's type value, whereas node
                // entries carry one count per trigger type.
                linkResultMap.put("triggerType", TriggerTypeEnum.LINK.getType());
                linkResultMap.put("order", wfpNodeLinkEntity.getOrderId() + "");
                linkResultMap.put("startNodeId", startNodeId);
                linkResultMap.put("endNodeId", endNodeId);
                nodelinkInfoMap.put("link_" + linkId, linkResultMap);
                nodeLinkInfoOrderList.add("link_" + linkId);
            }
        }

        resultMap.put("nodeLinkInfo", nodelinkInfoMap);
        resultMap.put("isNoDataFlag", isNoDataFlag); // 是否没有附加操作数据
        resultMap.put("nodeIdList", nodeIdList.stream().map(item -> item + "").collect(Collectors.toList()));
        resultMap.put("linkIdList", linkIdList.stream().map(item -> item + "").collect(Collectors.toList()));
        resultMap.put("nodeLinkInfoOrderList", nodeLinkInfoOrderList);
        // This service is fetched through ServiceUtil with the current user rather than injected.
        boolean isPersonalWorkflow = ServiceUtil.getService(BaseSetServiceImpl.class, user).judgeIsFree(workflowId);
        resultMap.put("isPersonalWorkflow", isPersonalWorkflow);
        return resultMap;
    }
}
