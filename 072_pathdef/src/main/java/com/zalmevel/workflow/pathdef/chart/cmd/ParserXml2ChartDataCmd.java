/*
 * Converts flow-chart XML made of mxCell elements into a FlowChartEntity, filled in place with
 * nodes, links and drawing controls. execute hands the stored workflow id and XML to
 * parserXmlToWorkflow. That method loads the chart's base info, parses the XML with DOCTYPE
 * declarations disabled, then runs addNode over all cells. addNode fills the shared nodeMap, and
 * the link code later resolves link endpoints through that map, so nodes must be added first. A
 * second pass over the cells builds links and area, text and segment controls, and any failure
 * during parsing yields null.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.xml.sax.SAXException;

/**
 * A command whose result is the filled FlowChartEntity; nodeMap is instance state built up during
 * a run, so a reused instance would still hold cell mappings from an earlier parse.
 */
public class ParserXml2ChartDataCmd extends AbstractCommonCommand<FlowChartEntity> {

    private static Logger log = LoggerFactory.getLogger(ParserXml2ChartDataCmd.class);

    /**
     * Id of a workflow, or of a public segment when the chart's chartSrc is 1; it is stamped onto
     * node and link entities.
     */
    private long workflowId;

    /**
     * Raw chart XML; it is encoded as UTF-8 bytes before dom4j reads it.
     */
    private String xmlContent;

    /**
     * Chart passed in by the caller; it is mutated and returned, and its chartSrc selects between
     * workflow and public-segment handling.
     */
    FlowChartEntity flowChartEntity;

    /**
     * Supplies the highest stored link order for the workflow and the ordering values used for
     * sorted links.
     */
    @Autowired
    WfpNodeUtil wfpNodeUtil;

    /**
     * Used to read the stored common-segment-area controls, whose sizes override the drawn ones.
     */
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    /**
     * Maps the XML cell id attribute, not the stored node id, to the node built from that cell;
     * addNode writes it and both link passes read it.
     */
    Map<Integer, FlowChartNodeEntity> nodeMap = new HashMap<>(16);

    /**
     * Leaves every field at its default value.
     */
    public ParserXml2ChartDataCmd() {

    }

    /**
     * user is inherited from AbstractCommonCommand and supplies the tenant key and creator id used
     * throughout.
     */
    public ParserXml2ChartDataCmd(long workflowId, String xmlContent, FlowChartEntity flowChartEntity, WeaUser user) {
        this.workflowId = workflowId;
        this.xmlContent = xmlContent;
        this.flowChartEntity = flowChartEntity;
        this.user = user;
    }

    /**
     * No business log context is produced for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public FlowChartEntity execute(CommandContext commandContext) {
        return parserXmlToWorkflow(workflowId, xmlContent);
    }

    /**
     * Sets the chart's base info first, because addNode, addNodeLink and the control builders read
     * the workflow id from it. Returns null if the reader cannot be configured or if any step of
     * parsing or building throws.
     */
    public FlowChartEntity parserXmlToWorkflow(long workflowId, String xmlContent) {
        // For chartSrc 1 there is no workflow record, so a base info is assembled from the public
        // segment: its id is workflowId and its name is the segment name.
        if (flowChartEntity.getChartSrc() == 1) {
            WfpPublicFlowSegmentEntity publicFlowSegmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(workflowId, false, user));
            WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
            wfpBaseInfoEntity.setId(workflowId);
            wfpBaseInfoEntity.setWorkflowName(publicFlowSegmentEntity.getSegmentName());
            flowChartEntity.setWfpBaseInfoEntity(wfpBaseInfoEntity);
        } else {
            // Other chart sources take the stored base info of the workflow from BaseSetService.
            BaseSetService baseSetService = (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, user);
            WfpBaseInfoEntity wfpBaseInfoEntity = baseSetService.getBaseInfo(workflowId);
            flowChartEntity.setWfpBaseInfoEntity(wfpBaseInfoEntity);
        }
        //使用dom4j解析XML，禁用外部实体
        SAXReader reader = new SAXReader();
        Document doc = null;
        // Disallowing the DOCTYPE declaration stops DTDs and external entities from being
        // processed; if the parser rejects the feature, the method returns null instead of parsing
        // without it.
        try {
            // 禁止doctype声明
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            log.error(e.toString());
            return null;
        }
        try {
            // The "UTF8" charset name is encoded here; an encoding exception would be caught by
            // the handler below like any other parse error.
            InputStream in = null;
            flowChartEntity.calcTime("xml转换io流开始");
            in = new ByteArrayInputStream(xmlContent.getBytes("UTF8"));
            doc = reader.read(in);
            // Expects a document root with a "root" child holding the mxCell list; if "root" is
            // missing, the null dereference is caught below and the result is null.
            Element graphModelElemet = doc.getRootElement();
            Element rootElement = graphModelElemet.element("root");
            List<Element> mxCells = rootElement.elements("mxCell");
            flowChartEntity.calcTime("xml转换io流结束");

            //第一步：读xml中的节点
            addNode(flowChartEntity, mxCells);
            flowChartEntity.calcTime("xml添加节点结束");

            // 当前workflow的最大出口排序ID
            float maxOrder = wfpNodeUtil.getMaxOrderIdByWorkflowId(workflowId, user);
            Integer maxOrderId = (int) Math.floor(maxOrder);
            Map<String, Integer> linkOrderMap = new HashMap<>();
            //第二步 读取并处理xml中的节点连接
            flowChartEntity.calcTime("xml添加出口最大顺序结束");
            // Kept in a map so that addNodeLink can advance the counter and every later call sees
            // the new value.
            linkOrderMap.put("maxOrder", maxOrderId);
            Map<Long, Float> sortedSrcNode = new HashMap<>();
            //还原文件段关联
            List<FlowChartControl> flowChartControlsByType = workflowFlowChartDao.getFlowChartControlsByType(workflowId, 0, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
            // Keyed by segment id; controls with a segment id of 0 or less are dropped, and for
            // duplicate ids the first control is kept.
            Map<Long, FlowChartControl> flowChartControlsMap = flowChartControlsByType.stream().filter(v -> v.getCommonSegmentId() > 0).collect(Collectors.toMap(FlowChartControl::getCommonSegmentId, v -> v, (a, b) -> a));

            //提前计算出多节点出境排序位置
            for (Element element : mxCells) {
                if ("1".equals(element.attributeValue("edge")) && DataTransUtil.getIntValue(element.attributeValue("sorted")) == 1) {
                    int source = Util.getIntValue(element.attributeValue("source")); //源节点id
                    long fromNodeId = nodeMap.get(source) != null ? nodeMap.get(source).getNodeBaseEntity().getId() : -1L; //源节点id

                    if (!sortedSrcNode.containsKey(fromNodeId)) {
                        sortedSrcNode.put(fromNodeId, wfpNodeUtil.getMinLinkOrderBySrcNodeId(fromNodeId, user));
                    }
                }
            }
            //第三步 添加分组区，文本框，节点线,还原文件段的关联关系.
            for (Element element : mxCells) {
                if ("1".equals(element.attributeValue("isSegment"))) {
                    addCommonSegmentControl(flowChartEntity, element, flowChartControlsMap);
                    flowChartEntity.calcTime("流程图片段添加结束");
                } else if ("1".equals(element.attributeValue("edge"))) {
                    addNodeLink(flowChartEntity, element, linkOrderMap, sortedSrcNode);
                } else if ("1".equals(element.attributeValue("isGroupArea"))) {
                    addAreaGroupControls(flowChartEntity, element);
                } else if ("1".equals(element.attributeValue("isHelpfulText"))) {
                    addTextAreaControls(flowChartEntity, element);
                }
            }
            flowChartEntity.calcTime("xml添加出口说明文字结束");

        } catch (Exception e) {
            log.error(e.toString());
            return null;
        }
        return flowChartEntity;
    }


    /**
     * 第一步 添加节点
     *
     * @param flowChartEntity
     * @param mxCells
     */
    protected void addNode(FlowChartEntity flowChartEntity, List<Element> mxCells) {
        for (Element element : mxCells) {
            if ("1".equals(element.attributeValue("edge")) || "1".equals(element.attributeValue("isGroupArea")) || "1".equals(element.attributeValue("isHelpfulText")) || "1".equals(element.attributeValue("isSegment"))) {
                continue;
            }
            WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
            //流程图节点信息
            FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
            flowChartNodeEntity.setNodeBaseEntity(nodeBaseEntity);
            //节点id
            int id = Util.getIntValue(element.attributeValue("id"), 0);
            // id为0或1的单元格不是流程节点，跳过
            if (id == 0 || id == 1) {
                continue;
            }
            // A negative nodeId marks a node drawn in the editor with no stored id yet; it gets a
            // generated id and is flagged as added, and links then refer to that new id.
            long nodeId = DataTransUtil.getLongValue(element.attributeValue("nodeId"));
            //新节点的id为负数
            if (nodeId < 0) {
                nodeId = IdGenerator.generate();
                flowChartNodeEntity.setAdd(true);
            }
            nodeBaseEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
            nodeBaseEntity.setId(nodeId);
            nodeBaseEntity.setNodeName(element.attributeValue("value"));
            // The attribute is spelled "nodeAttriBute" in the XML and is read under that exact
            // name.
            nodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(Util.getIntValue(element.attributeValue("nodeAttriBute"))));
            nodeBaseEntity.setNodeType(WfpNodeType.getNodeType(Util.getIntValue(element.attributeValue("nodeType"))));
            nodeBaseEntity.setNodeDesc(Util.null2String(element.attributeValue("nodeDesc")));
            // Public-segment charts attach the node to the segment via publicSegmentId and set
            // workflowId to the fixed value -99999999. Workflow charts keep the workflow id and
            // copy the public ids from the cell, with 0 as the default.
            if (flowChartEntity.getChartSrc() == 1) {
                nodeBaseEntity.setPublicSegmentId(workflowId);
                nodeBaseEntity.setWorkflowId(-99999999);
                nodeBaseEntity.setPublicNodeId(DataTransUtil.getLongValue(element.attributeValue("publicNodeId"), 0));
            } else {
                nodeBaseEntity.setWorkflowId(workflowId);
                nodeBaseEntity.setPublicNodeId(DataTransUtil.getLongValue(element.attributeValue("publicNodeId"), 0));
                nodeBaseEntity.setPublicSegmentId(DataTransUtil.getLongValue(element.attributeValue("publicSegmentId"), 0));
                nodeBaseEntity.setPublicSegNodeId(DataTransUtil.getLongValue(element.attributeValue("publicSegNodeId"), 0));
            }
            // Falls back to APPROVE whenever the type code gave no node type.
            if (nodeBaseEntity.getNodeType() == null) {
                nodeBaseEntity.setNodeType(WfpNodeType.APPROVE);
            }
            // A node cell needs an mxGeometry child; without one, the reads below throw and the
            // whole parse returns null.
            Element geometry = element.element("mxGeometry"); //xml中定位信息
            flowChartNodeEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
            flowChartNodeEntity.setChartId(flowChartEntity.getId());
            flowChartNodeEntity.setNodeId(nodeBaseEntity.getId());
            flowChartNodeEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
            flowChartNodeEntity.setDrawStyle(element.attributeValue("style")); //渲染样式
            flowChartNodeEntity.setXpos(DataTransUtil.getFloatValue(com.zalmevel.common.i18n.tool.util.Util.null2String(geometry.attributeValue("x"))));
            flowChartNodeEntity.setYpos(DataTransUtil.getFloatValue(com.zalmevel.common.i18n.tool.util.Util.null2String(geometry.attributeValue("y"))));
            flowChartNodeEntity.setWidth(DataTransUtil.getDoubleValue(geometry.attributeValue("width")));
            flowChartNodeEntity.setHeight(DataTransUtil.getDoubleValue(geometry.attributeValue("height")));
            flowChartNodeEntity.setCreator(user.getUserId());
            flowChartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            //保存到映射关系中，以便后期获取节点连接线信息
            nodeMap.put(id, flowChartNodeEntity);
            //添加到 flowchart中
            flowChartEntity.getNodes().add(flowChartNodeEntity);
        }
    }

    /**
     * 更新文件段关联
     *
     * @param flowChartEntity
     * @param element
     * @param flowChartControlsMap
     */
    private void addCommonSegmentControl(FlowChartEntity flowChartEntity, Element element, Map<Long, FlowChartControl> flowChartControlsMap) {
        Element geometry = element.element("mxGeometry");
        //获取片段区位置信息
        float xPos = DataTransUtil.getFloatValue(com.zalmevel.common.i18n.tool.util.Util.null2String(geometry.attributeValue("x")), 0.0f);
        float yPos = DataTransUtil.getFloatValue(com.zalmevel.common.i18n.tool.util.Util.null2String(geometry.attributeValue("y")), 0.0f);
        double width = DataTransUtil.getDoubleValue(com.zalmevel.common.i18n.tool.util.Util.null2String(geometry.attributeValue("width")));
        double height = DataTransUtil.getDoubleValue(com.zalmevel.common.i18n.tool.util.Util.null2String(geometry.attributeValue("height")));
        FlowChartControl flowChartControl = new FlowChartControl();
        flowChartControl.setId(IdGenerator.generate());
        flowChartControl.setChartId(flowChartEntity.getId());
        flowChartControl.setWorkflowId(flowChartEntity.getWorkflowId());
        flowChartControl.setXpos(xPos);
        flowChartControl.setYpos(yPos);
        flowChartControl.setType(FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        flowChartControl.setWidth(width);
        flowChartControl.setHeight(height);
        flowChartControl.setCreateTime(DateTimeUtil.getCurrentDate());
        flowChartControl.setUpdateTime(DateTimeUtil.getCurrentDate());
        flowChartControl.setTenantKey(user.getTenantKey());
        flowChartControl.setCreator(user.getUserId());

        long commonSegmentId = DataTransUtil.getLongValue(element.attributeValue("publicSegmentId"));
        flowChartControl.setCommonSegmentId(commonSegmentId);


        if (flowChartControlsMap != null && flowChartControlsMap.get(commonSegmentId) != null) {
            FlowChartControl tempFlowChartControl = flowChartControlsMap.get(commonSegmentId);
            flowChartControl.setWidth(tempFlowChartControl.getWidth());
            flowChartControl.setHeight(tempFlowChartControl.getHeight());
        }

        flowChartEntity.getControls().add(flowChartControl);
    }

    /**
     * 第二步 解析并添加xml中的节点连接线
     *
     * @param flowChartEntity
     * @param element
     * @param linkOrderMap
     * @param sortedSrcNode
     */
    protected void addNodeLink(FlowChartEntity flowChartEntity, Element element, Map<String, Integer> linkOrderMap,
                               Map<Long, Float> sortedSrcNode) {
        WfpNodeLinkEntity nodeLinkEntity = new WfpNodeLinkEntity();
        FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
        flowChartLinkEntity.setWfpNodeLinkEntity(nodeLinkEntity);

        int source = Util.getIntValue(element.attributeValue("source")); //源节点id
        int target = Util.getIntValue(element.attributeValue("target")); //目标节点id
        long fromNodeId = nodeMap.get(source) != null ? nodeMap.get(source).getNodeBaseEntity().getId() : -1L; //源节点id
        long toNodeId = nodeMap.get(target) != null ? nodeMap.get(target).getNodeBaseEntity().getId() : -1L; //目标节点id
        long linkId = DataTransUtil.getLongValue(element.attributeValue("linkId"));
        String linkTipsInfo = DataTransUtil.null2String(element.attributeValue("linkTipsInfo"));//出口命名
        //判断是添加还是修改 节点出口
        if ("add".equals(element.attributeValue("flag"))) {
            flowChartLinkEntity.setAdd(true);
        }

        if (linkId < 0) {
            //执行添加节点动作
            linkId = IdGenerator.generate();
            flowChartLinkEntity.setAdd(true);
        }
        //出口顺序
        float orderId = DataTransUtil.getFloatValue(element.attributeValue("orderId"));
        // Unsorted links from a source with no sorted links keep a non-negative orderId. A
        // negative orderId takes the next value after the running maximum: with a maximum of 3,
        // two such links get 4 and 5. All other links get getNewOrderId, computed from the
        // source's minimum stored order and the drawn orderId.
        if (DataTransUtil.getIntValue(element.attributeValue("sorted")) != 1 && !sortedSrcNode.containsKey(fromNodeId)) {
            if (orderId >= 0.0f) {
                nodeLinkEntity.setOrderId(orderId);
            } else {
                //新增或编辑节点关系
                Integer maxOrder = linkOrderMap.get("maxOrder");
                // ++ on the boxed Integer unboxes, increments and reboxes it, so the new value
                // must be put back for the next link to see it.
                nodeLinkEntity.setOrderId(++maxOrder);
                linkOrderMap.put("maxOrder", maxOrder);
            }
        } else {
            //记录所有源节点为fromNodeId的出口排序ID的最小值
            if (!sortedSrcNode.containsKey(fromNodeId)) {
                sortedSrcNode.put(fromNodeId, wfpNodeUtil.getMinLinkOrderBySrcNodeId(fromNodeId, user));
            }
            float newOrderId = wfpNodeUtil.getNewOrderId(sortedSrcNode.get(fromNodeId), orderId);
            nodeLinkEntity.setOrderId(newOrderId);
        }
        nodeLinkEntity.setTipsInfo(linkTipsInfo);
        nodeLinkEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        nodeLinkEntity.setSrcNodeId(fromNodeId);
        nodeLinkEntity.setDestNodeId(toNodeId);
        nodeLinkEntity.setId(linkId);
        // Any positive value counts as 1 and anything else as 0; isReject on the next line follows
        // the same rule.
        nodeLinkEntity.setIsDefault(DataTransUtil.getIntValue(element.attributeValue("isDefault")) > 0 ? 1 : 0);
        nodeLinkEntity.setIsReject(DataTransUtil.getIntValue(element.attributeValue("isReject")) > 0 ? 1 : 0);
        // Only a positive condition key is kept; zero, negative or absent values become -1.
        nodeLinkEntity.setConditionKey(DataTransUtil.getLongValue(element.attributeValue("linkConditionInfo")) > 0 ? DataTransUtil.getLongValue(element.attributeValue("linkConditionInfo")) : -1);
        String linkName = com.zalmevel.common.i18n.tool.util.Util.null2String(element.attributeValue("linkNameInputValue"));
        // An empty link name is replaced by the text that SystemEnv returns for label 110.
        if (StringUtils.isEmpty(linkName)) {
            linkName = SystemEnv.getHtmlLabelName(110, "出口");
        }
        nodeLinkEntity.setLinkName(linkName);

        // Mirrors the node handling: segment charts bind the link to the segment, while workflow
        // charts keep the public segment and link ids taken from the cell.
        if (flowChartEntity.getChartSrc() == 1) {
            nodeLinkEntity.setPublicSegmentId(workflowId);
            nodeLinkEntity.setWorkflowId(-99999999);
        } else {
            nodeLinkEntity.setWorkflowId(workflowId);
            nodeLinkEntity.setPublicSegmentId(DataTransUtil.getLongValue(element.attributeValue("publicSegmentId"), 0));
            nodeLinkEntity.setPublicLinkId(DataTransUtil.getLongValue(element.attributeValue("publicSegLinkId"), 0));
        }

        // mxGeometry is required on an edge cell, but the Array of bend points is optional, and
        // without it points stays empty.
        Element geometryElement = element.element("mxGeometry");
        Element arrayElement = geometryElement.element("Array");
        String style = com.zalmevel.common.i18n.tool.util.Util.null2String(element.attributeValue("style"));
        StringBuilder newPoints = new StringBuilder();

        if (arrayElement != null) {
            List<Element> points = arrayElement.elements("mxPoint");

            // Flattens the bend points to "x,y,x,y". For example, (10,20) and (30,40) build
            // "10,20,30,40," and the trailing comma is then cut off; a missing coordinate is
            // appended as the text "null".
            for (Element point : points) {
                String xPoint = point.attributeValue("x");
                String yPoint = point.attributeValue("y");
                newPoints.append(xPoint).append(",").append(yPoint).append(",");
            }

            if (newPoints.length() > 1) {
                newPoints = new StringBuilder(newPoints.substring(0, newPoints.length() - 1));
            }
        }

        flowChartLinkEntity.setLinkId(nodeLinkEntity.getId());
        flowChartLinkEntity.setChartId(flowChartEntity.getId());
        flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
        flowChartLinkEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        flowChartLinkEntity.setPoints(newPoints.toString());
        flowChartLinkEntity.setDrawStyle(style);
        //解析出口进出方向
        try {
            transDirection(flowChartLinkEntity);
        } catch (Exception e) {
            log.error(e.toString());
        }
        flowChartEntity.getLinks().add(flowChartLinkEntity);
    }

    /**
     * 第三步 添加区域分组
     *
     * @param flowChartEntity
     * @param element
     */
    protected void addAreaGroupControls(FlowChartEntity flowChartEntity, Element element) {
        //获取区域位置信息
        Element geometry = element.element("mxGeometry");
        FlowChartControl control = new FlowChartControl();
        control.setId(IdGenerator.generate());
        control.setChartId(flowChartEntity.getId());
        control.setTenantKey(TenantUtil.getCurrentTenantKey());
        control.setType(FlowChartControlType.AREA_GROUP.getType());
        control.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
        control.setTextInfo(element.attributeValue("value"));
        control.setDrawStyle(element.attributeValue("style"));
        control.setXpos(DataTransUtil.getDoubleValue(geometry.attributeValue("x"), 0));
        control.setYpos(DataTransUtil.getDoubleValue(geometry.attributeValue("y"), 0));
        control.setWidth(DataTransUtil.getDoubleValue(geometry.attributeValue("width"), 0));
        control.setHeight(DataTransUtil.getDoubleValue(geometry.attributeValue("height"), 0));
        control.setCreateTime(DateTimeUtil.getCurrentDate());
        control.setUpdateTime(DateTimeUtil.getCurrentDate());
        flowChartEntity.getControls().add(control);
    }

    /**
     * 第四步 添加出口说明文字信息
     *
     * @param flowChartEntity
     * @param element
     */
    protected void addTextAreaControls(FlowChartEntity flowChartEntity, Element element) {
        Element geometry = element.element("mxGeometry");
        FlowChartControl control = new FlowChartControl();
        control.setId(IdGenerator.generate());

        control.setChartId(flowChartEntity.getId());
        control.setType(FlowChartControlType.TEXT_INFO.getType());
        control.setTenantKey(TenantUtil.getCurrentTenantKey());
        control.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
        control.setTextInfo(com.zalmevel.common.i18n.tool.util.Util.null2String(element.attributeValue("value")).replace("\n", "&#10;"));
        control.setXpos(DataTransUtil.getDoubleValue(geometry.attributeValue("x"), 0));
        control.setYpos(DataTransUtil.getDoubleValue(geometry.attributeValue("y"), 0));
        control.setWidth(DataTransUtil.getDoubleValue(geometry.attributeValue("width"), 0));
        control.setHeight(DataTransUtil.getDoubleValue(geometry.attributeValue("height"), 0));
        control.setCreateTime(DateTimeUtil.getCurrentDate());
        control.setUpdateTime(DateTimeUtil.getCurrentDate());
        flowChartEntity.getControls().add(control);
    }

    /**
     * Returns the first numeric value written as key=value; in the style, or "" if there is none.
     * Only digits and dots match, so a value such as "-0.1" also yields "". The key is inserted
     * into the pattern unescaped.
     */
    private String regex(String drawStyle, String key) {
        Pattern pattern = Pattern.compile(key + "=([0-9\\.]*);");
        Matcher matcher = pattern.matcher(drawStyle);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * 解析出口进出方向
     *
     * @param flowChartLinkEntity
     */
    private void transDirection(FlowChartLinkEntity flowChartLinkEntity) {
        // The added ";" lets the last style entry match the pattern in regex, which needs a
        // closing semicolon. A null style becomes "null;", which matches nothing and so gets the
        // default directions.
        String drawStyle = flowChartLinkEntity.getDrawStyle();
        drawStyle = drawStyle + ";";
        String exitX = regex(drawStyle, "exitX");
        String exitY = regex(drawStyle, "exitY");
        String entryX = regex(drawStyle, "entryX");
        String entryY = regex(drawStyle, "entryY");
        //如果有一个为空，那么就设定其为默认值
        if (StringUtils.isEmpty(exitX) || StringUtils.isEmpty(exitY) || StringUtils.isEmpty(entryX) || StringUtils.isEmpty(entryY)) {
            flowChartLinkEntity.setStartDirection(0); //出口方向默认为0度
            flowChartLinkEntity.setEndDirection(180); //入口方向默认为180度
        } else {
            // The checks run in a fixed order and the first match wins. exitY of 1 or more gives
            // 0; exitX of 0 or less gives 90; exitY of 0 or less gives 180; exitX of 1 or more
            // gives -90. A corner such as (1,1) therefore gives 0, and an interior point such as
            // (0.5,0.5) matches nothing and leaves the start direction unset.
            if (Math.floor(DataTransUtil.getFloatValue(exitY)) == 1) {
                flowChartLinkEntity.setStartDirection(0);
            } else if (Math.ceil(DataTransUtil.getFloatValue(exitX)) == 0) {
                flowChartLinkEntity.setStartDirection(90);
            } else if (Math.ceil(DataTransUtil.getFloatValue(exitY)) == 0) {
                flowChartLinkEntity.setStartDirection(180);
            } else if (Math.floor(DataTransUtil.getFloatValue(exitX)) == 1) {
                flowChartLinkEntity.setStartDirection(-90);
            }

            // The entry side uses the same rules. For example, entryX=0 and entryY=0.5 fail the
            // first test, since the floor of 0.5 is 0, but pass the second, since the ceiling of 0
            // is 0, so the end direction is 90.
            if (Math.floor(DataTransUtil.getFloatValue(entryY)) == 1) {
                flowChartLinkEntity.setEndDirection(0);
            } else if (Math.ceil(DataTransUtil.getFloatValue(entryX)) == 0) {
                flowChartLinkEntity.setEndDirection(90);
            } else if (Math.ceil(DataTransUtil.getFloatValue(entryY)) == 0) {
                flowChartLinkEntity.setEndDirection(180);
            } else if (Math.floor(DataTransUtil.getFloatValue(entryX)) == 1) {
                flowChartLinkEntity.setEndDirection(-90);
            }
        }
    }


}
