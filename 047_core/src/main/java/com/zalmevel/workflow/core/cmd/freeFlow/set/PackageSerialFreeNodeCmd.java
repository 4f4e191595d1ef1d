/*
 * Prepares a NodeFreePathTempEntity that describes changes to the serial free nodes of one
 * request. When type is 1 it deletes or edits nodes. When type is 2 it inserts one chain of new
 * nodes after a chosen anchor node. execute runs deleteNode and then updateNode, which load the
 * request's free nodes, links and node properties through the REST references and DAOs and queue
 * the changed entities and link ids on freeNodePathTemp. For an add, initBaseData must run first,
 * because it fills the anchor fields that the other add methods read: the anchor node, its
 * property, its outgoing links and the property that follows it. packagePath then finds or creates
 * the free path, and packageNodeGroupLink chains the new nodes and properties into it. Results are
 * reported through paramEntity's otherInfo map as comma-joined id strings.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.SerialFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.WfcFreeNodeAndConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.WfcFreeNodeConfigEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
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
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 串行自由节点参数封装
 */
public class PackageSerialFreeNodeCmd
        extends AbstractCommand<NodeFreePathTempEntity> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PackageSerialFreeNodeCmd.class);
    /**
     * 串行自由节点入参
     */
    private SerialFreeNodeParamEntity paramEntity;

    /**
     * 走哪个分支
     * 1-删除或编辑
     * 2-添加
     */
    private int type;

    /**
     * 自由工作流创建时，需要保存的对象
     */
    private NodeFreePathTempEntity freeNodePathTemp = new NodeFreePathTempEntity();

    /**
     * 当前新增位置是否为加签节点连接线
     */
    private boolean isAddSign;

    /**
     * 具体要加签的位置
     */
    private WfpNodeEntity addNodeInfo;

    /**
     * 要加签位置自由节点对象
     */
    private WfcFreeNodePropEntity addNodeGroupInfo;

    /**
     * 要加签位置连接线结合
     */
    private List<WfpNodeLinkEntity> addNodeLinkInfo;

    /**
     * 要加签位置下一个自由节点对象
     */
    private WfcFreeNodePropEntity addNodeNextGroupInfo;

    /**
     * Looks up or creates the current free path in packagePath, and deletes a whole free path in
     * deleteNode when a deleted run sat between two positive-id nodes.
     */
    @Autowired
    private FreePathDao freePathDao;

    /**
     * Supplies both the fixed links of the flow and the request's free links, and which of the two
     * is used depends on whether the anchor is free.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    /**
     * Loads node properties by node id, by a list of node ids, or by property id, always scoped to
     * the request and the tenant.
     */
    @Autowired
    private FreeNodePropDao freeNodePropDao;

    /**
     * Resolves the anchor node entity and lists the request's free nodes. Both deleteNode and
     * updateNode use that list to reject ids from other requests.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * type picks the branch in execute: 1 means delete or edit, and 2 means add. Any other value
     * skips both branches, so execute returns the temp entity carrying only the base parameters.
     */
    public PackageSerialFreeNodeCmd(SerialFreeNodeParamEntity paramEntity, int type, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
        this.type = type;
    }

    /**
     * Runs in two guarded phases. An exception during delete or edit is logged, every requested
     * delete and update id is recorded as failed, and null is returned, so the add phase never
     * runs. In the add phase, an anchor id of 0, an empty config list or a failed initBaseData
     * appends the id to addFailNodeIds and returns null. A success appends the id to
     * addSuccessNodeIds. Two successful adds at nodes 5 and -7 therefore leave "5,-7,".
     */
    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {
        try {
            // Only packagePath ever sets newFreePath to true, so the delete and edit branch always
            // reports that no new path was created.
            if (type == 1) {
                freeNodePathTemp.setNewFreePath(false);
                // Deletion runs before editing. updateNode still parses deleteNodeIds itself and
                // reports any node that is both deleted and edited as an update failure.
                if (StringUtils.isNotEmpty(paramEntity.getDeleteNodeIds())) {
                    //删除节点
                    deleteNode();
                }

                if (paramEntity.getUpdateFreeNodes() != null && paramEntity.getUpdateFreeNodes().size() > 0) {
                    //编辑节点
                    updateNode();
                }
            }
        } catch (Exception e) {
            LOGGER.error("-----> 节点修改、删除 error ,requestId = " + paramEntity.getRequestId(), e);

            // These markers overwrite the success and failure strings that deleteNode or
            // updateNode may already have stored. They list every requested id, including ids that
            // were handled before the exception.
            if (StringUtils.isNotEmpty(paramEntity.getDeleteNodeIds())) {
                paramEntity.getOtherInfo().put("delFailNodeIds", paramEntity.getDeleteNodeIds());
            }

            if (paramEntity.getUpdateFreeNodes() != null && paramEntity.getUpdateFreeNodes().size() > 0) {
                paramEntity.getOtherInfo().put("updateFailNodeIds", StringUtils.join(paramEntity.getUpdateFreeNodes().stream().map(node -> node.getId()).collect(Collectors.toList()), ","));
            }
            return null;
        }

        // The string is read from otherInfo so that earlier entries there are kept. This call's
        // failure is appended after them, with each id followed by a comma.
        String addFailNodeIds = Optional.ofNullable(
                (String) paramEntity.getOtherInfo().get("addFailNodeIds")).orElse("");
        try {
            if (type == 2 && paramEntity.getCurrentAddFreeNode() != null) {
                //走当前要添加的单一节点
                //1.得到要添加加签的位置
                //2.确定自由节点上一个节点
                //3.确定原流程树上的下一个节点（在树分支上），取下一个自由节点
                //4.确定自由路径起始节点
                //5.取最大的节点index,确认当前路径节点index
                //6.组装要添加的自由节点，并与原流程节点串联
                //7.自由节点间串联
                WfcFreeNodeAndConfigEntity addFreeNode = paramEntity.getCurrentAddFreeNode();

                long addNodeId = addFreeNode.getAddNodeId();
                String addSuccessNodeIds = Optional.ofNullable(
                        (String) paramEntity.getOtherInfo().get("addSuccessNodeIds")).orElse("");
                // An anchor id of 0 gives no position to insert at, and an empty list gives
                // nothing to insert. Either case records the id as failed, so an anchor of 0 adds
                // "0," to the string.
                if (addNodeId == 0 || addFreeNode.getAddFreeNodeList() == null || addFreeNode.getAddFreeNodeList().size() <= 0) {
                    addFailNodeIds = addFailNodeIds + addNodeId + ",";
                    paramEntity.getOtherInfo().put("addFailNodeIds", addFailNodeIds);
                    return null;
                }

                //初始化数据
                if (initBaseData(addNodeId) == false) {
                    LOGGER.error("-----> requestId = " + paramEntity.getRequestId() + " , addNodeId = " + addNodeId + " , nodeId 异常。");
                    addFailNodeIds = addFailNodeIds + addNodeId + ",";
                    paramEntity.getOtherInfo().put("addFailNodeIds", addFailNodeIds);
                    return null;
                }

                //设置路径对象
                packagePath(addFreeNode);

                //设置自由节点信息
                packageNodeGroupLink(addFreeNode);

                addSuccessNodeIds = addSuccessNodeIds + addNodeId + ",";
                paramEntity.getOtherInfo().put("addSuccessNodeIds", addSuccessNodeIds);
            }

            // The base parameters are attached to every non-null result, including the delete and
            // edit branch and a type-2 call that has no current add node.
            RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
            baseParam.setRequestId(paramEntity.getRequestId());
            baseParam.setWorkflowId(paramEntity.getWorkflowId());
            freeNodePathTemp.setBaseParam(baseParam);
            return freeNodePathTemp;
        } catch (Exception e) {
            LOGGER.error("-----> 节点加签封装数据error ,requestId = " + paramEntity.getRequestId(), e);
            addFailNodeIds = addFailNodeIds + paramEntity.getCurrentAddFreeNode().getAddNodeId() + ",";
            paramEntity.getOtherInfo().put("addFailNodeIds", addFailNodeIds);
            return null;
        }
    }

    /**
     * 获取request_id 对应的节点信息
     *
     * @return
     */
    private NodeFreePathTempEntity paramCheck() {
        if (paramEntity == null || paramEntity.getRequestId() == 0 || paramEntity.getWorkflowId() == 0 || paramEntity.getUserId() == 0
                || (StringUtils.isEmpty(paramEntity.getDeleteNodeIds())
                    && (paramEntity.getUpdateFreeNodes() == null || paramEntity.getUpdateFreeNodes().size() <= 0)
                    && (paramEntity.getAddFreeNodes() == null || paramEntity.getAddFreeNodes().size() <= 0))) {
            return null;
        }

        RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(paramEntity.getRequestId(), user.getTenantKey());
        if (requestBase == null || requestBase.getWorkflowId() != paramEntity.getWorkflowId()) {
            paramEntity.getOtherInfo().put("paramIsError", true);
            return null;
        }
        return new NodeFreePathTempEntity();
    }

    /**
     * 封装自由节点属性
     *
     * @param addFreeNode
     */
    private void packageNodeGroupLink(WfcFreeNodeAndConfigEntity addFreeNode) {
        // Walks the configs in order. Each new node is linked from the previous new node, and the
        // first is linked from the anchor. Each new property is chained after the previous
        // property, and the first follows the anchor's property, which is null for a fixed anchor.
        long addNodeId = addFreeNode.getAddNodeId();
        List<WfcFreeNodeConfigEntity> addFreeNodeList = addFreeNode.getAddFreeNodeList();
        WfpNodeBaseEntity preNode = addNodeInfo.getBaseInfo();
        WfcFreeNodePropEntity preNodeGroup = addNodeGroupInfo;
        // The flag i == nodeSize-1 marks the tail, which takes over the anchor's outgoing links.
        // The flag i == 0 marks the head, which is linked from the anchor. With a single config
        // both flags are true for the same node.
        int nodeSize = addFreeNodeList.size();
        for (int i = 0; i < nodeSize; i++) {
            WfcFreeNodeConfigEntity node = addFreeNodeList.get(i);
            WfpNodeBaseEntity currentNewAddNode = initNode(node, preNode, i == (nodeSize - 1), i == 0, addNodeId);
            WfcFreeNodePropEntity currentNewAddNodeGroup = initGroup(preNodeGroup, currentNewAddNode, node, i == 0, addNodeId);
            preNode = currentNewAddNode;
            preNodeGroup = currentNewAddNodeGroup;
        }

        // The property that used to follow the anchor is re-pointed to the last new property and
        // loses root status. This gives the order anchor, new1 … newN, old next. preNodeGroup is
        // non-null here because execute rejects an empty list.
        WfcFreeNodePropEntity addNodeNextGroup = addNodeNextGroupInfo;
        if (addNodeNextGroup != null) {
            addNodeNextGroup.setPreGroupId(preNodeGroup.getId());
            addNodeNextGroup.setRoot(false);
            preNodeGroup.setNextGroupId(addNodeNextGroup.getId());
            freeNodePathTemp.getFreeNodePropList().add(addNodeNextGroup);
        }
    }

    /**
     * 自由节点自由节点属性 WfcFreeNodeGroupEntity
     *
     * @param node
     * @param isHead
     * @param addNodeId
     * @return
     */
    private WfcFreeNodePropEntity initGroup(WfcFreeNodePropEntity preNodeGroup,
                                            WfpNodeBaseEntity currentNewAddNode,
                                            WfcFreeNodeConfigEntity node,
                                            boolean isHead, long addNodeId) {
        // Root status depends on the anchor. A chain inserted after a free anchor is never root.
        // After a fixed anchor, only the head property becomes root.
        boolean isFree = NodeUtil.isFree(addNodeId);
        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();
        freeNodeGroup.setRoot(isFree ? false : isHead);
        // The property id is the string form of a negated generated id, in the same way initNode
        // negates the ids of new nodes.
        freeNodeGroup.setId(String.valueOf(-IdGenerator.generate()));
        freeNodeGroup.setNodeEntity(initGroupInNode(currentNewAddNode.getId(), node));

        //设置自由节点联系以及自由节点上在自由节点树上的上一个节点与当前节点关系
        WfcFreeNodePropEntity newNodeProp = FreePathUtil.parseToFreeNodeProp(freeNodeGroup, freeNodePathTemp, currentNewAddNode);
        if (preNodeGroup != null) {
            preNodeGroup.setNextGroupId(newNodeProp.getId());
            newNodeProp.setPreGroupId(preNodeGroup.getId());
            // An existing previous property is queued because its nextGroupId has just changed. A
            // previous property flagged as new is not queued here.
            if (!preNodeGroup.isNewGroup()) {
                freeNodePathTemp.getFreeNodePropList().add(preNodeGroup);
            }
        }

        // overFtFlowToNext is copied only when the timeout type is nonzero and afterLoopRemind is
        // not 1. A null value becomes 0.
        if (node.getOverFtType() != null && node.getOverFtType() != 0
                && (node.getAfterLoopRemind() == null
                || node.getAfterLoopRemind() != 1)) {
            newNodeProp.setOverFtFlowToNext(Optional.ofNullable(node.getOverFtFlowToNext()).orElse(0));
        }
        // Every property built here is marked as an ADVANCE data source, gets parent group 0, and
        // records the anchor in addFromNodeId.
        newNodeProp.setDataSource(FreeNodeDataSourceEnum.ADVANCE);
        newNodeProp.setParentGroupId(0L);
        newNodeProp.setAddFromNodeId(addNodeId);
        return newNodeProp;
    }

    /**
     * 设置自由节点属性
     *
     * @param nodeId
     * @param node
     */
    private WfcFreeNodeEntity initGroupInNode(long nodeId, WfcFreeNodeConfigEntity node) {
        // Reusing the new node's id ties this free-node record to the node that initNode just
        // created.
        WfcFreeNodeEntity freeNode = new WfcFreeNodeEntity();
        freeNode.setId(nodeId);
        freeNode.setOperatorIds(node.getOperators());
        if (node.getNextNodeEditPurview() != null) {
            freeNode.setNextNodeEditPurview(WfcNextNodeEditPurviewEnum.getNextNodeEditPurview(node.getNextNodeEditPurview()));
        }

        if (node.getIsMustPass() != null) {
            freeNode.setMustPass(BoolTransUtil.toBool(node.getIsMustPass()));
        }

        // Timeout type 1 keeps the hour and minute, and type 2 keeps the date. For any other value
        // only the type itself is stored.
        if (node.getOverFtType() != null) {
            freeNode.setOverflowtimetype(node.getOverFtType());
            if (node.getOverFtType() == 1) {
                freeNode.setOverflowtimehour(node.getOverFtHour());
                freeNode.setOverflowtimeminute(node.getOverFtMinute());
            }
            if (node.getOverFtType() == 2) {
                freeNode.setOverflowtimedate(node.getOverFtDate());
            }
            // After-timeout reminder settings apply only when the timeout type is nonzero and the
            // node does not flow on to the next node, meaning overFtFlowToNext is null or 0. The
            // reminder interval defaults to 0.
            if (node.getOverFtType() != 0
                    && (node.getOverFtFlowToNext() == null
                    || node.getOverFtFlowToNext() == 0)) {
                if (node.getAfterLoopRemind() != null) {
                    freeNode.setAfterLoopRemind(BoolTransUtil.toBool(node.getAfterLoopRemind()));
                }
                freeNode.setAfterRemindInterval(Optional.ofNullable(node.getAfterRemindInterval()).orElse(0));
            }
        }

        // Advance reminder settings need both a nonzero timeout type and a nonzero advanceRemind.
        // The before-reminder interval defaults to 0.
        if (node.getOverFtType() != null && node.getOverFtType() != 0
                && node.getAdvanceRemind() != null
                && node.getAdvanceRemind() != 0) {
            freeNode.setAdvanceRemind(node.getAdvanceRemind());
            if (node.getBeforeLoopRemind() != null) {
                freeNode.setBeforeLoopRemind(BoolTransUtil.toBool(node.getBeforeLoopRemind()));
            }
            freeNode.setBeforeRemindInterval(Optional.ofNullable(node.getBeforeRemindInterval()).orElse(0));
        }

        // A missing sign type is stored as the string "0". Otherwise the integer is stored in its
        // string form.
        freeNode.setSignType(node.getSignType() == null ? "0" : node.getSignType().toString());
        // Reject settings apply only to node type 1. rejectType defaults to 0, and the
        // change-remind-node flag is read only when rejectRemind is 1.
        if (node.getNodetype() == 1) {
            freeNode.setRejectType(Optional.ofNullable(node.getRejectType()).orElse(0));

            if (node.getRejectRemind() != null) {
                freeNode.setRejectRemind(BoolTransUtil.toBool(node.getRejectRemind()));
                if (node.getRejectRemind() == 1 && node.getIsChangeRemindNode() != null) {
                    freeNode.setRejectSelectRemindNode(BoolTransUtil.toBool(node.getIsChangeRemindNode()));
                }
            }

            if (node.getRejectSubmitType() != null) {
                freeNode.setSubmitDirect(node.getRejectSubmitType());
            }
        }
        // The cc sign type is stored only when cc operators are given, and defaults to 3 when it
        // is absent.
        if (StringUtils.isNotEmpty(node.getCcOperators())) {
            freeNode.setCcOperators(node.getCcOperators());
            freeNode.setCcSignType(Optional.ofNullable(node.getCcSignType()).orElse(3));
        }
        return freeNode;
    }

    /**
     * 设置自由节点对象信息
     *
     * @param node
     * @return
     */
    private WfpNodeBaseEntity initNode(WfcFreeNodeConfigEntity node,
                                       WfpNodeBaseEntity preNode,
                                       boolean isEndNode,
                                       boolean isHead, long addNodeId) {
        // The node id is a negated generated value. The link lambdas below capture it as both a
        // source and a destination.
        boolean isFree = NodeUtil.isFree(addNodeId);
        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
        //生成负数系统ID
        long nodeId = -IdGenerator.generate();
        nodeBaseEntity.setId(nodeId);
        nodeBaseEntity.setNodeName(node.getNodename());
        nodeBaseEntity.setNodeAttr(WfpNodeAttr.COMMON);
        nodeBaseEntity.setNodeType(WfpNodeType.getNodeType(node.getNodetype()));
        nodeBaseEntity.setRequestId(paramEntity.getRequestId());
        nodeBaseEntity.setWorkflowId(paramEntity.getWorkflowId());
        // For a free anchor, each node inherits preNode's parent. The head's preNode is the anchor
        // itself, so the whole chain shares the anchor's parent. For a fixed anchor, the parent is
        // the anchor id.
        nodeBaseEntity.setParentNodeId(isFree ? preNode.getParentNodeId() : addNodeId);
        // isModifiable is set only for node types 1 and 2, and defaults to 0 when absent.
        if (node.getNodetype() == 1 || node.getNodetype() == 2) {
            nodeBaseEntity.setIsModifiable(Optional.ofNullable(node.getIsModifiable()).orElse(0));
        }

        nodeBaseEntity.setTenantKey(user.getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(user.getUserId());
        nodeBaseEntity.setSource(1);

        // The tail gets links to the anchor's successors. After a free anchor it links to all of
        // them. After a fixed anchor it links only to negative-id destinations when isAddSign is
        // set, and otherwise only to positive ones. For example, if the anchor links to 30 and -8
        // and isAddSign is true, the tail links only to -8.
        if (isEndNode) {
            if (isFree) {
                addNodeLinkInfo.stream().forEach(link -> {
                    freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), link.getDestNodeId()));
                });
            } else {
                if (isAddSign) {
                    addNodeLinkInfo.stream().filter(link -> link.getDestNodeId() < 0).forEach(link -> {
                        freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), link.getDestNodeId()));
                    });
                } else {
                    addNodeLinkInfo.stream().filter(link -> link.getDestNodeId() > 0).forEach(link -> {
                        freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), link.getDestNodeId()));
                    });
                }
            }
        }

        // After a free anchor, each link leaving the anchor is queued for deletion and replaced by
        // a link from the anchor to the head, which together with the tail links splices the chain
        // in. After a fixed anchor with isAddSign set, only links to negative ids are replaced.
        // Otherwise the fixed links stay, and only an anchor-to-head link is added.
        if (isHead) {
            if (isFree) {
                addNodeLinkInfo.stream().forEach(link -> {
                    if (addNodeId == link.getSrcNodeId()) {
                        freeNodePathTemp.getDelFreeLinkIds().add(Long.valueOf(link.getId()));
                        freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(link.getSrcNodeId(), nodeId));
                    }
                });
            } else {
                if (isAddSign) {
                    addNodeLinkInfo.stream().forEach(link -> {
                        if (link.getDestNodeId() < 0 && addNodeId == link.getSrcNodeId()) {
                            freeNodePathTemp.getDelFreeLinkIds().add(Long.valueOf(link.getId()));
                            freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(link.getSrcNodeId(), nodeId));
                        }
                    });
                } else {
                    freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(addNodeId, nodeId));
                }
            }
        } else {
            // A non-head node is linked from the node created in the previous iteration.
            freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(preNode.getId(), nodeBaseEntity.getId()));
        }
        // Every new node is queued here, so the order of freePathNodeList follows the order of the
        // configs.
        freeNodePathTemp.getFreePathNodeList().add(nodeBaseEntity);
        return nodeBaseEntity;
    }

    /**
     * 修改节点信息
     */
    private void updateNode() {
        HashSet<Long> updateNodeIds = new HashSet<>();
        HashSet<Long> notUpdateNodeIds = new HashSet<>();
        Map<Long, Integer> nodeTypeMap = new HashMap<>();
        List<WfcFreeNodeConfigEntity> updateFreeNodes = paramEntity.getUpdateFreeNodes();
        // This guard returns early on an empty list, although execute only calls updateNode when
        // the list is non-empty.
        if (updateFreeNodes.size() <= 0) {
            //没有需要更新的节点
            return;
        }

        // Ids also listed for deletion are parsed so they can be skipped. A non-numeric entry
        // makes Long.valueOf throw NumberFormatException, which execute turns into failure
        // markers.
        List<Long> delNodeIds = new ArrayList<>();
        if (StringUtils.isNotEmpty(paramEntity.getDeleteNodeIds())) {
            delNodeIds = Arrays.stream(paramEntity.getDeleteNodeIds().split(","))
                    .map(nodeIdStr -> Long.valueOf(nodeIdStr))
                    .collect(Collectors.toList());
        }

        //2.获取 requestId 下所有自由节点对象
        List<WfpNodeBaseEntity> allNodes = wfpNodeRest.getFreeNodeByRequestId(paramEntity.getRequestId(), user.getUserId());

        //3.获取待更新节点的自由节点属性对象
        List<WfcFreeNodePropEntity> freeNodeGroups = freeNodePropDao.findByNodeIds(paramEntity.getRequestId(), updateFreeNodes.stream().map(WfcFreeNodeConfigEntity::getId).collect(Collectors.toList()), user.getTenantKey());

        //更新对象节点信息赋值
        List<Long> finalDelNodeIds = delNodeIds;
        // Each config is handled in turn. Ids marked for deletion go to notUpdateNodeIds, as do
        // ids not found among the request's free nodes. The remaining configs update the node
        // entity first and then its property.
        updateFreeNodes.stream().filter(updateNode -> {
            if (finalDelNodeIds.contains(updateNode.getId())) {
                notUpdateNodeIds.add(updateNode.getId());
                return false;
            }
            return true;
        }).forEach(updateNode -> {
            //判断需要更新的节点是否在request节点下
            if (allNodes.stream().filter(item -> item.getId() == updateNode.getId()).count() <= 0) {
                notUpdateNodeIds.add(updateNode.getId());
                return;
            }

            for (WfpNodeBaseEntity node : allNodes) {
                if (node.getId() != updateNode.getId()) {
                    continue;
                }
                //1.自由节点属性设置
                if (StringUtils.isNotEmpty(updateNode.getNodename()))   //节点名称
                    node.setNodeName(updateNode.getNodename());
                // Without a new node type the stored type decides, as for the reject settings below.
                int nodeType = updateNode.getNodetype() != null ? updateNode.getNodetype() : node.getNodeType().getType();
                // isModifiable is applied only when the effective type, whether newly given or
                // already stored, is 1 or 2.
                if (updateNode.getIsModifiable() != null
                        && (nodeType == 2
                            || nodeType == 1))      //是否可修改
                    node.setIsModifiable(updateNode.getIsModifiable());
                if (updateNode.getNodetype() != null)   //节点类型
                    node.setNodeType(WfpNodeType.getNodeType(updateNode.getNodetype()));
                freeNodePathTemp.getUpdateNodeList().add(node);
                // nodeTypeMap records the type after any change made above. The reject-settings
                // check on the property reads it.
                nodeTypeMap.put(node.getId(), node.getNodeType().getType());
            }

            // The property is matched by node id. Every matched property counts the node as
            // updated, even if no field changed.
            for (WfcFreeNodePropEntity group : freeNodeGroups) {
                if (group.getNodeId() != updateNode.getId()) {
                    continue;
                }
                // Success is counted only here. A node whose entity exists but whose property was
                // not loaded therefore ends up in neither result set.
                updateNodeIds.add(group.getNodeId());
                //2.自由节点属性设置
                if (StringUtils.isNotEmpty(updateNode.getOperators()))  //操作者
                    group.setOperators(updateNode.getOperators());
                if (updateNode.getIsMustPass() != null) //是否必经节点
                    group.setIsMustPass(updateNode.getIsMustPass());
                if (updateNode.getSignType() != null)   //审批方式
                    group.setSignType(SignOrder.getSignOrder(updateNode.getSignType()));
                if (updateNode.getNextNodeEditPurview() != null)   //对下一节点的修改权
                    group.setNextNodeEditPurview(updateNode.getNextNodeEditPurview());
                if (updateNode.getOverFtType() != null) //节点超时策略
                    group.setOverFtType(updateNode.getOverFtType());
                // Timeout fields are gated on the property's type after it was updated above.
                // Changing type 1 to 2 in one call therefore applies the new date but ignores any
                // hour and minute.
                if (group.getOverFtType() == 1
                        && updateNode.getOverFtHour() != null) //自定义时间超时几小时
                    group.setOverFtHour(updateNode.getOverFtHour());
                if (group.getOverFtType() == 1
                        && updateNode.getOverFtMinute() != null) //自定义时间超时几分钟
                    group.setOverFtMinute(updateNode.getOverFtMinute());
                if (group.getOverFtType() == 2
                        && StringUtils.isNotEmpty(updateNode.getOverFtDate())) //超时到期时间
                    group.setOverFtDate(updateNode.getOverFtDate());
                // Loop-reminder settings change only when the timeout type is nonzero and neither
                // the request nor the stored property flows on to the next node. The interval also
                // needs afterLoopRemind to be 1.
                if (group.getOverFtType() != 0   //超时后不流到下个节点
                        && (updateNode.getOverFtFlowToNext() == null
                            || updateNode.getOverFtFlowToNext() == 0)
                        && group.getOverFtFlowToNext() == 0) {
                    if (updateNode.getAfterLoopRemind() != null)    //超时后循环提醒
                        group.setAfterLoopRemind(updateNode.getAfterLoopRemind());
                    if (group.getAfterLoopRemind() == 1
                            && updateNode.getAfterRemindInterval() != null) //超时后提醒间隔
                        group.setAfterRemindInterval(updateNode.getAfterRemindInterval());
                }
                // Flow-to-next changes only while afterLoopRemind, possibly just updated, is 0.
                // Enabling the loop reminder in the same call therefore blocks a flow-to-next
                // change.
                if (group.getOverFtType() != 0
                        && updateNode.getOverFtFlowToNext() != null
                        && group.getAfterLoopRemind() == 0)     // 超时后流转到下一节点
                    group.setOverFtFlowToNext(updateNode.getOverFtFlowToNext());
                if (group.getOverFtType() != 0   //启动系统提前提醒
                        && updateNode.getAdvanceRemind() != null)
                    group.setAdvanceRemind(updateNode.getAdvanceRemind());
                // Before-reminder fields are gated on the property's advanceRemind after the
                // update above, so a call that turns on advanceRemind can set them at the same
                // time.
                if (group.getAdvanceRemind() != 0   //提前提醒是否循环提醒
                        && updateNode.getBeforeLoopRemind() != null)
                    group.setBeforeLoopRemind(updateNode.getBeforeLoopRemind());
                if (group.getAdvanceRemind() != 0   //提前提醒间隔
                        && updateNode.getBeforeRemindInterval() != null)
                    group.setBeforeRemindInterval(updateNode.getBeforeRemindInterval());
                // Reject settings apply when either the requested type or the type recorded in
                // nodeTypeMap is 1.
                if ((updateNode.getNodetype() != null && updateNode.getNodetype() == 1)
                        || nodeTypeMap.get(updateNode.getId()) == 1) {
                    if (updateNode.getRejectRemind() != null)  //打回后提醒节点
                        group.setRejectRemind(updateNode.getRejectRemind());
                    if (group.getRejectRemind() == 1
                        && updateNode.getIsChangeRemindNode() != null)
                        group.setIsChangeRemindNode(updateNode.getIsChangeRemindNode());
                    if (updateNode.getRejectType() != null)  //打回时重填的方式
                        group.setRejectType(updateNode.getRejectType());
                    if (updateNode.getRejectSubmitType() != null)  //打回后提交方式
                        group.setRejectSubmitType(updateNode.getRejectSubmitType());
                }
                if (StringUtils.isNotEmpty(updateNode.getCcOperators()))        //抄送人
                    group.setCcOperators(updateNode.getCcOperators());
                if (updateNode.getCcSignType() != null)        //抄送审批方式
                    group.setCcSignType(SignOrder.getSignOrder(updateNode.getCcSignType()));

                // The property is flagged as existing before it is queued, in the same way
                // deleteNode marks the properties it re-links.
                group.setNewGroup(false);
                freeNodePathTemp.getFreeNodePropList().add(group);
            }
        });

        LOGGER.info("-----> requestId = {} , updateNodeIds = {} , notUpdateNodeIds = {}", paramEntity.getRequestId(), updateNodeIds, notUpdateNodeIds);
        // An empty set is stored as null rather than as an empty string, and deleteNode follows
        // the same rule.
        paramEntity.getOtherInfo().put("updateSuccessNodeIds", updateNodeIds.size()==0 ? null : StringUtils.join(updateNodeIds, ","));
        paramEntity.getOtherInfo().put("updateFailNodeIds", notUpdateNodeIds.size()==0 ? null : StringUtils.join(notUpdateNodeIds, ","));
    }

    /**
     * 删除合法的节点
     */
    private void deleteNode() {
        List<Long> deleteNodePropIds = freeNodePathTemp.getDeleteNodePropIds();
        if (deleteNodePropIds == null) {
            deleteNodePropIds = new ArrayList<>();
        }
        HashSet<Long> notDeleteNodeIds = new HashSet<>();
        HashSet<Long> deleteNodeIds = new HashSet<>();      //所有需要删除的节点集合

        //1.获取 requestId 下所有自由节点Id
        List<Long> requestAllNodeIds = wfpNodeRest.getFreeNodeByRequestId(paramEntity.getRequestId(), user.getUserId()).stream().map(node -> node.getId()).collect(Collectors.toList());
        // Ids are de-duplicated as strings and then parsed. Only negative ids that belong to the
        // request's free nodes are kept, and every other id goes straight to notDeleteNodeIds. For
        // example, "-5,12,-5,-9" with -9 unknown keeps [-5] and fails 12 and -9.
        List<Long> allDeleteNodeIds = Arrays.stream(paramEntity.getDeleteNodeIds().split(",")).distinct().map(nodeIdStr -> Long.valueOf(nodeIdStr))
                .filter(nodeId -> {
                    if (nodeId < 0 && requestAllNodeIds.contains(nodeId)) {
                        return true;
                    }
                    notDeleteNodeIds.add(nodeId);
                    return false;
                }).collect(Collectors.toList());
        // dynamicDeleteIds is a separate set that diGuiDeleteNode removes ids from, while
        // allDeleteNodeIds keeps the full list for the link filter and the outer loop.
        Set<Long> dynamicDeleteIds = allDeleteNodeIds.stream().collect(Collectors.toSet());

        //2.获取 requestId 下与待删除节点相关的自由连线
        List<WfpNodeLinkEntity> requestLinks = nodeLinkRest.getFreeLinkByRequestId(paramEntity.getRequestId(), user.getUserId()).stream()
                .filter(link -> (allDeleteNodeIds.contains(link.getSrcNodeId()) || allDeleteNodeIds.contains(link.getDestNodeId())))
                .collect(Collectors.toList());
        // Caches properties already re-linked in this call. A property touched by two
        // reconnections is then loaded only once and keeps its earlier pre or next change.
        Map<Long, WfcFreeNodePropEntity> nodeGroupMap = new HashMap<>();
        allDeleteNodeIds.stream().forEach(nodeId -> {
            // A node already removed as part of an earlier node's run of adjacent deleted nodes is
            // skipped.
            if (deleteNodeIds.contains(nodeId)) {
                return;
            }

            // diGuiDeleteNode walks across adjacent deleted nodes and fills two entries. srcNodeId
            // holds the surviving node before the run, and destNodeId holds the set of surviving
            // nodes after it. If either entry is missing, the requested id is reported as not
            // deleted.
            Map<String, Object> map = new HashMap<>();
            diGuiDeleteNode(nodeId, requestLinks, deleteNodeIds, dynamicDeleteIds, map);
            if (map.size() != 2) {
                notDeleteNodeIds.add(nodeId);
                return;
            }

            long srcNodeId = (long) map.get("srcNodeId");
            Set<Long> destNode = (Set<Long>) map.get("destNodeId");
            for (Long destNodeId : destNode) {
                // When both survivors have positive ids, the whole free path that holds nodeId is
                // deleted instead of re-linking. The path id comes from nodeId's own property.
                if (srcNodeId > 0 && destNodeId > 0) {
                    long freePathId = freeNodePropDao.findByNodeId(paramEntity.getRequestId(), nodeId, user.getTenantKey()).getFreePathId();
                    freePathDao.deleteFreePath(freePathId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                } else {
                    //重新建立连线以及连线对应的自由节点属性
                    if (!dynamicDeleteIds.contains(srcNodeId) && !dynamicDeleteIds.contains(destNodeId)) {
                        freeNodePathTemp.getFreePathNodeLinkList().add(initNodeLink(srcNodeId, destNodeId));
                        WfcFreeNodePropEntity srcNodeGroup = nodeGroupMap.get(srcNodeId);
                        WfcFreeNodePropEntity destNodeGroup = nodeGroupMap.get(destNodeId);
                        if (srcNodeGroup == null) {
                            srcNodeGroup = freeNodePropDao.findByNodeId(paramEntity.getRequestId(), srcNodeId, user.getTenantKey());
                        }
                        if (destNodeGroup == null) {
                            destNodeGroup = freeNodePropDao.findByNodeId(paramEntity.getRequestId(), destNodeId, user.getTenantKey());
                        }
                        if (srcNodeGroup != null) {
                            srcNodeGroup.setNextGroupId(destNodeGroup == null ? 0 : destNodeGroup.getId());
                            srcNodeGroup.setNewGroup(false);
                            freeNodePathTemp.getFreeNodePropList().add(srcNodeGroup);
                            nodeGroupMap.put(srcNodeId, srcNodeGroup);
                        }
                        if (destNodeGroup != null) {
                            destNodeGroup.setPreGroupId(srcNodeGroup == null ? 0 : srcNodeGroup.getId());
                            destNodeGroup.setIsRoot(srcNodeGroup == null ? 1 : 0);
                            destNodeGroup.setNewGroup(false);
                            freeNodePathTemp.getFreeNodePropList().add(destNodeGroup);
                            nodeGroupMap.put(destNodeId, destNodeGroup);
                        }
                    }
                }
            }
        });

        // Property ids for every node marked deleted are fetched in one query and replace the
        // delete list on freeNodePathTemp.
        if (deleteNodeIds.size() > 0) {
            List<WfcFreeNodePropEntity> deleteGroups = freeNodePropDao.findByNodeIds(paramEntity.getRequestId(), deleteNodeIds.stream().collect(Collectors.toList()), user.getTenantKey());
            freeNodePathTemp.setDeleteNodePropIds(deleteGroups.stream().map(BaseEntity::getId).collect(Collectors.toList()));
        }

        LOGGER.info("-----> requestId = {} , notDeleteNodeIds = {} , deleteNodeIds = {}", paramEntity.getRequestId(), notDeleteNodeIds, deleteNodeIds);
        // Success and failure strings use null for an empty set, matching updateNode.
        paramEntity.getOtherInfo().put("delSuccessNodeIds", deleteNodeIds.size() == 0 ? null : StringUtils.join(deleteNodeIds, ","));
        paramEntity.getOtherInfo().put("delFailNodeIds", notDeleteNodeIds.size() == 0 ? null : StringUtils.join(notDeleteNodeIds, ","));
    }

    /**
     * 递归删除连线对应节点
     * @param nodeId
     * @param requestLinks
     * @param deleteNodeIds
     * @param dynamicDeleteIds
     * @param map
     */
    private void diGuiDeleteNode(long nodeId,
                                 List<WfpNodeLinkEntity> requestLinks,
                                 HashSet<Long> deleteNodeIds,
                                 Set<Long> dynamicDeleteIds,
                                 Map<String, Object> map) {
        // Revisiting a node already marked deleted returns at once, which stops the recursion
        // bouncing between two linked nodes that are both being deleted.
        if (deleteNodeIds.contains(nodeId)) {
            return;
        }
        // Each link touching nodeId is queued for deletion, and nodeId is marked deleted. A
        // neighbour that is also being deleted is recursed into. Otherwise an outgoing neighbour
        // joins the destNodeId set and an incoming one becomes srcNodeId, where a later link
        // overwrites an earlier one.
        requestLinks.stream().forEach(link -> {
            if (link.getSrcNodeId() == nodeId) {
                freeNodePathTemp.getDelFreeLinkIds().add(Long.valueOf(link.getId()));
                deleteNodeIds.add(nodeId);
                if (dynamicDeleteIds.contains(link.getDestNodeId())) {
                    diGuiDeleteNode(link.getDestNodeId(), requestLinks, deleteNodeIds, dynamicDeleteIds, map);
                } else {
                    Object destNodeObj = map.get("destNodeId");
                    Set<Long> destNodeSet = destNodeObj == null ? new HashSet<>() : ((Set<Long>) destNodeObj);
                    destNodeSet.add(link.getDestNodeId());
                    map.put("destNodeId", destNodeSet);
                }
            }

            if (link.getDestNodeId() == nodeId) {
                freeNodePathTemp.getDelFreeLinkIds().add(Long.valueOf(link.getId()));
                deleteNodeIds.add(nodeId);
                if (dynamicDeleteIds.contains(link.getSrcNodeId())) {
                    diGuiDeleteNode(link.getSrcNodeId(), requestLinks, deleteNodeIds, dynamicDeleteIds, map);
                } else {
                    map.put("srcNodeId", link.getSrcNodeId());
                }
            }
        });

        // Once both a source and a destination are known, nodeId is dropped from dynamicDeleteIds,
        // which deleteNode checks before re-linking.
        if (map.size() == 2) {
            dynamicDeleteIds.remove(nodeId);
        }
    }

    /**
     * 创建自由连线
     *
     * @param startNodeId
     * @param endNodeId
     * @return
     */
    private WfpNodeLinkEntity initNodeLink(long startNodeId, long endNodeId) {
        // Builds a link flagged as free for this request and tenant. Its id comes from IdGenerator
        // and, unlike node ids, is not negated.
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();

        //连接对象设置
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);
        tempNodeLink.setRequestId(paramEntity.getRequestId());
        tempNodeLink.setWorkflowId(paramEntity.getWorkflowId());
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setFreeLink(1);

        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setSource(1);
        tempNodeLink.setFreeLink(1);
        return tempNodeLink;
    }

    /**
     * 封装自由节点路径
     *
     * @param addFreeNodeEntity
     */
    private void packagePath(WfcFreeNodeAndConfigEntity addFreeNodeEntity) {
        // A free or fixed anchor is decided once here, and that decides both the parent node and
        // the start node of a new path.
        long addNodeId = addFreeNodeEntity.getAddNodeId();
        boolean isFree = NodeUtil.isFree(addNodeId);
        WfpNodeEntity userCurrentNode = this.addNodeInfo;
        WfcFreeNodePropEntity addNodeGroup = addNodeGroupInfo;

        //(1) 获取路径Id
        Long parentNodeId = null;
        // Chooses the node whose free path receives the chain. A fixed anchor is its own parent. A
        // free anchor uses itself when its sourceNodeid is positive or its parentNodeId is 1, and
        // otherwise uses its parentNodeId.
        if (isFree) {
            if (userCurrentNode.getBaseInfo().getSourceNodeid() > 0) {
                parentNodeId = userCurrentNode.getId();
            } else {
                if (userCurrentNode.getBaseInfo().getParentNodeId() == 1) {
                    parentNodeId = userCurrentNode.getId();
                } else {
                    parentNodeId = userCurrentNode.getBaseInfo().getParentNodeId();
                }
            }
        } else {
            parentNodeId = userCurrentNode.getId();
        }

        // The parent id is stored on the temp entity whether or not a current path is found.
        WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(paramEntity.getRequestId(), user.getTenantKey(), parentNodeId);
        freeNodePathTemp.setParentNodeId(parentNodeId);
        // A new path is built only when no current path exists for this parent. It starts from the
        // request-wide maximum node index, or 0 if none is stored.
        if (freePath == null) {
            //2.获取当前路径集合中的最大节点index
            Integer maxNodeIndx = freePathDao.getMaxNodeIndex(paramEntity.getRequestId(), user.getTenantKey());
            if (maxNodeIndx == null) {
                maxNodeIndx = 0;
            }

            freePath = new WfcFreePathEntity();
            freePath.setId(IdGenerator.generate());
            freePath.setTargetId(paramEntity.getRequestId());
            // A free anchor with a property starts the path at that property's node. Otherwise the
            // path starts at the anchor itself.
            freePath.setStartNodeId(isFree && addNodeGroup != null ? addNodeGroup.getNodeId() : userCurrentNode.getBaseInfo().getId());
            freePath.setCurrentPath(true);
            freePath.setTenantKey(user.getTenantKey());
            freePath.setCreateTime(LocalDateTime.now());
            freePath.setCreator(user.getUserId());
            freePath.setNodeIndex(maxNodeIndx);
            // End nodes are the anchor's successors with positive ids, joined by commas. Links to
            // 30, 31 and -8 give "30,31".
            freePath.setEndNodeIds(StringUtils.join(addNodeLinkInfo
                            .stream()
                            .filter(link -> link.getDestNodeId() > 0)
                            .map(link -> link.getDestNodeId()).collect(Collectors.toList())
                    , ","));
            freeNodePathTemp.setNewFreePath(true);
        }

        //3.封装路径
        //由于是串行自由节点，路径只需要更新 currentPath、nodeIndex、endNodeIds
        //节点索引 = 指定节点索引 + 加的总节点数
        int addNodeCount = paramEntity.getCurrentAddFreeNode().getAddFreeNodeList().size();
        // An index of 0 becomes 1 plus the count, and any other index has the count added. A new
        // path with no stored maximum and 3 nodes gets 4, and an existing index of 4 with 2 more
        // nodes gets 6.
        freePath.setNodeIndex(freePath.getNodeIndex() == 0 ? (1 + addNodeCount) : (freePath.getNodeIndex() + addNodeCount));
        freeNodePathTemp.setWfcFreePath(freePath);

        // Every added path carries APPROVE as the default node type, allows modification by
        // default, and carries the user and the request as target.
        freeNodePathTemp.setDefaultNodeType(WfpNodeType.APPROVE);
        freeNodePathTemp.setDefaultAllowModify(true);
        freeNodePathTemp.setUser(user);
        freeNodePathTemp.setTargetId(paramEntity.getRequestId());
    }

    /**
     * 初始化基础数据，用于封装自由节点对象、自由节点属性对象前使用
     */
    private boolean initBaseData(long addNodeId) {
        //2.添加加签用户所在当前节点
        WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(paramEntity.getWorkflowId(), addNodeId, paramEntity.getRequestId()), user);
        // A null node entity means the anchor id did not resolve, so nothing else is loaded and
        // the add fails.
        if (wfpNodeEntity != null) {
            addNodeInfo = wfpNodeEntity;

            WfcFreeNodePropEntity addNodeGroup = getCurrentNodeProp(addNodeId);
            // A fixed anchor normally has no property, and getCurrentNodeProp returns null for it.
            // Only a free anchor without a property is treated as a node that no longer exists.
            if (NodeUtil.isFree(addNodeId) && addNodeGroup == null) {
                LOGGER.info("-----> requestId = {} , addNodeId = {} , 该节点已被删除。", paramEntity.getRequestId(), addNodeId);
                return false;
            }
            //3.获取当前节点属性信息
            addNodeGroupInfo = addNodeGroup;

            //4.获取与当前节点有连线关系的节点
            addNodeLinkInfo = getCurrentNodeLinks(addNodeInfo.getId());
        } else {
            LOGGER.info("-----> requestId = {} , addNodeId = {} , 节点ID错误。", paramEntity.getRequestId(), addNodeId);
            return false;
        }

        //5.获取当前节点的后面节点信息
        addNodeNextGroupInfo = getCurrentNodeNextProp(addNodeGroupInfo,
                addNodeLinkInfo.stream().filter(link -> link.getDestNodeId() < 0).map(WfpNodeLinkEntity::getDestNodeId).collect(Collectors.toList()));
        // By this point all four anchor fields are set. The next property comes from the anchor's
        // successors with negative ids, and getCurrentNodeLinks may also have set isAddSign.
        return true;
    }

    /**
     * 获取当前节点属性对象
     * @param userCurrentNodeId
     * @return
     */
    private WfcFreeNodePropEntity getCurrentNodeProp(long userCurrentNodeId) {
        // Fixed anchors return null without querying, so callers must accept a null property for
        // them.
        if (NodeUtil.isFree(userCurrentNodeId) == false) {
            return null;
        }
        return freeNodePropDao.findByNodeId(paramEntity.getRequestId(), userCurrentNodeId, user.getTenantKey());
    }

    /**
     * 获取当前节点Id 的连线
     * @param userCurrentNodeId
     * @return
     */
    private List<WfpNodeLinkEntity> getCurrentNodeLinks(long userCurrentNodeId) {
        List<WfpNodeLinkEntity> targetNodeLinks = null;
        // A free anchor contributes only the request's free links that leave it.
        if (NodeUtil.isFree(userCurrentNodeId)) {
            targetNodeLinks = nodeLinkRest.getFreeLinkBySrcNode(paramEntity.getWorkflowId(), userCurrentNodeId, paramEntity.getRequestId(), user);
        } else {
            // A fixed anchor contributes its fixed links plus the request's free links. Any free
            // link to a negative id sets isAddSign, which changes how initNode splices the head
            // and tail.
            targetNodeLinks = nodeLinkRest.getLinkBySrcNode(paramEntity.getWorkflowId(), userCurrentNodeId, user);
            List<WfpNodeLinkEntity> links = nodeLinkRest.getFreeLinkBySrcNode(paramEntity.getWorkflowId(), userCurrentNodeId, paramEntity.getRequestId(), user);

            if (links.stream().filter(link -> link.getDestNodeId() < 0).count() > 0) {
                //有流程树外的路径，说明走后加签
                isAddSign = true;
            }
            targetNodeLinks.addAll(links);
        }
        // Links whose isReject is 1 are removed here, so no later step splices them, uses them as
        // end nodes, or follows them to a next property.
        return targetNodeLinks.stream().filter(item -> item.getIsReject() != 1).collect(Collectors.toList());
    }

    /**
     * 获取当前节点的下一个节点属性
     * @param currentNodeProp
     * @param nextNodeIds
     * @return
     */
    private WfcFreeNodePropEntity getCurrentNodeNextProp(WfcFreeNodePropEntity currentNodeProp, List<Long> nextNodeIds) {
        // Without an anchor property, the property of the first negative-id successor is used, or
        // null when there is none. With a property, its nextGroupId is followed, and a value of 0
        // or less means there is no next property.
        if (currentNodeProp == null) {
            if (nextNodeIds.size() < 1) {
                return null;
            }
            return freeNodePropDao.findByNodeId(paramEntity.getRequestId(), nextNodeIds.get(0), user.getTenantKey());
        }
        long nextGroupId = currentNodeProp.getNextGroupId();
        if (nextGroupId <= 0) {
            return null;
        }
        return freeNodePropDao.findById(paramEntity.getRequestId(), nextGroupId, user.getTenantKey());
    }
}
