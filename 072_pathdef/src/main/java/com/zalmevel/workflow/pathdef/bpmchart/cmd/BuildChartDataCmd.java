/*
 * Adds the BPMN diagram section to an export: a BPMNDiagram holding one BPMNPlane, with a
 * BPMNShape and Bounds for each chart node and a BPMNEdge with waypoints for each chart link. It
 * depends on the node-id-to-tag map already stored on the shared BpmChartExportBo, because each
 * shape's size comes from its BPMN tag. Node sizes are first adapted by AdaptSizeUtil, then each
 * node is recentred at a fixed size for its tag. Those new boxes are kept in a per-node map, so
 * all nodes must be laid out before any edge is computed against them.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmPrefixConst;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.AdaptSizeUtil;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;

public class BuildChartDataCmd extends AbstractCommand<BpmChartExportBo> {

    private BpmChartExportBo bpmChartExportBo;
    /**
     * Chart nodes keyed by workflow node id; rebuilt in execute and read by setLinkWayPoints to
     * find a link's two end nodes.
     */
    private Map<Long, FlowChartNodeEntity> flowChartNodeEntityMap = new HashMap<>();

    /**
     * Fixed shape sizes: events are 36 square, gateways 50 square, tasks 100 wide by 80 high.
     */
    private static int EVENT_SIZE = 36;
    private static int GATEWAY_SIZE = 50;
    private static int TASK_WIDTH = 100;
    private static int TASK_HEIGHT = 80;

    @Autowired
    private WorkflowChartUtil workflowChartUtil;
    @Autowired
    BpmChartUtil bpmChartUtil;

    public BuildChartDataCmd(BpmChartExportBo bpmChartExportBo) {
        this.bpmChartExportBo = bpmChartExportBo;
        // user is inherited from AbstractCommand and taken from the export request.
        this.user = bpmChartExportBo.getUser();
    }

    @Override
    public BpmChartExportBo execute(CommandContext commandContext) {
        FlowChartEntity flowChartEntity = bpmChartExportBo.getFlowChartEntity();
        // 计算新的长度信息
        AdaptSizeUtil.adaptSize(flowChartEntity.getNodes(), flowChartEntity.getLinks(), false);

        // If two chart nodes share a node id, the merge function keeps the first one.
        flowChartNodeEntityMap = flowChartEntity.getNodes().stream().collect(Collectors.toMap(FlowChartNodeEntity::getNodeId, v -> v, (a, b) -> a));

        Element element = bpmChartExportBo.getDoc().getRootElement();
        Element bpmNDiagramElement = bpmChartUtil.addSubElement(element, BpmTagEnum.BPMNDiagram);
        bpmNDiagramElement.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.BPMNDiagram_id + BpmTagEnum.BPMNDiagram.name());

        Element bpmnPlaneElement = bpmChartUtil.addSubElement(bpmNDiagramElement, BpmTagEnum.BPMNPlane);
        bpmnPlaneElement.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.BPMNDiagram_prefix + BpmTagEnum.BPMNPlane.name());
        bpmnPlaneElement.addAttribute(BpmTagEnum.bpmnElement.name(), BpmPrefixConst.process_id_prefix + flowChartEntity.getWorkflowId());

        // 节点的信息
        Map<Long, Map<String, Integer>> nodeId2Size = new HashMap<>();

        for (FlowChartNodeEntity flowChartNodeEntity : flowChartEntity.getNodes()) {
            Element bpmShapeElement = bpmChartUtil.addSubElement(bpmnPlaneElement, BpmTagEnum.BPMNShape);
            bpmShapeElement.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.chart_node_id_prefix + flowChartNodeEntity.getId());
            bpmShapeElement.addAttribute(BpmTagEnum.bpmnElement.name(), BpmPrefixConst.node_id_prefix + flowChartNodeEntity.getNodeId());

            Element boundsElement = bpmChartUtil.addSubElement(bpmShapeElement, BpmTagEnum.Bounds);

            // 根据元素类型设置元素的宽高度和位置信息
            int newXPos = 0;
            int newYPos = 0;
            int width = 0;
            int height = 0;
            // The tag comes from the map set on the BO by the business-data command, looked up
            // with the same prefixed node id; a node with no entry makes this switch throw
            // NullPointerException, as switching on a null enum does. Any tag not listed below
            // keeps position and size at 0.
            switch (this.bpmChartExportBo.getId2BpmTagEnumMap().get(BpmPrefixConst.node_id_prefix + flowChartNodeEntity.getNodeId())) {
                case userTask:
                case task: {
                    // Recentres the node: the original centre minus half the fixed size. For xpos
                    // 200 and width 160 the task starts at 200 + 80 - 50 = 230; the half sizes are
                    // integer divisions, so events use 36 / 2 = 18 and gateways 50 / 2 = 25.
                    newXPos = (int) (flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth() / 2.0 - TASK_WIDTH / 2);
                    newYPos = (int) (flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight() / 2.0 - TASK_HEIGHT / 2);
                    width = TASK_WIDTH;
                    height = TASK_HEIGHT;
                    break;
                }
                case startEvent:
                case endEvent:
                case intermediateCatchEvent:
                case intermediateThrowEvent: {
                    newXPos = (int) (flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth() / 2.0 - EVENT_SIZE / 2);
                    newYPos = (int) (flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight() / 2.0 - EVENT_SIZE / 2);
                    width = EVENT_SIZE;
                    height = EVENT_SIZE;
                    break;
                }
                // 网关
                case gateway:
                case complexGateway:
                case eventBasedGateway:
                case inclusiveGateway:
                case parallelGateway: {
                    newXPos = (int) (flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth() / 2.0 - GATEWAY_SIZE / 2);
                    newYPos = (int) (flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight() / 2.0 - GATEWAY_SIZE / 2);
                    width = GATEWAY_SIZE;
                    height = GATEWAY_SIZE;
                    break;
                }
            }
            boundsElement.addAttribute(BpmTagEnum.x.name(), String.valueOf(newXPos));
            boundsElement.addAttribute(BpmTagEnum.y.name(), String.valueOf(newYPos));
            boundsElement.addAttribute(BpmTagEnum.height.name(), String.valueOf(height));
            boundsElement.addAttribute(BpmTagEnum.width.name(), String.valueOf(width));
            Map<String, Integer> map = new HashMap<>();
            map.put("width", width);
            map.put("height", height);
            map.put("xPos", newXPos);
            map.put("yPos", newYPos);
            // Stored for every node, even one whose tag matched no case, so the edge step always
            // finds an entry for nodes in this list.
            nodeId2Size.put(flowChartNodeEntity.getNodeId(), map);
        }

        // 连线的信息
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
            Element edgeElement = bpmChartUtil.addSubElement(bpmnPlaneElement, BpmTagEnum.BPMNEdge);
            edgeElement.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.chart_link_id_prefix + flowChartLinkEntity.getId());
            // Each edge gets its waypoints in a fixed order: the exit point on the source shape,
            // then the link's intermediate points, then the entry point on the target shape.
            edgeElement.addAttribute(BpmTagEnum.bpmnElement.name(), BpmPrefixConst.link_id_prefix + flowChartLinkEntity.getLinkId());

            // 添加出口
            setLinkWayPoints(flowChartLinkEntity, true, edgeElement, nodeId2Size);

            // 重新计算连接点
            AdaptSizeUtil.setNewPoints(flowChartNodeEntityMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId()),
                    flowChartNodeEntityMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId()), flowChartLinkEntity, nodeId2Size);
            // The points are read only after AdaptSizeUtil.setNewPoints has run on this link with
            // both end nodes and the resized boxes, so they reflect whatever that call left on the
            // link.
            if (StringUtils.isNotEmpty(flowChartLinkEntity.getPoints())) {
                String[] pointsArr = flowChartLinkEntity.getPoints().split(",");
                // Points are a flat comma list x1,y1,x2,y2; the loop bound stops at the last full
                // pair, so "10,20,30" yields only (10,20). Each value is parsed as a double with 0
                // as the fallback passed in, then truncated to int.
                for (int i = 0; i <= pointsArr.length - 2; i += 2) {
                    int xPoint = (int) DataTransUtil.getDoubleValue(pointsArr[i], 0d);
                    int yPoint = (int) DataTransUtil.getDoubleValue(pointsArr[i + 1], 0d);

                    // 添加连线上的点
                    Element wayPointElement = bpmChartUtil.addSubElement(edgeElement, BpmTagEnum.waypoint);
                    wayPointElement.addAttribute(BpmTagEnum.x.name(), String.valueOf(xPoint));
                    wayPointElement.addAttribute(BpmTagEnum.y.name(), String.valueOf(yPoint));
                }
            }

            // 添加入口
            setLinkWayPoints(flowChartLinkEntity, false, edgeElement, nodeId2Size);
        }
        return bpmChartExportBo;
    }

    /**
     * @param isExit 是否出口
     */
    private void setLinkWayPoints(FlowChartLinkEntity flowChartLinkEntity, boolean isExit, Element element, Map<Long, Map<String, Integer>> nodeId2Size) {
        // Computes one endpoint, the exit point on the source shape when isExit is true and
        // otherwise the entry point on the target shape, and appends it to the edge as a waypoint.
        // Positions on a shape are fractions of its width and height, read from the link's
        // drawStyle.
        String exitX = null, exitY = null, entryX = null, entryY = null;
        int xPoint = 0, yPoint = 0;
        // Parsed values are also written back onto the link; a key missing from drawStyle yields
        // "" and is stored using the 0 fallback.
        if (StringUtils.isNotEmpty(flowChartLinkEntity.getDrawStyle())) {
            exitX = regex(flowChartLinkEntity.getDrawStyle(), "exitX");
            exitY = regex(flowChartLinkEntity.getDrawStyle(), "exitY");
            entryX = regex(flowChartLinkEntity.getDrawStyle(), "entryX");
            entryY = regex(flowChartLinkEntity.getDrawStyle(), "entryY");
            flowChartLinkEntity.setExitX(DataTransUtil.getDoubleValue(exitX, 0d));
            flowChartLinkEntity.setExitY(DataTransUtil.getDoubleValue(exitY, 0d));
            flowChartLinkEntity.setEntryX(DataTransUtil.getDoubleValue(entryX, 0d));
            flowChartLinkEntity.setEntryY(DataTransUtil.getDoubleValue(entryY, 0d));
        }

        // drawStyle中未取到出入口坐标时，按连线方向计算
        if (StringUtils.isEmpty(exitX) || StringUtils.isEmpty(exitY) || StringUtils.isEmpty(entryX) || StringUtils.isEmpty(entryY)) {
            workflowChartUtil.transDirection(flowChartLinkEntity);
            exitX = flowChartLinkEntity.getExitX() + "";
            exitY = flowChartLinkEntity.getExitY() + "";
            entryX = flowChartLinkEntity.getEntryX() + "";
            entryY = flowChartLinkEntity.getEntryY() + "";
        }

        WfpNodeLinkEntity wfpNodeLinkEntity = flowChartLinkEntity.getWfpNodeLinkEntity(); //获取节点连线

        long srcNodeId = wfpNodeLinkEntity.getSrcNodeId();
        long destNodeId = wfpNodeLinkEntity.getDestNodeId();
        FlowChartNodeEntity srcFlowChartNode = flowChartNodeEntityMap.get(srcNodeId);
        FlowChartNodeEntity destFlowChartNode = flowChartNodeEntityMap.get(destNodeId);

        // Both end nodes must have entries in nodeId2Size; these are the recentred boxes from
        // execute, not the chart's own coordinates.
        Map<String, Integer> srcNodeMap = nodeId2Size.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId());
        Map<String, Integer> destNodeMap = nodeId2Size.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId());
        double srcWidth = srcNodeMap.get("width");
        double srcHeight = srcNodeMap.get("height");
        double srcXPos = srcNodeMap.get("xPos");
        double srcYPos = srcNodeMap.get("yPos");
        double destWidth = destNodeMap.get("width");
        double destHeight = destNodeMap.get("height");
        double destXPos = destNodeMap.get("xPos");
        double destYPos = destNodeMap.get("yPos");

        // Sides are tested in this order: bottom when y rounds down to 1, left when x rounds up to
        // 0, top when y rounds up to 0, right when x rounds down to 1. Bottom wins at a corner, so
        // exitX 0 with exitY 1 lands on the bottom edge. Example: exitX 0.5 and exitY 1 on a box
        // at 230,80 sized 100 by 80 give (280, 160). A pair such as 0.5,0.5 matches no side and
        // leaves the point at (0, 0).
        if (isExit) {
            //下
            if (Math.floor(DataTransUtil.getFloatValue(exitY)) == 1) {
                xPoint = (int) (srcXPos + DataTransUtil.getFloatValue(exitX) * srcWidth);
                yPoint = (int) (srcYPos + srcHeight);
            }
            //左
            else if (Math.ceil(DataTransUtil.getFloatValue(exitX)) == 0) {
                xPoint = (int) srcXPos;
                yPoint = (int) (srcYPos + DataTransUtil.getFloatValue(exitY) * srcHeight);
            }
            //上
            else if (Math.ceil(DataTransUtil.getFloatValue(exitY)) == 0) {
                xPoint = (int) (srcXPos + DataTransUtil.getFloatValue(exitX) * srcWidth);
                yPoint = (int) srcYPos;
            }
            //右
            else if (Math.floor(DataTransUtil.getFloatValue(exitX)) == 1) {
                xPoint = (int) (srcXPos + srcWidth);
                yPoint = (int) ((srcYPos + DataTransUtil.getFloatValue(exitY) * srcHeight));
            }
        } else {
            //下
            if (Math.floor(DataTransUtil.getFloatValue(entryY)) == 1) {
                // The entry point uses the same side order on the target box with entryX and
                // entryY; this first case is the bottom edge.
                xPoint = (int) ((destXPos + DataTransUtil.getFloatValue(entryX) * destWidth));
                yPoint = (int) ((destYPos + destHeight));
            }
            //左
            else if (Math.ceil(DataTransUtil.getFloatValue(entryX)) == 0) {
                xPoint = (int) (destXPos);
                yPoint = (int) ((destYPos + DataTransUtil.getFloatValue(entryY) * destHeight));
            }
            //上
            else if (Math.ceil(DataTransUtil.getFloatValue(entryY)) == 0) {
                xPoint = (int) (destXPos + DataTransUtil.getFloatValue(entryX) * destWidth);
                yPoint = (int) (destYPos);
            }
            //右
            else if (Math.floor(DataTransUtil.getFloatValue(entryX)) == 1) {
                xPoint = (int) (destXPos + destWidth);
                yPoint = (int) ((destYPos + DataTransUtil.getFloatValue(entryY) * destHeight));
            }
        }
        // 添加连线上的点
        Element wayPointElement = bpmChartUtil.addSubElement(element, BpmTagEnum.waypoint);
        wayPointElement.addAttribute(BpmTagEnum.x.name(), String.valueOf(xPoint));
        wayPointElement.addAttribute(BpmTagEnum.y.name(), String.valueOf(yPoint));
    }

    /**
     * Returns the first value written as key=value; in drawStyle, or "" when none is found. Only
     * digits and dots are captured and a semicolon must follow, so "exitX=-0.5;", "exitX=;" and a
     * final entry without a semicolon all give "".
     */
    private String regex(String drawStyle, String key) {
        Pattern pattern = Pattern.compile(key + "=([0-9\\.]*);");
        Matcher matcher = pattern.matcher(drawStyle);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
