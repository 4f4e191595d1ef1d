/*
 * Writes the BPMN process part of an export into the document held by the shared BpmChartExportBo,
 * under a new process element on the root. It adds one sequenceFlow per chart link and one element
 * per chart node. Links are handled first so that each node's outgoing links are already grouped
 * by source node id when its tag is chosen. The tag picked for each node goes into a map keyed by
 * the same prefixed id written to the XML, and that map is handed back through the BO, where the
 * diagram-layout command reads it. The command itself returns null.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmPrefixConst;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;

public class BuildBizDataCmd extends AbstractCommand<BpmChartExportBo> {

    private BpmChartExportBo bpmChartExportBo;

    /**
     * Tag chosen per node, keyed by node_id_prefix plus the node id, so the keys match the id
     * attributes of the node elements written below.
     */
    private Map<String, BpmTagEnum> id2BpmTagEnumMap = new HashMap<>();

    @Autowired
    private BpmChartUtil bpmChartUtil;

    public BuildBizDataCmd(BpmChartExportBo bpmChartExportBo) {
        this.bpmChartExportBo = bpmChartExportBo;
        // user is inherited from AbstractCommand and taken from the export request.
        this.user = bpmChartExportBo.getUser();
    }

    @Override
    public BpmChartExportBo execute(CommandContext commandContext) {
        FlowChartEntity flowChartEntity = bpmChartExportBo.getFlowChartEntity();

        Document doc = bpmChartExportBo.getDoc();
        Element element = doc.getRootElement();

        Element processElement = bpmChartUtil.addSubElement(element, BpmTagEnum.process);
        //设置process的属性
        processElement.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.process_id_prefix + flowChartEntity.getWorkflowId());
        // isExecutable is "1" only when the workflow's base status is VALID, otherwise "0".
        processElement.addAttribute(BpmTagEnum.isExecutable.name(), flowChartEntity.getWfpBaseInfoEntity().getStatus() == WfpBaseStatus.VALID ? "1" : "0");
        processElement.addAttribute(BpmTagEnum.name.name(), flowChartEntity.getWfpBaseInfoEntity().getWorkflowName());

        // 出口与入口
        Map<Long, List<WfpNodeLinkEntity>> srcNodeId2LinkMap = new HashMap<>();
        Map<Long, List<WfpNodeLinkEntity>> destNodeId2LinkMap = new HashMap<>();

        // 添加出口
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
            WfpNodeLinkEntity wfpNodeLinkEntity = flowChartLinkEntity.getWfpNodeLinkEntity(); //获取节点连线
            Element linkCell = bpmChartUtil.addSubElement(processElement, BpmTagEnum.sequenceFlow);
            linkCell.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.link_id_prefix + wfpNodeLinkEntity.getId());
            linkCell.addAttribute(BpmTagEnum.name.name(), wfpNodeLinkEntity.getLinkName());
            // sourceRef and targetRef use the same node prefix as the node ids written in the
            // second loop, so each flow points at those node elements.
            linkCell.addAttribute(BpmTagEnum.sourceRef.name(), BpmPrefixConst.node_id_prefix + wfpNodeLinkEntity.getSrcNodeId());
            linkCell.addAttribute(BpmTagEnum.targetRef.name(), BpmPrefixConst.node_id_prefix + wfpNodeLinkEntity.getDestNodeId());

            // Appends the link to the list for its source node, creating the list on first use;
            // after the loop the size of a node's list is its outgoing link count, e.g. a node
            // with links to two targets maps to a list of two.
            List<WfpNodeLinkEntity> srcNodeId2Link = Optional.ofNullable(srcNodeId2LinkMap.get(wfpNodeLinkEntity.getSrcNodeId()))
                    .orElse(new ArrayList<>());
            List<WfpNodeLinkEntity> destNodeId2Link = Optional.ofNullable(destNodeId2LinkMap.get(wfpNodeLinkEntity.getDestNodeId()))
                    .orElse(new ArrayList<>());

            srcNodeId2Link.add(wfpNodeLinkEntity);
            destNodeId2Link.add(wfpNodeLinkEntity);

            srcNodeId2LinkMap.put(wfpNodeLinkEntity.getSrcNodeId(), srcNodeId2Link);
            destNodeId2LinkMap.put(wfpNodeLinkEntity.getDestNodeId(), destNodeId2Link);
        }


        BpmTagEnum bpmTagEnum;
        // 添加节点
        for (FlowChartNodeEntity flowChartNodeEntity : flowChartEntity.getNodes()) {
            WfpNodeBaseEntity nodeBaseEntity = flowChartNodeEntity.getNodeBaseEntity(); //获取节点基础信息

            // 获取bpm对应类型
            switch (nodeBaseEntity.getNodeType()) {
                case START:
                    bpmTagEnum = BpmTagEnum.startEvent;
                    break;
                case END:
                    bpmTagEnum = BpmTagEnum.endEvent;
                    break;
                default:
                    bpmTagEnum = BpmTagEnum.userTask;
                    break;
            }

            // Fork attributes override the type-based tag, so even a START node marked FORK_START
            // exports as parallelGateway; any other attribute keeps the tag from the first switch.
            switch (nodeBaseEntity.getNodeAttr()) {
                case FORK_START:
                    bpmTagEnum = BpmTagEnum.parallelGateway;
                    break;
                case FORK_END:
                    bpmTagEnum = BpmTagEnum.parallelGateway;
                    break;
            }

            // Only non-gateway nodes with more than one outgoing link are candidates for a
            // conditional gateway; a node with one or no outgoing links keeps its tag.
            if (bpmTagEnum != BpmTagEnum.parallelGateway && CollectionUtils.isNotEmpty(srcNodeId2LinkMap.get(nodeBaseEntity.getId()))
                    && srcNodeId2LinkMap.get(nodeBaseEntity.getId()).size() > 1) {
                List<WfpNodeLinkEntity> nodeLinkEntities = srcNodeId2LinkMap.get(nodeBaseEntity.getId());
                // A link counts as conditional when its conditionKey is above 0; if no link is,
                // the node keeps its tag even with several exits. For example, a userTask with two
                // exits whose keys are 0 and 3 becomes exclusiveGateway.
                boolean hasCondition = nodeLinkEntities.stream().filter(v -> v.getConditionKey() > 0).count() > 0;
                if (hasCondition) {
                    // 分叉起始节点为inclusiveGateway，其余为exclusiveGateway
                    if (bpmTagEnum == BpmTagEnum.parallelGateway && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                        bpmTagEnum = BpmTagEnum.inclusiveGateway;
                    } else {
                        bpmTagEnum = BpmTagEnum.exclusiveGateway;
                    }
                }
            }

            // 根据工作流简易图数据生成对应bpm节点
            Element nodeCell = bpmChartUtil.addSubElement(processElement, bpmTagEnum);
            // Node elements are appended after the link loop, so inside the process element every
            // sequenceFlow comes before every node.
            nodeCell.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.node_id_prefix + nodeBaseEntity.getId());
            nodeCell.addAttribute(BpmTagEnum.name.name(), nodeBaseEntity.getNodeName());

            id2BpmTagEnumMap.put(BpmPrefixConst.node_id_prefix + nodeBaseEntity.getId(), bpmTagEnum);
        }
        // The command returns null; its results are the elements added to the shared document and
        // this map set on the BO.
        bpmChartExportBo.setId2BpmTagEnumMap(id2BpmTagEnumMap);
        return null;
    }
}
