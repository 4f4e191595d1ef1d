/*
 * Turns the BPMN diagram-interchange part of an imported document into a stored flow chart for a
 * workflow. execute reads the BPMNShape and BPMNEdge elements under BPMNDiagram/BPMNPlane and
 * keeps only those whose bpmnElement id maps to a node or link entity already held in the import
 * object. From them it builds one chart record plus chart-node and chart-link records, each
 * carrying the chart's generated id. The node pass fills nodeElementMap with each node's Bounds
 * element, and buildPointInfo reads it during the later link pass to find where each edge leaves
 * and enters a node. Records are inserted in chart, node, link order and the import object is
 * returned.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import cn.hutool.core.convert.Convert;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartImportBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.AdaptSizeUtil;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * One instance serves one import: the constructor captures the import object and its current user,
 * and execute does all the work.
 */
public class GenerateChartCmd extends AbstractCommand<BpmChartImportBo> {

    private BpmChartImportBo bpmChartImportBo;

    /**
     * Bounds element of each placed node, keyed by process node id. The shape loop fills it and
     * buildPointInfo reads it, so it is complete only after that loop ends; it is never cleared,
     * so a second execute on the same instance keeps the earlier entries.
     */
    private Map<Long, Element> nodeElementMap = new HashMap<>();

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Autowired
    BpmChartUtil bpmChartUtil;

    public GenerateChartCmd(BpmChartImportBo bpmChartImportBo) {
        this.bpmChartImportBo = bpmChartImportBo;
        // user is the inherited field later used as creator and tenant on every record this
        // command builds.
        this.user = bpmChartImportBo.getCurrentUser();
    }

    @Override
    public BpmChartImportBo execute(CommandContext commandContext) {

        Element rootElement = bpmChartImportBo.getRootElement();
        // Expects the diagram and plane elements to exist; shapes and edges are taken only as
        // direct children of the plane.
        Element bPMNPlaneElement = rootElement.element(BpmTagEnum.BPMNDiagram.name()).element(BpmTagEnum.BPMNPlane.name());
        List<Element> nodeElements = bPMNPlaneElement.elements(BpmTagEnum.BPMNShape.name());
        List<Element> edgElements = bPMNPlaneElement.elements(BpmTagEnum.BPMNEdge.name());

        //  chart
        FlowChartEntity flowChartEntity = createFlowChartEntity();

        //  chartNode
        List<FlowChartNodeEntity> chartNodeEntities = new ArrayList<>();
        // Lets the link pass find the chart nodes of a link's source and destination by process
        // node id.
        Map<Long, FlowChartNodeEntity> chartNodeEntityMap = new HashMap<>();
        for (Element nodeElement : nodeElements) {
            Element element = nodeElement.element(BpmTagEnum.Bounds.name());
            String elementId = nodeElement.attributeValue(BpmTagEnum.bpmnElement.name());
            WfpNodeBaseEntity nodeBaseEntity = bpmChartImportBo.getCellId2NodeEntityMap().get(elementId);
            // A shape whose bpmnElement id has no node entity gets no chart node and no Bounds
            // entry.
            if(nodeBaseEntity == null) {
                continue;
            }
            // Casting truncates any fraction, so a bound of 99.7 becomes 99.
            int x = (int) DataTransUtil.getDoubleValue(element.attributeValue(BpmTagEnum.x.name()));
            int y = (int) DataTransUtil.getDoubleValue(element.attributeValue(BpmTagEnum.y.name()));
            int width = (int)DataTransUtil.getDoubleValue(element.attributeValue(BpmTagEnum.width.name()));
            int height = (int)DataTransUtil.getDoubleValue(element.attributeValue(BpmTagEnum.height.name()));
            FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
            flowChartNodeEntity.setWidth(width);
            flowChartNodeEntity.setHeight(height);
            flowChartNodeEntity.setId(IdGenerator.generate());
            flowChartNodeEntity.setWorkflowId(bpmChartImportBo.getWfpBaseInfoEntity().getId());
            flowChartNodeEntity.setNodeId(nodeBaseEntity.getId());
            flowChartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeEntity.setCreator(user.getUserId());
            flowChartNodeEntity.setTenantKey(user.getTenantKey());
            flowChartNodeEntity.setChartId(flowChartEntity.getId());
            flowChartNodeEntity.setNodeBaseEntity(nodeBaseEntity);

            // Keeps the shape's centre, using the width and height just set; with integer halves
            // an odd size shifts by one, e.g. x=10 and width=101 give 10+50-50.5=9.5, truncated to
            // 9.
            int newXpos = (int) (x + width / 2 - flowChartNodeEntity.getWidth() / 2.0);
            int newYpos = (int) (y + height / 2 - flowChartNodeEntity.getHeight() / 2.0);
            flowChartNodeEntity.setXpos(newXpos);
            flowChartNodeEntity.setYpos(newYpos);
            chartNodeEntities.add(flowChartNodeEntity);
            // Stores the Bounds element, not the shape, so buildPointInfo can read the node's raw
            // x, y, width and height.
            this.nodeElementMap.put(flowChartNodeEntity.getNodeId(), element);
            chartNodeEntityMap.put(flowChartNodeEntity.getNodeId(), flowChartNodeEntity);
        }
        //自适应
        AdaptSizeUtil.adaptSize(chartNodeEntities, new ArrayList<>(), true);

        //  chartLink
        List<FlowChartLinkEntity> chartLinkEntities = new ArrayList<>();
        for (Element edgElement : edgElements) {
            String elementId = edgElement.attributeValue(BpmTagEnum.bpmnElement.name());
            WfpNodeLinkEntity nodeLinkEntity = bpmChartImportBo.getCellId2LinkEntityMap().get(elementId);
            // Edges whose bpmnElement id has no link entity are skipped entirely.
            if(nodeLinkEntity == null) {
                continue;
            }
            FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
            flowChartLinkEntity.setId(IdGenerator.generate());
            flowChartLinkEntity.setWorkflowId(bpmChartImportBo.getWfpBaseInfoEntity().getId());
            flowChartLinkEntity.setLinkId(nodeLinkEntity.getId());
            flowChartLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            flowChartLinkEntity.setCreator(user.getUserId());
            flowChartLinkEntity.setTenantKey(user.getTenantKey());
            flowChartLinkEntity.setChartId(flowChartEntity.getId());

            List<Element> pointElements = edgElement.elements(BpmTagEnum.waypoint.name());
            // An edge with fewer than two waypoints is dropped after its entity is built, so no
            // chart link is stored for it.
            if (CollectionUtils.isEmpty(pointElements) || pointElements.size() < 2) {
                continue;
            }
            //起始点
            buildPointInfo(flowChartLinkEntity, nodeLinkEntity, pointElements.get(0), true);
            //结束点
            buildPointInfo(flowChartLinkEntity, nodeLinkEntity, pointElements.get(pointElements.size() - 1), false);

            // The first and last waypoints only set the anchors; removing them leaves just the
            // bends to store as points.
            pointElements.remove(0);
            pointElements.remove(pointElements.size() - 1);

            if (CollectionUtils.isNotEmpty(pointElements)) {
                //中间途径点
                StringJoiner joiner = new StringJoiner(",");
                // Each bend adds its x and y as two comma-separated values, e.g. bends (300,40)
                // and (300,90) give "300,40,300,90"; setPoints is rewritten on each pass, so the
                // last call holds every bend.
                for (Element pointElement : pointElements) {
                    int xPoint = (int) Util.getDoubleValue(pointElement.attributeValue(BpmTagEnum.x.name()));
                    int yPoint = (int) Util.getDoubleValue(pointElement.attributeValue(BpmTagEnum.y.name()));
                    joiner.add(String.valueOf(xPoint)).add(String.valueOf(yPoint));
                    flowChartLinkEntity.setPoints(joiner.toString());
                }
                FlowChartNodeEntity srcNode = chartNodeEntityMap.get(nodeLinkEntity.getSrcNodeId());
                FlowChartNodeEntity destNode = chartNodeEntityMap.get(nodeLinkEntity.getDestNodeId());
                // Runs only for edges with bends, after the chart nodes have been through
                // adaptSize.
                AdaptSizeUtil.setNewPoints(srcNode, destNode, flowChartLinkEntity, null);
            }
            StringBuilder drawStyle = new StringBuilder();
            // The style embeds the anchor fractions from buildPointInfo, e.g.
            // "exitX=0.5;exitY=1.0;" for an edge leaving the middle of a node's bottom side.
            drawStyle.append("edgeStyle=orthogonalEdgeStyle;rounded=1;html=1;resizable=0;jettySize=auto;orthogonalLoop=1;strokeWidth=1.5;strokeColor=#5D9CEC;");
            drawStyle.append("exitX=").append(flowChartLinkEntity.getExitX()).append(";");
            drawStyle.append("exitY=").append(flowChartLinkEntity.getExitY()).append(";");
            drawStyle.append("entryX=").append(flowChartLinkEntity.getEntryX()).append(";");
            drawStyle.append("entryY=").append(flowChartLinkEntity.getEntryY()).append(";");
            flowChartLinkEntity.setDrawStyle(drawStyle.toString());
            chartLinkEntities.add(flowChartLinkEntity);
        }


        //  插入
        workflowFlowChartDao.addFlowChartEntity(flowChartEntity);
        // The chart record is always inserted, even with no nodes or links; the batch inserts run
        // only for non-empty lists.
        if (CollectionUtils.isNotEmpty(chartNodeEntities)) {
            workflowFlowChartDao.batchAddFlowChartNode(chartNodeEntities);
        }
        if (CollectionUtils.isNotEmpty(chartLinkEntities)) {
            workflowFlowChartDao.batchAddFlowChartNodeLink(chartLinkEntities);
        }

        // Sets the task's process value to "90" only after all inserts have run.
        bpmChartUtil.setTaskProcess(bpmChartImportBo.getTaskId(), "90");
        return bpmChartImportBo;
    }

    /**
     * Builds the chart record; every node and link reads its generated id, so execute creates it
     * before either loop. It uses TimeUtil timestamps, while nodes and links use DateTimeUtil.
     */
    private FlowChartEntity createFlowChartEntity() {
        FlowChartEntity flowChartEntity = new FlowChartEntity();
        flowChartEntity.setWorkflowId(bpmChartImportBo.getWfpBaseInfoEntity().getId());
        flowChartEntity.setShowLinkName(1);
        flowChartEntity.setId(IdGenerator.generate());
        flowChartEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
        flowChartEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        flowChartEntity.setCreator(user.getUserId());
        flowChartEntity.setTenantKey(user.getTenantKey());
        return flowChartEntity;
    }

    /**
     * 两个数相除 保留两位小数，结果限制在 0 到 1 之间
     */
    private double numDivide(double dividend, double divisor){
        // Rounds through DecimalFormat text (half-even by default) and parses it back as a float,
        // e.g. 130/120 = 1.083 gives "1.08", clamped to 1, and -5/120 gives -0.04, clamped to 0.
        double result = dividend / divisor;
        DecimalFormat df = new DecimalFormat("#0.00");
        String formatResult = df.format(result);
        float returnData = DataTransUtil.getFloatValue(formatResult);
        if(returnData > 1) {
            returnData = 1;
        }
        if(returnData < 0) {
            returnData = 0;
        }
        return returnData;
    }

    /**
     * Turns one waypoint into the exit anchor on the source node (isExit true) or the entry anchor
     * on the destination node, as side fractions of that node's Bounds plus a direction.
     */
    private void buildPointInfo(FlowChartLinkEntity flowChartLinkEntity,  WfpNodeLinkEntity nodeLinkEntity, Element pointElement, boolean isExit) {
        int lineX = Convert.toInt(pointElement.attributeValue(BpmTagEnum.x.name()), 0);
        int lineY = Convert.toInt(pointElement.attributeValue(BpmTagEnum.y.name()), 0);
        Element nodeElement;
        if(isExit) {
            nodeElement = nodeElementMap.get(nodeLinkEntity.getSrcNodeId());
        } else {
            nodeElement = nodeElementMap.get(nodeLinkEntity.getDestNodeId());
        }

        // Reads the raw Bounds stored by the shape loop, not the chart node's centred position.
        int nodeX = Convert.toInt(nodeElement.attributeValue(BpmTagEnum.x.name()), 0);
        int nodeY = Convert.toInt(nodeElement.attributeValue(BpmTagEnum.y.name()), 0);
        int nodeWidth = Convert.toInt(nodeElement.attributeValue(BpmTagEnum.width.name()), 0);
        int nodeHeight = Convert.toInt(nodeElement.attributeValue(BpmTagEnum.height.name()), 0);
        double exitX = 0d;
        double exitY = 0d;
        int direction = 0;

        // Distance from the waypoint to the top, bottom, left and right side lines, each checked
        // on one axis only. Example: Bounds (100,200) 120x80 and point (160,200) give 0, 80, 60
        // and 60, so the top side wins with exitX=60/120=0.5.
        int direct180 = Math.abs(nodeY - lineY);
        int direct0 = Math.abs((nodeY + nodeHeight) - lineY);
        int direct90 = Math.abs(nodeX - lineX);
        int directNegative90 = Math.abs((nodeX + nodeWidth) - lineX);
        List<Integer> directList = Lists.newArrayList(direct180, direct0, direct90, directNegative90);
        // The minimum always equals one of the four distances, so one branch always runs; ties go
        // to top, then bottom, left and right. Top and bottom fix Y at 0 or 1 and measure X along
        // the width; left and right fix X and measure Y along the height.
        if (Collections.min(directList) == direct180) {
            exitY= 0d;
            exitX= numDivide(lineX - nodeX, nodeWidth);
            direction = 180;
        } else if (Collections.min(directList)== direct0) {
            exitY = 1;
            exitX = numDivide(lineX - nodeX, nodeWidth);
            direction = 0;
        } else if (Collections.min(directList)== direct90) {
            exitX= 0d;
            exitY= numDivide(lineY - nodeY, nodeHeight);
            direction = 90;
        } else if (Collections.min(directList) == directNegative90) {
            exitX = 1;
            exitY = numDivide(lineY - nodeY, nodeHeight);
            direction = -90;
        }

        // The same computed values land in the exit fields and startDirection for the first
        // waypoint, or in the entry fields and endDirection for the last.
        if(isExit) {
            flowChartLinkEntity.setExitX(exitX);
            flowChartLinkEntity.setExitY(exitY);
            flowChartLinkEntity.setStartDirection(direction);
        } else {
            flowChartLinkEntity.setEntryX(exitX);
            flowChartLinkEntity.setEntryY(exitY);
            flowChartLinkEntity.setEndDirection(direction);
        }
    }
}
