/*
 * Turns the process element of an imported BPMN-style chart into workflow node and link entities,
 * saves them, and returns the import object with two lookup maps keyed by chart cell id. execute
 * walks the process children once, giving each recognised tag a node type and attribute, and sets
 * sequence flows and boundary events aside for later. Flows then become links between nodes found
 * by cell id, and calcNodeType marks fork start, middle and end attributes in memory. Node names
 * are then made unique, nodes are saved before links, and fork relations are recalculated. The
 * import object must already hold a root element and a base-info entity, whose id every node and
 * link copies.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import com.google.common.base.Enums;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartImportBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoAddNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GenerateNodeAndLinkCmd extends AbstractCommand<BpmChartImportBo> {

    private static Logger log = LoggerFactory.getLogger(GenerateNodeAndLinkCmd.class);

    private BpmChartImportBo bpmChartImportBo;
    /**
     * Next node order id: createNodeBaseEntity post-increments it, and the default branch of
     * execute steps it back for tags that yield no node, so saved nodes are numbered 0, 1, 2 in
     * document order without gaps. The counter lives on the instance, so one instance should
     * handle one import.
     */
    private int nodeOrderId = 0;
    /**
     * Next link order id; only flows whose source and target both resolve to nodes consume a
     * value.
     */
    private int linkOrderId = 0;

    public GenerateNodeAndLinkCmd(BpmChartImportBo bpmChartImportBo) {
        this.bpmChartImportBo = bpmChartImportBo;
        // The user supplies the language and tenant for labels, the tenant key and the creator id
        // on every entity.
        this.user = bpmChartImportBo.getCurrentUser();
    }

    @Autowired
    WfpNodeUtil wfpNodeUtil;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    BpmChartUtil bpmChartUtil;
    @Autowired
    WfpPublicFlowUtil publicFlowUtil;

    @Override
    public BpmChartImportBo execute(CommandContext commandContext) {
        Element rootElement = this.bpmChartImportBo.getRootElement();
        // dom4j elements() gives only the direct children of the first process element, so
        // elements nested deeper are not visited here.
        List<Element> elements = rootElement.element(BpmTagEnum.process.name()).elements();
        // Keyed by the element's id attribute, with a missing id stored as "" via null2String;
        // with duplicate ids the map keeps the last node, while nodeBaseList still holds them all.
        Map<String, WfpNodeBaseEntity> cellId2NodeEntityMap = new HashMap<>();
        Map<String, WfpNodeLinkEntity> cellId2LinkEntityMap = new HashMap<>();

        // 连线
        List<Element> linkElements = new ArrayList<>();
        // 边界事件
        List<Element> boundaryEventElements = new ArrayList<>();

        List<WfpNodeBaseEntity> nodeBaseList = new ArrayList<>();
        List<WfpNodeLinkEntity> nodeLinkList = new ArrayList<>();

        for (Element element : elements) {
            // Tags not named in BpmTagEnum are skipped before any entity is created, so they use
            // no order id.
            BpmTagEnum bpmTagEnum = Enums.getIfPresent(BpmTagEnum.class, element.getName()).orNull();
            if (bpmTagEnum == null) {
                continue;
            }
            // Flows are kept for a second pass because their sourceRef and targetRef can only be
            // resolved once every node is in cellId2NodeEntityMap.
            if (bpmTagEnum == BpmTagEnum.sequenceFlow) {
                linkElements.add(element);
                continue;
            }
            if (bpmTagEnum == BpmTagEnum.boundaryEvent) {
                boundaryEventElements.add(element);
                continue;
            }
            String cellName = DataTransUtil.null2String(element.attributeValue(BpmTagEnum.name.name()));
            String cellId = DataTransUtil.null2String(element.attributeValue(BpmTagEnum.id.name()));
            // The entity is created before the switch, so it has already taken an order id and
            // starts as type APPROVE with attribute COMMON; each case only overrides those
            // defaults.
            WfpNodeBaseEntity nodeBaseEntity = createNodeBaseEntity(cellName);
            switch (bpmTagEnum) {
                case startEvent:
                    nodeBaseEntity.setNodeType(WfpNodeType.START);
                    break;
                case endEvent:
                    nodeBaseEntity.setNodeType(WfpNodeType.END);
                    break;
                case intermediateThrowEvent:
                    // Children are read in order, and each listed event definition sets ROBOT; the
                    // scan stops at the first child whose name is not in BpmTagEnum, and if no
                    // listed definition is met the type stays APPROVE.
                    Iterator<Element> iterator = element.elementIterator();
                    while (iterator.hasNext()) {
                        Element next = iterator.next();
                        BpmTagEnum subTagEnum = Enums.getIfPresent(BpmTagEnum.class, next.getName()).orNull();
                        if (subTagEnum == null) {
                            break;
                        }
                        switch (subTagEnum) {
                            case messageEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                                break;
                            case escalationEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                                break;
                            case linkEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                                break;
                            case compensateEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                                break;
                            case signalEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                                break;
                        }
                    }
                    break;
                case intermediateCatchEvent:
                    // ROBOT is only the starting value: each matching child definition overwrites
                    // it, so the last one wins (timer then message gives WAIT), and unknown
                    // children are skipped rather than ending the scan.
                    nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                    nodeBaseEntity.setNodeAttr(WfpNodeAttr.COMMON);
                    Iterator<Element> iterator1 = element.elementIterator();
                    while (iterator1.hasNext()) {
                        Element next = iterator1.next();
                        BpmTagEnum subTagEnum = Enums.getIfPresent(BpmTagEnum.class, next.getName()).orNull();
                        if (subTagEnum == null) {
                            continue;
                        }
                        switch (subTagEnum) {
                            case messageEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.WAIT);
                                break;
                            case linkEventDefinition:
                                // START here means calcNodeType will treat this node as a start
                                // node even when it has incoming links.
                                nodeBaseEntity.setNodeType(WfpNodeType.START);
                                break;
                            case signalEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.WAIT);
                                break;
                            case timerEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.WAIT);
                                break;
                            case conditionalEventDefinition:
                                nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                                break;
                        }
                    }
                    break;
                case task:
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case sendTask:
                    nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                    break;
                case receiveTask:
                    // Marked START, so calcNodeType also treats this task as a start node whatever
                    // its incoming links.
                    nodeBaseEntity.setNodeType(WfpNodeType.START);
                    break;
                case userTask:
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case manualTask:
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case businessRuleTask:
                    nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                    break;
                case serviceTask:
                    nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                    break;
                case scriptTask:
                    nodeBaseEntity.setNodeType(WfpNodeType.ROBOT);
                    break;
                case gateway:
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case exclusiveGateway:
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case parallelGateway:
                    // Gateways in this group begin as FORK_START; calcNodeType turns one into
                    // FORK_END when more than one link enters it.
                    nodeBaseEntity.setNodeAttr(WfpNodeAttr.FORK_START);
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case inclusiveGateway:
                    nodeBaseEntity.setNodeAttr(WfpNodeAttr.FORK_START);
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case complexGateway:
                    nodeBaseEntity.setNodeAttr(WfpNodeAttr.FORK_START);
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                case eventBasedGateway:
                    nodeBaseEntity.setNodeAttr(WfpNodeAttr.FORK_START);
                    nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
                    break;
                default:
                    // 无效的节点，节点顺序相应的减少
                    nodeOrderId--;
                    // continue bypasses the map and list below, so the entity built for this tag
                    // is never saved and its order id is reused by the next node.
                    continue;
            }
            if (nodeBaseEntity != null) {
                // Nodes enter the list in document order, which is the order they are renamed and
                // saved in later.
                cellId2NodeEntityMap.put(cellId, nodeBaseEntity);
                nodeBaseList.add(nodeBaseEntity);
            }
        }

        // 边界事件
        for (Element boundaryEventElement : boundaryEventElements) {
            List<Element> childElements = boundaryEventElement.elements();
            if (CollectionUtils.isEmpty(childElements)) {
                continue;
            }
            for (Iterator iterator = childElements.iterator(); iterator.hasNext(); ) {
                Element next = (Element) iterator.next();
                BpmTagEnum subTagEnum = BpmTagEnum.valueOf(next.getName());
                switch (subTagEnum) {
                    case signalEventDefinition:
                    default:
                        break;
                }
            }
        }

        // Each flow's sourceRef and targetRef must equal the id of a node built above. A flow
        // whose source or target is not such a node is skipped.
        for (Element element : linkElements) {
            String cellName = DataTransUtil.null2String(element.attributeValue(BpmTagEnum.name.name()));
            String cellId = DataTransUtil.null2String(element.attributeValue(BpmTagEnum.id.name()));
            String sourceRef = DataTransUtil.null2String(element.attributeValue(BpmTagEnum.sourceRef.name()));
            String targetRef = DataTransUtil.null2String(element.attributeValue(BpmTagEnum.targetRef.name()));
            WfpNodeBaseEntity srcNodeEntity = cellId2NodeEntityMap.get(sourceRef);
            WfpNodeBaseEntity destNodeEntity = cellId2NodeEntityMap.get(targetRef);
            if (srcNodeEntity == null || destNodeEntity == null) {
                continue;
            }
            WfpNodeLinkEntity nodeLinkEntity = new WfpNodeLinkEntity();
            // Each link gets a fresh generated id; its source and destination are the generated
            // node ids, not the chart's cell ids.
            nodeLinkEntity.setId(IdGenerator.generate());
            if (StringUtils.isEmpty(cellName)) {
                // An unnamed flow takes the label looked up by id 110 for the user's language and
                // tenant.
                nodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110L, user.getLanguageId(), user.getTenantKey(), "出口"));
            } else {
                nodeLinkEntity.setLinkName(cellName);
            }
            nodeLinkEntity.setWorkflowId(this.bpmChartImportBo.getWfpBaseInfoEntity().getId());
            nodeLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            nodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeLinkEntity.setCreator(user.getUserId());
            nodeLinkEntity.setTenantKey(user.getTenantKey());
            nodeLinkEntity.setSrcNodeId(srcNodeEntity.getId());
            nodeLinkEntity.setDestNodeId(destNodeEntity.getId());
            nodeLinkEntity.setOrderId(linkOrderId++);
            // Keyed by the flow's own id attribute, so later steps can find the link built from a
            // given sequenceFlow.
            cellId2LinkEntityMap.put(cellId, nodeLinkEntity);
            nodeLinkList.add(nodeLinkEntity);
        }

        // 计算节点的分叉属性
        calcNodeType(nodeBaseList, nodeLinkList);

        // 保存节点数据
        this.bpmChartImportBo.getStopWatch().start("生成节点");
        if (CollectionUtils.isNotEmpty(nodeBaseList)) {
            // Renaming plan: unnamed nodes take this label, and repeated names get "_n"; seeding
            // the label with 0 makes even the first unnamed node numbered. For names Review,
            // Review, blank, blank the results are Review, Review_2, label_1, label_2.
            String generateNodeName = SystemEnv.getHtmlLabelName(59833L, user.getLanguageId(), user.getTenantKey(), "节点");
            Map<String, Integer> nodeNameMap = new HashMap<>();
            nodeNameMap.put(generateNodeName, 0);
            for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseList) {
                // 名称为空时使用默认名称；重名节点追加"_序号"后缀
                if (StringUtils.isEmpty(wfpNodeBaseEntity.getNodeName())) {
                    wfpNodeBaseEntity.setNodeName(generateNodeName);
                }
                // First use of a name keeps it unchanged and records 1, so the second use becomes
                // name_2.
                if (!nodeNameMap.containsKey(wfpNodeBaseEntity.getNodeName())) {
                    nodeNameMap.put(wfpNodeBaseEntity.getNodeName(), 1);
                } else {
                    int orderId = nodeNameMap.get(wfpNodeBaseEntity.getNodeName());
                    String nodeName = wfpNodeBaseEntity.getNodeName();
                    // The pre-increment stores the suffix just used, so the third use of a name
                    // gets _3.
                    wfpNodeBaseEntity.setNodeName(nodeName + "_" + ++orderId);
                    nodeNameMap.put(nodeName, orderId);
                }
                // Each node is saved on its own, in list order, after its final name and attribute
                // are set.
                wfpNodeUtil.addNodeBaseInfo(wfpNodeBaseEntity, user);
            }
        }
        this.bpmChartImportBo.getStopWatch().stop();

        // Progress for the import task is set to 70 once all nodes are written.
        bpmChartUtil.setTaskProcess(this.bpmChartImportBo.getTaskId(), "70");

        this.bpmChartImportBo.getStopWatch().start("生成出口");
        // Links are written only after every node is saved, each through its own DoAddNodeLinkCmd;
        // the entity each call returns is not used.
        if (CollectionUtils.isNotEmpty(nodeLinkList)) {
            nodeLinkList.forEach(v -> {
                WfpNodeLinkEntity entity = CommandExecutorUtil.execute(new DoAddNodeLinkCmd(v, user));
            });
        }
        this.bpmChartImportBo.getStopWatch().stop();

        // An error while recalculating fork relations is logged and swallowed, so the import still
        // reaches 80 and returns its maps.
        try {
            publicFlowUtil.calNodeForkRelate(this.bpmChartImportBo.getWfpBaseInfoEntity().getId(), user);
        } catch (Exception e) {
            log.error("calc fork error", e);
        }

        bpmChartUtil.setTaskProcess(this.bpmChartImportBo.getTaskId(), "80");

        // Both maps go back on the import object for later steps that look entities up by chart
        // cell id.
        this.bpmChartImportBo.setCellId2LinkEntityMap(cellId2LinkEntityMap);
        this.bpmChartImportBo.setCellId2NodeEntityMap(cellId2NodeEntityMap);
        return this.bpmChartImportBo;
    }

    /**
     * Builds outgoing links by source node id and incoming links by destination node id, promotes
     * multi-entry fork starts to FORK_END, then does a forward walk from start nodes and a
     * backward walk from end nodes that marks nodes between forks as FORK_MIDDLE. Example: S to
     * gateway A (one entry) to B to gateway C (two entries): C becomes FORK_END, the forward walk
     * marks B FORK_MIDDLE from A, and the backward walk from C marks every other predecessor that
     * is not itself a fork.
     */
    private void calcNodeType(List<WfpNodeBaseEntity> nodeBaseList, List<WfpNodeLinkEntity> nodeLinkList) {
        Map<Long, List<WfpNodeLinkEntity>> fromSrcLinkMap = new HashMap<>();
        Map<Long, List<WfpNodeLinkEntity>> toDestLinkMap = new HashMap<>();
        List<WfpNodeBaseEntity> startNodeList = new ArrayList<>();
        List<WfpNodeBaseEntity> endNodeList = new ArrayList<>();
        Map<Long, WfpNodeBaseEntity> nodeEntityMap = new HashMap<>();
        for (WfpNodeLinkEntity linkEntity : nodeLinkList) {
            // A node's list is created on its first link and reused afterwards, so each list
            // gathers all links for that node in link order.
            List<WfpNodeLinkEntity> fromSrcLinkEntityList = Optional.ofNullable(fromSrcLinkMap.get(linkEntity.getSrcNodeId())).orElse(new ArrayList<>());
            fromSrcLinkEntityList.add(linkEntity);
            fromSrcLinkMap.put(linkEntity.getSrcNodeId(), fromSrcLinkEntityList);

            List<WfpNodeLinkEntity> toDestLinkList = Optional.ofNullable(toDestLinkMap.get(linkEntity.getDestNodeId())).orElse(new ArrayList<>());
            toDestLinkList.add(linkEntity);
            toDestLinkMap.put(linkEntity.getDestNodeId(), toDestLinkList);
        }
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseList) {
            // 节点是分发节点，且进入的出口条数大于1，设置成合发节点
            if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                // Counts links entering the gateway; one entering link leaves it as FORK_START
                // even if it has several exits.
                List<WfpNodeLinkEntity> nodeLinkEntities = toDestLinkMap.get(nodeBaseEntity.getId());
                if (CollectionUtils.isNotEmpty(nodeLinkEntities) && nodeLinkEntities.size() > 1) {
                    nodeBaseEntity.setNodeAttr(WfpNodeAttr.FORK_END);
                }
            }

            // 没有进入的节点或开始类型节点是起始节点
            if (CollectionUtils.isEmpty(toDestLinkMap.get(nodeBaseEntity.getId())) || nodeBaseEntity.getNodeType() == WfpNodeType.START) {
                startNodeList.add(nodeBaseEntity);
            }
            // A node with no outgoing link, or of type END, becomes a root of the backward walk.
            if (CollectionUtils.isEmpty(fromSrcLinkMap.get(nodeBaseEntity.getId())) || nodeBaseEntity.getNodeType() == WfpNodeType.END) {
                endNodeList.add(nodeBaseEntity);
            }
            nodeEntityMap.put(nodeBaseEntity.getId(), nodeBaseEntity);
        }
        // 正向计算后续节点的属性
        for (WfpNodeBaseEntity nodeBaseEntity : startNodeList) {
            // A fresh visited list per start node, so a node reachable from two start nodes is
            // walked once from each.
            List<Long> tempNodeList = Lists.newArrayList(nodeBaseEntity.getId());
            calcNextNodeAttr(nodeBaseEntity, nodeEntityMap, fromSrcLinkMap, tempNodeList, false);
        }

        // Reversed copies of the incoming links, made with BeanUtils so the original links, saved
        // later, keep their direction. Each entry maps a node id to links whose destination is one
        // of its predecessors, letting calcNextNodeAttr walk backwards unchanged.
        Map<Long, List<WfpNodeLinkEntity>> reverseSrcLinkMap = new HashMap<>();
        for (Map.Entry<Long, List<WfpNodeLinkEntity>> entry : toDestLinkMap.entrySet()) {
            List<WfpNodeLinkEntity> nodeLinkEntities = Optional.ofNullable(entry.getValue()).orElse(new ArrayList<>());
            List<WfpNodeLinkEntity> newNodeLinkEntities = nodeLinkEntities.stream().map(v -> {
                WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
                BeanUtils.copyProperties(v, wfpNodeLinkEntity);
                wfpNodeLinkEntity.setSrcNodeId(v.getDestNodeId());
                wfpNodeLinkEntity.setDestNodeId(v.getSrcNodeId());
                return wfpNodeLinkEntity;
            }).collect(Collectors.toList());
            reverseSrcLinkMap.put(entry.getKey(), newNodeLinkEntities);
        }
        // 反向计算前驱节点的属性
        for (WfpNodeBaseEntity nodeBaseEntity : endNodeList) {
            List<Long> tempNodeList = Lists.newArrayList(nodeBaseEntity.getId());
            // In reverse mode only FORK_END and FORK_MIDDLE nodes pass FORK_MIDDLE on to their
            // predecessors.
            calcNextNodeAttr(nodeBaseEntity, nodeEntityMap, reverseSrcLinkMap, tempNodeList, true);
        }
    }

    /**
     * Depth-first walk along the links in fromSrcLinkMap. Before the visited check, each neighbour
     * that is not itself a fork start or end becomes FORK_MIDDLE when the current node is
     * FORK_START or FORK_MIDDLE (forward) or FORK_END or FORK_MIDDLE (reverse). A node reached
     * again by another edge can still be marked but is not descended into twice, so cycles end.
     * Recursion depth grows with path length.
     */
    private void calcNextNodeAttr(WfpNodeBaseEntity nodeBaseEntity, Map<Long, WfpNodeBaseEntity> nodeEntityMap, Map<Long, List<WfpNodeLinkEntity>> fromSrcLinkMap, List<Long> tempNodeList, boolean isReverse) {
        List<WfpNodeLinkEntity> nodeLinkEntities = fromSrcLinkMap.get(nodeBaseEntity.getId());
        if (CollectionUtils.isEmpty(nodeLinkEntities)) {
            return;
        }
        for (WfpNodeLinkEntity nodeLinkEntity : nodeLinkEntities) {
            WfpNodeBaseEntity destNodeBase = nodeEntityMap.get(nodeLinkEntity.getDestNodeId());
            if (isReverse) {
                if ((nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) && destNodeBase.getNodeAttr() != WfpNodeAttr.FORK_END && destNodeBase.getNodeAttr() != WfpNodeAttr.FORK_START) {
                    destNodeBase.setNodeAttr(WfpNodeAttr.FORK_MIDDLE);
                }
            } else {
                if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                    if (destNodeBase.getNodeAttr() != WfpNodeAttr.FORK_END && destNodeBase.getNodeAttr() != WfpNodeAttr.FORK_START) {
                        destNodeBase.setNodeAttr(WfpNodeAttr.FORK_MIDDLE);
                    }
                }
            }
            if (tempNodeList.contains(destNodeBase.getId())) {
                continue;
            }
            tempNodeList.add(destNodeBase.getId());
            calcNextNodeAttr(destNodeBase, nodeEntityMap, fromSrcLinkMap, tempNodeList, isReverse);
        }
    }

    private WfpNodeBaseEntity createNodeBaseEntity(String cellName) {
        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
        nodeBaseEntity.setId(IdGenerator.generate());
        // An empty cell name leaves the node name unset, so the renaming loop in execute gives it
        // the default label.
        if (StringUtils.isNotEmpty(cellName)) {
            nodeBaseEntity.setNodeName(cellName);
        }
        nodeBaseEntity.setNodeAttr(WfpNodeAttr.COMMON);
        nodeBaseEntity.setWorkflowId(this.bpmChartImportBo.getWfpBaseInfoEntity().getId());
        nodeBaseEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        nodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        nodeBaseEntity.setCreator(user.getUserId());
        nodeBaseEntity.setTenantKey(user.getTenantKey());
        // Post-increment: the first node gets 0.
        nodeBaseEntity.setOrderId(nodeOrderId++);
        nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
        return nodeBaseEntity;
    }
}
