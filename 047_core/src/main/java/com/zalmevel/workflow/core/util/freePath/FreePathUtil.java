/*
 * Builds and converts the data of a user-edited free flow path: chart groups for the editor, node
 * and link definitions to persist, and the property rows that tie groups to nodes. initWfpNode,
 * initNodeLink, setDeleteNode and parseToFreeNodeProp write into one shared
 * NodeFreePathTempEntity, which collects new nodes, updated nodes, new links, deleted ids and
 * property rows for a later save. parseToFreeNodeProp records each id it generates in
 * newGroupIdMap, so a child's parent can only be remapped if the parent was parsed earlier.
 * parseToNodeGroup, initNodeChart and parseFreeNodeEntity work in the other direction, turning
 * stored property rows back into chart groups and editable nodes. Operators travel as
 * comma-separated "type_id" strings or bare user ids: analyzeOperator2Str encodes them, and
 * packageUser and parseOperators decode them.
 */
package com.zalmevel.workflow.core.util.freePath;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeChartEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.freeFlow.WfcFreeNodeEditRightEnum;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 自由流程工具类
 *
 */
public class FreePathUtil {

    /**
     * Source value stamped on nodes built here, and checked by both isNewFreeNode overloads;
     * initNodeLink writes the same value 1 as a literal source on links.
     */
    public static final int FREE_PATH_NODE_SOURCE = 1;

    /**
     * 初始化节点组
     *
     * @param freePath
     * @param forkGroup
     * @return
     */
    public static WfcFreeNodeGroupEntity initFreeNodeGroup(WfcFreePathEntity freePath, WfcFreeNodeGroupEntity forkGroup) {
        // Creates an empty group for a new branch, with an id generated here rather than read from
        // storage, tied to the request through the path's target id.
        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();

        // The same generated value serves as the string group id and as the long chart group id,
        // so the group and its chart always match.
        long groupId = IdGenerator.generate();
        freeNodeGroup.setId(String.valueOf(groupId));
        freeNodeGroup.setRequestId(freePath.getTargetId());
        freeNodeGroup.setFreePathId(freePath.getId());

        // A null forkGroup leaves the parent id unset; otherwise the new group nests under the
        // fork group.
        if (forkGroup != null) {
            freeNodeGroup.setParentid(forkGroup.getId());
        }
        WfcFreeNodeChartEntity nodeChart = new WfcFreeNodeChartEntity();

        // A freshly created group grants every edit action, unlike initNodeChart, which limits the
        // actions by edit right.
        nodeChart.setAddNext(true);
        nodeChart.setAddParall(true);
        nodeChart.setDel(true);
        nodeChart.setEdit(true);
        nodeChart.setGroupId(groupId);
        // Both line statuses start at 0; a new group has no stored chart to copy them from.
        nodeChart.setInLineStatus(0);
        nodeChart.setOutLineStatus(0);

        freeNodeGroup.setNodeChartEntity(nodeChart);
        return freeNodeGroup;
    }

    /**
     * 将自由节点属性对象转换为节点组对象
     *
     * @param freeNodeProp
     * @return
     */
    public static WfcFreeNodeGroupEntity parseToNodeGroup(WfcFreeNodePropEntity freeNodeProp, Map<Long, WfcFreeNodeChartEntity> freeNodeChartMap, WfcFreeNodeEditRightEnum nodeEditRight, boolean isAfterCurrentNode) {

        // Maps a stored property row to a chart group: the id, request, path, parent, next and
        // root values are copied across, with numeric ids turned to strings for the group's string
        // fields.
        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();
        freeNodeGroup.setId(String.valueOf(freeNodeProp.getId()));
        freeNodeGroup.setRequestId(freeNodeProp.getTargetId());
        freeNodeGroup.setFreePathId(freeNodeProp.getFreePathId());
        freeNodeGroup.setParentid(String.valueOf(freeNodeProp.getParentGroupId()));
        freeNodeGroup.setNextId(freeNodeProp.getNextGroupId());
        freeNodeGroup.setRoot(freeNodeProp.isRoot());

        // hasNext is only switched on for a positive next group id; 0 or a negative value leaves
        // the default.
        if (freeNodeProp.getNextGroupId() > 0) {
            freeNodeGroup.setHasNext(true);
        }

        /*节点图标对象*/
        WfcFreeNodeChartEntity nodeChart = initNodeChart(freeNodeProp, nodeEditRight, isAfterCurrentNode);
        // The chart starts with initNodeChart's permission flags and zero line statuses; the
        // branches below overwrite only the line statuses, and for nodes also the group id and
        // forced-over flag, when a stored chart is found.
        freeNodeGroup.setNodeChartEntity(nodeChart);

        /*节点：解析节点相关属性*/
        if (freeNodeProp.isNode()) {
            // A node row: freeNodeChartMap is keyed by node id, so the lookup below uses the node
            // id and not the group id.
            freeNodeGroup.setNodeElement(true);
            freeNodeGroup.setNodeId(freeNodeProp.getNodeId());
            freeNodeGroup.setParentid(String.valueOf(freeNodeProp.getParentGroupId()));
            freeNodeGroup.setPreId(freeNodeProp.getPreGroupId());
            /*设置连线状态*/
            WfcFreeNodeChartEntity tempFreeNodeChart = freeNodeChartMap.get(freeNodeGroup.getNodeId());
            // With no chart stored for the node, both line statuses stay 0 from initNodeChart.
            if (tempFreeNodeChart != null) {
                nodeChart.setInLineStatus(tempFreeNodeChart.getInLineStatus());
                nodeChart.setOutLineStatus(tempFreeNodeChart.getOutLineStatus());
                nodeChart.setGroupId(freeNodeProp.getId());
                nodeChart.setCompulsionOver(tempFreeNodeChart.isCompulsionOver());
            }
        } else {
            /*节点组：分叉、合并相关属性*/
            freeNodeGroup.setForkStartNodeId(freeNodeProp.getForkStartNodeId());
            freeNodeGroup.setForkEndNodeId(freeNodeProp.getForkEndNodeId());
            freeNodeGroup.setMergeType(freeNodeProp.getMergeType());
            // The merge value is held as a number on the row but as a string on the group;
            // parseToFreeNodeProp converts it back with getIntValue.
            freeNodeGroup.setMergeValue(String.valueOf(freeNodeProp.getMergeValue()));

            // A fork group has no chart of its own, so its incoming status comes from the fork
            // start node's chart and its outgoing status from the fork end node's chart, both read
            // from the same node-keyed map.
            WfcFreeNodeChartEntity forkStartNodeChart = freeNodeChartMap.get(freeNodeProp.getForkStartNodeId());

            if (forkStartNodeChart != null) {
                nodeChart.setInLineStatus(forkStartNodeChart.getInLineStatus());
            }

            WfcFreeNodeChartEntity forkEndNodeChart = freeNodeChartMap.get(freeNodeProp.getForkEndNodeId());
            if (forkEndNodeChart != null) {
                nodeChart.setOutLineStatus(forkEndNodeChart.getOutLineStatus());
            }
        }

        return freeNodeGroup;
    }

    /**
     * 构造自由节点节点
     *
     * @param nodeFreePathTempData
     * @param srcNodeId
     * @param wfcFreeNode
     * @return
     */
    public static WfpNodeBaseEntity initWfpNode(NodeFreePathTempEntity nodeFreePathTempData, long srcNodeId, WfcFreeNodeEntity wfcFreeNode, List<WfpNodeLinkEntity> freeNodeLinks) {
        // Turns an edited free node into a node definition and files it in nodeFreePathTempData as
        // either a new node or an updated one.
        boolean isNewAddNode = false;

        long nodeId = 0;

        // An existing node keeps its id only when it already belongs to a group (groupId > 0) and
        // the path is not being saved as a template; saving as a template always builds fresh
        // nodes, so a template never reuses the request's node ids.
        if (wfcFreeNode.getGroupId() > 0 && !nodeFreePathTempData.isSaveAsTemplate()) {
            nodeId = wfcFreeNode.getId();
        } else {
            // New nodes get the negation of a generated id; the sign matters to initNodeLink,
            // which treats a positive end id as a node that is not free.
            nodeId = -IdGenerator.generate();
            isNewAddNode = true;
        }

        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
        nodeBaseEntity.setId(nodeId);
        nodeBaseEntity.setNodeName(wfcFreeNode.getNodeName());
        nodeBaseEntity.setNodeAttr(wfcFreeNode.getNodeAttr());
        nodeBaseEntity.setNodeType(wfcFreeNode.getNodeType());
        nodeBaseEntity.setRequestId(nodeFreePathTempData.getTargetId());
        nodeBaseEntity.setWorkflowId(nodeFreePathTempData.getWorkflowId());
        nodeBaseEntity.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        // The modifiable flag is stored as 1 or 0 on the definition.
        nodeBaseEntity.setIsModifiable(wfcFreeNode.isModifiable() ? 1 : 0);
        nodeBaseEntity.setTenantKey(nodeFreePathTempData.getUser().getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(nodeFreePathTempData.getUser().getUserId());
        // Marks the node as built by a free path so that isNewFreeNode recognises it later.
        nodeBaseEntity.setSource(FREE_PATH_NODE_SOURCE);

        /*解析节点连线*/
        if (wfcFreeNode.getNodeAttr() != WfpNodeAttr.FORK_END) {
            initNodeLink(nodeFreePathTempData, srcNodeId, nodeBaseEntity.getId());
        }

        // For a new node, every stored free link leaving srcNodeId is queued for deletion because
        // the new link from srcNodeId takes over; e.g. inserting a node after node A drops the old
        // link from A. setDeleteNode replaces this list rather than adding to it, so ids queued
        // here survive only if setDeleteNode ran first.
        if (isNewAddNode) {
            if (freeNodeLinks != null && freeNodeLinks.size() > 0) {
                freeNodeLinks.stream().forEach(item -> {
                    if (item.getSrcNodeId() == srcNodeId) {
                        nodeFreePathTempData.getDelFreeLinkIds().add(item.getId());
                    }
                });
            }
            nodeFreePathTempData.getFreePathNodeList().add(nodeBaseEntity);
        } else {
            // Existing nodes go to the update list with an update time instead of the new-node
            // list.
            nodeBaseEntity.setUpdateTime(LocalDateTime.now());
            nodeFreePathTempData.getUpdateNodeList().add(nodeBaseEntity);
        }

        return nodeBaseEntity;
    }

    /**
     * 初始化节点连线
     *
     * @param nodeFreePathTempData
     * @param startNodeId
     * @param endNodeId
     * @return
     */
    public static WfpNodeLinkEntity initNodeLink(NodeFreePathTempEntity nodeFreePathTempData, long startNodeId, long endNodeId) {
        // srcNodeLinkMap lists, per source node id, the destination ids already linked, so that an
        // existing pair is not linked twice. The map is only read here and never updated, so
        // repeated calls with the same new pair each queue a link.
        Map<Long, List<Long>> srcNodeLinkMap = nodeFreePathTempData.getSrcNodeLinkMap();
        List<Long> destNodeIds = srcNodeLinkMap.get(startNodeId);

        /**
         * 最后一个自由节点流转到普通节点，属于非新建操作，需要新建节点连线
         */
        boolean isLastFreeLink = NodeUtil.isFree(startNodeId) && endNodeId > 0;

        // An existing pair returns null and queues nothing, except for a link from a free node to
        // a node with a positive id, which is always rebuilt. E.g. if NodeUtil.isFree(start) holds
        // and end is 12, a new link is queued even when 12 is already listed for start.
        if (destNodeIds != null && destNodeIds.size() > 0) {
            if (destNodeIds.indexOf(endNodeId) > -1 && !isLastFreeLink) {
                return null;
            }
        }
        /*构建节点连线对象*/
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        // Link ids come straight from the generator and are not negated, unlike the ids of new
        // nodes.
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);
        tempNodeLink.setRequestId(nodeFreePathTempData.getTargetId());
        tempNodeLink.setWorkflowId(nodeFreePathTempData.getWorkflowId());
        tempNodeLink.setTenantKey(nodeFreePathTempData.getUser().getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(nodeFreePathTempData.getUser().getUserId());
        // freeLink and source are both 1, marking the link as created by a free path.
        tempNodeLink.setFreeLink(1);
        tempNodeLink.setTenantKey(nodeFreePathTempData.getUser().getTenantKey());
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(nodeFreePathTempData.getUser().getUserId());
        tempNodeLink.setSource(1);

        // The link is only queued in freePathNodeLinkList and returned; nothing is persisted here.
        nodeFreePathTempData.getFreePathNodeLinkList().add(tempNodeLink);
        return tempNodeLink;
    }

    /**
     * 获取自由节点中的删除节点
     * @param nodeFreePathTempData
     * @param delNodeIds
     * @param freeNodeLinks
     */
    public static void setDeleteNode(NodeFreePathTempEntity nodeFreePathTempData, String delNodeIds, List<WfpNodeLinkEntity> freeNodeLinks) {
        // delNodeIds is a comma-separated id string; a null or empty string means nothing to
        // delete and leaves the temp data untouched.
        if (StringUtils.isEmpty(delNodeIds)) {
            return;
        }

        // Only ids that NodeUtil.isFree accepts are kept, so ids of nodes that are not free are
        // silently ignored; if none remain, nothing is changed.
        List<Long> delNodeIdList =
            Arrays.stream(StringUtils.split(delNodeIds, ",")).map(item -> DataTransUtil.getLongValue(item)).filter(item -> NodeUtil.isFree(item)).collect(Collectors.toList());
        if (delNodeIdList.size() == 0) {
            return;
        }

        // Replaces any earlier delete list instead of merging into it.
        nodeFreePathTempData.setDelFreeNodeIds(delNodeIdList);

        if (freeNodeLinks == null || freeNodeLinks.size() == 0) {
            return;
        }

        // A link is deleted if either end is a deleted node, so removing node X drops both the
        // link into X and the link out of it.
        List<Long> delLinkIds = freeNodeLinks.stream()
            .filter(item -> (delNodeIdList.indexOf(item.getSrcNodeId()) > -1 || delNodeIdList.indexOf(item.getDestNodeId()) > -1))
            .map(item -> item.getId())
            .collect(Collectors.toList());

        // With no matching link, the existing delFreeLinkIds list is left as it was; otherwise it
        // is replaced, which discards ids that initWfpNode queued earlier.
        if (delLinkIds.size() > 0) {
            nodeFreePathTempData.setDelFreeLinkIds(delLinkIds);
        }
    }

    /**
     * 保存自由流程设置数据
     *
     * @param freeNodeGroup
     * @param nodeFreePathTempEntity 临时数据对象
     * @param wfpNodeBase            节点对象，不为null时，构建节点数据相关属性，否则构建节点组相关属性
     */
    public static WfcFreeNodePropEntity parseToFreeNodeProp(WfcFreeNodeGroupEntity freeNodeGroup, NodeFreePathTempEntity nodeFreePathTempEntity, WfpNodeBaseEntity wfpNodeBase) {

        WeaUser user = nodeFreePathTempEntity.getUser();

        WfcFreeNodePropEntity freeNodeProp = new WfcFreeNodePropEntity();

        // The group id arrives as a string; a value that converts to 0 or less marks a group that
        // is not stored yet.
        long groupId = DataTransUtil.getLongValue(freeNodeGroup.getId());

        Map<String, Long> newGroupIdMap = nodeFreePathTempEntity.getNewGroupIdMap();

        // New groups, and every group when saving as a template, get a fresh id, and the old
        // string id is mapped to it in newGroupIdMap so that children parsed later find their new
        // parent. addFromNodeId records the node the group was added at, which initNodeChart later
        // compares with the current node.
        if (groupId <= 0 || nodeFreePathTempEntity.isSaveAsTemplate()) {
            freeNodeProp.setNewGroup(true);
            groupId = IdGenerator.generate();
            newGroupIdMap.put(freeNodeGroup.getId(), groupId);

            freeNodeProp.setAddFromNodeId(nodeFreePathTempEntity.getCurrentNodeId());
        }

        String tempParentId = freeNodeGroup.getParentid();
        long parentId = DataTransUtil.getLongValue(tempParentId, 0L);

        // A parent id of 0 or less is looked up among ids generated earlier in this pass; e.g.
        // parent "-3", already given 9001, becomes 9001. If the parent was not parsed yet, the
        // converted value is kept.
        if (parentId <= 0) {
            Long newParentId = newGroupIdMap.get(tempParentId);
            if (newParentId != null) {
                parentId = newParentId;
            }
        }

        // Saving as a template renumbers every group, so even a positive stored parent id is
        // swapped for its new id when the map has one.
        if (nodeFreePathTempEntity.isSaveAsTemplate()) {
            Long tepPid = newGroupIdMap.get(tempParentId);
            if (tepPid != null) {
                parentId = tepPid;
            }
        }

        // A missing previous group id is stored as 0.
        freeNodeProp.setPreGroupId(freeNodeGroup.getPreId() == null ? 0L : freeNodeGroup.getPreId());
        freeNodeProp.setParentGroupId(parentId);
        freeNodeProp.setId(groupId);

        WfcFreeNodeEntity wfcFreeNode = freeNodeGroup.getNodeEntity();

        freeNodeProp.setTargetId(nodeFreePathTempEntity.getTargetId());
        freeNodeProp.setFreePathId(nodeFreePathTempEntity.getWfcFreePath().getId());

        freeNodeProp.setIsRoot(BoolTransUtil.toInt(freeNodeGroup.isRoot()));

        // A non-null wfpNodeBase means this group is a node, so the group must also carry its node
        // entity; the row points at the definition built by initWfpNode and takes the node-only
        // settings from the edited node.
        if (wfpNodeBase != null) {
            freeNodeProp.setMustPass(wfcFreeNode.isMustPass());

            freeNodeProp.setIsNode(1);
            freeNodeProp.setNodeId(wfpNodeBase.getId());

            WfcNextNodeEditPurviewEnum nextNodeEditPurview = wfcFreeNode.getNextNodeEditPurview();
            // A missing edit purview defaults to allowing new next nodes, the same default
            // parseFreeNodeEntity starts from.
            if (nextNodeEditPurview == null) {
                nextNodeEditPurview = WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE;
            }
            freeNodeProp.setNextNodeEditPurview(nextNodeEditPurview.getCode());

            // An unknown sign type code falls back to SIGN.
            int signType = DataTransUtil.getIntValue(wfcFreeNode.getSignType());
            SignOrder signOrder = SignOrder.getSignOrder(signType);
            if (signOrder == null) {
                signOrder = SignOrder.SIGN;
            }
            freeNodeProp.setSignType(signOrder);

            List<Map<String, Object>> nodeOperators = wfcFreeNode.getNodeOperators();
            // Operators picked in the editor arrive as maps and are encoded to "type_id" strings,
            // with empty results dropped; e.g. a user map with id 15 becomes the user type code,
            // "_" and 15. Without maps, the raw operatorIds string is stored as it is.
            if (nodeOperators != null && nodeOperators.size() > 0) {
                List<String> operatorIdList = nodeOperators.stream().map(item -> analyzeOperator2Str(item)).filter(item -> StringUtils.isNotEmpty(item)).collect(Collectors.toList());

                freeNodeProp.setOperators(StringUtils.join(operatorIdList, ","));
            } else {
                freeNodeProp.setOperators(wfcFreeNode.getOperatorIds());
            }

            freeNodeProp.setOverFtType(wfcFreeNode.getOverflowtimetype());
            List<String> overtimeToNextOperator = wfcFreeNode.getOvertimeToNextOperator();
            // Only the first overtime-to-next entry is kept, as an int; a null or empty list
            // leaves the row's default.
            if (overtimeToNextOperator != null && overtimeToNextOperator.size() > 0) {
                freeNodeProp.setOverFtFlowToNext(DataTransUtil.getIntValue(overtimeToNextOperator.get(0)));
            }

            freeNodeProp.setOverFtHour(wfcFreeNode.getOverflowtimehour());
            freeNodeProp.setOverFtMinute(wfcFreeNode.getOverflowtimeminute());
            freeNodeProp.setOverFtDate(wfcFreeNode.getOverflowtimedate());
            freeNodeProp.setAfterLoopRemind(BoolTransUtil.toInt(wfcFreeNode.isAfterLoopRemind()));
            freeNodeProp.setAfterRemindInterval(wfcFreeNode.getAfterRemindInterval());
            freeNodeProp.setAdvanceRemind(wfcFreeNode.getAdvanceRemind());
            freeNodeProp.setBeforeLoopRemind(BoolTransUtil.toInt(wfcFreeNode.isBeforeLoopRemind()));
            freeNodeProp.setBeforeRemindInterval(wfcFreeNode.getBeforeRemindInterval());
            freeNodeProp.setRejectType(wfcFreeNode.getRejectType());
            freeNodeProp.setRejectSubmitType(wfcFreeNode.getSubmitDirect());
            freeNodeProp.setRejectRemind(BoolTransUtil.toInt(wfcFreeNode.isRejectRemind()));
            freeNodeProp.setExcludeApprovedPerson(BoolTransUtil.toInt(wfcFreeNode.isExcludeApprovedPerson()));
            freeNodeProp.setIsChangeRemindNode(BoolTransUtil.toInt(wfcFreeNode.isRejectSelectRemindNode()));

            List<Map<String, Object>> nodeCcOperators = wfcFreeNode.getNodeCcOperators();
            // Cc operators follow the same map-or-raw-string rule as the operators above.
            if (nodeCcOperators != null && nodeCcOperators.size() > 0) {
                List<String> ccOperatorIdList = nodeCcOperators.stream().map(item -> analyzeOperator2Str(item)).filter(item -> StringUtils.isNotEmpty(item)).collect(Collectors.toList());
                freeNodeProp.setCcOperators(StringUtils.join(ccOperatorIdList, ","));
            } else {
                freeNodeProp.setCcOperators(wfcFreeNode.getCcOperators());
            }

            SignOrder ccSignOrder = SignOrder.getSignOrder(wfcFreeNode.getCcSignType());
            // An unknown cc sign type becomes CC_NO_SUBMIT for a node, whereas group rows below
            // get CC_SUBMIT.
            if (ccSignOrder == null) {
                ccSignOrder = SignOrder.CC_NO_SUBMIT;
            }
            freeNodeProp.setCcSignType(ccSignOrder);
        } else {
            // A group row stores fork and merge data instead of node settings; the merge value
            // string from parseToNodeGroup goes back to an int.
            freeNodeProp.setMergeType(freeNodeGroup.getMergeType());
            freeNodeProp.setMergeValue(DataTransUtil.getIntValue(freeNodeGroup.getMergeValue()));
            freeNodeProp.setForkStartNodeId(freeNodeGroup.getForkStartNodeId());
            freeNodeProp.setForkEndNodeId(freeNodeGroup.getForkEndNodeId());
            freeNodeProp.setSignType(SignOrder.SIGN);
            freeNodeProp.setCcSignType(SignOrder.CC_SUBMIT);//默认
        }

        freeNodeProp.setTenantKey(user.getTenantKey());
        // Creator and create time are set only on new groups; existing groups get an update time
        // only.
        if (freeNodeProp.isNewGroup()) {
            freeNodeProp.setCreator(user.getUserId());
            freeNodeProp.setCreateTime(LocalDateTime.now());
        } else {
            freeNodeProp.setUpdateTime(LocalDateTime.now());
        }

        freeNodeProp.setNodeOrder(freeNodeGroup.getGroupOrder());
        // The row is queued in freeNodePropList for saving as well as returned.
        nodeFreePathTempEntity.getFreeNodePropList().add(freeNodeProp);
        return freeNodeProp;
    }


    /**
     * Rebuilds an editable free node from its stored definition and property row, reversing what
     * initWfpNode and parseToFreeNodeProp stored. A non-empty defaultOperatorName is kept as it
     * is, and isAddIcon is passed on to packageUser for avatar and icon data.
     */
    public static WfcFreeNodeEntity parseFreeNodeEntity(WfpNodeBaseEntity nodeBaseEntity, WfcFreeNodePropEntity freeNodeProp, String defaultOperatorName, WeaUser currentUser, boolean isAddIcon) {
        WfcFreeNodeEntity freeNode = new WfcFreeNodeEntity();
        // Hutool's BeanUtil.copyProperties copies the same-named fields from the definition; the
        // property row then fills in the free-node settings.
        BeanUtil.copyProperties(nodeBaseEntity, freeNode);

        // Default purview, kept when freeNodeProp is null and otherwise replaced at the end.
        freeNode.setNextNodeEditPurview(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE);

        if (freeNodeProp != null) {
            freeNode.setBeforeLoopRemind(BoolTransUtil.toBool(freeNodeProp.getBeforeLoopRemind()));
            freeNode.setBeforeRemindInterval(freeNodeProp.getBeforeRemindInterval());
            freeNode.setAdvanceRemind(freeNodeProp.getAdvanceRemind());
            freeNode.setOverflowtimetype(freeNodeProp.getOverFtType());
            freeNode.setOverflowtimehour(freeNodeProp.getOverFtHour());
            freeNode.setOverflowtimeminute(freeNodeProp.getOverFtMinute());
            freeNode.setOverflowtimedate(freeNodeProp.getOverFtDate());
            int overFtFlowToNext = freeNodeProp.getOverFtFlowToNext();
            // 0 or less means no overtime-to-next operator; a positive value becomes a one-element
            // list, matching the first-entry rule in parseToFreeNodeProp.
            if (overFtFlowToNext > 0) {
                freeNode.setOvertimeToNextOperator(Collections.singletonList(String.valueOf(overFtFlowToNext)));
            }

            freeNode.setAfterLoopRemind(BoolTransUtil.toBool(freeNodeProp.getAfterLoopRemind()));
            freeNode.setAfterRemindInterval(freeNodeProp.getAfterRemindInterval());
            // The sign type is carried on the node as the string of its numeric value; this relies
            // on the row having a sign type, which parseToFreeNodeProp always sets.
            freeNode.setSignType(String.valueOf(freeNodeProp.getSignType().getValue()));
            freeNode.setRejectType(freeNodeProp.getRejectType());
            freeNode.setSubmitDirect(freeNodeProp.getRejectSubmitType());
            freeNode.setRejectRemind(BoolTransUtil.toBool(freeNodeProp.getRejectRemind()));
            freeNode.setExcludeApprovedPerson(BoolTransUtil.toBool(freeNodeProp.getExcludeApprovedPerson()));
            freeNode.setRejectSelectRemindNode(BoolTransUtil.toBool(freeNodeProp.getIsChangeRemindNode()));
            freeNode.setMustPass(BoolTransUtil.toBool(freeNodeProp.getMustPass()));

            String operatorIds = freeNodeProp.getOperators();
            if (StringUtils.isNotEmpty(operatorIds)) {
                List<Map<String, Object>> nodeOperators = packageUser(operatorIds, isAddIcon);
                freeNode.setNodeOperators(nodeOperators);

                // A name is derived only when none was passed and at least one operator survived
                // packageUser. One operator gives its name; several use label 68103 (default
                // "{0}等{1}人"), with {0} as the first name and {1} as the count, e.g. three
                // operators with first name "A" give "A等3人".
                if (StringUtils.isEmpty(defaultOperatorName) && nodeOperators.size() > 0) {
                    String operatorName = String.valueOf(nodeOperators.get(0).get("name"));
                    if (nodeOperators.size() > 1) {
                        // Matcher.quoteReplacement keeps a $ or \ in the operator name from being
                        // read by replaceAll as a group reference.
                        defaultOperatorName = SystemEnv.getHtmlLabelName(68103L, currentUser.getLanguageId(), currentUser.getTenantKey(), "{0}等{1}人")
                            .replaceAll("\\{0\\}", Matcher.quoteReplacement(operatorName)).replaceAll("\\{1\\}", nodeOperators.size() + "");
                    } else {
                        defaultOperatorName = operatorName;
                    }
                }
            }

            // Set even when there are no operators, so the name passed in is kept.
            freeNode.setDefaultOperatorName(defaultOperatorName);

            String ccOperatorIds = freeNodeProp.getCcOperators();
            if (StringUtils.isNotEmpty(ccOperatorIds)) {
                List<Map<String, Object>> nodeCcOperators = packageUser(ccOperatorIds, isAddIcon);
                freeNode.setNodeCcOperators(nodeCcOperators);
            }

            SignOrder ccSignType = freeNodeProp.getCcSignType();
            // Only CC_SUBMIT and CC_NO_SUBMIT are valid here; null or any other value, e.g. SIGN,
            // is reported as CC_SUBMIT.
            if (ccSignType == null || (ccSignType != SignOrder.CC_SUBMIT && ccSignType != SignOrder.CC_NO_SUBMIT)) {
                ccSignType = SignOrder.CC_SUBMIT;
            }

            freeNode.setCcSignType(ccSignType.getValue());
            freeNode.setNextNodeEditPurview(WfcNextNodeEditPurviewEnum.getNextNodeEditPurview(freeNodeProp.getNextNodeEditPurview()));
        }
        return freeNode;
    }


    /**
     * Decodes a comma-separated operator string, which must not be null, into display maps with
     * id, name and _entityType, plus avatar or icon data when isAddIcon is set. Entries that
     * cannot be resolved are dropped, so the list can be shorter than the input.
     */
    public static List<Map<String, Object>> packageUser(String operatorIds, boolean isAddIcon) {
        List<Map<String, Object>> nodeOperators = Arrays.stream(operatorIds.split(",")).map(item -> {
            String[] arr = StringUtils.split(item, "_");
            Map<String, Object> userProp = new HashMap<>();

            // A bare id is a user id; it is skipped when the user is unknown, has no user id or
            // has status DEPARTURE, while the typed user case below only checks for null.
            if (arr.length == 1) {
                WeaUser user = OrgUtil.getUser(DataTransUtil.getLongValue(item));

                if (user == null || user.getUserId() == null || user.getStatus() == WeaUserStatus.DEPARTURE) {
                    return null;
                }

                // The id is put back exactly as given in the input string.
                userProp.put("id", item);
                userProp.put("name", user.getUserName());
                userProp.put("_entityType", "user");
                if (isAddIcon) {
                    userProp.put("type", "resource");
                    userProp.put("avatar", OrgUtil.getHrmAvatarInfos(user.getUserId(), user.getTenantKey()));
                }
            } else {
                // For "type_id", the first part is an OperatorItemType code and the second the
                // object id; any further parts are ignored.
                int operatorItemTypeValue = DataTransUtil.getIntValue(arr[0]);
                long objId = DataTransUtil.getLongValue(arr[1]);
                OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(operatorItemTypeValue);

                // Unknown type codes and ids of 0 or less are dropped.
                if (operatorItemType == null || objId <= 0) {
                    return null;
                }

                String _entityType = "";
                String name = "";
                switch (operatorItemType) {
                    case HRM_GENERAL_HRMRESOURCE:
                        _entityType = "user";
                        WeaUser user = OrgUtil.getUser(objId);
                        if (user == null) {
                            return null;
                        }
                        name = user.getUserName();
                        if (isAddIcon) {
                            userProp.put("type", "resource");
                            userProp.put("avatar", OrgUtil.getHrmAvatarInfos(objId, user.getTenantKey()));
                        }
                        break;
                    case HRM_GENERAL_DEPARTMENT:
                        _entityType = "dept";
                        name = OrgUtil.getDepartMent(objId).getDepartMentName();
                        if (isAddIcon) {
                            userProp.put("type", "dept");
                            userProp.put("icon", "Icon-department03");
                        }
                        break;
                    case HRM_GENERAL_GROUP:
                        _entityType = "group";
                        name = OrgConfig.getGroupService().getGroupByGroupId(objId).getGroupName();
                        if (isAddIcon) {
                            ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                            // A group's avatar comes from its cached channel info; with no head
                            // image the avatar gets no URL but is still flagged as a group.
                            HrmChannelComInfo channelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class, objId);
                            HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos();
                            if (null != channelComInfo && null != channelComInfo.getHead_img()) {
                                hrmAvatarInfos.setUrl(hrmAvatarInfos.getPreviewPath() + channelComInfo.getHead_img());
                            }
                            hrmAvatarInfos.setIsGroup(true);
                            userProp.put("_entityType", "group");
                            userProp.put("avatar", hrmAvatarInfos);
                        }
                        break;

                    // External entries get no name lookup, so their name stays empty.
                    case HRM_GENERAL_OUTTER:
                        _entityType = "external";
                        if (isAddIcon) {
                            userProp.put("_entityType", "external");
                            userProp.put("type", "external");
                        }
                        break;
                    default:
                        break;
                }

                // Types outside the four handled cases leave _entityType empty and are dropped.
                if (StringUtils.isEmpty(_entityType)) {
                    return null;
                }

                // Overwrites any _entityType set inside the cases, so the map always carries the
                // type chosen by the switch.
                userProp.put("_entityType", _entityType);

                userProp.put("id", String.valueOf(objId));
                userProp.put("name", name);
            }
            return userProp;

        })
            .filter(item -> item != null)
            .collect(Collectors.toList());

        return nodeOperators;
    }


    /**
     * 初始化节点名称
     *
     * @param wfcFreePath
     * @param user
     * @return
     */
    public static String initFreeNodeName(WfcFreePathEntity wfcFreePath, WeaUser user) {
        // Increments the path's node counter and stores it back on wfcFreePath, so each call names
        // the next node; e.g. a counter of 4 gives label 57431 (default "节点名称") followed by 5. The
        // change lives only on the object passed in.
        int nodeIndex = wfcFreePath.getNodeIndex();
        nodeIndex++;
        wfcFreePath.setNodeIndex(nodeIndex);

        return SystemEnv.getHtmlLabelName(57431L, user.getLanguageId(), user.getTenantKey(), "节点名称") + nodeIndex;
    }

    /**
     * Encodes one operator map to the form that packageUser and parseOperators read: "type_id", or
     * the bare id when no _entityType is given.
     */
    public static String analyzeOperator2Str(Map<String, Object> map) {
        // A null or empty map gives "", which the callers in parseToFreeNodeProp filter out.
        if (CollectionUtils.isEmpty(map)) {
            return "";
        }

        long id = DataTransUtil.getLongValue(map.get("id"));
        // Negative ids are rejected with "".
        if (id < 0) {
            return "";
        }

        String entityType = DataTransUtil.null2String(map.get("_entityType"));
        String idStr = DataTransUtil.null2String(id);

        if (StringUtils.isEmpty(entityType)) {
            return idStr;
        }

        // An unrecognised _entityType falls through the switch and returns the bare id, which both
        // decoders read as a user id.
        switch (entityType) {
            case "user":
                idStr = OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType() + "_" + idStr;
                break;
            case "dept":
                idStr = OperatorItemType.HRM_GENERAL_DEPARTMENT.getType() + "_" + idStr;
                break;
            case "group":
                idStr = OperatorItemType.HRM_GENERAL_GROUP.getType() + "_" + idStr;
                break;
            case "external":
                idStr = OperatorItemType.HRM_GENERAL_OUTTER.getType() + "_" + idStr;
                break;

        }

        return idStr;
    }

    /**
     * Decodes an operator string like packageUser but without icons or the departed-user check,
     * and returns null, not an empty list, for a null or empty string.
     */
    public static List<Map<String, Object>> parseOperators(String operators) {
        if (StringUtils.isEmpty(operators)) {
            return null;
        }

        String[] operatorArr = StringUtils.split(operators, ",");
        return Arrays.stream(operatorArr).map(item -> {
            String[] arr = StringUtils.split(item, "_");
            int operatorItemTypeValue = DataTransUtil.getIntValue(arr[0]);
            // The object id is always the last part, so both "1_15" and a bare "15" give 15; for a
            // bare id the type code read from arr[0] goes unused.
            long objId = DataTransUtil.getLongValue(arr[arr.length - 1]);
            Map<String, Object> itemValue = new HashMap<>();

            // A bare id without a type is read as a user id, as packageUser does.
            OperatorItemType operatorItemType = arr.length == 1 ? OperatorItemType.HRM_GENERAL_HRMRESOURCE : OperatorItemType.getOperatorItemType(operatorItemTypeValue);

            if (operatorItemType == null || objId <= 0) {
                return null;
            }

            String _entityType = "";
            String name = "";
            switch (operatorItemType) {
                case HRM_GENERAL_HRMRESOURCE:
                    _entityType = "user";
                    WeaUser user = OrgUtil.getUser(objId);
                    if (user == null) {
                        return null;
                    }
                    name = user.getUserName();
                    break;
                case HRM_GENERAL_DEPARTMENT:
                    _entityType = "dept";
                    name = OrgUtil.getDepartMent(objId).getDepartMentName();
                    break;
                case HRM_GENERAL_GROUP:
                    _entityType = "group";
                    // Group names come from the cached channel info; a missing cache entry leaves
                    // the name empty but the entry is still returned.
                    ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                    HrmChannelComInfo channelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class,objId);
                    if (channelComInfo != null){
                        name = channelComInfo.getName();
                    }
                    break;
                // External entries take their name from the user lookup, whereas packageUser
                // leaves it empty.
                case HRM_GENERAL_OUTTER:
                    _entityType = "external";
                    WeaUser weaUser = OrgUtil.getUser(objId);
                    name = weaUser.getUserName();
                    break;
                default:
                    break;
            }

            if (StringUtils.isEmpty(_entityType)) {
                return null;
            }

            itemValue.put("_entityType", _entityType);
            itemValue.put("id", String.valueOf(objId));
            itemValue.put("name", name);
            return itemValue;
        })
            .filter(item -> item != null)
            .collect(Collectors.toList());
    }

    /**
     * 初始化节点图标
     *
     * @param freeNodeProp  自由节点对象
     * @param nodeEditRight 节点编辑权限
     * @param isAfterCurrentNode
     * @return
     */
    public static WfcFreeNodeChartEntity initNodeChart(WfcFreeNodePropEntity freeNodeProp, WfcFreeNodeEditRightEnum nodeEditRight, boolean isAfterCurrentNode) {
        // Flags are set only in the branches below; e.g. with PARTIAL_PERMISSIONS, a node that is
        // neither in the current group nor after the current node gets no flag set at all.
        WfcFreeNodeChartEntity nodeChart = new WfcFreeNodeChartEntity();
        //无权限
        if (nodeEditRight == WfcFreeNodeEditRightEnum.NO_RIGHT) {
            nodeChart.setAddNext(false);
            nodeChart.setAddParall(false);
            nodeChart.setDel(false);
            nodeChart.setEdit(false);
        } else if (nodeEditRight == WfcFreeNodeEditRightEnum.FULL_CONTROL) {
            nodeChart.setAddNext(true);
            nodeChart.setAddParall(true);
            nodeChart.setDel(true);
            nodeChart.setEdit(true);
        } else if (nodeEditRight == WfcFreeNodeEditRightEnum.PARTIAL_PERMISSIONS) {
            /**与当前节点同一组，根据当前节点配置权限确定当前节点是否有新增下一个节点的权限*/
            WfcFreeNodePropEntity currentNodeProp = nodeEditRight.getCurrentNodeProp();

            // With partial rights, nodes in the current node's group can never add a parallel
            // node, be deleted or be edited; at most, adding a next node is allowed.
            if (freeNodeProp.isCurrentGroup()) {//与当前节点在同一组
                nodeChart.setAddParall(false);
                nodeChart.setDel(false);
                nodeChart.setEdit(false);

                /*当前节点：未禁用时可新增下一个节点*/
                if (java.util.Objects.equals(currentNodeProp.getId(), freeNodeProp.getId())) {
                    WfcNextNodeEditPurviewEnum nodeEditPurview = WfcNextNodeEditPurviewEnum.getNextNodeEditPurview(currentNodeProp.getNextNodeEditPurview());
                    nodeChart.setAddNext(nodeEditPurview != WfcNextNodeEditPurviewEnum.DISABLED);
                } else {//在当前节点的后面的节点
                    WfcNextNodeEditPurviewEnum nodeEditPurview = WfcNextNodeEditPurviewEnum.getNextNodeEditPurview(currentNodeProp.getNextNodeEditPurview());
                    nodeChart.setAddNext(nodeEditPurview == WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE);
                }
            } else if (isAfterCurrentNode) {//当前节点之后的节点，按当前节点的后续节点编辑权限确定
                WfcNextNodeEditPurviewEnum nodeEditPurview = WfcNextNodeEditPurviewEnum.getNextNodeEditPurview(currentNodeProp.getNextNodeEditPurview());
                // A node added at the current node gets every action whatever the purview; e.g.
                // with a DISABLED purview, a node whose addFromNodeId equals the current node id
                // still gets all four actions.
                if (currentNodeProp.getNodeId() == freeNodeProp.getAddFromNodeId()) {//在当前节点被创建的节点
                    nodeEditPurview = WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE;
                }

                // DISABLED blocks every action, ALLOW_ADD_NODE allows only adding a next node and
                // ALL_ADD_AND_EDIE_NODE allows all four; any other purview leaves the flags unset.
                if (nodeEditPurview == WfcNextNodeEditPurviewEnum.DISABLED) {
                    nodeChart.setAddParall(false);
                    nodeChart.setDel(false);
                    nodeChart.setEdit(false);
                    nodeChart.setAddNext(false);
                } else if (nodeEditPurview == WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE) {
                    nodeChart.setAddParall(false);
                    nodeChart.setDel(false);
                    nodeChart.setEdit(false);
                    nodeChart.setAddNext(true);
                } else if (nodeEditPurview == WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE) {
                    nodeChart.setAddParall(true);
                    nodeChart.setDel(true);
                    nodeChart.setEdit(true);
                    nodeChart.setAddNext(true);
                }
            }
        }

        // Line statuses are reset to 0 here; parseToNodeGroup fills them in from stored charts
        // afterwards.
        nodeChart.setGroupId(freeNodeProp.getId());
        nodeChart.setInLineStatus(0);
        nodeChart.setOutLineStatus(0);

        return nodeChart;
    }

    /**
     * 判断是否是新建的自由节点
     *
     * @param nodeId
     * @param source
     * @return
     */
    public static boolean isNewFreeNode(long nodeId, int source) {
        // A node counts as new only when NodeUtil.isFree accepts its id and it carries the
        // free-path source value.
        return NodeUtil.isFree(nodeId) && source == FREE_PATH_NODE_SOURCE;
    }

    /**
     * 判断是否是新建的自由节点
     *
     * @param wfpNodeBaseEntity
     * @return
     */
    public static boolean isNewFreeNode(WfpNodeBaseEntity wfpNodeBaseEntity) {
        // A null node is never new.
        if (wfpNodeBaseEntity == null) {
            return false;
        }
        return NodeUtil.isFree(wfpNodeBaseEntity.getId()) && wfpNodeBaseEntity.getSource() == FREE_PATH_NODE_SOURCE;
    }

    /**
     * 判断是否是分叉中间节点流转到新建的自由节点
     *
     * @param currentNode
     * @param nextNode
     * @return
     */
    public static boolean isMiddleNodeFlowToFreePath(WfpNodeEntity currentNode, WfpNodeEntity nextNode) {
        if (currentNode == null || nextNode == null) {
            return false;
        }

        // Only a fork-middle node qualifies, and then only when it is an existing node and the
        // next node is a new free node.
        if (currentNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
            return false;
        }

        return !isNewFreeNode(currentNode.getBaseInfo()) && isNewFreeNode(nextNode.getBaseInfo());
    }


    /**
     * 获取最终连线ID
     *
     * @param srcLink
     * @return
     */
    public static long getTargetLinkId(WfpNodeLinkEntity srcLink) {
        // No link gives 0.
        if (srcLink == null) {
            return 0;
        }
        long targetLinkId = srcLink.getId();
        // A link leaving a free node always reports its targetLinkId, even 0; a link into a free
        // node reports it only when it is positive; any other link reports its own id. E.g. link
        // 30 from a node that is not free into a free node gives 30 when targetLinkId is 0, and 25
        // when it is 25.
        if (NodeUtil.isFree(srcLink.getSrcNodeId()) || (NodeUtil.isFree(srcLink.getDestNodeId()) && srcLink.getTargetLinkId() > 0)) {
            targetLinkId = srcLink.getTargetLinkId();
        }

        return targetLinkId;
    }

}
