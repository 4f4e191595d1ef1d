/*
 * Builds the mxGraph-style XML string for one chart view chosen by ShowType: an mxGraphModel whose
 * root holds mxCell elements for nodes, links, segment groups, area groups and text notes. execute
 * first runs prepare, which resolves per-user services, template colours and the free and forecast
 * flags. It then fixes the xGap and yGap shift in getMinPos and appends nodes, links, area groups
 * and text notes before serialising. The gaps feed node and link coordinates, and groupOffsetMap
 * is filled while nodes are added and read while link points are written, so nodes must come
 * before links.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentOffsetEntity;
import com.zalmevel.workflow.common.entity.chart.TemplateCellStyle;
import com.zalmevel.workflow.common.entity.chart.TemplateInfo;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartLinkEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.engine.nodeset.service.NodeRobotSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeRobotSetServiceImpl;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.CheckChartStatusUtil;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 解析流程图数据，生成xml
 */
public class ParserChartData2XmlCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * The logger is used by asXml alone, to record a failure while stripping line breaks from the
     * serialised document.
     */
    private static Logger log = LoggerFactory.getLogger(ParserChartData2XmlCmd.class);

    /**
     * 流程对象
     */
    protected FlowChartEntity flowChartEntity;

    /**
     * 流程图的图元控件中的最小x坐标
     */
    float minXpos = 0;

    /**
     * 流程图的图元控件中的最小y坐标
     */
    float minYpos = 0;

    /**
     * 流程图的图元控件编辑时X的偏移值
     */
    int xGap = 0;
    /**
     * 流程图的图元控件编辑时y的偏移值
     */
    int yGap = 0;

    /**
     * 展示方式
     */
    ShowType showType;

    /**
     * These four services are not injected: prepare looks each one up through ServiceUtil for the
     * current user. They stay null until prepare has run, so every render method that uses them
     * depends on that order.
     */
    OperatorSetServiceImpl operatorSetServiceImpl;
    NodeRobotSetService nodeRobotSetService;
    NodeBaseService nodeBaseService;
    OperatorConfigServiceImpl operatorConfigServiceImpl;
    /**
     * 请求流程图信息
     */
    ChartInfoEntity requestChartInfoEntity;
    /**
     * 节点状态样式
     */
    Map<String, Map<String, String>> nodeStyleColorMap;
    /**
     * 连线状态样式
     */
    Map<String, String> exportLineColorMap;
    /**
     * 单元样式
     */
    TemplateCellStyle cellStyle;

    /**
     * 是否进行预测展示
     */
    boolean isForecast;
    /**
     * 记录检出的状态
     */
    boolean isCheckedOut;
    /**
     * 预测节点集合
     */
    List<Long> forecastNode;
    /**
     * 预测连线集合
     */
    List<Long> forecastLink;
    /**
     * 预测操作者集合
     */
    List<String> forecastOperator;
    /**
     * 公共片段偏移
     */
    Map<Long, SegmentOffsetEntity> groupOffsetMap = new HashMap<>();

    /**
     * 保存公共片段id和公共片段区域的关系
     */
    Map<Long, FlowChartControl> segmentFlowChartControlMap = new HashMap<>();

    /**
     * Used by addFlowLink for the hasCondition flag, and called only for links whose conditionKey
     * is above zero.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Read only by setSegmentNodeAttr, to load the segment-area control of a quoted public segment
     * by its segment id.
     */
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    /**
     * Queried once per node in the READ_ONLY and EDIT views; a non-empty result list marks the
     * node with isHaveSubWorkflow "1".
     */
    @Autowired
    SubWfSetDao subWfSetDao;

    /**
     * Supplies the node ids and link ids that carry add-actions. The node set is skipped when
     * chartSrc is 1, and the link set is also skipped in the PREVIEW view. In both sets an entry
     * of -1 flags every element.
     */
    @Autowired
    AddActionUtil addActionUtil;

    /**
     * Asked for the check-out state in the READ_ONLY and EDIT views; its whole result map is
     * merged into the command's output.
     */
    @Autowired
    CheckChartStatusUtil checkChartStatusUtil;

    /**
     * Shared helper for line exit and entry directions (transDirection), for the x conversion
     * applied when datasrc is 2 (calcPos), and for the position offset of a quoted public segment.
     */
    @Autowired
    WorkflowChartUtil workflowChartUtil;

    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Set once in prepare by judgeIsFree. In the REQUEST_FORM view it switches node and link ids
     * to position-suffixed forms and makes statuses and operators be read by list position.
     * Together with a base-info isFree of 1 it also locks cells against moving.
     */
    private boolean isFree;

    /**
     * Remote service called only for the END node of a DataSrcEnum.ET request that is in the
     * CURRENT_NODE state with a null operator, to decide whether its panel opens.
     */
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;

    /**
     * The no-argument form leaves flowChartEntity, showType and user at their defaults. execute
     * dereferences flowChartEntity and branches on showType, so both must be assigned before it
     * runs.
     */
    public ParserChartData2XmlCmd() {

    }

    /**
     * 构造函数初始化参数
     *
     * @param flowChartEntity
     * @param showType
     * @param chartInfoEntity
     * @param user
     */
    public ParserChartData2XmlCmd(FlowChartEntity flowChartEntity, ShowType showType, ChartInfoEntity chartInfoEntity, WeaUser user) {
        // user is a field inherited from AbstractCommonCommand; every service lookup, label and
        // tenant key below comes from it. chartInfoEntity is read only while showType is
        // REQUEST_FORM.
        this.flowChartEntity = flowChartEntity;
        this.showType = showType;
        this.requestChartInfoEntity = chartInfoEntity;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // prepare has to come first. It resolves the services and template styles used below, and
        // it may turn REQUEST_FORM into ET_TEST, which changes every later branch.
        prepare();
        Map<String, Object> xmlInfo = new HashMap<>(16);
        // Check-out state is fetched only for the configuration views. Its entries go straight
        // into the result.
        if (showType == ShowType.READ_ONLY || showType == ShowType.EDIT) {
            // 获取检出状态
            Map<String, Object> canCheckOutMap = checkChartStatusUtil.canCheckOut(flowChartEntity.getWorkflowId(), true, user, flowChartEntity.getChartSrc() == 1);
            xmlInfo.putAll(canCheckOutMap);
            // isCheckedOut falls back to false when the key is absent or its value does not
            // convert to a boolean.
            isCheckedOut = Convert.toBool(canCheckOutMap.get("isCheckedOut"), false);
        }

        //xml初始化
        Document doc = DocumentHelper.createDocument();
        // initDoc returns the root element. Every cell added later is its child and names base
        // cell "1" as parent, unless it is moved into a segment group.
        Element root = initDoc(doc);

        // calcTime records labelled timings on the entity; the collected list is returned with the
        // XML at the end.
        flowChartEntity.calcTime("初始化文档对象耗时");

        // 获取最小x和y坐标，确定偏移值
        getMinPos(flowChartEntity);
        // The xGap and yGap just computed are added to node and link coordinates by the next two
        // steps, so getMinPos must run before them. Nodes also precede links because
        // setSegmentNodeAttr fills groupOffsetMap, which addFlowLink reads when writing points of
        // quoted segments.
        flowChartEntity.calcTime("获取节点最小xy坐标耗时");

        // 生成流程节点xml
        addFlowNode(flowChartEntity, root);
        flowChartEntity.calcTime("添加节点耗时");

        // 生成流程线xml
        addFlowLink(flowChartEntity, root, xmlInfo);
        // Area groups and text notes are appended after nodes and links and keep their stored
        // coordinates without the gap shift.
        flowChartEntity.calcTime("添加出口耗时");

        // 生成分组xml
        addAreaGroupControls(flowChartEntity, root);
        flowChartEntity.calcTime("添加分组耗时");

        //加文本说明xml
        addTextInfoControls(flowChartEntity, root);
        flowChartEntity.calcTime("添加文本说明耗时");

        // xml 信息放入结果集
        xmlInfo.put("xml", asXml(doc));
        // asXml returns the document as a single string with newline characters removed.
        flowChartEntity.calcTime("生成xml耗时");

        // Timing entries travel under a fixed key next to the XML, the check-out entries and the
        // linkCondition map.
        xmlInfo.put("耗时信息", flowChartEntity.getLogList());
        return xmlInfo;
    }

    private void prepare() {
        // Two of the looked-up implementations are cast to their service interfaces; all four are
        // resolved for the current user.
        operatorSetServiceImpl = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        nodeRobotSetService = (NodeRobotSetService) ServiceUtil.getService(NodeRobotSetServiceImpl.class, user);
        operatorConfigServiceImpl = ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        // judgeIsFree runs before the REQUEST_FORM downgrade below, so it still sees the original
        // view. A request form without base info fails both of its checks and is never free.
        isFree = judgeIsFree();
        FlowChartServiceImpl flowChartServiceImpl = ServiceUtil.getService(FlowChartServiceImpl.class, user);
        // The template map is keyed by Integer, so the long templateId is narrowed to int for the
        // lookup. The node colour map, line colour map and default cell style come from the
        // template found.
        TemplateInfo templateInfo = flowChartServiceImpl.getChartTemplateDetail().get(new Integer((int) flowChartEntity.getTemplateId()));
        nodeStyleColorMap = templateInfo.getNodeStyleColorMap();
        exportLineColorMap = templateInfo.getExportLineColorMap();
        cellStyle = templateInfo.getCellStyle();
        // A request form whose chart info lacks request base info is rendered as ET_TEST. Every
        // node is then shown as not passed with its first operator group name, and every link gets
        // the not_passed colour.
        if (showType == ShowType.REQUEST_FORM && requestChartInfoEntity != null && requestChartInfoEntity.getRequestBaseInfoEntity() == null) {
            showType = ShowType.ET_TEST;
        }
        // 进行预测展示
        if (!isFree && showType == ShowType.REQUEST_FORM && requestChartInfoEntity != null && requestChartInfoEntity.getNormalChartInfoEntity() != null && requestChartInfoEntity.getNormalChartInfoEntity().isForecast()) {
            isForecast = true;
            Map<String, Object> forecastMap = requestChartInfoEntity.getNormalChartInfoEntity().getForecastMap();
            forecastNode = (List<Long>) forecastMap.get("nodeList");
            forecastLink = (List<Long>) forecastMap.get("linkList");
            forecastOperator = (List<String>) forecastMap.get("operatorList");
        }

        // 保存公共片段id和公共片段区域的关系
        if (CollectionUtils.isNotEmpty(flowChartEntity.getControls())) {
            segmentFlowChartControlMap = flowChartEntity.getControls()
                    .stream()
                    .filter(node -> node.getType() == 4)
                    .collect(Collectors.toMap(FlowChartControl::getCommonSegmentId, node -> node, (a, b) -> a));
        }
    }

    /**
     * 判断是不是底稿流程
     *
     * @return
     */
    private boolean judgeIsFree() {
        // In a request form, a request imported from Excel or one that carries free chart info
        // counts as free; requestChartInfoEntity has to be set in this view.
        if (showType == ShowType.REQUEST_FORM && requestChartInfoEntity.getRequestBaseInfoEntity() != null) {
            // 从excel表格导入的流程 视为自由流程
            if (requestChartInfoEntity.getRequestBaseInfoEntity().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
                return true;
            }
            // 存在自由流程图信息的流程
            if (requestChartInfoEntity.getEtFreeChartInfoEntity() != null) {
                return true;
            }
        }
        // Any other view relies on the workflow base info's isFree flag being 1; missing base info
        // means not free.
        if (showType != ShowType.REQUEST_FORM && flowChartEntity.getWfpBaseInfoEntity() != null) {
            if (flowChartEntity.getWfpBaseInfoEntity().getIsFree() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成xml文件主结构
     *
     * @param doc xml文档
     * @return
     */
    protected Element initDoc(Document doc) {
        // The model element carries fixed grid, page-size and background settings for the editor.
        Element mxGraphModelElement = doc.addElement( "mxGraphModel");
        mxGraphModelElement.addAttribute("grid", "1");
        mxGraphModelElement.addAttribute("gridSize", "10");
        mxGraphModelElement.addAttribute("guides", "1");
        mxGraphModelElement.addAttribute("tooltips", "1");
        mxGraphModelElement.addAttribute("connect", "1");
        mxGraphModelElement.addAttribute("arrows", "1");
        mxGraphModelElement.addAttribute("fold", "1");
        mxGraphModelElement.addAttribute("page", "1");
        mxGraphModelElement.addAttribute("pageScale", "1");
        mxGraphModelElement.addAttribute("pageWidth", "1430");
        mxGraphModelElement.addAttribute("pageHeight", "516");
        mxGraphModelElement.addAttribute("background", "#ffffff");

        Element root = mxGraphModelElement.addElement( "root");

        // These are the two base cells every chart needs. Cell "0" is the top-level cell, and cell
        // "1" is parented to it; ordinary nodes, links, groups and notes all name cell "1" as
        // their parent.
        Element mxCell1 = root.addElement( "mxCell");
        mxCell1.addAttribute("id", "0");
        mxCell1.addAttribute("vertex", "1");

        Element mxCell2 = root.addElement( "mxCell");
        mxCell2.addAttribute("id", "1");
        mxCell2.addAttribute("vertex", "1");
        mxCell2.addAttribute("parent", "0");
        return root;
    }

    /**
     * 获取节点最小x和y坐标
     *
     * @param flowChartEntity
     */
    protected void getMinPos(FlowChartEntity flowChartEntity) {
        // 非填报的情况下需要单独计算公共片段的最小xy坐标位置
        boolean calcIncludePubNode = !(showType == ShowType.REQUEST_FORM || showType == ShowType.ET_TEST || flowChartEntity.getChartSrc() == 1 || flowChartEntity.isAuthResp());
        // The two flags let the first counted node, or the first segment area when no node is
        // counted, seed the minimum. The starting 0 of minXpos and minYpos survives only when
        // nothing is counted at all.
        boolean initMinxPos = true;
        boolean initMinyPos = true;
        // With no nodes the method does nothing, and xGap and yGap stay 0, so all coordinates are
        // written unshifted.
        if (flowChartEntity.getNodes().size() > 0) {
            for (int i = 0; i < flowChartEntity.getNodes().size(); i++) {
                FlowChartNodeEntity flowChartNodeEntity = flowChartEntity.getNodes().get(i);
                // 公共片段节点的位置不计入
                if (calcIncludePubNode && flowChartNodeEntity.getNodeBaseEntity().getPublicSegNodeId() != 0) {
                    // When calcIncludePubNode holds, nodes with a non-zero publicSegNodeId are
                    // skipped here. The segment area controls are counted instead in the pass
                    // below.
                    continue;
                }
                if (initMinxPos) {
                    minXpos = flowChartNodeEntity.getXpos();
                    initMinxPos = false;
                }
                if (initMinyPos) {
                    minYpos = flowChartNodeEntity.getYpos();
                    initMinyPos = false;
                }
                if (flowChartNodeEntity.getXpos() < minXpos) {
                    minXpos = flowChartNodeEntity.getXpos();
                }

                if (flowChartNodeEntity.getYpos() < minYpos) {
                    minYpos = flowChartNodeEntity.getYpos();
                }
            }
            // 公共片段位置对齐
            if (MapUtils.isNotEmpty(segmentFlowChartControlMap) && calcIncludePubNode) {
                Iterator<Map.Entry<Long, FlowChartControl>> entries = segmentFlowChartControlMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Long, FlowChartControl> entry = entries.next();
                    FlowChartControl flowChartControl = entry.getValue();
                    if (initMinxPos) {
                        minXpos = (float) flowChartControl.getXpos();
                        initMinxPos = false;
                    }
                    if (initMinyPos) {
                        minYpos = (float) flowChartControl.getYpos();
                        initMinyPos = false;
                    }
                    if (flowChartControl.getXpos() < minXpos) {
                        minXpos = (float) flowChartControl.getXpos();
                    }

                    if (flowChartControl.getYpos() < minYpos) {
                        minYpos = (float) flowChartControl.getYpos();
                    }
                }
            }


            // Gap rule per axis. With no configured minimum (getMinXPos is 0), a smallest x under
            // 50 is pushed to 50: smallest x 20 gives xGap 30, and -15 gives 65. A smallest x of
            // 80 leaves the gap at 0. With a positive configured minimum of 100, a smallest x of
            // 130 gives -30. A negative configured minimum leaves the gap at 0.
            if (minXpos < 50 && flowChartEntity.getMinXPos() == 0) {
                xGap = 50 - Math.round(minXpos);
            }  else if (flowChartEntity.getMinXPos() > 0) {
                xGap = (int) (flowChartEntity.getMinXPos() - Math.round(minXpos));
            }

            // The y axis follows the same rule: a smallest y of 10 with no configured minimum
            // gives yGap 40.
            if (minYpos < 50 && flowChartEntity.getMinYPos() == 0) {
                yGap = 50 - Math.round(minYpos);
            } else if (flowChartEntity.getMinYPos() > 0){
                yGap = (int) (flowChartEntity.getMinYPos() - Math.round(minYpos));
            }
        }
    }

    /**
     * 添加节点流程线xml
     *
     * @param flowChartEntity
     * @param root
     */
    protected void addFlowLink(FlowChartEntity flowChartEntity, Element root, Map<String, Object> xmlInfo) {
        Set<Long> linkAddActionSet;
        // For chartSrc 1 or the PREVIEW view no add-action lookup is made, and the empty set
        // leaves hasAddAction at "0".
        if(flowChartEntity.getChartSrc() == 1 || this.showType == ShowType.PREVIEW){
            linkAddActionSet = new HashSet<>();
        } else {
            linkAddActionSet = addActionUtil.getLinkAddActionSet(flowChartEntity.getWorkflowId(), user);
        }
        /**
         * 线的条件信息存到xmlInfo
         */
        Map<Long, Object> linkConditionMap = new HashMap<>();
        flowChartEntity.calcTime("获计算相同点的位置耗时");
        // Node base entities by node id, keeping the first entry for a repeated id. The map is
        // used only to decide whether a parallel link touches a fork node.
        Map<Long, WfpNodeBaseEntity> nodeMap = flowChartEntity.getNodes().stream().collect(Collectors.toMap(FlowChartNodeEntity::getNodeId, FlowChartNodeEntity::getNodeBaseEntity, (a, b) -> a));
        // The loop index matters. Free request forms put it into cell ids and use it to pick the
        // link's status from getFreeWfLinkStatusList, so links must follow that list's order.
        for (int i = 0; i < flowChartEntity.getLinks().size(); i++) {
            FlowChartLinkEntity flowChartLinkEntity = flowChartEntity.getLinks().get(i);
            WfpNodeLinkEntity wfpNodeLinkEntity = flowChartLinkEntity.getWfpNodeLinkEntity();
            // Each link becomes an edge cell under base cell "1"; setSegmentLinkAttr may later
            // move it into a segment group.
            Element line = root.addElement("mxCell");
            line.addAttribute("edge", "1");
            line.addAttribute("parent", "1");
            line.addAttribute("value", wfpNodeLinkEntity.getLinkName());
            line.addAttribute("linkNameInputValue", wfpNodeLinkEntity.getLinkNameInputValue());
            // In a free request form every link id carries its position i. Its source is the node
            // cell at position i and its target the one at i+1, matching the position-suffixed ids
            // written by addFlowNode. Link 0 from node 7 to node 9 gets source "node_7_0" and
            // target "node_9_1", which joins the intended cells when the nodes are listed in walk
            // order.
            if (this.showType == ShowType.REQUEST_FORM && isFree) {
                line.addAttribute("linkId", wfpNodeLinkEntity.getId() + "_" + i);
                line.addAttribute("id",  "link_" + wfpNodeLinkEntity.getId() + "_" + i);
                line.addAttribute("source", "node_" + wfpNodeLinkEntity.getSrcNodeId() + "_" + i);
                line.addAttribute("target", "node_" + wfpNodeLinkEntity.getDestNodeId() + "_" + (i + 1));
            } else {
                // 并行节点时展示线的orderId
                if (flowChartLinkEntity.isParallelLink()) {
                    line.addAttribute("linkId", wfpNodeLinkEntity.getId() + "");
                    line.addAttribute("id",  "link_" + wfpNodeLinkEntity.getId());
                    if (flowChartLinkEntity.getOrderId() != null) {
                        line.addAttribute("source", "node_" + wfpNodeLinkEntity.getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                    } else {
                        line.addAttribute("source", "node_" + wfpNodeLinkEntity.getSrcNodeId());
                    }
                    if (flowChartLinkEntity.getTargetOrderId() != null) {
                        line.addAttribute("target", "node_" + wfpNodeLinkEntity.getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                    } else {
                        line.addAttribute("target", "node_" + wfpNodeLinkEntity.getDestNodeId());
                    }
                } else {
                    line.addAttribute("linkId", wfpNodeLinkEntity.getId() + "");
                    line.addAttribute("id",  "link_" + wfpNodeLinkEntity.getId());
                    line.addAttribute("source", "node_" + wfpNodeLinkEntity.getSrcNodeId());
                    line.addAttribute("target", "node_" + wfpNodeLinkEntity.getDestNodeId());
                }
            }
            // A stored drawStyle is reused as is. Otherwise filterLinkPoint cleans the points, a
            // default orthogonal style is built, and transDirection sets the exit and entry
            // values, which are appended to the style. The result is written back to the entity
            // because defaultPos is read from it further down.
            String style = flowChartLinkEntity.getDrawStyle();
            if (!StringUtils.isEmpty(style)) { // 已画过线的
                style = flowChartLinkEntity.getDrawStyle();
            } else {
                // 未画过线的
                filterLinkPoint(flowChartLinkEntity); // 过滤规划点
                // This default line style is recoloured by changeColor in every view except
                // PREVIEW.
                style = "edgeStyle=orthogonalEdgeStyle;rounded=1;html=1;resizable=0;jettySize=auto;orthogonalLoop=1;strokeWidth=1.5;strokeColor=#5D9CEC;";// 初始化
                workflowChartUtil.transDirection(flowChartLinkEntity); // 线方向
                style = appendDirectionStyle(style, flowChartLinkEntity); // 将线的四点坐标加入链接style中
                flowChartLinkEntity.setDrawStyle(style);
            }

            /**
             * 连线在填报页面、编辑页面、预览页面、配置导入页面的样式控制
             */
            if (this.showType == ShowType.REQUEST_FORM) {   // 填报页面
                // 这里要加对应的颜色
                ChartLinkStatusEnum chartLinkStatusEnum;
                // In a request form a link's status comes from one of three places. Free requests
                // use the entry at the same position in the free status list. Parallel links use
                // the merged ChartLinkEntity attached to the link, or NOT_PASSED when there is
                // none. Otherwise the normal chart info entry for the link id is used, with a new
                // NOT_PASSED entity when absent.
                if(isFree){
                    chartLinkStatusEnum = requestChartInfoEntity.getEtFreeChartInfoEntity().getFreeWfLinkStatusList().get(i);
                } else {
                    // 并行节点进行合并,状态以合并后的为准
                    if (flowChartLinkEntity.isParallelLink()) {
                        ChartLinkEntity chartLinkEntity = flowChartLinkEntity.getChartLinkEntity();
                        if (chartLinkEntity == null) {
                            chartLinkStatusEnum = ChartLinkStatusEnum.NOT_PASSED;
                        } else {
                            chartLinkStatusEnum = chartLinkEntity.getChartStatusEnum();
                        }
                    } else {
                        ChartLinkEntity chartLinkEntity = requestChartInfoEntity.getNormalChartInfoEntity().getLinkInfo().get(flowChartLinkEntity.getLinkId());

                        if (chartLinkEntity == null) {
                            chartLinkEntity = new  ChartLinkEntity();
                            chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.NOT_PASSED);
                            chartLinkEntity.setNodeId(wfpNodeLinkEntity.getSrcNodeId());
                            chartLinkEntity.setDestNodeId(wfpNodeLinkEntity.getDestNodeId());
                        }
                        chartLinkStatusEnum = chartLinkEntity.getChartStatusEnum();
                    }
                }
                // Statuses not named in the switch keep the empty colour, so changeColor then
                // writes strokeColor with no value.
                String defalultColor = "";
                switch (chartLinkStatusEnum) {
                    // 状态为办结
                    case PASSED:
                        defalultColor = exportLineColorMap.get("passed");
                        break;
                    // 状态为未办结
                    case NOT_PASSED:
                        // A not-passed link listed in forecastLink gets a fixed forecast colour
                        // instead of the template's not_passed colour.
                        if (isForecast && forecastLink.contains(flowChartLinkEntity.getLinkId())) {
                            defalultColor = "#1BD1C5";
                        } else {
                            defalultColor = exportLineColorMap.get("not_passed");
                        }
                        break;
                    // 状态为驳回
                    case REJECT:
                        defalultColor = exportLineColorMap.get("reject");
                        break;
                    // 提交至指定节点
                    case SUBMIT_TO_NODE:
                        defalultColor = "#FAAD14";
                        break;
                    // 自定义流转、干预、撤回
                    case CUSTOM_FLOW:
                    case INTERVENTION:
                    case WITHDRAW:
                        defalultColor =  "#5D9CEC";
                        break;
                }
                // The chosen colour replaces strokeColor in the style and is also exposed as
                // defaultColor.
                style = changeColor(style, "strokeColor", defalultColor);
                line.addAttribute("defaultColor", defalultColor);
            } else if (this.showType == ShowType.READ_ONLY || this.showType == ShowType.EDIT) {
                // 初始线的条件设置为空
                HashMap<Object, Object> map = new HashMap<>();
                // Each link's condition descriptor is stored under its link id. It holds
                // conditionKey as text (empty when zero or negative), the constant source 2, and a
                // display name built from the workflow name and the link name.
                map.put("conditionKey", wfpNodeLinkEntity.getConditionKey() <= 0 ? "" : wfpNodeLinkEntity.getConditionKey() + "");
                map.put("source", 2);
                map.put("sourceName", flowChartEntity.getWfpBaseInfoEntity().getWorkflowName() + " " + wfpNodeLinkEntity.getLinkName());
                linkConditionMap.put(wfpNodeLinkEntity.getId(), map);

                String defalultColor = "";

                // 自定义默认连接线改为样式控制
                if (wfpNodeLinkEntity.getIsDefault() == 1) {
                    // Links flagged isDefault 1 get a fixed highlight colour. All others use the
                    // template's passed line colour, since nothing has been filled in on a
                    // configuration page.
                    defalultColor = "#EF8EFF";
                    style = changeColor(style, "strokeColor",  "#EF8EFF");
                    line.addAttribute("isDefault", "1");
                } else {
                    // 流程图配置页面未填报,先取导入线条样式
                    defalultColor = exportLineColorMap.get("passed");
                    style = changeColor(style, "strokeColor",  defalultColor);
                    line.addAttribute("isDefault", "0");
                }

                line.addAttribute("defaultColor", defalultColor);
                line.addAttribute("isReject", wfpNodeLinkEntity.getIsReject() + "");
                // Reject flag and link order id are exposed to the editor as text.
                line.addAttribute("orderId", wfpNodeLinkEntity.getOrderId() + "");
                // 连接线条件
                line.addAttribute("linkConditionInfo", wfpNodeLinkEntity.getConditionKey() <= 0 ? "": wfpNodeLinkEntity.getConditionKey() + "");
                String hasCondition = "0";
                // The condition service is consulted only for a positive key; hasCondition is "1"
                // only when it reports data.
                if (wfpNodeLinkEntity.getConditionKey() > 0) {
                    hasCondition = conditionSetUtil.haveData(wfpNodeLinkEntity.getConditionKey(), user) ? "1" : "0";
                }
                line.addAttribute("hasCondition", hasCondition);
                // An id of -1 in the add-action set marks every link as having an add-action.
                line.addAttribute("hasAddAction",  linkAddActionSet.contains(wfpNodeLinkEntity.getId()) || linkAddActionSet.contains(-1L) ? "1" : "0");
                line.addAttribute("linkTipsInfo", wfpNodeLinkEntity.getTipsInfo());
                // 设置公共片段属性
                setSegmentLinkAttr(flowChartLinkEntity, line);
            } else if (this.showType == ShowType.ET_TEST) {
                // The ET_TEST view draws every link in the template's not_passed colour.
                line.addAttribute("defaultColor", exportLineColorMap.get("not_passed"));
                style = changeColor(style, "strokeColor",  exportLineColorMap.get("not_passed"));
            }

            // 线统一的hover颜色
            line.addAttribute("hoverColor", "#28D9AD");
            // 公共连线标识
            if (wfpNodeLinkEntity.getPublicLinkId() > 0) {
                // publicLinkId is written only for positive ids.
                line.addAttribute("publicLinkId", String.valueOf(wfpNodeLinkEntity.getPublicLinkId()));
            }

            // Links are locked when the chart is free and its base info also has isFree 1, or when
            // isAuthResp is set, and the lock fragment is appended only once. Otherwise every lock
            // fragment is stripped. The compound fragments go before the bare "movable=0;" so that
            // their connectable, resizable and locked parts are removed too.
            if ((isFree && flowChartEntity.getWfpBaseInfoEntity().getIsFree() == 1) || flowChartEntity.isAuthResp()) {
                // 自由流程不允许编辑连线
                if (!style.contains("movable=0;locked=1;")) {
                    style = style + "movable=0;locked=1;";
                }
            } else {
                style = style.replaceAll("movable=0;connectable=1;resizable=0;", "");
                style = style.replaceAll("connectable=1;resizable=0;", "");
                style = style.replaceAll("movable=0;locked=1;", "");
                style = style.replaceAll("movable=0;", "");
            }

            // This runs after the unlock step, so links inside a group-framed segment stay
            // immovable in every view.
            if (wfpNodeLinkEntity.getPublicSegmentId() > 0) {
                if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                    // 如果组合提示，公共片段连线不能移动
                    if (!style.contains("movable=0;connectable=1;resizable=0;")) {
                        style = style + "movable=0;connectable=1;resizable=0;";
                    }
                }
            }

            // 统一使用圆角
            style = style.replaceAll("rounded=0","rounded=1");
            // 并行节点线条使用直角
            if (flowChartLinkEntity.isParallelLink() && (nodeMap.get(wfpNodeLinkEntity.getSrcNodeId()).getNodeAttr() == WfpNodeAttr.FORK_START || nodeMap.get(wfpNodeLinkEntity.getDestNodeId()).getNodeAttr() == WfpNodeAttr.FORK_END)) {
                // Only parallel links leaving a FORK_START or entering a FORK_END get square
                // corners; every other link keeps the rounded corners forced just above.
                style = style.replaceAll("rounded=1","rounded=0");
            }
            line.addAttribute("style", style);
            // defaultPos is read from the entity's drawStyle, not the recoloured style, and a
            // value must be digits and dots followed by a semicolon. "exitX=1;exitY=0.5;" yields
            // exitX=1 and exitY=0.5. A negative value or a missing key yields an empty value.
            String defaultPos = "exitX=" + regex(flowChartLinkEntity.getDrawStyle(), "exitX") + ";exitY="
                    + regex(flowChartLinkEntity.getDrawStyle(), "exitY") + ";entryX="
                    + regex(flowChartLinkEntity.getDrawStyle(), "entryX") + ";entryY="
                    + regex(flowChartLinkEntity.getDrawStyle(), "entryY") + ";";
            line.addAttribute("defaultPos", defaultPos);
            // Edge geometry is relative; the points array is added only when the link has points.
            Element mxGeometry = line.addElement("mxGeometry");
            mxGeometry.addAttribute("as", "geometry");
            mxGeometry.addAttribute("relative", "1");
            // Points form a comma-separated list of x,y pairs. The loop steps by two and ignores a
            // trailing odd value, so "10,20,30" yields a single point.
            String newPointsStr = flowChartLinkEntity.getPoints();
            if (newPointsStr != null && newPointsStr.length() != 0) {
                String[] newPoints = newPointsStr.split(",");

                Element array = mxGeometry.addElement("Array");
                array.addAttribute("as", "points");
                for (int n = 0; n <= newPoints.length - 2; n += 2) {
                    double xPoint;
                    double yPoint;
                    // 公共片段内的连线读取相对点
                    if (wfpNodeLinkEntity.getPublicSegmentId() > 0 && flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                        // Points of a group-framed segment link are relative to the segment group
                        // cell, so they skip the gaps.
                        xPoint = Double.parseDouble(newPoints[n]);
                        yPoint = Double.parseDouble(newPoints[n + 1]);
                    } else {
                        xPoint = Double.parseDouble(newPoints[n]) + xGap;
                        yPoint = Double.parseDouble(newPoints[n + 1]) + yGap;
                    }
                    // For datasrc 2 only the x value is converted by calcPos, after the gap has
                    // been added.
                    if (flowChartEntity.getDatasrc() == 2) {   // 该数据源需要换算位置
                        xPoint = workflowChartUtil.calcPos(xPoint);
                    }
                    // 公共片段xml加坐标偏移
                    SegmentOffsetEntity segmentOffset = groupOffsetMap.get(wfpNodeLinkEntity.getPublicSegmentId());
                    // The segment offset is applied last, after the gap and any calcPos
                    // conversion.
                    if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isQuoteSegmentXml() && segmentOffset != null) {
                        // This reads the offset stored by setSegmentNodeAttr() for the link's
                        // segment id. Without an entry for that id, the points are not shifted.
                        xPoint = xPoint + segmentOffset.getxOffset();
                        yPoint = yPoint + segmentOffset.getyOffset();
                    }

                    // Coordinates are written as doubles: a point 10,20 with gaps 30 and 40
                    // becomes x "40.0" and y "60.0".
                    Element pointElement = array.addElement("mxPoint");
                    pointElement.addAttribute("x", xPoint + "");
                    pointElement.addAttribute("y", yPoint + "");
                }
            }
        }
        // The condition map is always returned and stays empty outside the READ_ONLY and EDIT
        // views.
        xmlInfo.put("linkCondition", linkConditionMap);
    }

    private String regex(String drawStyle, String key) {
        // 创建 Pattern 对象
        Pattern pattern = Pattern.compile(key + "=([0-9\\.]*);");
        // 现在创建 matcher 对象
        Matcher matcher = pattern.matcher(drawStyle);
        // Only the first match counts, and the key is inserted into the pattern unescaped.
        // "entryY=0.25;" gives "0.25", and text without the key gives "".
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }

    /**
     * 添加节点xml
     *
     * @param flowChartEntity
     * @param root
     */
    @SuppressWarnings("unchecked")
    protected void addFlowNode(FlowChartEntity flowChartEntity, Element root) {
        // 记录公共片段id
        Set<Long> commonFragmentIdList = new HashSet<>();
        // Per-node lookups are made once before the loop: add-step menu availability, the node ids
        // with add-actions, and the node ids returned by batchIsManagerCycleOperatorSet.
        Map<Long, Boolean> nodeMenuIsEnable;
        Set<Long> nodeAddActionSet;
        List<Long> managerCycleOperatorNodeIds;
        // With chartSrc 1 the menu and add-action collections stay empty, so isFreeStartNode and
        // hasAddAction come out "0". Only the cycle-operator lookup is made, with its flag set to
        // true.
        if (flowChartEntity.getChartSrc() == 1) {
            nodeMenuIsEnable = new HashMap<>();
            nodeAddActionSet = new HashSet<>();
            managerCycleOperatorNodeIds = operatorConfigServiceImpl.batchIsManagerCycleOperatorSet(flowChartEntity.getWorkflowId(), true,  user);
        } else {
            // 获取流程动作权限
            NodeMenuServiceImpl nodeMenuService = ServiceUtil.getService(NodeMenuServiceImpl.class, user);
            nodeMenuIsEnable = nodeMenuService.getNodeMenuIsEnable(WfpMenuType.ADD_STEP, flowChartEntity.getNodes().stream().map(node -> node.getNodeBaseEntity().getId()).collect(Collectors.toList()));
            nodeAddActionSet = addActionUtil.getNodeAddActionSet(flowChartEntity.getWorkflowId(), user);
            managerCycleOperatorNodeIds = operatorConfigServiceImpl.batchIsManagerCycleOperatorSet(flowChartEntity.getWorkflowId(), false,  user);
        }
        String fillColorStr = "";
        String strokeColor = "";
        Map<Long, List<OperatorGroupEntity>> operatorGroupByWorkflowId = new HashMap<>();

        // Operator groups are loaded per node id. PREVIEW asks only for public node ids, with
        // workflow id -1. Other views use the public node id when set and the node's own id
        // otherwise. A request form loads groups only when parallel shunt branch info exists, and
        // otherwise leaves the map empty.
        if (this.showType == ShowType.PREVIEW) {
            List<Long> nodeIds = flowChartEntity.getNodes().stream().filter(node -> node.getNodeBaseEntity().getPublicNodeId() > 0).map(node -> node.getNodeBaseEntity().getPublicNodeId()).collect(Collectors.toList());
            operatorGroupByWorkflowId = operatorSetServiceImpl.getOperatorGroupByNodeId(nodeIds, -1L);
            flowChartEntity.calcTime("获取所有操作组名称耗时");
        } else if(this.showType != ShowType.REQUEST_FORM || MapUtils.isNotEmpty(requestChartInfoEntity.getParallelShuntBranchInfoMap())){
            List<Long> nodeIds = flowChartEntity.getNodes().stream().map(node -> node.getNodeBaseEntity().getPublicNodeId() > 0 ? node.getNodeBaseEntity().getPublicNodeId() : node.getNodeBaseEntity().getId()).collect(Collectors.toList());
            operatorGroupByWorkflowId = operatorSetServiceImpl.getOperatorGroupByNodeId(nodeIds, flowChartEntity.getWorkflowId());
            flowChartEntity.calcTime("获取所有操作组名称耗时");
        }

        // Counts how often each node id has been reached so far in a free request, for
        // arriveCount.
        Map<Long, Integer> countMap = new HashMap<>();

        // The loop index addresses the free status and operator lists, so nodes must follow their
        // order.
        for (int i = 0; i < flowChartEntity.getNodes().size(); i++) {
            FlowChartNodeEntity flowChartNodeEntity = flowChartEntity.getNodes().get(i);
            WfpNodeBaseEntity nodeBaseEntity = flowChartNodeEntity.getNodeBaseEntity();
            flowChartEntity.calcTime("1.添加节点耗时nodeid:"+nodeBaseEntity.getId());
            String operatorStr = "";

            Element nodeCell = root.addElement("mxCell");
            nodeCell.addAttribute("value", nodeBaseEntity.getNodeName());
            nodeCell.addAttribute("vertex", "1");
            nodeCell.addAttribute("parent", "1");
            nodeCell.addAttribute("nodeType", nodeBaseEntity.getNodeType().getType() + "");

            // Ids in a free request form carry the list position because one node id can occur
            // several times: node 7 at position 3 becomes "node_7_3".
            if (this.showType == ShowType.REQUEST_FORM && isFree) {
                nodeCell.addAttribute("id", "node_" + nodeBaseEntity.getId() + "_" + i);
                nodeCell.addAttribute("nodeId",  nodeBaseEntity.getId() + "_" + i);
            } else {
                // A parallel node's cell id adds its branch orderId while nodeId stays plain,
                // matching the ids addFlowLink uses for parallel links.
                if (flowChartNodeEntity.isParallelNode()) {
                    nodeCell.addAttribute("id", "node_" + nodeBaseEntity.getId() + "_" + flowChartNodeEntity.getOrderId());
                    nodeCell.addAttribute("nodeId", nodeBaseEntity.getId() + "");
                } else {
                    nodeCell.addAttribute("id", "node_" + nodeBaseEntity.getId());
                    nodeCell.addAttribute("nodeId", nodeBaseEntity.getId() + "");
                }
            }
            // A null attribute is set to COMMON on the entity itself. The switch below and the
            // nodeAttriBute value both need a non-null attribute.
            if (nodeBaseEntity.getNodeAttr() == null) {
                nodeBaseEntity.setNodeAttr(WfpNodeAttr.COMMON);
            }
            // Without a stored style the template's cell shape and stroke are used. Both fork
            // attributes get a fixed rhombus style regardless of the template.
            String style = DataTransUtil.null2String(flowChartNodeEntity.getDrawStyle());
            if (style.trim().length() == 0) {
                style = cellStyle.getCellShape() + cellStyle.getStrokeStyle();
                switch (nodeBaseEntity.getNodeAttr()) {
                    case FORK_START:
                        // 强制设置分枝样式
                        style = "rhombus;whiteSpace=wrap;html=1;fillColor=#FFFFFF;strokeColor=#ccc;resizable=0;";
                        break;
                    case FORK_END:
                        // 强制设置合并样式
                        style = "rhombus;whiteSpace=wrap;html=1;fillColor=#FFFFFF;strokeColor=#ccc;resizable=0;";
                        break;
                    default:
                }
            }
            /**
             * 流程节点在配置页面、填报页面的样式控制
             */
            if (this.showType == ShowType.READ_ONLY || this.showType == ShowType.EDIT) {
                // 投票节点配置
                if (nodeBaseEntity.getNodeType() == WfpNodeType.VOTE) {
                    // Vote nodes expose their pass type code, its localised name and the pass
                    // count; nothing is added when no config exists.
                    WfpNodeVoteConfigEntity nodeVoteConfig = nodeBaseService.getNodeVoteConfigByNodeId(nodeBaseEntity.getId());
                    if (nodeVoteConfig != null) {
                        nodeCell.addAttribute("votePassType", String.valueOf(nodeVoteConfig.getPassType().getCode()));
                        nodeCell.addAttribute("votePassTypeName", SystemEnv.getHtmlLabelName(nodeVoteConfig.getPassType().getLabelId(), nodeVoteConfig.getPassType().getDesc()));
                        nodeCell.addAttribute("votePassNum", String.valueOf(nodeVoteConfig.getPassNum()));
                    }
                }
                if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    // FORK_END nodes expose their merge type code when it is set, and their merge
                    // count.
                    WfpNodeMergeConfigEntity nodeMergeConfig = nodeBaseService.getNodeMergeConfigByNodeId(nodeBaseEntity.getId());
                    if (nodeMergeConfig != null) {
                        if (nodeMergeConfig.getMergeType() != null) {
                            nodeCell.addAttribute("mergeType", String.valueOf(nodeMergeConfig.getMergeType().getCode()));
                        }
                        nodeCell.addAttribute("mergeNum", String.valueOf(nodeMergeConfig.getMergeNum()));
                    }
                }

                // Configuration views colour every node with the template's passed colours; the
                // fork rhombuses keep their own colours.
                fillColorStr = nodeStyleColorMap.get("passed").get("fillColorStr");
                strokeColor = nodeStyleColorMap.get("passed").get("strokeColor");
                operatorStr = getOperateGroupName(operatorGroupByWorkflowId, nodeBaseEntity, false);
                if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
                    style = changeColor(style, "fillColor", fillColorStr);
                    style = changeColor(style, "strokeColor", strokeColor);
                }

                // 添加子流程标识
                boolean isHaveSubWorkflow = subWfSetDao.getSetListByNodeId(flowChartEntity.getWorkflowId(), flowChartNodeEntity.getNodeId() + "", user.getTenantKey()).size() > 0;
                // 重设操作者展示
                if (nodeBaseEntity.getNodeType() == WfpNodeType.ROBOT || nodeBaseEntity.getNodeType() == WfpNodeType.WAIT) {
                    // Robot and wait nodes show the operator name from their robot-node settings
                    // instead of operator group names.
                    operatorStr = nodeRobotSetService.getRobotNodeSetInfo(flowChartEntity.getWorkflowId(), nodeBaseEntity.getId(), user.getTenantKey(), user.getLanguageId()).getRnsOperatorName();
                }

                nodeCell.addAttribute("isHaveSubWorkflow", isHaveSubWorkflow ? "1" : "0");
                // Nodes follow the same -1 convention as links: an id of -1 flags every node.
                nodeCell.addAttribute("hasAddAction",  nodeAddActionSet.contains(nodeBaseEntity.getId()) || nodeAddActionSet.contains(-1L) ? "1" : "0");
                flowChartEntity.calcTime("2.添加节点耗时nodeid:"+nodeBaseEntity.getId());
                // setSegmentNodeAttr runs only in these two views. groupOffsetMap is therefore
                // filled only here, and link points get segment offsets only in these views.
                setSegmentNodeAttr(flowChartNodeEntity, commonFragmentIdList, root, nodeCell);
            } else if (this.showType == ShowType.REQUEST_FORM) {
                // In a request form each branch below yields a ChartNodeEntity whose status then
                // selects the colours, operator text and panel flags.
                ChartNodeEntity chartNodeEntity = null;
                if (isFree) {    // 底稿流程
                    // Free requests read the status and operator at the node's list position.
                    ChartNodeStatusEnum chartNodeStatusEnum = requestChartInfoEntity.getEtFreeChartInfoEntity().getFreeWfNodeStatusList().get(i);
                    chartNodeEntity = new ChartNodeEntity();
                    chartNodeEntity.setNodeStatusEnum(chartNodeStatusEnum);
                    chartNodeEntity.setOperator(requestChartInfoEntity.getEtFreeChartInfoEntity().getOperatorList().get(i));

                    // 记录当前节点id数量
                    if (chartNodeStatusEnum != ChartNodeStatusEnum.NOT_PASSED) {
                        // Every occurrence of a node id that is not NOT_PASSED raises its count.
                        // Node 7 reached at positions 1 and 4 shows arriveCount 1 and then 2.
                        if (countMap.get(nodeBaseEntity.getId()) == null) {
                            countMap.put(nodeBaseEntity.getId(), 1);

                        } else {
                            countMap.put(nodeBaseEntity.getId(), countMap.get(nodeBaseEntity.getId()) + 1);
                        }
                        nodeCell.addAttribute("arriveCount",  countMap.get(nodeBaseEntity.getId()) + "");
                    }
                } else if (flowChartNodeEntity.isParallelNode()) {
                    // 并行内的节点状态默认为未处理
                    chartNodeEntity = flowChartNodeEntity.getChartNodeEntity();
                    // Inside a parallel section the entity attached to the flow node wins. Failing
                    // that, the normal chart entry is taken; a status other than NOT_PASSED on it
                    // is reset, its groups are refilled and its flow type is cleared, which
                    // changes that shared entry. A missing entry becomes a new NOT_PASSED entity.
                    if (chartNodeEntity == null) {
                        chartNodeEntity = requestChartInfoEntity.getNormalChartInfoEntity().getNodeInfo().get(flowChartNodeEntity.getNodeId());
                        if (chartNodeEntity == null) {
                            chartNodeEntity = new ChartNodeEntity();
                            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
                            chartNodeEntity.setNodeId(flowChartNodeEntity.getNodeId());
                            chartNodeEntity.setGroups(operatorGroupByWorkflowId.get(nodeBaseEntity.getId()));
                        } else if (chartNodeEntity.getNodeStatusEnum() != ChartNodeStatusEnum.NOT_PASSED) {
                            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
                            chartNodeEntity.setGroups(operatorGroupByWorkflowId.get(nodeBaseEntity.getId()));
                            chartNodeEntity.setFlowType(null);
                        }
                    }
                    // 并行内容展示当前节点在哪个并行分支展示
                    nodeCell.addAttribute("arriveCount", String.valueOf(flowChartNodeEntity.getOrderId()));
                } else {
                    // A node missing from the normal chart info is shown as a not-passed COMMON
                    // APPROVE node.
                    chartNodeEntity = requestChartInfoEntity.getNormalChartInfoEntity().getNodeInfo().get(flowChartNodeEntity.getNodeId());
                    if (chartNodeEntity == null) {
                        chartNodeEntity = new ChartNodeEntity();
                        chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
                        chartNodeEntity.setNodeId(flowChartNodeEntity.getNodeId());
                        chartNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
                        chartNodeEntity.setNodeType(WfpNodeType.APPROVE);
                    }
                    // 如果是外部创建&&如果开始节点是普通节点&&节点状态还是未处理，当前节点状态设置为当前节点
                    if (requestChartInfoEntity.getRequestBaseInfoEntity().getDataSrc() == DataSrcEnum.ET
                            && chartNodeEntity.getNodeType() == WfpNodeType.START && chartNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON
                            && chartNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.NOT_PASSED) {
                        // For DataSrcEnum.ET requests, a not-yet-passed COMMON START node is shown
                        // as the current node, with the request creator's user name as operator.
                        chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.CURRENT_NODE);
                        chartNodeEntity.setOperator(OrgUtil.getUser(requestChartInfoEntity.getRequestBaseInfoEntity().getCreator()).getUserName());
                    }

                }
                // isPassedNode becomes "1" for PASSED, CURRENT_NODE and REJECT_NODE. nodeStatus
                // stays empty for statuses the switch does not name.
                String isPassedNode = "0";
                String nodeStatus = "";
                // 兜底nodeStatusEnum防止为空
                if (chartNodeEntity.getNodeStatusEnum() == null) {
                    // Switching on a null enum throws NullPointerException, so a missing status is
                    // set to NOT_PASSED first.
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
                }
                // Every named status recomputes this flag. Most open the panel only when the
                // operator text is non-empty.
                String isOpenPanel = "1";

                // 判断是否为预测展示节点
                boolean isForecastNode = isForecast && forecastNode.contains(flowChartNodeEntity.getNodeId());
                // Each case picks template colours by a status key (passed, current_node,
                // not_passed, exception_node, reject_node) and decides the operator text and the
                // panel flag.
                switch (chartNodeEntity.getNodeStatusEnum()) {
                    case PASSED:
                        // 状态为办结
                        fillColorStr = nodeStyleColorMap.get("passed").get("fillColorStr");
                        strokeColor = nodeStyleColorMap.get("passed").get("strokeColor");
                        operatorStr = chartNodeEntity.getOperator();
                        isPassedNode = "1";
                        nodeStatus = "PASSED";
                        // 操作者为空时不弹出操作框
                        isOpenPanel = operatorStr != null && !"".equals(operatorStr) ? "1" : "0";
                        break;
                    case CURRENT_NODE:
                        // 当前节点
                        fillColorStr = nodeStyleColorMap.get("current_node").get("fillColorStr");
                        strokeColor = nodeStyleColorMap.get("current_node").get("strokeColor");
                        operatorStr = chartNodeEntity.getOperator();
                        isPassedNode = "1";
                        nodeStatus = "CURRENT_NODE";
                        // 操作者为空时不弹出操作框
                        isOpenPanel = operatorStr != null && !"".equals(operatorStr) ? "1" : "0";
                        // 外部创建的流程结束节点操作者为空时，按是否有操作记录决定是否弹出
                        if (requestChartInfoEntity.getRequestBaseInfoEntity().getDataSrc() == DataSrcEnum.ET && operatorStr == null && chartNodeEntity.getNodeType() == WfpNodeType.END) {
                            // For an ET request's END node with a null operator, the panel opens
                            // only if the engine reports an operation on that node for this
                            // request.
                            boolean hadOperate = wfcOperateDataRest.hadOperate(flowChartEntity.getRequestId(), chartNodeEntity.getNodeId(), user);
                            isOpenPanel = hadOperate ? "1" : "0";
                        }
                        // 流程已停止或取消,操作者和操作框都没有
                        if (requestChartInfoEntity.getRequestBaseInfoEntity().getFlowStatus() == RequestFlowStatusEnum.STOP || requestChartInfoEntity.getRequestBaseInfoEntity().getFlowStatus() == RequestFlowStatusEnum.CANCEL) {
                            // A stopped or cancelled request hides the current node's operator and
                            // panel, overriding the choices above.
                            operatorStr = "";
                            isOpenPanel = "0";
                        }
                        break;
                    case NOT_PASSED:
                        // 状态为未办结
                        if (isForecastNode) {
                            // A forecast node gets fixed forecast colours and a forecastNode
                            // marker.
                            fillColorStr = "#8CDDD7";
                            strokeColor = "#8CDDD7";
                            nodeCell.addAttribute("forecastNode", "1");
                        } else {
                            fillColorStr = nodeStyleColorMap.get("not_passed").get("fillColorStr");
                            strokeColor = nodeStyleColorMap.get("not_passed").get("strokeColor");
                        }
                        // 如果是自由流程,操作者不用取组名
                        if (isFree) {
                            // Operator text for a not-passed node is chosen in this order: the
                            // free request's operator, the forecast operator at the node's index
                            // in forecastNode, a free node's own operator, the first operator
                            // group's name, and finally the entity's operator.
                            operatorStr = chartNodeEntity.getOperator();
                        } else if (isForecastNode) {
                            operatorStr = forecastOperator.get(forecastNode.indexOf(flowChartNodeEntity.getNodeId()));
                        } else {
                            // 自由节点
                            if (NodeUtil.isFreeNode(nodeBaseEntity)) {
                                operatorStr = chartNodeEntity.getOperator();
                            } else {
                                List<OperatorGroupEntity> groups = chartNodeEntity.getGroups();
                                if (groups != null && groups.size() >= 1) {
                                    operatorStr = groups.get(0).getGroupName();
                                } else {
                                    operatorStr = chartNodeEntity.getOperator();
                                }
                            }
                        }
                        nodeStatus = "NOT_PASSED";
                        // 操作者为空时不弹出操作框
                        isOpenPanel = operatorStr != null && !"".equals(operatorStr) ? "1" : "0";
                        // 机器人和等待节点显示其配置的操作者名称
                        if (nodeBaseEntity.getNodeType() == WfpNodeType.ROBOT || nodeBaseEntity.getNodeType() == WfpNodeType.WAIT) {
                            // Robot and wait nodes show their configured operator name. This
                            // happens after the panel flag was computed, so their panel is closed
                            // explicitly.
                            operatorStr = nodeRobotSetService.getRobotNodeSetInfo(flowChartEntity.getWorkflowId(), nodeBaseEntity.getId(),  user.getTenantKey(), user.getLanguageId()).getRnsOperatorName();
                            // 重设操作框赋值为0
                            isOpenPanel = "0";
                        }
                        // 外部创建的流程结束节点去掉结束标记
                        if (requestChartInfoEntity.getRequestBaseInfoEntity().getDataSrc() == DataSrcEnum.ET && operatorStr != null && operatorStr.contains("_et_end_node") && nodeBaseEntity.getNodeType() == WfpNodeType.END) {
                            // In ET requests an END node's operator text loses the "_et_end_node"
                            // marker and its panel stays closed.
                            operatorStr = operatorStr.replaceAll("_et_end_node", "");
                            // 重设操作框赋值为0
                            isOpenPanel = "0";
                        }
                        break;

                    case EXCEPTION_NODE:
                        // 异常节点
                        fillColorStr = nodeStyleColorMap.get("exception_node").get("fillColorStr");
                        strokeColor = nodeStyleColorMap.get("exception_node").get("strokeColor");
                        // An exception node shows the first operator group name when groups exist.
                        // Otherwise operatorStr keeps the empty value set at the start of this
                        // iteration, and the panel stays closed.
                        List<OperatorGroupEntity> groups = chartNodeEntity.getGroups();
                        if (groups != null && groups.size() >= 1) {
                            operatorStr = groups.get(0).getGroupName();
                        }
                        nodeStatus = "EXCEPTION_NODE";
                        isOpenPanel = operatorStr != null && !"".equals(operatorStr) ? "1" : "0";
                        break;
                    case REJECT_NODE:
                        // 状态为驳回节点
                        fillColorStr = nodeStyleColorMap.get("reject_node").get("fillColorStr");
                        strokeColor = nodeStyleColorMap.get("reject_node").get("strokeColor");
                        operatorStr = chartNodeEntity.getOperator();
                        isPassedNode = "1";
                        nodeStatus = "REJECT_NODE";
                        // 操作者为空时不弹出操作框
                        isOpenPanel = operatorStr != null && !"".equals(operatorStr) ? "1" : "0";
                        break;
                    default:
                }
                // 打开操作框
                nodeCell.addAttribute("isOpenPanel", isOpenPanel);
                // Ordinary nodes take both colours. Fork rhombuses change only their stroke: to
                // the forecast colour, to one fixed colour when isPassedNode is "1", or to another
                // fixed colour otherwise.
                if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
                    style = changeColor(style, "fillColor", fillColorStr);
                    style = changeColor(style, "strokeColor", strokeColor);
                } else {
                    // 合并/分枝节点变色
                    if (isForecastNode) {
                        style = changeColor(style, "strokeColor", strokeColor);
                    } else {
                        if ("1".equals(isPassedNode)) {
                            style = changeColor(style, "strokeColor", "#5D9CEC");
                        } else {
                            style = changeColor(style, "strokeColor", "#CCCCCC");
                        }
                    }
                }
                nodeCell.addAttribute("isPassedNode", isPassedNode);
                // The isFreeStartNode value written next is "1" only for the current node when the
                // add-step menu lookup returned true for it; a missing entry counts as false.
                nodeCell.addAttribute("nodeStatus", nodeStatus);
                // 当前节点且可添加步骤时标记
                nodeCell.addAttribute("isFreeStartNode", chartNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.CURRENT_NODE && Convert.toBool(nodeMenuIsEnable.get(nodeBaseEntity.getId()), false) ? "1" : "0");

                // 为后流转节点添加标签
                nodeCell.addAttribute("flowType", chartNodeEntity.getFlowType() == ChartNodeFlowTypeEnum.REAR_FLOW ? "1" : "0");
                // Nodes whose flow type is REAR_FLOW get flowType "1" and a localised tip; all
                // others get "0" and an empty tip.
                nodeCell.addAttribute("flowTypeTip", chartNodeEntity.getFlowType() == ChartNodeFlowTypeEnum.REAR_FLOW ? SystemEnv.getHtmlLabelName(137903L, user.getLanguageId(), user.getTenantKey(), "此节点自动跳过,将在后续流转中处理") : "");

                // 自由节点标记为加签节点
                if (NodeUtil.isFreeNode(nodeBaseEntity)) {
                    // Free nodes, as judged by NodeUtil.isFreeNode, are marked as add-sign nodes
                    // whatever their status.
                    nodeCell.addAttribute("isAddSignNode", "1");
                }
                // 并行节点需要记录统计相关信息
                if (flowChartNodeEntity.isParallelNode()) {
                    // For branch statistics, parallel nodes carry the operate-log ids, the maximum
                    // round and the first-node flag from their ChartNodeEntity.
                    nodeCell.addAttribute("isParallelNode", flowChartNodeEntity.isParallelNode() ? "1" : "0");
                    nodeCell.addAttribute("fromOperateLogId", String.valueOf(chartNodeEntity.getFromOperateLogId()));
                    nodeCell.addAttribute("fromOperateLogIds", chartNodeEntity.getFromOperateLogIds());
                    nodeCell.addAttribute("maxRound", String.valueOf(chartNodeEntity.getMaxRound()));
                    nodeCell.addAttribute("isFirstNode", chartNodeEntity.isFirstNode() ? "1" : "0");
                }

                // Subflow marks are looked up under the node id and under its negated id, both as
                // strings. Node 12 is flagged when "12" or "-12" maps to a value that converts to
                // true.
                Map<String, Boolean> subAllTriNodeId = requestChartInfoEntity.getAllTriNodeId();

                // 如果存在子流程标识则视为子流程节点
                if ((subAllTriNodeId.get(String.valueOf(flowChartNodeEntity.getNodeId())) != null && Convert.toBool(subAllTriNodeId.get(String.valueOf(flowChartNodeEntity.getNodeId())), false))
                        || (subAllTriNodeId.get(String.valueOf(-flowChartNodeEntity.getNodeId())) != null && Convert.toBool(subAllTriNodeId.get(String.valueOf(-flowChartNodeEntity.getNodeId())), false))) {
                    nodeCell.addAttribute("isHaveSubWorkflow", "1");
                }
            } else if (this.showType == ShowType.ET_TEST) {
                // ET_TEST shows every node as not passed with the template's not_passed colours,
                // listing only the first operator group name.
                fillColorStr = nodeStyleColorMap.get("not_passed").get("fillColorStr");
                strokeColor = nodeStyleColorMap.get("not_passed").get("strokeColor");
                if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
                    style = changeColor(style, "strokeColor", strokeColor);
                    style = changeColor(style, "fillColor", fillColorStr);
                }
                operatorStr = getOperateGroupName(operatorGroupByWorkflowId, nodeBaseEntity, true);
                // 个人流程的起始及结束节点使用当前用户
                if (flowChartEntity.getWfpBaseInfoEntity().getBelongType() == WfpBelongType.PERSONAL && (nodeBaseEntity.getNodeType() == WfpNodeType.START || nodeBaseEntity.getNodeType() == WfpNodeType.END)) {
                    // For a PERSONAL workflow the START and END nodes show the current user's
                    // name.
                    operatorStr = user.getUserName();
                }
                // The panel flag is taken before the robot and wait override, which then closes
                // it.
                String isOpenPanel = !"".equals(operatorStr) ? "1" : "0";
                // 重设操作者展示
                if (nodeBaseEntity.getNodeType() == WfpNodeType.ROBOT || nodeBaseEntity.getNodeType() == WfpNodeType.WAIT) {
                    operatorStr = nodeRobotSetService.getRobotNodeSetInfo(flowChartEntity.getWorkflowId(), nodeBaseEntity.getId(),  user.getTenantKey(), user.getLanguageId()).getRnsOperatorName();
                    // 重设操作框赋值为0
                    isOpenPanel = "0";
                }
                nodeCell.addAttribute("isOpenPanel", isOpenPanel);
                nodeCell.addAttribute("nodeStatus", "NOT_PASSED");
                nodeCell.addAttribute("isPassedNode", "0");
            } else if (this.showType == ShowType.PREVIEW) {
                fillColorStr = nodeStyleColorMap.get("passed").get("fillColorStr");
                strokeColor = nodeStyleColorMap.get("passed").get("strokeColor");
                // When no group name was found, PREVIEW falls back to the nodeGroupName map in
                // otherParamsMap, converted to Long keys and String values.
                operatorStr = getOperateGroupName(operatorGroupByWorkflowId, nodeBaseEntity, false);
                if (StringUtils.isEmpty(operatorStr) && MapUtils.isNotEmpty(flowChartEntity.getOtherParamsMap()) && flowChartEntity.getOtherParamsMap().get("nodeGroupName") != null) {
                    Map<Long, String> nodeGroupName = Convert.toMap(Long.class, String.class, flowChartEntity.getOtherParamsMap().get("nodeGroupName"));
                    if (StringUtils.isNotEmpty(nodeGroupName.get(nodeBaseEntity.getId()))) {
                        operatorStr = nodeGroupName.get(nodeBaseEntity.getId());
                    }
                }
                if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
                    style = changeColor(style, "fillColor", fillColorStr);
                    style = changeColor(style, "strokeColor", strokeColor);
                }
            }
            // Nodes are locked under the same condition as links, using a node-specific fragment
            // appended once. Otherwise that fragment and any bare "movable=0;" are removed.
            if ((isFree && flowChartEntity.getWfpBaseInfoEntity().getIsFree() == 1) || flowChartEntity.isAuthResp()) {
                // 自由流程不允许编辑节点
                if (!style.contains("movable=0;connectable=0;resizable=0;")) {
                    style = style + "movable=0;connectable=0;resizable=0;";
                }
            } else {
                style = style.replaceAll("movable=0;connectable=0;resizable=0;", "");
                style = style.replaceAll("movable=0;", "");
            }

            // This runs after the unlock step, so group-framed segment nodes stay immovable.
            if (nodeBaseEntity.getPublicSegmentId() > 0) {
                if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                    // 如果组合提示，公共片段节点不能移动
                    if (!style.contains("movable=0;")) {
                        style = style + "movable=0;";
                    }
                }
            }

            // The node whose id is 2 gets a dashed border and a fixed fill colour, whatever its
            // status colour was.
            if (nodeBaseEntity.getId() == 2) {
                style = style + "dashed=1;dashPattern=5 5;";
                style = changeColor(style, "fillColor", "#FFFFFF");
            }

            // A null operator text is written as an empty attribute.
            nodeCell.addAttribute("operatorNameStr", operatorStr != null ? operatorStr : "");
            nodeCell.addAttribute("nodeAttriBute", nodeBaseEntity.getNodeAttr().getCode() + "");
            // "1" when the node id is in the list returned by batchIsManagerCycleOperatorSet.
            nodeCell.addAttribute("openCirculCheck", managerCycleOperatorNodeIds.contains(nodeBaseEntity.getId())? "1" : "0");
            nodeCell.addAttribute("style", style);
            Element mxGeometry = nodeCell.addElement("mxGeometry");

            if (nodeBaseEntity.getPublicSegmentId() > 0) {
                if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                    // Nodes in a group-framed segment are parented to the segment cell, so their
                    // stored position is relative to it and written without gaps. Every other node
                    // is shifted: x 120 with xGap 30 gives "150.0".
                    mxGeometry.addAttribute("x", String.valueOf(flowChartNodeEntity.getXpos()));
                    mxGeometry.addAttribute("y", String.valueOf(flowChartNodeEntity.getYpos()));
                } else {
                    mxGeometry.addAttribute("x", flowChartNodeEntity.getXpos() + xGap + "");
                    mxGeometry.addAttribute("y", flowChartNodeEntity.getYpos() + yGap + "");
                }
            } else {
                mxGeometry.addAttribute("x", flowChartNodeEntity.getXpos() + xGap + "");
                mxGeometry.addAttribute("y", flowChartNodeEntity.getYpos() + yGap + "");
            }
            mxGeometry.addAttribute("width", flowChartNodeEntity.getWidth() + "");
            mxGeometry.addAttribute("height", flowChartNodeEntity.getHeight() + "");
            mxGeometry.addAttribute("as", "geometry");
            flowChartEntity.calcTime("4添加节点耗时nodeid:"+nodeBaseEntity.getId());
        }
    }

    /**
     * Adds public segment and public node attributes to a node cell. The first node seen for a
     * segment id also creates that segment's group cell, and commonFragmentIdList keeps this to
     * one cell per id. Later nodes of the segment are only reparented to it. It runs before the
     * node's geometry is written, so a position shifted here for a quoted segment ends up in the
     * XML.
     */
    public void setSegmentNodeAttr(FlowChartNodeEntity flowChartNodeEntity,Set<Long> commonFragmentIdList, Element root, Element nodeCell ) {
        WfpNodeBaseEntity nodeBaseEntity = flowChartNodeEntity.getNodeBaseEntity();
        // 添加公共片段属性
        if (nodeBaseEntity.getPublicSegmentId() > 0) {
            nodeCell.addAttribute("publicSegmentId", String.valueOf(nodeBaseEntity.getPublicSegmentId()));
            if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                Map<String, Object> segmentInfoMap;
                // Without segment info the group cell gets an empty value and versionNum "1".
                if (flowChartEntity.getFlowChartPubSegmentInfoEntity().getSegmentEntityMap() != null
                        && flowChartEntity.getFlowChartPubSegmentInfoEntity().getSegmentEntityMap().get(nodeBaseEntity.getPublicSegmentId()) != null) {
                    segmentInfoMap = flowChartEntity.getFlowChartPubSegmentInfoEntity().getSegmentEntityMap().get(nodeBaseEntity.getPublicSegmentId());
                } else {
                    segmentInfoMap = new HashMap<>();
                }
                if (!commonFragmentIdList.contains(nodeBaseEntity.getPublicSegmentId())) {
                    FlowChartControl flowChartControl;
                    // A quoted segment takes its area control from the DAO by segment id and uses
                    // the first result. Otherwise the area control indexed in prepare is used.
                    if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isQuoteSegmentXml()) {
                        // 如果是引用公共片段，获取对应公共源片段的组合提示
                        flowChartControl = workflowFlowChartDao.getFlowChartControlsByType(nodeBaseEntity.getPublicSegmentId(), 0, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType()).get(0);

                    } else {
                        flowChartControl = segmentFlowChartControlMap.get(nodeBaseEntity.getPublicSegmentId());
                    }

                    // The id is recorded before the group cell is built, so later nodes of the
                    // same segment skip this block.
                    commonFragmentIdList.add(nodeBaseEntity.getPublicSegmentId());
                    // The group cell's id is the segment id itself; member nodes and links name
                    // that id as their parent.
                    Element commonFragmentCell = root.addElement("mxCell");
                    commonFragmentCell.addAttribute("id", String.valueOf(nodeBaseEntity.getPublicSegmentId()));
                    commonFragmentCell.addAttribute("publicSegmentId", String.valueOf(nodeBaseEntity.getPublicSegmentId()));
                    commonFragmentCell.addAttribute("style", "group;resizable=0;dropTarget=0;");
                    commonFragmentCell.addAttribute("isSegment", "1");
                    commonFragmentCell.addAttribute("vertex","1");
                    commonFragmentCell.addAttribute("connectable", "0");
                    commonFragmentCell.addAttribute("parent", "1");
                    commonFragmentCell.addAttribute("isGroupVertex","1");
                    commonFragmentCell.addAttribute("value", Convert.toStr(segmentInfoMap.get("value"), ""));
                    commonFragmentCell.addAttribute("versionNum", Convert.toStr(segmentInfoMap.get("versionNum"), "1"));
                    Element mxGeometry = commonFragmentCell.addElement("mxGeometry");
                    // Group size comes from the segment area control.
                    mxGeometry.addAttribute("width", String.valueOf(flowChartControl.getWidth()) );
                    mxGeometry.addAttribute("height", String.valueOf(flowChartControl.getHeight()));
                    mxGeometry.addAttribute("as", "geometry");
                    // 如果引用公共片段，则不渲染片段组合提示，使用偏移值
                    if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isQuoteSegmentXml()) {
                        // 获取偏移集合
                        groupOffsetMap.put(nodeBaseEntity.getPublicSegmentId(), workflowChartUtil.getSegmentNodeOffsetEntity(flowChartEntity, 0, 0));
                    } else {
                        // 不同步则只读
                        commonFragmentCell.addAttribute("readOnly", "1");
                        // An unquoted segment group is read-only and placed at its area control's
                        // position plus the gaps. A quoted one gets no x or y here; its offset is
                        // stored in groupOffsetMap instead.
                        mxGeometry.addAttribute("x", String.valueOf(flowChartControl.getXpos() + xGap));
                        mxGeometry.addAttribute("y", String.valueOf(flowChartControl.getYpos() + yGap));
                    }
                }


                // The node becomes a child of the segment group cell, replacing its parent "1".
                nodeCell.addAttribute("parent",  String.valueOf(nodeBaseEntity.getPublicSegmentId()));
                nodeCell.addAttribute("publicSegmentId", String.valueOf(nodeBaseEntity.getPublicSegmentId()));
                // 如果引用公共片段，记录对应的节点id和相对位置
                if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isQuoteSegmentXml()) {
                    // 记录引用公共片段的节点和公共节点的关系
                    flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() + groupOffsetMap.get(nodeBaseEntity.getPublicSegmentId()).getxOffset());
                    flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() + groupOffsetMap.get(nodeBaseEntity.getPublicSegmentId()).getyOffset());
                    // In a quoted segment the node's stored position has just been moved by the
                    // segment offset. That entry exists because the segment's first node stored it
                    // above. The nodeId attribute is dropped and publicSegNodeId takes the node's
                    // own id; unquoted segments get the entity's publicSegNodeId instead.
                    nodeCell.remove(nodeCell.attribute("nodeId"));
                    nodeCell.addAttribute("publicSegNodeId", String.valueOf(nodeBaseEntity.getId()));
                } else {
                    nodeCell.addAttribute("publicSegNodeId", String.valueOf(nodeBaseEntity.getPublicSegNodeId()));
                }
            }
        }

        // publicNodeId is written only when positive.
        if (nodeBaseEntity.getPublicNodeId() > 0) {
            nodeCell.addAttribute("publicNodeId", String.valueOf(nodeBaseEntity.getPublicNodeId()));
        }

        if (flowChartEntity.getChartSrc() == 1 && StringUtils.isNotEmpty(nodeBaseEntity.getNodeDesc())) {
            nodeCell.addAttribute("nodeDesc", String.valueOf(nodeBaseEntity.getNodeDesc()));
        }

        // With chartSrc 1 the common-node icon shows whenever publicNodeId differs from the node's
        // own id, so id 7 with publicNodeId 0 shows it. Otherwise it shows for a positive
        // publicNodeId or publicSegNodeId.
        if (flowChartEntity.getChartSrc() == 1) {
            nodeCell.addAttribute("isShowCommonNodeIcon", nodeBaseEntity.getPublicNodeId() != nodeBaseEntity.getId() ? "1" : "0");
        } else {
            nodeCell.addAttribute("isShowCommonNodeIcon", (nodeBaseEntity.getPublicNodeId() > 0 || nodeBaseEntity.getPublicSegNodeId() > 0) ? "1" : "0");
        }

        // 公共片段及公共节点只读
        if (flowChartEntity.getChartSrc() == 0 && (nodeBaseEntity.getPublicSegmentId() > 0 || nodeBaseEntity.getPublicNodeId() > 0)) {
            // For chartSrc 0, nodes in a public segment and public nodes are read-only.
            nodeCell.addAttribute("readOnly", "1");
        }
    }

    /**
     * Link counterpart of setSegmentNodeAttr, called only in the READ_ONLY and EDIT views. When
     * frames are shown, a segment link is reparented to its group cell. It then swaps linkId for
     * publicSegLinkId when the segment is quoted, or becomes read-only otherwise.
     */
    private void setSegmentLinkAttr(FlowChartLinkEntity flowChartLinkEntity, Element line) {
        WfpNodeLinkEntity wfpNodeLinkEntity = flowChartLinkEntity.getWfpNodeLinkEntity();
        // 添加公共片段属性
        if (wfpNodeLinkEntity.getPublicSegmentId() > 0) {
            line.addAttribute("publicSegmentId", String.valueOf(wfpNodeLinkEntity.getPublicSegmentId()));
            if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                line.addAttribute("parent", String.valueOf(wfpNodeLinkEntity.getPublicSegmentId()));
                // 如果引用公共片段，进行父子关系替换
                if (flowChartEntity.getFlowChartPubSegmentInfoEntity().isQuoteSegmentXml()) {
                    // 记录引用公共片段的节点和公共节点的关系
                    line.remove(line.attribute("linkId"));
                    line.addAttribute("publicSegLinkId", String.valueOf(wfpNodeLinkEntity.getId()));
                } else {
                    // 不同步则只读
                    line.addAttribute("readOnly", "1");
                }
            }
        }
    }

    /**
     * 添加分组xml
     *
     * @param flowChartEntity
     * @param root
     */
    @SuppressWarnings("unchecked")
    protected void addAreaGroupControls(FlowChartEntity flowChartEntity, Element root) {
        // Only AREA_GROUP controls are drawn, and an empty drawStyle falls back to a dashed text
        // box. Coordinates get no xGap or yGap; x is converted with calcPos only for datasrc 2.
        for (FlowChartControl control : flowChartEntity.getControls()) {
            if (control.getType() == FlowChartControlType.AREA_GROUP.getType()) {
                String drawStyle = control.getDrawStyle();
                if (drawStyle == null || "".equals(drawStyle)) {
                    drawStyle = "text;html=1;strokeColor=none;fillColor=none;align=center;verticalAlign=middle;whiteSpace=wrap;rounded=0;connectable=0;dashed=1;arcSize=3;strokeColor=#FF666A;";
                }

                // group   区域对象   text 文本对象  可增加  fillColor=none 背景透明  strokeColor=none去边框
                // verticalAlign=top  文本靠上
                // verticalAlign=middle  文本居中
                double xpos = control.getXpos();
                if (flowChartEntity.getDatasrc() == 2) {
                    xpos = workflowChartUtil.calcPos(xpos);
                }
                Element group = root.addElement("mxCell");
                group.addAttribute("id", "group_" + control.getId());
                group.addAttribute("value", control.getTextInfo());
                group.addAttribute("style", drawStyle);
                group.addAttribute("vertex", "1");
                group.addAttribute("isGroupArea", "1");
                group.addAttribute("parent", "1");
                Element geometry = group.addElement("mxGeometry");
                geometry.addAttribute("as", "geometry");
                geometry.addAttribute("x", xpos + "");
                geometry.addAttribute("y", control.getYpos() + "");
                geometry.addAttribute("width", control.getWidth() + "");
                geometry.addAttribute("height", control.getHeight() + "");
            }
        }
    }

    /**
     * 设置xml文本
     *
     * @param flowChartEntity
     * @param root
     */
    protected void addTextInfoControls(FlowChartEntity flowChartEntity, Element root) {
        // Text notes come from TEXT_INFO controls. They use a fixed borderless style and the same
        // coordinate handling as area groups.
        for (FlowChartControl control : flowChartEntity.getControls()) {
            if (control.getType() != FlowChartControlType.TEXT_INFO.getType()) {
                continue;
            }
            double xpos = control.getXpos();
            if (flowChartEntity.getDatasrc() == 2) {   // 该数据源需要换算位置
                xpos = workflowChartUtil.calcPos(xpos);
            }
            Element textElement = root.addElement("mxCell");
            textElement.addAttribute("id", "text_" + control.getId());
            textElement.addAttribute("value", control.getTextInfo());
            textElement.addAttribute("style", "text;html=1;strokeColor=none;fillColor=none;align=center;verticalAlign=middle;whiteSpace=wrap;rounded=0;connectable=0;");
            textElement.addAttribute("vertex", "1");
            textElement.addAttribute("isHelpfulText", "1");
            textElement.addAttribute("parent", "1");
            textElement.addAttribute("isEditing", "0");
            Element geometry = textElement.addElement("mxGeometry");
            geometry.addAttribute("as", "geometry");
            geometry.addAttribute("x", xpos + "");
            geometry.addAttribute("y", control.getYpos() + "");
            geometry.addAttribute("width", control.getWidth() + "");
            // Heights under 100 are raised to 100, so 40 becomes "100.0" while 150 stays "150.0".
            geometry.addAttribute("height", (control.getHeight() < 100.0 ? 100.0 : control.getHeight()) + "");
        }
    }

    /**
     * 过滤中间点 并按照方向进位
     * @param workflowLine
     */
    protected void filterLinkPoint(FlowChartLinkEntity workflowLine) {
        String pointStr = workflowLine.getPoints();
        StringBuilder newPointStr = new StringBuilder();
        // The first point is kept as written, and each later point is compared with the last kept
        // one. Within this tolerance on both axes, the point is dropped and its slot takes the
        // kept point's values. Within it on one axis only, that axis is snapped.
        // "0,0,5,100,200,104" becomes "0,0,0.0,100.0,200.0,100.0".
        double mark = 9;
        if (pointStr != null && pointStr.length() > 0) {
            String[] points = pointStr.split(",");
            // Two values or fewer form at most one point, and the points are left unchanged. Null
            // or empty input ends as an empty string.
            if (points.length <= 2) {
                return;
            }
            newPointStr.append(",").append(points[0]).append(",").append(points[1]);
            for (int i = 2; i <= points.length - 2; i = i + 2) {
                double beforeX = Double.parseDouble(points[i - 2]);
                double beforeY = Double.parseDouble(points[i - 1]);
                double currentX = Double.parseDouble(points[i]);
                double currentY = Double.parseDouble(points[i + 1]);
                if (Math.abs(beforeX - currentX) > mark || Math.abs(beforeY - currentY) > mark) {
                    if (Math.abs(beforeX - currentX) <= mark) {
                        currentX = beforeX;
                        points[i] = beforeX + "";
                    }
                    if (Math.abs(beforeY - currentY) <= mark) {
                        currentY = beforeY;
                        points[i + 1] = beforeY + "";
                    }
                    newPointStr.append(",").append(currentX).append(",").append(currentY);
                } else {
                    points[i] = beforeX + "";
                    points[i + 1] = beforeY + "";
                }
            }
        }
        if (newPointStr.length() > 0) {
            // Removes the leading comma that the first appended pair brings.
            newPointStr = new StringBuilder(newPointStr.substring(1));
        }
        workflowLine.setPoints(newPointStr.toString());
    }

    /**
     * xml输出
     *
     * @param document xml文档
     * @return
     */
    protected String asXml(Document document) {
        String xmlContent = "";
        xmlContent = document.asXML();
        try {
            // Newline characters are removed with a regex replace; on a failure the message is
            // logged and the unmodified string is returned.
            xmlContent = xmlContent.replaceAll("\n","");
        } catch (Exception e) {
            log.error(e.toString());
        }
        return xmlContent;
    }

    /**
     * 将线方位 加入定位点
     *
     * @param workflowLine
     * @param lineStyle 线基础的样式(附加方位上去)
     * @return
     */
    private String appendDirectionStyle(String lineStyle, FlowChartLinkEntity workflowLine) {
        // Appends exitX, exitY, entryX and entryY as style keys, each ending in a semicolon; regex
        // reads these keys back for defaultPos.
        StringBuilder sBuilder = new StringBuilder(lineStyle);
        sBuilder.append("exitX=" + workflowLine.getExitX() + ";exitY=" + workflowLine.getExitY() + ";");
        sBuilder.append("entryX=" + workflowLine.getEntryX() + ";entryY=" + workflowLine.getEntryY() + ";");
        return sBuilder.toString();
    }

    /**
     * 修改流程图图元样式中的颜色
     *
     * @param startColorStr
     * @param colorStr
     * @param colorType
     * @return
     */
    private String changeColor(String startColorStr, String colorType, String colorStr) {
        String finalColorStr = startColorStr;
        // Finds the first plain-text occurrence of the key, cuts it through the next semicolon,
        // and appends "key=value;" at the end. "rhombus;strokeColor=#111;html=1;" with strokeColor
        // #222 becomes "rhombus;html=1;strokeColor=#222;". A missing key is simply appended. With
        // no semicolon after the key, the rest of the string is dropped.
        int indexMark = finalColorStr.indexOf(colorType);
        if (indexMark != -1) {
            String styleBeforeColor = finalColorStr.substring(0, indexMark);
            // 去掉原有的颜色属性，直到其后的分号
            int endMark = finalColorStr.indexOf(";", indexMark);
            String styleAfterColor = endMark == -1 ? "" : finalColorStr.substring(endMark + 1);
            finalColorStr = styleBeforeColor + styleAfterColor;
        }
        finalColorStr = finalColorStr + colorType + "=" + colorStr + ";";
        return finalColorStr;
    }

    /**
     * 获取操作组名称
     *
     * @param operatorGroupByWorkflowId
     * @param nodeBaseEntity
     * @return
     */
    private String getOperateGroupName(Map<Long, List<OperatorGroupEntity>> operatorGroupByWorkflowId, WfpNodeBaseEntity nodeBaseEntity, boolean isGetFirst) {
        String split = "_split_";
        String operatorStr = "";
        // An empty group map yields "" without any lookup.
        if (operatorGroupByWorkflowId.size() > 0) {
            List<OperatorGroupEntity> operatorGroupEntities;
            // Groups are looked up under the public node id when it is positive, otherwise under
            // the node's own id.
            if (nodeBaseEntity.getPublicNodeId() > 0) {
                operatorGroupEntities = operatorGroupByWorkflowId.get(nodeBaseEntity.getPublicNodeId());
            } else {
                operatorGroupEntities = operatorGroupByWorkflowId.get(nodeBaseEntity.getId());
            }
            if (operatorGroupEntities != null) {
                for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntities) {
                    // An unnamed group asks the service for its name only while nothing has been
                    // collected yet. ["", "A"] gives the fetched name then "_split_A", while ["A",
                    // "", "B"] gives "A_split_B".
                    if (StringUtils.isEmpty(operatorGroupEntity.getGroupName())) {
                        if ("".equals(operatorStr)) {
                            String groupName;
                            if (nodeBaseEntity.getPublicNodeId() > 0) {
                                groupName = operatorSetServiceImpl.getGroupName(nodeBaseEntity.getPublicNodeId(), operatorGroupEntity.getId(), user);
                            } else {
                                groupName = operatorSetServiceImpl.getGroupName(nodeBaseEntity.getId(), operatorGroupEntity.getId(), user);
                            }
                            operatorStr = operatorStr + groupName + split;
                        }
                    } else {
                        operatorStr = operatorStr + operatorGroupEntity.getGroupName() + split;
                    }
                }
            }
            if (operatorStr.length() > 0) {
                // The trailing separator is cut at its last occurrence; with isGetFirst only the
                // first name is kept, so "A_split_B" becomes "A".
                operatorStr = operatorStr.substring(0, operatorStr.lastIndexOf(split));
                if(isGetFirst){
                    String[] names = operatorStr.split(split);
                    operatorStr = names[0];
                }
            }
        }
        return operatorStr;
    }

    /**
     * 计算连线四点
     * @param flowChartEntity
     */
    private void calcLinkDirection(FlowChartEntity flowChartEntity) {
        // Node lookup by id for attributes and sizes. Positions are kept separately in nodePosMap.
        Map<Long, FlowChartNodeEntity> flowChartNodeMap = new HashMap<>();
        flowChartEntity.getNodes().forEach((node)-> {
            FlowChartNodeEntity entity = flowChartNodeMap.put(node.getNodeId(), node);
        });
        // Links are grouped under "nodeId_direction" keys in first-seen order. Each link appears
        // twice: under its source's exit direction and under its destination's entry direction.
        Map<String, List<FlowChartLinkEntity>> nodeLineMap = new LinkedHashMap<>();
        // 形成以起始点和点的方向为key，value为从该点射出或射在该点的线
        for (int i = 0; i < flowChartEntity.getLinks().size(); i++) {
            FlowChartLinkEntity flowChartLinkEntity = flowChartEntity.getLinks().get(i);
            // 有一条线有自定义线的不在进行数据处理
            if (flowChartLinkEntity.getDrawStyle() != null && !"".equals(flowChartLinkEntity.getDrawStyle())) {
                if (showType == ShowType.READ_ONLY || showType == ShowType.EDIT) {
                    // In READ_ONLY and EDIT, meeting any link with a stored drawStyle ends the
                    // whole method, skipping both the spreading and the final restyling. Links
                    // before it have already had transDirection applied.
                    return;
                }
            }
            // 确定进出口方向
            workflowChartUtil.transDirection(flowChartLinkEntity);
            long fromNodeId = flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId();
            long toNodeId = flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId();
            long exitDirection = flowChartLinkEntity.getStartDirection();
            long entryDirection = flowChartLinkEntity.getEndDirection();
            List<FlowChartLinkEntity> exitList = nodeLineMap.get(fromNodeId + "_" + exitDirection);
            if (exitList == null) {
                exitList = new ArrayList<>();
            }
            exitList.add(flowChartLinkEntity);
            nodeLineMap.put(fromNodeId + "_" + exitDirection, exitList);
            List<FlowChartLinkEntity> entryList = nodeLineMap.get(toNodeId + "_" + entryDirection);
            if (entryList == null) {
                entryList = new ArrayList<>();
            }
            entryList.add(flowChartLinkEntity);
            nodeLineMap.put(toNodeId + "_" + entryDirection, entryList);
        }
        // 记录节点的位置
        Map<Long, String> nodePosMap = new HashMap<>();
        flowChartEntity.getNodes().forEach((node)-> {
            // Positions are stored as "x_y" strings for chartLinkSort to split.
            nodePosMap.put(node.getNodeId(), node.getXpos() + "_" + node.getYpos());
        });

        // 重新处理每一个节点连出和连入线的坐标
        for (String key : nodeLineMap.keySet()) {
            List<FlowChartLinkEntity> list = nodeLineMap.get(key);
            // 一个节点必须大于等于两条连接线
            if (list == null || !(list.size() > 1) || key == null || key.indexOf("_") <= -1) {
                continue;
            }
            long nodeId = DataTransUtil.getLongValue(key.split("_")[0]);
            int size = list.size();
            // 均分间隔
            double fixDistant;
            // Fork nodes get wider total spans than ordinary nodes for the same number of links.
            WfpNodeAttr nodeAttr = flowChartNodeMap.get(nodeId).getNodeBaseEntity().getNodeAttr();
            if (nodeAttr == WfpNodeAttr.FORK_START || nodeAttr == WfpNodeAttr.FORK_END) {
                // 单独设置并行分支的间隔距离
                if (size <= 2) {
                    fixDistant = 0.2;
                } else if (size <= 4) {
                    fixDistant = 0.4;
                } else {
                    fixDistant = 0.8;
                }
            } else {
                if (size <= 2) {
                    fixDistant = 0.1;
                } else if (size <= 4) {
                    fixDistant = 0.2;
                } else if (size <= 8) {
                    fixDistant = 0.4;
                } else {
                    fixDistant = 0.8;
                }
            }

            // The step between neighbouring links is the span divided by the gaps, floored to
            // three places. An ordinary node with three links has span 0.2 and step 0.1; a fork
            // with two links has span 0.2 and step 0.2.
            double distance = calculateDouble(fixDistant, size - 1, "/");
            long direction = DataTransUtil.getLongValue(key.split("_")[1]);
            chartLinkSort(nodePosMap, list, nodeId, direction);
            for (int i = 0; i < size; i++) {
                FlowChartLinkEntity flowChartLinkEntity = list.get(i);
                boolean isEntry = nodeId == flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId();
                double x = isEntry ? flowChartLinkEntity.getEntryX() : flowChartLinkEntity.getExitX();
                double y = isEntry ? flowChartLinkEntity.getEntryY() : flowChartLinkEntity.getExitY();
                if (direction == 0 || direction == 180) {
                    x = calculateDouble(calculateDouble(x, fixDistant / 2, "-"), calculateDouble(distance, i, "*"), "+");
                    // Each link's value is the base minus half the span plus its step multiple;
                    // results beyond 0.1 to 0.9 in absolute value fall back to 0.5. Base 0.5 with
                    // three links gives 0.4, 0.5 and 0.6, and base 0.9 gives 0.8, 0.9 and 0.5.
                    if (Math.abs(x) > 0.9 || Math.abs(x) < 0.1) {
                        x = 0.5;
                    } else {
                        x = Math.abs(x);
                    }
                } else if (direction == 90 || direction == -90) {
                    y = calculateDouble(calculateDouble(y, fixDistant / 2, "-"), calculateDouble(distance, i, "*"), "+");
                    if (Math.abs(y) > 0.9 || Math.abs(y) < 0.1) {
                        y = 0.5;
                    } else {
                        y = Math.abs(y);
                    }
                }
                if (isEntry) {
                    flowChartLinkEntity.setEntryX(x);
                    flowChartLinkEntity.setEntryY(y);
                } else {
                    flowChartLinkEntity.setExitX(x);
                    flowChartLinkEntity.setExitY(y);
                }

                // 仅id在-100到0之间的连线需要调整端点坐标
                if (!(flowChartLinkEntity.getLinkId() < 0 && flowChartLinkEntity.getLinkId() > -100)) {
                    continue;
                }
                // 进出点都有
                String[] newPoints = flowChartLinkEntity.getPoints().split(",");
                if (isEntry) {
                    // 按进入点的偏移调整终点坐标（只处理上下左右四个方向）
                    if (direction == 0 || direction == 180) {
                        // The endpoint moves by the side offset times the node size: entry x 0.6
                        // on a node of width 100 moves the end x by 10.
                        double chartNodeWidth = flowChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId()).getWidth();
                        double xPos = Double.parseDouble(newPoints[2]);
                        double diffXPos = (x - 0.5) * chartNodeWidth;
                        double newXpos = calculateDouble(xPos, diffXPos, "+");
                        flowChartLinkEntity.setPoints(newPoints[0] + "," + newPoints[1] + "," + newXpos + "," + newPoints[3]);
                    } else if (direction == 90 || direction == -90) {
                        double chartNodeHeight = flowChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId()).getHeight();
                        double yPos = Double.parseDouble(newPoints[3]);
                        double diffYPos = (y - 0.5) * chartNodeHeight;
                        double newYpos = calculateDouble(yPos, diffYPos, "+");
                        flowChartLinkEntity.setPoints(newPoints[0] + "," + newPoints[1] + "," + newPoints[2] + "," + newYpos);
                    }
                } else {
                    // 按出口点的偏移调整起点坐标（只处理上下左右四个方向）
                    if (direction == 0 || direction == 180) {
                        double chartNodeWidth = flowChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId()).getWidth();
                        double xPos = Double.parseDouble(newPoints[0]);
                        double diffXPos = (x - 0.5) * chartNodeWidth;
                        double newXpos = calculateDouble(xPos, diffXPos, "+");
                        flowChartLinkEntity.setPoints(newXpos + "," + newPoints[1] + "," + newPoints[2] + "," + newPoints[3]);
                    } else if (direction == 90 || direction == -90) {
                        double chartNodeHeight = flowChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId()).getHeight();
                        double yPos = Double.parseDouble(newPoints[1]);
                        double diffYPos = (y - 0.5) * chartNodeHeight;
                        double newYpos = calculateDouble(yPos, diffYPos, "+");
                        flowChartLinkEntity.setPoints(newPoints[0] + "," + newYpos + "," + newPoints[2] + "," + newPoints[3]);
                    }
                }
            }
        }

        // 最后独立处理单条直线
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
            // 进出点都为0的线不处理
            if (flowChartLinkEntity.getEntryY() != 0 || flowChartLinkEntity.getExitY() != 0 || flowChartLinkEntity.getEntryX() != 0 || flowChartLinkEntity.getExitX() != 0) {
                // Every link with any non-zero exit or entry value is filtered again and gets a
                // fresh default style with its directions, replacing any earlier drawStyle.
                filterLinkPoint(flowChartLinkEntity);
                String drawStyle = "edgeStyle=orthogonalEdgeStyle;rounded=1;html=1;resizable=0;jettySize=auto;orthogonalLoop=1;strokeWidth=1.5;strokeColor=#5D9CEC;";// 初始化
                drawStyle = appendDirectionStyle(drawStyle, flowChartLinkEntity);
                flowChartLinkEntity.setDrawStyle(drawStyle);
            }
        }

    }

    /**
     * 根据节点排序进出线集合（从左到右，从上到下）
     * @param nodePosMap 节点位置信息
     * @param flowChartLinkEntityList 线集合
     * @param nodeId 定点的ID
     * @param direction 方向(终点方向)
     */
    private void chartLinkSort(Map<Long, String> nodePosMap, List<FlowChartLinkEntity> flowChartLinkEntityList, long nodeId, long direction) {
        // Links are grouped by the node at their other end; for a self-loop that is the node
        // itself.
        Map<Long, List<FlowChartLinkEntity>> linkMap = new HashMap<>();
        long tempNodeId;
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartLinkEntityList) {
            if (flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() != nodeId) {
                tempNodeId = flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId();
            } else {
                tempNodeId = flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId();
            }
            if (linkMap.get(tempNodeId) == null) {
                List<FlowChartLinkEntity> list = new ArrayList<>();
                list.add(flowChartLinkEntity);
                linkMap.put(tempNodeId, list);
            } else {
                List<FlowChartLinkEntity> list = linkMap.get(tempNodeId);
                list.add(flowChartLinkEntity);
                linkMap.put(tempNodeId, list);
            }
        }
        List<Float> posList = new ArrayList<>();
        Map<Float, List<Long>> posMap = new HashMap<>();
        // 排序
        float pos;
        String posStr;
        // Groups are ordered by the other node's x for directions 0 and 180 and by its y
        // otherwise, ascending.
        for (Long key : linkMap.keySet()) {
            posStr = nodePosMap.get(key);
            String[] posArray = posStr.split("_");
            if (direction == 180 || direction == 0) {
                pos = DataTransUtil.getFloatValue(posArray[0]);
            } else {
                pos = DataTransUtil.getFloatValue(posArray[1]);
            }
            posList.add(pos);
            if (posMap.get(pos) == null) {
                List<Long> list = new ArrayList<>();
                list.add(key);
                posMap.put(pos, list);
            } else {
                List<Long> list = posMap.get(pos);
                list.add(key);
                posMap.put(pos, list);
            }
        }
        Collections.sort(posList);
        // The caller's list is rewritten in place, so the caller sees the sorted order afterwards.
        flowChartLinkEntityList.clear();
        for (Float f : posList
                ) {
            List<Long> nodeIsd = posMap.get(f);
            for (Long id : nodeIsd) {
                flowChartLinkEntityList.addAll(linkMap.get(id));
            }
        }
    }

    /**
     * 计算浮点型
     *
     * @param numA
     * @param numB
     * @param operate 运算符 +、-、*、/
     * @return
     */
    public double calculateDouble(double numA, double numB, String operate) {
        double res = 0;
        // Operands pass through Double.toString into BigDecimal, so 0.1 + 0.2 gives 0.3 rather
        // than 0.30000000000000004.
        BigDecimal bigA = new BigDecimal(Double.toString(numA));
        BigDecimal bigB = new BigDecimal(Double.toString(numB));
        switch (operate) {
            case "+":
                res = bigA.add(bigB).doubleValue();
                break;
            case "-":
                res = bigA.subtract(bigB).doubleValue();
                break;
            case "*":
                res = bigA.multiply(bigB).doubleValue();
                break;
            case "/":
                // The quotient keeps three places and rounds toward negative infinity. For
                // example, 0.4 / 3 gives 0.133 and 0.8 / 2 gives 0.4. A zero divisor throws
                // ArithmeticException.
                res = bigA.divide(bigB, 3, RoundingMode.FLOOR).doubleValue();
                break;
            // An operator other than the four listed returns 0.
            default:
        }
        return res;
    }
}
