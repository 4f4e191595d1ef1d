/*
 * Assembles the chart data (nodes, links and group controls with positions and routes) for a
 * workflow, a public segment or a single request, by merging stored chart rows with node and link
 * definitions from the node service. execute runs a fixed sequence in which later steps read what
 * earlier ones set. The entity lookup decides whether the ET tables are used. Node building picks
 * chartDataType and fills flowChartNodeMap, nodeIdList, endNodeId and firstFreeNode, and link
 * building reads all of them. Request-form views then get duplicated parallel branches and
 * synthetic links for rejections and custom flows.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.alibaba.csp.sentinel.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentOffsetEntity;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.GenerateChartInfoDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartLinkEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ParallelShuntBranchInfoEntity;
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
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.GetDynamicChartInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.GetPreviewChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.constant.ChartDataType;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChart4EtDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentByIdsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the shared command framework; execute returns the finished FlowChartEntity.
 * The fields hold per-run state that the helper methods share, and the collections in them are
 * only ever added to, so one instance carries the data of one run.
 */
public class GetChartDataCmd extends AbstractCommonCommand<FlowChartEntity> {
    private static Logger log = LoggerFactory.getLogger(GetChartDataCmd.class);
    /**
     * Workflow id, or, when chartSrc is 1, the id of the public segment whose chart is built. In
     * that mode initBaseInfo and getNodeAndLinkInfo both pass it on as a segment id.
     */
    private long workflowId;
    /**
     * The three services stay null until execute resolves them for the current user, so no helper
     * that calls them may run before execute.
     */
    BaseSetService baseSetService;
    NodeBaseService nodeBaseService;
    FlowChartService flowChartService;
    /**
     * Injected layout helper. It supplies branch extents for the parallel copy step, the
     * x-position adjustment for datasrc 2 charts and the conversion of base infos whose chart type
     * is 0.
     */
    @Autowired
    WorkflowChartUtil workflowChartUtil;
    /**
     * Request-side chart data. It is null for the export constructor, which makes the trend
     * filter, the position replacement and the parallel shunt step return early. Request-form node
     * building reads it without a null check, so request-form callers must supply it.
     */
    ChartInfoEntity chartInfoEntity;
    /**
     * Starts as NORMAL and is changed only for request-form views in setFlowChartNodes.
     * buildChartNodePos, setFlowChartLinks and addVirtualLink each branch on it, so it must be
     * decided before they run.
     */
    ChartDataType chartDataType = ChartDataType.NORMAL;
    /**
     * Chooses the view. REQUEST_FORM enables the request-specific branches. REQUEST_FORM, ET_TEST
     * or an export enable the segment position translation in transFlowChartPos.
     */
    ShowType showType;
    boolean isHorizontalChart;
    /**
     * Set by getFlowChartEntity when the chart rows come from the ET tables. It then selects the
     * ET DAO and schema for nodes and links, negates positive stored node ids and turns on
     * drawStyle word parsing in transDirect.
     */
    boolean isEtMigrateRequestChart;
    /**
     * Stored chart node rows keyed by node id, filled in setFlowChartNodes and extended with newly
     * placed nodes in buildChartNodePos. Link direction code looks up both ends of a link here.
     * parallelShuntProcess declares a local map of the same name that hides this one.
     */
    Map<Long, FlowChartNodeEntity> flowChartNodeMap = new HashMap<>(16);
    /**
     * Id of the END node, set only while building an add-sign chart. It stays 0 otherwise, so the
     * end-link checks in buildEndLinkMap and the add-sign link filter compare against 0 in other
     * modes.
     */
    long endNodeId;
    /**
     * First add-sign node id that had no stored chart row; 0 means none was found yet. The
     * add-sign link branch lets a free link into this node reuse the stored row of an END link.
     */
    long firstFreeNode;
    final int DISTANCE = 50;
    /**
     * Auto-placement grid for datasrc 2 nodes stored without a position: a 25 margin, a 50 gap and
     * a 1000 wide row, all used in setFlowChartNodes.
     */
    private int E9_NODE_PADDING = 25;
    private int E9_NODE_SPACE = 50;
    private int E9_MAX_WIDTH = 1000;
    /**
     * 1 means the chart of a public segment is requested; every other value takes the workflow and
     * request path.
     */
    private int chartSrc;
    // 复制分叉时各分支之间的间距
    private int COPY_BRANCH_DISTANCE = 70;
    /**
     * Next id for links created by copying a parallel branch. It starts at -100 and is decremented
     * once per copied link, so copies never take a positive stored link id and stay distinct
     * within one run.
     */
    long copyForkLinkId = -100;
    // 分叉退回分支与后续流程交叉后,向上或者向下延伸的距离
    private int INTERSECTION_DISTANCE = 50;
    /**
     * Regular chart tables. The ET DAO below reads the ET tables and additionally takes the
     * schema.
     */
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    @Autowired
    WorkflowFlowChart4EtDao workflowFlowChart4EtDao;
    /**
     * Used only by initBaseInfo, on the workflow path.
     */
    @Autowired
    AppendNodeUtil appendNodeUtil;
    /**
     * Ids of every node handed to buildChartNodePos, including normal-chart nodes that are later
     * skipped for having no stored row. nodeLinkValid and addVirtualLink keep only links whose two
     * ends are in this list.
     */
    List<Long> nodeIdList = new ArrayList<>();
    /**
     * Schema name, passed only to the ET DAO calls.
     */
    String schema = WorkflowChartUtil.getChartSchema();//处理schema模式，兼容私有化

    /**
     * 是否是数据导出时获取的流程图
     */
    private boolean isBpmExport;

    /**
     * No-argument form: workflowId stays 0, and showType and chartInfoEntity stay null.
     */
    public GetChartDataCmd() {
    }

    /**
     * Request or design view. chartInfoEntity carries the request data. user goes into the
     * inherited field that the services and label lookups read.
     */
    public GetChartDataCmd(long workflowId, ChartInfoEntity chartInfoEntity, ShowType showType, int chartSrc, WeaUser user) {
        this.workflowId = workflowId;
        this.showType = showType;
        this.chartInfoEntity = chartInfoEntity;
        this.chartSrc = chartSrc;
        this.user=user;
    }

    /**
     * for bpm export
     *
     * @param workflowId
     * @param isBpmExport
     * @param showType
     * @param chartSrc
     * @param user
     */
    public GetChartDataCmd(long workflowId, boolean isBpmExport, ShowType showType, int chartSrc, WeaUser user) {
        // Export form. chartInfoEntity stays null, so requestId resolves to -1 and the
        // request-only steps return early. isBpmExport still enables the segment position
        // translation.
        this.workflowId = workflowId;
        this.showType = showType;
        this.isBpmExport = isBpmExport;
        this.chartSrc = chartSrc;
        this.user=user;
    }

    /**
     * No business log context is built for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Set when the instance is created, so the timings reported through calcTime count from
     * construction rather than from the start of execute.
     */
    long start = System.currentTimeMillis();

    /**
     * The steps run in a fixed order because each reads state the previous ones set. The returned
     * entity is the object the first step loaded, mutated in place by every later step.
     */
    @Override
    public FlowChartEntity execute(CommandContext commandContext) {

        // Services are resolved per user first, because getFlowChartEntity, initBaseInfo and
        // getNodeAndLinkInfo all call them.
        baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);

        nodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class, user);

        flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);

        // Also sets isEtMigrateRequestChart and the requestId (-1 when there is no request).
        // Together these choose the DAOs and node service parameters for all later steps.
        FlowChartEntity flowChartEntity = getFlowChartEntity();
        flowChartEntity.setStart(start);
        flowChartEntity.calcTime("获取流程图实体对象耗时");

        // Base info must be attached before node and link building, which read its id and its
        // isFree flag.
        WfpBaseInfoEntity baseInfoEntity = initBaseInfo(flowChartEntity);
        flowChartEntity.setWfpBaseInfoEntity(baseInfoEntity);
        flowChartEntity.calcTime("初始化计出信息耗时:");

        // The returned map carries lists under node, link, freenode, freelink and deleteFreeLink.
        // The trend filter called next replaces its node and link lists in place, before nodes are
        // built.
        Map<String, Object> nodeAndLinkInfo = getNodeAndLinkInfo(workflowId, flowChartEntity.getRequestId());
        flowChartEntity.calcTime("获取流程节点出口对象耗时");

        //流转图权责表请求，数据处理
        authResRequestChartDataProcess(nodeAndLinkInfo);
        flowChartEntity.calcTime("流程图权责表数据处理结束");

        //构建节点信息
        setFlowChartNodes(flowChartEntity, nodeAndLinkInfo);
        flowChartEntity.calcTime("构建流程图节点信息耗时");

        // Links are built after nodes because they read chartDataType, nodeIdList, endNodeId,
        // firstFreeNode and flowChartNodeMap, all of which are set during node building.
        setFlowChartLinks(flowChartEntity, nodeAndLinkInfo);
        flowChartEntity.calcTime("构建流程图出口信息耗时");
        // Group controls are loaded before the shunt step, which stretches and shifts them.
        setGroupInfo(flowChartEntity);
        flowChartEntity.calcTime("设置分组信息");
        //流转图权责表请求时替换节点坐标
        insteadAuthRespNodePos(flowChartEntity, nodeAndLinkInfo);
        flowChartEntity.calcTime("替换流程图节点坐标耗时");
        //流程图片段节点坐标转换
        transFlowChartPos(flowChartEntity);
        flowChartEntity.calcTime("转换流程图片段关系耗时");
        //计算并行分叉分流
        try {
            // The shunt copy measures branch extents from positions that have already been
            // replaced and segment-translated. Any exception here or in addVirtualLink is logged
            // with the whole chart as JSON. The chart is then returned with whatever changes were
            // applied before the failure.
            parallelShuntProcess(flowChartEntity);
            flowChartEntity.calcTime("新增并行分流耗时");
            addVirtualLink(flowChartEntity);
            flowChartEntity.calcTime("新增虚拟出口耗时");
        } catch (Exception e) {
            log.error("并行分流计算报错json:{}", JSON.toJSONString(flowChartEntity), e);
        }
        return flowChartEntity;
    }

    /**
     * 设置分组信息
     *
     * @param flowChartEntity
     */
    private void setGroupInfo(FlowChartEntity flowChartEntity) {
        // Loads this chart's grouping controls from the table matching the entity's ET flag and
        // splits them. LONGITUDINAL_GROUP controls go to the y list and every other type goes to
        // the x list. DAO order is kept, and regionalProcessing walks both lists by index,
        // treating earlier entries as lying above or to the left.
        List<FlowChartControl> chartControlList;
        if (flowChartEntity.isEtMigrateRequestChart()) {
            chartControlList = workflowFlowChart4EtDao.getChartXYGroupList(flowChartEntity.getId(), user.getTenantKey(), schema);
        } else {
            chartControlList = workflowFlowChartDao.getChartXYGroupList(flowChartEntity.getId(), user.getTenantKey());
        }

        List<FlowChartControl> xGroupControls = new ArrayList<>();
        List<FlowChartControl> yGroupControls = new ArrayList<>();

        for (FlowChartControl flowChartControl : chartControlList) {
            if (flowChartControl.getType() == FlowChartControlType.LONGITUDINAL_GROUP.getType()) {
                yGroupControls.add(flowChartControl);
            } else {
                xGroupControls.add(flowChartControl);
            }
        }

        flowChartEntity.setxGroupControls(xGroupControls);
        flowChartEntity.setyGroupControls(yGroupControls);
    }

    /**
     * 计算并行分叉分流
     *
     * @param flowChartEntity
     */
    private void parallelShuntProcess(FlowChartEntity flowChartEntity) {
        //非请求表单的流程图直接跳过
        if (showType != ShowType.REQUEST_FORM) {
            return;
        }
        // Past the request-form guard, this also needs shunt info. For every fork whose group has
        // nodes, each combination with more than one entry gets its branch duplicated once per
        // extra entry, with the rest of the chart pushed aside to make room. Finally the group
        // controls are moved back into non-negative coordinates.
        if (chartInfoEntity == null || MapUtils.isEmpty(chartInfoEntity.getParallelShuntBranchInfoMap())) {
            return;
        }
        //计算所有节点的最小横纵坐标
        setMinXYPos(flowChartEntity);
        // Shunt map keys are matched against node group ids, so nodes with group id 0 or less
        // never take part. Example: nodes A, B and C in group 7 give {7=[A,B,C]}.
        Map<Long, List<WfpNodeBaseEntity>> forkStartNodeGroupMap = flowChartEntity.getNodes().stream().filter(v -> v.getNodeBaseEntity().getGroupid() > 0).map(v -> v.getNodeBaseEntity()).collect(Collectors.groupingBy(WfpNodeBaseEntity::getGroupid));
        // Every grouped node by id, with the first occurrence kept. It is used to resolve a
        // branch's start node from any of the branch's members.
        Map<Long, WfpNodeBaseEntity> nodeMap = forkStartNodeGroupMap.values().stream().flatMap(v -> v.stream()).collect(Collectors.toMap(WfpNodeBaseEntity::getId, v -> v, (a, b) -> a));
        // Positions by node id for the fork direction test. Collectors.toMap without a merge
        // function throws IllegalStateException on a repeated node id, which the catch in execute
        // then logs.
        Map<Long, FlowChartNodeEntity> flowChartNodeMap = flowChartEntity.getNodes().stream().collect(Collectors.toMap(FlowChartNodeEntity::getNodeId, v -> v));
        for (Map.Entry<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> shuntStartNodeEntry : chartInfoEntity.getParallelShuntBranchInfoMap().entrySet()) {
            // 查找分叉起始节点以及分叉合并节点
            if (CollectionUtils.isEmpty(forkStartNodeGroupMap.get(shuntStartNodeEntry.getKey()))) {
                continue;
            }
            // The group must hold exactly two FORK_START or FORK_END nodes in total; any other
            // count skips this fork.
            List<WfpNodeBaseEntity> forkStartAndForkEndNode = forkStartNodeGroupMap.get(shuntStartNodeEntry.getKey()).stream().filter(v -> v.getNodeAttr() == WfpNodeAttr.FORK_START || v.getNodeAttr() == WfpNodeAttr.FORK_END).collect(Collectors.toList());
            if (forkStartAndForkEndNode.size() != 2) {
                continue;
            }
            // 判断是否为横向分叉
            boolean isHorizontalFork = (Math.abs(flowChartNodeMap.get(forkStartAndForkEndNode.get(0).getId()).getXpos() - flowChartNodeMap.get(forkStartAndForkEndNode.get(1).getId()).getXpos())) - (Math.abs(flowChartNodeMap.get(forkStartAndForkEndNode.get(0).getId()).getYpos() - flowChartNodeMap.get(forkStartAndForkEndNode.get(1).getId()).getYpos())) > 0;
            // 一个分叉，可以有多种组合，一个分叉中，某些节点只出现一次，某些节点，有多次出现
            // TreeMap<Integer, ParallelShuntBranchInfoEntity> copyFork: 同一个分叉起始节点，下的多个组合，每次循环都copy分叉起始节点和分叉合并节点以及关联的连接线
            for (TreeMap<Integer, ParallelShuntBranchInfoEntity> copyFork : shuntStartNodeEntry.getValue()) {
                // A combination with a single entry needs no copy.
                if (copyFork.size() <= 1) {
                    continue;
                }
                // 随机取出其中一个组合，获取其中的节点
                ParallelShuntBranchInfoEntity parallelShuntBranchInfoEntity = copyFork.values().stream().findAny().orElse(null);
                // Group nodes of this fork, by id. copyForkProcess resolves both ends of every
                // branch link through this map, so a branch link must not leave the group.
                Map<Long, WfpNodeBaseEntity> forkNodeMap = forkStartNodeGroupMap.get(shuntStartNodeEntry.getKey()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, v -> v, (a, b) -> a));
                // 找到分支起始节点
                WfpNodeBaseEntity branchFirstMiddleNode = getBranchFirstMiddleNode(parallelShuntBranchInfoEntity, nodeMap);

                // Null when the chosen entry lists no nodes, or when its node or branch start is
                // not in the group; such combinations are left as drawn. Every entry is drawn from
                // the same branch nodes, so one entry is enough to locate the branch. The
                // sub-chart built next holds the very node and link objects of the main chart.
                if (branchFirstMiddleNode == null) {
                    continue;
                }
                // 根据分支起始节点获取该分支中的所有节点出口信息
                FlowChartEntity forkFlowChartEntity = getForkBranchFlowChartEntity(flowChartEntity, forkStartAndForkEndNode, branchFirstMiddleNode);
                // 分叉前所占偏移量
                SegmentOffsetEntity segmentNodeOffsetEntity = workflowChartUtil.getSegmentNodeOffsetEntity(forkFlowChartEntity, 0, 0);
                // 复制分支所占偏移量
                float copyForkOffset = isHorizontalFork ? segmentNodeOffsetEntity.getMaxYpos() - segmentNodeOffsetEntity.getMinYpos() + COPY_BRANCH_DISTANCE : (segmentNodeOffsetEntity.getMaxXpos() - segmentNodeOffsetEntity.getMinXpos() + COPY_BRANCH_DISTANCE);
                // 总共所占偏移量
                float allForkOffSet = (copyFork.size() - 1) * copyForkOffset;
                // 区域处理
                regionalProcessing(flowChartEntity, segmentNodeOffsetEntity, isHorizontalFork, allForkOffSet);
                // Worked example for a vertical fork: a branch spanning x 300 to 420 gives
                // copyForkOffset 120 + 70 = 190, and three entries give allForkOffSet 2 * 190 =
                // 380. regionalProcessing first moves everything beside the branch outward by 190.
                // copyForkProcess then places the three copies at the branch position -190, +0 and
                // +190.
                copyForkProcess(flowChartEntity, forkFlowChartEntity, isHorizontalFork, allForkOffSet, copyForkOffset, copyFork, forkNodeMap);
            }
        }
        // regionalProcessing can lift the first x group above 0, and the whole x list is shifted
        // down by that overhang. For example, a first y of -190 moves every x group down by 190.
        // Only the first entry is checked.
        List<FlowChartControl> xGroupControls = flowChartEntity.getxGroupControls();
        //处理横向分组的边界
        if (CollectionUtils.isNotEmpty(xGroupControls)) {
            if (xGroupControls.get(0).getYpos() < 0) {
                int offset = (int) (0 - xGroupControls.get(0).getYpos());
                xGroupControls.forEach(v -> {
                    v.setYpos(v.getYpos() + offset);
                });
            }
        }
        // The same correction along x, for the y groups.
        List<FlowChartControl> yGroupControls = flowChartEntity.getyGroupControls();
        if (CollectionUtils.isNotEmpty(yGroupControls)) {
            if (yGroupControls.get(0).getXpos() < 0) {
                int offset = (int) (0 - yGroupControls.get(0).getXpos());
                yGroupControls.forEach(v -> {
                    v.setXpos(v.getXpos() + offset);
                });
            }
        }
    }


    /**
     * 复制分叉处理
     *
     * @param flowChartEntity
     * @param forkFlowChartEntity
     * @param isHorizontalFork
     * @param allForkOffSet
     * @param copyForkOffset
     * @param copyFork
     * @param nodeMap
     */
    private void copyForkProcess(FlowChartEntity flowChartEntity, FlowChartEntity forkFlowChartEntity, boolean isHorizontalFork, float allForkOffSet, float copyForkOffset, TreeMap<Integer, ParallelShuntBranchInfoEntity> copyFork, Map<Long, WfpNodeBaseEntity> nodeMap) {
        // 最终要添加到 flowChartEntity 中的节点
        List<FlowChartNodeEntity> newFlowChartNodeList = new ArrayList<>();
        // 最终要添加到 flowChartEntity 中的连线
        List<FlowChartLinkEntity> newFlowChartLinkList = new ArrayList<>();
        // 分叉起始节点的出口
        List<FlowChartLinkEntity> forkFirstLinkList = new ArrayList<>();
        // 分叉合并节点的入口
        List<FlowChartLinkEntity> forkLastLinkList = new ArrayList<>();
        // 分支中的节点及其副本节点，key为 节点id_序号
        Map<String, FlowChartNodeEntity> firstMiddleNodeMap = new HashMap<>();
        // 分支所占的最大和最小范围
        double maxX = forkFlowChartEntity.getNodes().get(0).getXpos(), minX = forkFlowChartEntity.getNodes().get(0).getXpos(), maxY = forkFlowChartEntity.getNodes().get(0).getYpos(), minY = forkFlowChartEntity.getNodes().get(0).getYpos();
        FlowChartNodeEntity forkStartChartNodeEntity = null;
        FlowChartNodeEntity forkEndChartNodeEntity = null;
        // All nodes in nodeMap come from one group, so any of them gives the group id.
        long groupId = nodeMap.values().stream().findAny().map(v -> v.getGroupid()).orElse(0L);
        // 找到分叉起始节点和合并节点，用于判断分叉的出口方向
        for (FlowChartNodeEntity flowChartNodeEntity : flowChartEntity.getNodes()) {
            if (flowChartNodeEntity.getNodeBaseEntity().getGroupid() == groupId && flowChartNodeEntity.getNodeBaseEntity().getNodeAttr() == WfpNodeAttr.FORK_START) {
                forkStartChartNodeEntity = flowChartNodeEntity;
            }
            if (flowChartNodeEntity.getNodeBaseEntity().getGroupid() == groupId && flowChartNodeEntity.getNodeBaseEntity().getNodeAttr() == WfpNodeAttr.FORK_END) {
                forkEndChartNodeEntity = flowChartNodeEntity;
            }
        }
        // 是否为逆向分叉
        boolean isReverse = false;
        // Reverse means the start has the larger x (horizontal fork) or the larger y (vertical
        // fork) compared with the end. It selects which side of the branches the bend columns or
        // rows are placed on.
        if (isHorizontalFork) {
            isReverse = forkStartChartNodeEntity.getXpos() > forkEndChartNodeEntity.getXpos();
        } else {
            isReverse = forkStartChartNodeEntity.getYpos() > forkEndChartNodeEntity.getYpos();
        }
        // 记录分叉数量用于设置偏移量
        int count = 0;
        // TreeMap iteration is in ascending key order, so the lowest order number always takes the
        // existing nodes.
        for (Map.Entry<Integer, ParallelShuntBranchInfoEntity> copyForkEntry : copyFork.entrySet()) {
            // The entry key is the copy's order number. It is stamped on nodes and links so that
            // node id plus order number tells the copies apart.
            Integer num = copyForkEntry.getKey();
            Map<Long, ChartNodeEntity> nodeInfo = copyForkEntry.getValue().getNodeInfo();
            Map<Long, ChartLinkEntity> linkInfo = copyForkEntry.getValue().getLinkInfo();
            // 每一个分叉中的节点列表
            Map<Long, FlowChartNodeEntity> tempChartNodeMap = new HashMap<>();
            // 第一次分叉，替换原节点，已增加偏移量
            if (count == 0) {
                // 计算节点
                for (FlowChartNodeEntity flowChartNodeEntity : forkFlowChartEntity.getNodes()) {
                    // Request status data for this node in this copy; null when the entry has no
                    // record for the node.
                    flowChartNodeEntity.setChartNodeEntity(nodeInfo.get(flowChartNodeEntity.getNodeId()));
                    flowChartNodeEntity.setParallelNode(true);
                    flowChartNodeEntity.setOrderId(num);
                    // Shifting the existing nodes back by half the total offset centres the whole
                    // set of copies on the old branch position.
                    if (isHorizontalFork) {
                        flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() - allForkOffSet / 2F);
                    } else {
                        flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() - allForkOffSet / 2F);
                    }
                    tempChartNodeMap.put(flowChartNodeEntity.getNodeId(), flowChartNodeEntity);
                    if (maxX < flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth()) {
                        maxX = flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth();
                    }
                    if (maxY < flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight()) {
                        maxY = flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight();
                    }
                    if (minX > flowChartNodeEntity.getXpos()) {
                        minX = flowChartNodeEntity.getXpos();
                    }
                    if (minY > flowChartNodeEntity.getYpos()) {
                        minY = flowChartNodeEntity.getYpos();
                    }
                    // The key is node id plus order number, e.g. 1005_2; the bend-point code below
                    // finds each copy's first and last node through it.
                    firstMiddleNodeMap.put(flowChartNodeEntity.getNodeId() + "_" + flowChartNodeEntity.getOrderId(), flowChartNodeEntity);
                }
                // 计算出口
                for (FlowChartLinkEntity flowChartLinkEntity : forkFlowChartEntity.getLinks()) {
                    // Links into FORK_END take the copy number as source order, links out of
                    // FORK_START take it as target order, and interior links take both. The
                    // bend-point code pairs srcId_orderId and destId_targetOrderId with the node
                    // keys. Points and style are then emptied so the routes are rebuilt.
                    flowChartLinkEntity.setChartLinkEntity(linkInfo.get(flowChartLinkEntity.getLinkId()));
                    flowChartLinkEntity.setParallelLink(true);
                    // nodeMap holds only this fork's group, so every end of a branch link must be
                    // in it; a missing end makes get return null and this call throw.
                    if (nodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId()).getNodeAttr() == WfpNodeAttr.FORK_END) {
                        flowChartLinkEntity.setOrderId(num);
                        forkLastLinkList.add(flowChartLinkEntity);
                    } else if (nodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId()).getNodeAttr() == WfpNodeAttr.FORK_START) {
                        flowChartLinkEntity.setTargetOrderId(num);
                        forkFirstLinkList.add(flowChartLinkEntity);
                    } else {
                        flowChartLinkEntity.setOrderId(num);
                        flowChartLinkEntity.setTargetOrderId(num);
                    }
                    // 重置出口所有点
                    flowChartLinkEntity.setPoints("");
                    // 重置出口样式
                    flowChartLinkEntity.setDrawStyle("");
                }
                // count now equals the number of copies placed so far, which is the offset
                // multiplier for the next entry.
                count++;
            } else {
                // 生成计算后的节点
                for (FlowChartNodeEntity flowChartNodeEntity : forkFlowChartEntity.getNodes()) {
                    FlowChartNodeEntity newFlowChartNodeEntity = new FlowChartNodeEntity();
                    // Spring BeanUtils copies property values, so nested objects such as the node
                    // base entity are shared between the first copy and this one.
                    BeanUtils.copyProperties(flowChartNodeEntity, newFlowChartNodeEntity);
                    if (isHorizontalFork) {
                        // The offset is taken from the already shifted first copy, so copy k sits
                        // k * copyForkOffset past it.
                        newFlowChartNodeEntity.setYpos(newFlowChartNodeEntity.getYpos() + count * copyForkOffset);
                    } else {
                        newFlowChartNodeEntity.setXpos(newFlowChartNodeEntity.getXpos() + count * copyForkOffset);
                    }
                    newFlowChartNodeEntity.setChartNodeEntity(nodeInfo.get(newFlowChartNodeEntity.getNodeId()));
                    newFlowChartNodeEntity.setOrderId(num);
                    newFlowChartNodeList.add(newFlowChartNodeEntity);
                    tempChartNodeMap.put(newFlowChartNodeEntity.getNodeId(), newFlowChartNodeEntity);
                    if (maxX < newFlowChartNodeEntity.getXpos() + newFlowChartNodeEntity.getWidth()) {
                        maxX = newFlowChartNodeEntity.getXpos() + newFlowChartNodeEntity.getWidth();
                    }
                    if (maxY < newFlowChartNodeEntity.getYpos() + newFlowChartNodeEntity.getHeight()) {
                        maxY = newFlowChartNodeEntity.getYpos() + newFlowChartNodeEntity.getHeight();
                    }
                    if (minX > newFlowChartNodeEntity.getXpos()) {
                        minX = newFlowChartNodeEntity.getXpos();
                    }
                    if (minY > newFlowChartNodeEntity.getYpos()) {
                        minY = newFlowChartNodeEntity.getYpos();
                    }
                    firstMiddleNodeMap.put(newFlowChartNodeEntity.getNodeId() + "_" + newFlowChartNodeEntity.getOrderId(), newFlowChartNodeEntity);
                }
                // 生成计算后的出口
                for (FlowChartLinkEntity flowChartLinkEntity : forkFlowChartEntity.getLinks()) {
                    FlowChartLinkEntity newFlowChartLinkEntity = new FlowChartLinkEntity();
                    // Both the link and its WfpNodeLinkEntity are copied, so giving the copy a new
                    // id below leaves the first copy's inner link entity unchanged.
                    BeanUtils.copyProperties(flowChartLinkEntity, newFlowChartLinkEntity);
                    WfpNodeLinkEntity newNodeLinkEntity = new WfpNodeLinkEntity();
                    BeanUtils.copyProperties(newFlowChartLinkEntity.getWfpNodeLinkEntity(), newNodeLinkEntity);
                    newFlowChartLinkEntity.setWfpNodeLinkEntity(newNodeLinkEntity);
                    //计算出口经过点
                    if (StringUtils.isNotEmpty(newFlowChartLinkEntity.getPoints())) {
                        // Points are stored as a flat x,y,x,y list. Each pair moves by the same
                        // offset as the nodes, and an odd trailing value is dropped.
                        StringJoiner stringJoiner = new StringJoiner(",");
                        String[] newPoints = newFlowChartLinkEntity.getPoints().split(",");
                        for (int n = 0; n <= newPoints.length - 2; n = n + 2) {
                            float xPoint = (float) DataTransUtil.getDoubleValue(newPoints[n], 0);
                            float yPoint = (float) DataTransUtil.getDoubleValue(newPoints[n + 1], 0);
                            if (isHorizontalFork) {
                                yPoint += count * copyForkOffset;
                            } else {
                                xPoint += count * copyForkOffset;
                            }
                            stringJoiner.add(String.valueOf(xPoint));
                            stringJoiner.add(String.valueOf(yPoint));
                        }
                        newFlowChartLinkEntity.setPoints(stringJoiner.toString());
                    }
                    // Same classification as for the first entry, so each copy's fork links carry
                    // its own order number.
                    if (nodeMap.get(newNodeLinkEntity.getDestNodeId()).getNodeAttr() == WfpNodeAttr.FORK_END) {
                        newFlowChartLinkEntity.setOrderId(num);
                        forkLastLinkList.add(newFlowChartLinkEntity);
                    } else if (nodeMap.get(newNodeLinkEntity.getSrcNodeId()).getNodeAttr() == WfpNodeAttr.FORK_START) {
                        newFlowChartLinkEntity.setTargetOrderId(num);
                        forkFirstLinkList.add(newFlowChartLinkEntity);
                    } else {
                        newFlowChartLinkEntity.setOrderId(num);
                        newFlowChartLinkEntity.setTargetOrderId(num);
                    }
                    newFlowChartLinkEntity.setChartLinkEntity(linkInfo.get(newFlowChartLinkEntity.getLinkId()));
                    newFlowChartLinkEntity.setParallelLink(true);
                    // Each copied link gets the next negative id on itself, on its inner link and
                    // as its linkId, e.g. -100 and then -101. setChartLinkEntity has already used
                    // the shared linkId just before this.
                    newFlowChartLinkEntity.setLinkId(copyForkLinkId);
                    newFlowChartLinkEntity.getWfpNodeLinkEntity().setId(copyForkLinkId);
                    newFlowChartLinkEntity.setId(copyForkLinkId);
                    newFlowChartLinkList.add(newFlowChartLinkEntity);
                    copyForkLinkId -= 1;
                }
                count++;
            }
        }
        // 将新生成的分叉中的节点和连线添加进总节点列表和连线列表
        flowChartEntity.getNodes().addAll(newFlowChartNodeList);
        // Copies are appended only once all entries are placed; the first entry's nodes are the
        // existing ones and are already in the chart.
        flowChartEntity.getLinks().addAll(newFlowChartLinkList);
        // 计算新生成出口的经过点，正向分叉和逆向分叉的逻辑不同
        // 正向分叉，在分叉和分支之间向上或者向下延伸
        // 逆向分叉，在分支和后续(合并前或合并后)流程之间向上或者向下(具体哪个方向延伸，需要根据几何逻辑计算)延伸
        if (isReverse) {
            // 横向的逆向分叉
            if (isHorizontalFork) {
                // 分叉起始节点到分支右侧之间的横坐标
                int startXPos = (int) ((forkStartChartNodeEntity.getXpos() + maxX) / 2);
                // 超出分支右侧一定范围，则取普通值
                if (startXPos > (maxX + (INTERSECTION_DISTANCE + 10))) {
                    // Reverse horizontal: the start sits right of the branches. startXPos lies
                    // halfway between the start node and the copies' right edge, capped at 50 past
                    // that edge. Example: start x 1000 and maxX 700 give 850, which exceeds 760
                    // and so becomes 750.
                    startXPos = (int) maxX + INTERSECTION_DISTANCE;
                }
                // 分支 上下的中间值
                int startYPos = (int) ((minY + maxY) / 2);
                // 分叉合并节点到分支左侧之间的横坐标
                int endXPos = (int) ((forkEndChartNodeEntity.getXpos() + forkEndChartNodeEntity.getWidth() + minX) / 2);
                // Merge column: halfway between the fork end's right edge and the branches' left
                // edge minX, and no more than 50 before minX. Example: end at x 100, width 100,
                // minX 500 gives 350, which is under 440 and so becomes 450.
                if (endXPos < (minX - (INTERSECTION_DISTANCE + 10))) {
                    endXPos = (int) (minX - INTERSECTION_DISTANCE);
                }
                // 生成分叉起始线
                for (FlowChartLinkEntity flowChartLinkEntity : forkFirstLinkList) {
                    // 判断分叉起始点在分支上面还是下面
                    if (Math.abs(forkStartChartNodeEntity.getYpos() - startYPos) > 100) {
                        // Direction codes follow transDirect's mapping: top 180, bottom 0, left
                        // 90, right -90. A start more than 100 above or below the branch middle
                        // leaves from its top or bottom. Otherwise it leaves from its left side,
                        // and the bend row moves to the start node's vertical centre.
                        if (forkStartChartNodeEntity.getYpos() > startYPos) {
                            flowChartLinkEntity.setStartDirection(180);
                        } else {
                            flowChartLinkEntity.setStartDirection(0);
                        }
                    } else {
                        // 在两个中间，则重新计算中间纵坐标
                        flowChartLinkEntity.setStartDirection(90);
                        // This reassignment persists for the remaining start links and for the
                        // merge loop below, which compares the fork end against the updated value.
                        startYPos = (int) (forkStartChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() / 2.0);
                    }
                    // Every start link enters its branch's first node from the right, the side
                    // facing the start.
                    flowChartLinkEntity.setEndDirection(-90);
                    if (flowChartLinkEntity.getStartDirection() == 0 || flowChartLinkEntity.getStartDirection() == 180) {
                        // 起始点X轴位置
                        int point1Xpos = (int) (forkStartChartNodeEntity.getXpos() + forkStartChartNodeEntity.getWidth() / 2.0);
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        // Route: from the start's centre to the bend row, across to the start
                        // column, then to the first node's centre height. Example with start
                        // centre x 1050, row 400, column 750 and first node centre y 300:
                        // 1050,400,750,400,750,300.
                        String point = point1Xpos + "," + startYPos + "," + startXPos + "," + startYPos + "," + startXPos + "," + tempYpos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        // A side exit needs only two points: the start column at the bend row,
                        // then the same column at the first node's centre height.
                        String point = startXPos + "," + startYPos + "," + startXPos + "," + tempYpos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
                // 生成分叉结束线
                for (FlowChartLinkEntity flowChartLinkEntity : forkLastLinkList) {
                    // 判断分叉合并点在分支上面还是下面
                    if (Math.abs(forkEndChartNodeEntity.getYpos() - startYPos) > 100) {
                        // Merge links mirror the start links. The fork end is entered from its top
                        // or bottom when it is more than 100 from the current bend row. Otherwise
                        // it is entered from its right side, and the row moves to the end node's
                        // vertical centre.
                        if (forkEndChartNodeEntity.getYpos() > startYPos) {
                            flowChartLinkEntity.setEndDirection(180);
                        } else {
                            flowChartLinkEntity.setEndDirection(0);
                        }
                    } else {
                        flowChartLinkEntity.setEndDirection(-90);
                        startYPos = (int) (forkEndChartNodeEntity.getYpos() + forkEndChartNodeEntity.getHeight() / 2.0);
                    }
                    // Every merge link leaves its branch's last node from the left, toward the
                    // fork end.
                    flowChartLinkEntity.setStartDirection(90);
                    if (flowChartLinkEntity.getEndDirection() == 0 || flowChartLinkEntity.getEndDirection() == 180) {
                        int point1Xpos = (int) (forkEndChartNodeEntity.getXpos() + forkStartChartNodeEntity.getWidth() / 2.0);
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        // Route: from the merge column at the last node's centre height, along the
                        // column to the bend row, then across to the fork end.
                        String point = endXPos + "," + tempYpos + "," + endXPos + "," + startYPos + "," + point1Xpos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        String point = endXPos + "," + tempYpos + "," + endXPos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
            } else {
                // 纵向的逆向分叉
                // 分支 左右的中间值
                int startXPos = (int) ((maxX + minX) / 2);
                // 分叉起始节点到分支底部之间的纵坐标
                int startYPos = (int) ((forkStartChartNodeEntity.getYpos() + maxY) / 2);
                // 超出分支底部一定范围，则取普通值
                if (startYPos > (maxY + (INTERSECTION_DISTANCE + 10))) {
                    // Reverse vertical: the start sits below the branches, so start links rise to
                    // a row under them. The row lies halfway between the start and the branches'
                    // bottom maxY, capped at 50 below maxY. Example: start y 900 and maxY 500 give
                    // 700, which exceeds 560 and so becomes 550.
                    startYPos = (int) maxY + INTERSECTION_DISTANCE;
                }
                int endYPos = (int) ((forkEndChartNodeEntity.getYpos() + forkEndChartNodeEntity.getHeight() + minY) / 2);
                // Merge row: halfway between the fork end's bottom edge and the branches' top
                // minY, and no more than 50 above minY.
                if (endYPos < (minY - (INTERSECTION_DISTANCE + 10))) {
                    endYPos = (int) (minY - INTERSECTION_DISTANCE);
                }
                // 生成分叉起始线
                for (FlowChartLinkEntity flowChartLinkEntity : forkFirstLinkList) {
                    // 判断分叉起始点在分支左右哪侧
                    if (Math.abs(forkStartChartNodeEntity.getXpos() - startXPos) > 100) {
                        // A start more than 100 from the branch centre leaves from its left (90)
                        // when it lies right of the centre, and from its right (-90) otherwise.
                        // Near the centre it leaves from its top, and the bend column moves to its
                        // horizontal centre. That new column also applies to later links and to
                        // the merge loop.
                        if (forkStartChartNodeEntity.getXpos() > startXPos) {
                            flowChartLinkEntity.setStartDirection(90);
                        } else {
                            flowChartLinkEntity.setStartDirection(-90);
                        }
                    } else {
                        // 在两个中间，则重新计算中间横坐标
                        flowChartLinkEntity.setStartDirection(180);
                        startXPos = (int) (forkStartChartNodeEntity.getXpos() + forkStartChartNodeEntity.getWidth() / 2.0);
                    }
                    // End direction 0 enters each branch's first node from below, facing the
                    // start.
                    flowChartLinkEntity.setEndDirection(0);
                    if (flowChartLinkEntity.getStartDirection() == 90 || flowChartLinkEntity.getStartDirection() == -90) {
                        // 起始点Y轴位置
                        int point1Ypos = (int) (forkStartChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() / 2.0);
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        // Route: across at the start's centre height to the bend column, along it
                        // to the row under the branches, then across to the first node's centre x.
                        String point = startXPos + "," + point1Ypos + "," + startXPos + "," + startYPos + "," + tempXpos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        String point = startXPos + "," + startYPos + "," + tempXpos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
                // 生成分叉结束线
                for (FlowChartLinkEntity flowChartLinkEntity : forkLastLinkList) {
                    // 判断分叉合并点在分支左右哪侧
                    if (Math.abs(forkEndChartNodeEntity.getXpos() - startXPos) > 100) {
                        // The merge side test mirrors the start test, comparing the fork end's x
                        // with the current bend column.
                        if (forkEndChartNodeEntity.getXpos() > startXPos) {
                            flowChartLinkEntity.setEndDirection(90);
                        } else {
                            flowChartLinkEntity.setEndDirection(-90);
                        }
                    } else {
                        flowChartLinkEntity.setEndDirection(0);
                        startXPos = (int) (forkEndChartNodeEntity.getXpos() + forkEndChartNodeEntity.getWidth() / 2.0);
                    }
                    // Merge links leave each branch's last node from its top (180), toward the row
                    // above the branches.
                    flowChartLinkEntity.setStartDirection(180);
                    if (flowChartLinkEntity.getEndDirection() == 90 || flowChartLinkEntity.getEndDirection() == -90) {
                        // 终点Y轴位置
                        int point1Ypos = (int) (forkEndChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() / 2.0);
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        // Route: from the last node's centre x on the merge row, across to the
                        // merge column, then along it toward the fork end.
                        String point = tempXpos + "," + endYPos + "," + startXPos + "," + endYPos + "," + startXPos + "," + point1Ypos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        String point = tempXpos + "," + endYPos + "," + startXPos + "," + endYPos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
            }
        } else {
            // 正向分叉
            if (isHorizontalFork) {
                // 横向的正向分叉
                // 分叉起始节点到分支左侧之间的横坐标
                int startXPos = (int) ((forkStartChartNodeEntity.getXpos() + forkStartChartNodeEntity.getWidth() + minX) / 2);
                // 超出分支左侧一定范围，则取普通值
                if (startXPos < (minX - (INTERSECTION_DISTANCE + 10))) {
                    // Forward horizontal: the start sits left of the branches. The column lies
                    // halfway between the start's right edge and the branches' left edge minX, and
                    // no more than 50 before minX. Example: start x 100, width 100 and minX 600
                    // give 400, which is under 540 and so becomes 550.
                    startXPos = (int) minX - INTERSECTION_DISTANCE;
                }
                // 分支 上下的中间值
                int startYPos = (int) ((minY + maxY) / 2);
                // 分叉合并节点到分支右侧之间的横坐标
                int endXPos = (int) ((forkEndChartNodeEntity.getXpos() + maxX) / 2);
                // Merge column: halfway between the fork end and the branches' right edge, capped
                // at 50 past maxX.
                if (endXPos > (maxX + (INTERSECTION_DISTANCE + 10))) {
                    endXPos = (int) (maxX + INTERSECTION_DISTANCE);
                }
                // 生成分叉起始线
                for (FlowChartLinkEntity flowChartLinkEntity : forkFirstLinkList) {
                    // 判断分叉起始点在分支上面还是下面
                    if (Math.abs(forkStartChartNodeEntity.getYpos() - startYPos) > 100) {
                        if (forkStartChartNodeEntity.getYpos() > startYPos) {
                            flowChartLinkEntity.setStartDirection(180);
                        } else {
                            flowChartLinkEntity.setStartDirection(0);
                        }
                    } else {
                        // Near the branch middle the start leaves from its right side (-90), and
                        // the bend row moves to its vertical centre. That value carries into the
                        // later links and the merge loop.
                        flowChartLinkEntity.setStartDirection(-90);
                        startYPos = (int) (forkStartChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() / 2.0);
                    }
                    // Start links enter each branch's first node from the left (90), facing the
                    // start.
                    flowChartLinkEntity.setEndDirection(90);
                    if (flowChartLinkEntity.getStartDirection() == 0 || flowChartLinkEntity.getStartDirection() == 180) {
                        // 起始点X轴位置
                        int point1Xpos = (int) (forkStartChartNodeEntity.getXpos() + forkStartChartNodeEntity.getWidth() / 2.0);
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        // Route: from the start's centre x on the bend row, across to the column,
                        // then to the first node's centre height.
                        String point = point1Xpos + "," + startYPos + "," + startXPos + "," + startYPos + "," + startXPos + "," + tempYpos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        String point = startXPos + "," + startYPos + "," + startXPos + "," + tempYpos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
                // 生成分叉结束线
                for (FlowChartLinkEntity flowChartLinkEntity : forkLastLinkList) {
                    // 判断分叉合并点在分支上面还是下面
                    if (Math.abs(forkEndChartNodeEntity.getYpos() - startYPos) > 100) {
                        // A fork end more than 100 off the bend row is entered from its top or
                        // bottom; otherwise it is entered from its left (90).
                        if (forkEndChartNodeEntity.getYpos() > startYPos) {
                            flowChartLinkEntity.setEndDirection(180);
                        } else {
                            flowChartLinkEntity.setEndDirection(0);
                        }
                    } else {
                        flowChartLinkEntity.setEndDirection(90);
                        startYPos = (int) (forkEndChartNodeEntity.getYpos() + forkEndChartNodeEntity.getHeight() / 2.0);
                    }
                    // Merge links leave each branch's last node from its right (-90), toward the
                    // fork end.
                    flowChartLinkEntity.setStartDirection(-90);
                    if (flowChartLinkEntity.getEndDirection() == 0 || flowChartLinkEntity.getEndDirection() == 180) {
                        int point1Xpos = (int) (forkEndChartNodeEntity.getXpos() + forkEndChartNodeEntity.getWidth() / 2.0);
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        // Route: from the merge column at the last node's centre height, along the
                        // column to the bend row, then across to the end's centre x.
                        String point = endXPos + "," + tempYpos + "," + endXPos + "," + startYPos + "," + point1Xpos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempYpos = (int) (tempFlowChartNodeEntity.getYpos() + tempFlowChartNodeEntity.getHeight() / 2.0);
                        String point = endXPos + "," + tempYpos + "," + endXPos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
            } else {
                // 纵向的正向分叉
                // 分支 左右的中间值
                int startXPos = (int) ((maxX + minX) / 2);
                // 分叉起始节点到分支顶部之间的纵坐标
                int startYPos = (int) ((forkStartChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() + minY) / 2);
                // 超出分支顶部一定范围，则取普通值
                if (startYPos < (minY - (INTERSECTION_DISTANCE + 10))) {
                    // Forward vertical: the start sits above the branches. The row lies halfway
                    // between the start's bottom edge and the branches' top minY, and no more than
                    // 50 above minY. Example: start y 100, height 60 and minY 500 give 330, which
                    // is under 440 and so becomes 450.
                    startYPos = (int) minY - INTERSECTION_DISTANCE;
                }
                // Merge row: halfway between the fork end and the branches' bottom maxY, capped at
                // 50 below maxY.
                int endYPos = (int) ((forkEndChartNodeEntity.getYpos() + maxY) / 2);
                if (endYPos > (maxY + (INTERSECTION_DISTANCE + 10))) {
                    endYPos = (int) (maxY + INTERSECTION_DISTANCE);
                }
                // 生成分叉起始线
                for (FlowChartLinkEntity flowChartLinkEntity : forkFirstLinkList) {
                    // 判断分叉起始点在分支左右哪侧
                    if (Math.abs(forkStartChartNodeEntity.getXpos() - startXPos) > 100) {
                        if (forkStartChartNodeEntity.getXpos() > startXPos) {
                            flowChartLinkEntity.setStartDirection(90);
                        } else {
                            flowChartLinkEntity.setStartDirection(-90);
                        }
                    } else {
                        // Near the branch centre the start leaves from its bottom (0), and the
                        // bend column moves to its horizontal centre for this and the following
                        // links.
                        flowChartLinkEntity.setStartDirection(0);
                        startXPos = (int) (forkStartChartNodeEntity.getXpos() + forkStartChartNodeEntity.getWidth() / 2.0);
                    }
                    // Start links enter each branch's first node from the top (180), facing the
                    // start.
                    flowChartLinkEntity.setEndDirection(180);
                    if (flowChartLinkEntity.getStartDirection() == 90 || flowChartLinkEntity.getStartDirection() == -90) {
                        // 起始点Y轴位置
                        int point1Ypos = (int) (forkStartChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() / 2.0);
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        // Route: across at the start's centre height to the bend column, down it
                        // to the row above the branches, then across to the first node's centre x.
                        String point = startXPos + "," + point1Ypos + "," + startXPos + "," + startYPos + "," + tempXpos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支首节点，在该节点处执行回转
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        String point = startXPos + "," + startYPos + "," + tempXpos + "," + startYPos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
                // 生成分叉结束线
                for (FlowChartLinkEntity flowChartLinkEntity : forkLastLinkList) {
                    // 判断分叉合并点在分支左右哪侧
                    if (Math.abs(forkEndChartNodeEntity.getXpos() - startXPos) > 100) {
                        // A fork end more than 100 from the bend column is entered from its left
                        // or right side; otherwise it is entered from its top (180).
                        if (forkEndChartNodeEntity.getXpos() > startXPos) {
                            flowChartLinkEntity.setEndDirection(90);
                        } else {
                            flowChartLinkEntity.setEndDirection(-90);
                        }
                    } else {
                        flowChartLinkEntity.setEndDirection(180);
                        startXPos = (int) (forkEndChartNodeEntity.getXpos() + forkEndChartNodeEntity.getWidth() / 2.0);
                    }
                    // Merge links leave each branch's last node from its bottom (0), toward the
                    // fork end.
                    flowChartLinkEntity.setStartDirection(0);
                    if (flowChartLinkEntity.getEndDirection() == 90 || flowChartLinkEntity.getEndDirection() == -90) {
                        // 终点Y轴位置
                        int point1Ypos = (int) (forkEndChartNodeEntity.getYpos() + forkStartChartNodeEntity.getHeight() / 2.0);
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        // Route: from the last node's centre x on the merge row, across to the
                        // column, then along it toward the fork end.
                        String point = tempXpos + "," + endYPos + "," + startXPos + "," + endYPos + "," + startXPos + "," + point1Ypos;
                        flowChartLinkEntity.setPoints(point);
                    } else {
                        // 找到分支尾节点，在该节点处进行收集
                        FlowChartNodeEntity tempFlowChartNodeEntity = firstMiddleNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                        int tempXpos = (int) (tempFlowChartNodeEntity.getXpos() + tempFlowChartNodeEntity.getWidth() / 2.0);
                        String point = tempXpos + "," + endYPos + "," + startXPos + "," + endYPos;
                        flowChartLinkEntity.setPoints(point);
                    }
                }
            }
        }
    }

    /**
     * 区域处理
     *
     * @param flowChartEntity
     * @param segmentNodeOffsetEntity
     * @param isHorizontalFork
     * @param allForkOffSet
     */
    private void regionalProcessing(FlowChartEntity flowChartEntity, SegmentOffsetEntity segmentNodeOffsetEntity, boolean isHorizontalFork, float allForkOffSet) {
        // 对所有节点进行处理
        for (FlowChartNodeEntity flowChartNodeEntity : flowChartEntity.getNodes()) {
            // Pushes everything outside the branch band outward by half the total offset, so the
            // copies fit. For a horizontal fork, a node whose y exceeds the band's maxY gets y +
            // half, and one whose y + height is under minY gets y - half. A node overlapping the
            // band stays put; copyForkProcess moves the branch itself. Example: an offset of 380
            // moves outside nodes by 190.
            if (isHorizontalFork) {
                if (flowChartNodeEntity.getYpos() > segmentNodeOffsetEntity.getMaxYpos()) {
                    flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() + allForkOffSet / 2F);
                } else if (flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight() < segmentNodeOffsetEntity.getMinYpos()) {
                    flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() - allForkOffSet / 2F);
                }
            } else {
                // Vertical fork: the same rule along x, comparing left edges with maxXpos and
                // right edges with minXpos.
                if (flowChartNodeEntity.getXpos() > segmentNodeOffsetEntity.getMaxXpos()) {
                    flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() + allForkOffSet / 2F);
                } else if (flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth() < segmentNodeOffsetEntity.getMinXpos()) {
                    flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() - allForkOffSet / 2F);
                }
            }
        }
        // 对所有出口进行操作
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
            // Bend points get the same treatment point by point, compared against the band alone,
            // with no node size involved.
            if (StringUtils.isNotEmpty(flowChartLinkEntity.getPoints())) {
                StringJoiner stringJoiner = new StringJoiner(",");
                String[] newPoints = flowChartLinkEntity.getPoints().split(",");
                for (int n = 0; n <= newPoints.length - 2; n = n + 2) {
                    float xPoint = (float) DataTransUtil.getDoubleValue(newPoints[n], 0);
                    float yPoint = (float) DataTransUtil.getDoubleValue(newPoints[n + 1], 0);
                    if (isHorizontalFork) {
                        if (yPoint > segmentNodeOffsetEntity.getMaxYpos()) {
                            yPoint = yPoint + allForkOffSet / 2F;
                        } else if (yPoint < segmentNodeOffsetEntity.getMinYpos()) {
                            yPoint = yPoint - allForkOffSet / 2F;
                        }
                    } else {
                        if (xPoint > segmentNodeOffsetEntity.getMaxXpos()) {
                            xPoint = xPoint + allForkOffSet / 2F;
                        } else if (xPoint < segmentNodeOffsetEntity.getMinXpos()) {
                            xPoint = xPoint - allForkOffSet / 2F;
                        }
                    }
                    stringJoiner.add(String.valueOf(xPoint));
                    stringJoiner.add(String.valueOf(yPoint));
                }
                flowChartLinkEntity.setPoints(stringJoiner.toString());
            }
        }
        // 对所有控件进行处理
        if (isHorizontalFork) {
            // 横向分叉：覆盖分叉区域的分组加高，其及以上分组上移，以下分组下移
            boolean isModifyHeight = false;
            // Horizontal fork: nothing moves before the first x group whose bottom edge reaches
            // the band's maxY. That group grows by the full offset, and it and every earlier group
            // move up by half. Example: groups at y 0 and y 300, each 300 high, with maxY 250: the
            // first becomes 680 high at y -190, and the second moves to 490.
            for (int i = 0; i < flowChartEntity.getxGroupControls().size(); i++) {
                FlowChartControl flowChartControl = flowChartEntity.getxGroupControls().get(i);
                // 先处理下面的流程
                if (isModifyHeight) {
                    // The stretched group's bottom edge moved down by half the offset, so every
                    // later group moves by the same half.
                    flowChartControl.setYpos(flowChartControl.getYpos() + allForkOffSet / 2F);
                } else {
                    // 找到覆盖分叉区域的分组并加高
                    if (flowChartControl.getYpos() + flowChartControl.getHeight() >= segmentNodeOffsetEntity.getMaxYpos()) {
                        flowChartControl.setHeight(flowChartControl.getHeight() + allForkOffSet);
                        isModifyHeight = true;
                        // 将该分组及上部分的控件上移
                        for (int i1 = 0; i1 <= i; i1++) {
                            FlowChartControl tempFlowChartControl = flowChartEntity.getxGroupControls().get(i1);
                            tempFlowChartControl.setYpos(tempFlowChartControl.getYpos() - allForkOffSet / 2F);
                        }
                    }
                    //如果到下面还没遇到和分叉所在区域交叉的区域 不动 跳过
                }
            }
        } else {
            // 纵向分叉：覆盖分叉区域的分组加宽，其及左侧分组左移，右侧分组右移
            boolean isModifyWidth = false;
            // Vertical fork: the same walk over the y groups along x, widening the first group
            // whose right edge reaches maxXpos.
            for (int i = 0; i < flowChartEntity.getyGroupControls().size(); i++) {
                FlowChartControl flowChartControl = flowChartEntity.getyGroupControls().get(i);
                // 先处理右侧的流程
                if (isModifyWidth) {
                    flowChartControl.setXpos(flowChartControl.getXpos() + allForkOffSet / 2F);
                } else {
                    // 找到覆盖分叉区域的分组并加宽
                    if (flowChartControl.getXpos() + flowChartControl.getWidth() >= segmentNodeOffsetEntity.getMaxXpos()) {
                        flowChartControl.setWidth(flowChartControl.getWidth() + allForkOffSet);
                        isModifyWidth = true;
                        // 将该分组及左侧的控件左移
                        for (int i1 = 0; i1 <= i; i1++) {
                            FlowChartControl tempFlowChartControl = flowChartEntity.getyGroupControls().get(i1);
                            tempFlowChartControl.setXpos(tempFlowChartControl.getXpos() - allForkOffSet / 2F);
                        }
                    }
                    //如果到右侧还没遇到和分叉所在区域交叉的区域 不动 跳过
                }
            }
        }
    }

    /**
     * Collects one branch as a separate chart. Its nodes are those whose branch start id equals
     * the given node. Its links run between two of those nodes, or between one of them and the
     * fork start or end. The lists are new but hold the main chart's objects, so edits to them
     * show in the main chart.
     */
    private FlowChartEntity getForkBranchFlowChartEntity(FlowChartEntity flowChartEntity, List<WfpNodeBaseEntity> forkStartAndEndNodes, WfpNodeBaseEntity branchFirstMiddleNode) {
        List<FlowChartNodeEntity> chartNodes = flowChartEntity.getNodes().stream().filter(v -> (v.getNodeBaseEntity().getBranchStartNodeId() == branchFirstMiddleNode.getId())).collect(Collectors.toList());
        List<Long> middleNodes = chartNodes.stream().map(v -> v.getNodeId()).collect(Collectors.toList());
        List<Long> startAndEndNodeIds = forkStartAndEndNodes.stream().map(v -> v.getId()).collect(Collectors.toList());
        // 两侧都是中间节点或者 一侧是中间节点，一侧是forkStart和forkEnd
        List<FlowChartLinkEntity> chartLinks = flowChartEntity.getLinks().stream().filter(v -> {
            if (middleNodes.contains(v.getWfpNodeLinkEntity().getSrcNodeId()) && middleNodes.contains(v.getWfpNodeLinkEntity().getDestNodeId())) {
                return true;
            }
            if (middleNodes.contains(v.getWfpNodeLinkEntity().getSrcNodeId()) && startAndEndNodeIds.contains(v.getWfpNodeLinkEntity().getDestNodeId())) {
                return true;
            }
            if (middleNodes.contains(v.getWfpNodeLinkEntity().getDestNodeId()) && startAndEndNodeIds.contains(v.getWfpNodeLinkEntity().getSrcNodeId())) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        FlowChartEntity tempFlowChartEntity = new FlowChartEntity();
        tempFlowChartEntity.setNodes(chartNodes);
        tempFlowChartEntity.setLinks(chartLinks);
        return tempFlowChartEntity;
    }

    /**
     * Resolves the branch from any node listed in the entry, by looking up that node's branch
     * start id in the group map. Returns null if the entry lists no node, if that node is not in
     * the group, or if its branch start is not.
     */
    private WfpNodeBaseEntity getBranchFirstMiddleNode(ParallelShuntBranchInfoEntity parallelShuntBranchInfoEntity, Map<Long, WfpNodeBaseEntity> nodeMap) {
        Long forkMiddleId = parallelShuntBranchInfoEntity.getNodeInfo().keySet().stream().findAny().orElse(null);
        if (forkMiddleId == null) {
            return null;
        }
        if (nodeMap.get(forkMiddleId) == null) {
            return null;
        }
        long branchStartNodeId = nodeMap.get(forkMiddleId).getBranchStartNodeId();
        return nodeMap.get(branchStartNodeId);
    }

    /**
     * For trend views of an auth-resp request only. The filtered nodes and links are laid out
     * again by the dynamic chart commands, and those positions replace the stored ones. The lists
     * read here are the ones authResRequestChartDataProcess left in the map.
     */
    private void insteadAuthRespNodePos(FlowChartEntity flowChartEntity, Map<String, Object> nodeAndLinkInfo) {
        //不是流转图的权责表不用替换坐标
        if (chartInfoEntity == null ||
            chartInfoEntity.getNormalChartInfoEntity() == null ||
            !chartInfoEntity.getNormalChartInfoEntity().isShowSelfTrend()) {
            return;
        }
        List<WfpNodeBaseEntity> workflowNodes = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("node");
        List<WfpNodeLinkEntity> workflowLinks = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("link");

        GenerateChartInfoDto generateChartInfoDto = new GenerateChartInfoDto();
        WfpNodeBaseEntity tempNodeEntity = new WfpNodeBaseEntity();
        WfpNodeLinkEntity tempNodeLinkEntity = new WfpNodeLinkEntity();
        //只有一个节点时生成虚拟的后续节点
        if (workflowNodes.size() == 1) {
            //构建虚拟节点
            tempNodeEntity.setId(2L);
            // With a single remaining node, a placeholder node and link, both with id 2, are
            // appended to the lists in the map so the generated chart shows a following step.
            // Their names come from localized labels with the default text passed in.
            tempNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            tempNodeEntity.setNodeType(WfpNodeType.APPROVE);
            tempNodeEntity.setNodeName(SystemEnv.getHtmlLabelName(209884,user.getLanguageId(),user.getTenantKey(), "未找到满足条件的走向"));
            workflowNodes.add(tempNodeEntity);

            //构建虚拟节点的入口
            tempNodeLinkEntity = new WfpNodeLinkEntity();
            tempNodeLinkEntity.setId(2L);
            tempNodeLinkEntity.setSrcNodeId(workflowNodes.get(0).getId());
            tempNodeLinkEntity.setDestNodeId(2L);
            tempNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110,user.getLanguageId(),user.getTenantKey(), "出口"));
            workflowLinks.add(tempNodeLinkEntity);
        }
        generateChartInfoDto.setNodeBaseEntityList(workflowNodes);
        generateChartInfoDto.setNodeLinkEntityList(workflowLinks);

        //根据节点和出口生成动态流程图
        DynamicChartInfoDto dynamicChartInfoDto = CommandExecutorUtil.execute(new GetDynamicChartInfoCmd(generateChartInfoDto));
        // The two commands turn the node and link lists into a laid-out chart; only its node
        // positions and its link directions and points are used.
        FlowChartEntity dynamicFlowChartEntity = CommandExecutorUtil.execute(new GetPreviewChartDataCmd(dynamicChartInfoDto, user));
        //将流程图的坐标替换成动态流程图的坐标
        Map<Long, FlowChartNodeEntity> dynamicChartNodeMap = dynamicFlowChartEntity.getNodes().stream().collect(Collectors.toMap(FlowChartNodeEntity::getNodeId, v -> v, (a, b) -> a));
        // Keyed by node id and by link id, with the first entry kept on repeats. Matched entries
        // are removed, so what remains afterwards exists only in the generated chart.
        Map<Long, FlowChartLinkEntity> dynamicChartLinkMap = dynamicFlowChartEntity.getLinks().stream().collect(Collectors.toMap(FlowChartLinkEntity::getLinkId, v -> v, (a, b) -> a));
        for (FlowChartNodeEntity chartNodeEntity : flowChartEntity.getNodes()) {
            FlowChartNodeEntity tempChartNodeEntity = dynamicChartNodeMap.get(chartNodeEntity.getNodeId());
            if (tempChartNodeEntity != null) {
                chartNodeEntity.setXpos(tempChartNodeEntity.getXpos());
                chartNodeEntity.setYpos(tempChartNodeEntity.getYpos());
                dynamicChartNodeMap.remove(chartNodeEntity.getNodeId());
            }
        }
        for (FlowChartLinkEntity chartLinkEntity : flowChartEntity.getLinks()) {
            FlowChartLinkEntity tempChartLinkEntity = dynamicChartLinkMap.get(chartLinkEntity.getLinkId());
            if (tempChartLinkEntity != null) {
                chartLinkEntity.setStartDirection(tempChartLinkEntity.getStartDirection());
                chartLinkEntity.setEndDirection(tempChartLinkEntity.getEndDirection());
                chartLinkEntity.setPoints(tempChartLinkEntity.getPoints());
                // The stored style is cleared at the same time as the generated directions and
                // points are taken over.
                chartLinkEntity.setDrawStyle("");
                dynamicChartLinkMap.remove(tempChartLinkEntity.getLinkId());
            }
        }

        // The leftovers are the placeholder pieces; they receive the placeholder base entities and
        // are appended. When there were several nodes, those base entities are the empty ones
        // created at the start.
        if (MapUtils.isNotEmpty(dynamicChartNodeMap)) {
            // 真实流程图中不存在的节点,说明是需要展示的未找到满足条件流转 的虚拟节点
            for (FlowChartNodeEntity value : dynamicChartNodeMap.values()) {
                value.setNodeBaseEntity(tempNodeEntity);
                flowChartEntity.getNodes().add(value);
            }
            for (FlowChartLinkEntity value : dynamicChartLinkMap.values()) {
                value.setWfpNodeLinkEntity(tempNodeLinkEntity);
                flowChartEntity.getLinks().add(value);
            }
        }
    }


    private void transFlowChartPos(FlowChartEntity flowChartEntity) {
        // Only request forms, ET test views and exports translate segment coordinates; other views
        // keep them unchanged.
        if ((showType != ShowType.REQUEST_FORM) && showType != ShowType.ET_TEST  && !isBpmExport) {
            return;
        }
        if (CollectionUtils.isEmpty(flowChartEntity.getControls())) {
            return;
        }
        // Controls of type 4, keyed by common segment id, with the first kept on repeats. Every
        // segment id found on a node or link below must have one, because the lookup result is
        // used without a null check.
        Map<Long, FlowChartControl> segmentFlowChartControlMap = flowChartEntity.getControls().stream().filter(v -> v.getType() == 4).collect(Collectors.toMap(FlowChartControl::getCommonSegmentId, v -> v, (a, b) -> a));

        if (MapUtils.isEmpty(segmentFlowChartControlMap)) {
            return;
        }
        for (FlowChartNodeEntity flowChartNode : flowChartEntity.getNodes()) {
            if (flowChartNode.getNodeBaseEntity().getPublicSegmentId() > 0) {
                FlowChartControl flowChartControl = segmentFlowChartControlMap.get(flowChartNode.getNodeBaseEntity().getPublicSegmentId());
                // Segment nodes are stored relative to their control. A node at (20,30) in a
                // segment whose control sits at (400,600) moves to (420,630).
                flowChartNode.setXpos((float) (flowChartNode.getXpos() + flowChartControl.getXpos()));
                flowChartNode.setYpos((float) (flowChartNode.getYpos() + flowChartControl.getYpos()));
            }
        }
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
            if (flowChartLinkEntity.getWfpNodeLinkEntity().getPublicSegmentId() > 0) {
                FlowChartControl flowChartControl = segmentFlowChartControlMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getPublicSegmentId());
                String points = flowChartLinkEntity.getPoints();
                if (StringUtils.isNotEmpty(points)) {
                    StringJoiner sj = new StringJoiner(",");
                    String[] newPoints = points.split(",");
                    // Each x,y pair is offset the same way and written back as one joined pair.
                    // For that control, 10,20,30,40 becomes 410.0,620.0,430.0,640.0.
                    for (int n = 0; n <= newPoints.length - 2; n = n + 2) {
                        double xPoint = DataTransUtil.getDoubleValue(newPoints[n], 0) + flowChartControl.getXpos();
                        double yPoint = DataTransUtil.getDoubleValue(newPoints[n + 1], 0) + flowChartControl.getYpos();
                        sj.add(xPoint + "," + yPoint);
                    }
                    flowChartLinkEntity.setPoints(sj.toString());
                }
            }
        }
    }

    private FlowChartEntity getFlowChartEntity() {
        // Segment charts come straight from the service with request -1. Controls, requestId and
        // the ET flag are not set on this path.
        if (this.chartSrc == 1) {
            return flowChartService.getFlowChartEntity(workflowId, -1, true);
        }
        long requestId = -1;
        // requestId stays -1 when there is no request data, which later makes addVirtualLink
        // return early.
        if (chartInfoEntity != null && chartInfoEntity.getRequestBaseInfoEntity() != null) {
            requestId = chartInfoEntity.getRequestBaseInfoEntity().getRequestId();
        }
        FlowChartEntity flowChartEntity = null;
        // The ET tables are used only for request forms whose request came from the ET data source
        // and is not a draft.
        if (chartInfoEntity != null && showType == ShowType.REQUEST_FORM && chartInfoEntity.getRequestBaseInfoEntity() != null && chartInfoEntity.getRequestBaseInfoEntity().getDataSrc() == DataSrcEnum.ET && chartInfoEntity.getRequestBaseInfoEntity().getFlowStatus() != RequestFlowStatusEnum.DRAFT) {
            flowChartEntity = workflowFlowChart4EtDao.getFlowChartEntityByRequestId(requestId, user.getTenantKey(), schema);
            // When no stored chart exists for that request, an empty entity with a freshly
            // generated id is used in its place.
            if (flowChartEntity == null) {
                flowChartEntity = new FlowChartEntity();
                flowChartEntity.setWorkflowId(workflowId);
                flowChartEntity.setId(IdGenerator.generate());
                flowChartEntity.setTenantKey(user.getTenantKey());
            }
        }
        if (flowChartEntity != null) {
            flowChartEntity.setControls(workflowFlowChart4EtDao.getChartControlList(flowChartEntity.getId(), user.getTenantKey(), schema));
            // The flag is kept both in the field and on the entity. setGroupInfo reads the entity
            // flag, while node and link building read the field.
            isEtMigrateRequestChart = true;
        } else {
            // Otherwise the regular chart for the workflow and request is loaded, together with
            // its controls, from the regular tables.
            flowChartEntity = flowChartService.getFlowChartEntity(workflowId, requestId);
            flowChartEntity.setControls(workflowFlowChartDao.getChartControlList(flowChartEntity.getId(), user.getTenantKey()));
            isEtMigrateRequestChart = false;
        }
        flowChartEntity.setEtMigrateRequestChart(isEtMigrateRequestChart);
        flowChartEntity.setRequestId(requestId);
        return flowChartEntity;
    }

    private WfpBaseInfoEntity initBaseInfo(FlowChartEntity flowChartEntity) {
        // Segment charts get a minimal base info holding the segment id and name. An auth-resp
        // segment also marks the chart as authResp.
        if (this.chartSrc == 1) {
            WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
            wfpBaseInfoEntity.setId(workflowId);
            WfpPublicFlowSegmentEntity publicFlowSegmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(workflowId, true, user));
            wfpBaseInfoEntity.setWorkflowName(publicFlowSegmentEntity.getSegmentName());
            if (publicFlowSegmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()) {
                flowChartEntity.setAuthResp(true);
            }

            return wfpBaseInfoEntity;
        }

        WfpBaseInfoEntity baseInfoEntity = baseSetService.getBaseInfo(workflowId);
        appendNodeUtil.repairFixWorkFlow(workflowId, user);
        // A base info of chart type 0 is converted by the layout helper, and the converted one is
        // returned instead.
        if (baseInfoEntity.getChartType() == 0) {
            baseInfoEntity = workflowChartUtil.simpleChartToAdvanceChart(baseInfoEntity, user);
        }
        return baseInfoEntity;
    }

    private Map<String, Object> getNodeAndLinkInfo(long workflowId, long requestId) {
        Map<String, Object> params = new HashMap<>();
        // Segment mode asks for the segment's nodes under a fixed negative workflow id, without
        // free-node calculation. The workflow path passes the request, asks for free nodes and
        // excludes flow-setting nodes.
        if (this.chartSrc == 1) {
            params.put("calFree", false);
            params.put("workflowId", -99999999L);
            params.put("segmentId", workflowId);
        } else {
            params.put("requestId", requestId);
            params.put("workflowId", workflowId);
            params.put("calFree", true);
            params.put("exclusionFlowSettingNode", true);
        }
        return nodeBaseService.getNodeAndLinkInfo(params);
    }

    /**
     * 处理流转图请求的节点和连线情况
     */
    private void authResRequestChartDataProcess(Map<String, Object> nodeAndLinkInfo) {
        // Trend views of an auth-resp request keep only the start node's outgoing paths that reach
        // a listed node. Example: start S with L1 to A to E and L2 to C to E, and listed nodes
        // [C]. S, C and E are kept with links S-C and C-E, while A and its links go. A direct S-E
        // link stays only if its id is listed.
        if (chartInfoEntity == null || chartInfoEntity.getNormalChartInfoEntity() == null || !chartInfoEntity.getNormalChartInfoEntity().isShowSelfTrend()) {
            //不是流转图的权责表跳出
            return;
        }

        // The node id list from the request data is edited in place below, because the END id is
        // removed from it.
        List<Long> authRespFlowNodeIds = chartInfoEntity.getNormalChartInfoEntity().getAuthRespFlowNodeIds();
        List<Long> authRespFlowLinkIds = chartInfoEntity.getNormalChartInfoEntity().getAuthRespFlowLinkIds();

        // The casts assume the node service put lists of these types under node and link.
        List<WfpNodeBaseEntity> workflowNodes = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("node");
        List<WfpNodeLinkEntity> workflowLinks = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("link");
        //连接线与起点的节点id映射
        Map<Long, List<WfpNodeLinkEntity>> linkMap = workflowLinks.stream().collect(Collectors.groupingBy(WfpNodeLinkEntity::getSrcNodeId));

        WfpNodeBaseEntity createNodeEntity = null;
        WfpNodeBaseEntity endNodeEntity = null;
        boolean isOnlyArriveEndNode = false;
        // Finds the START and END nodes. The code below dereferences both, so both must be
        // present; when several exist, the last one found is used.
        for (WfpNodeBaseEntity workflowNode : workflowNodes) {
            if (workflowNode.getNodeType() == WfpNodeType.START) {
                createNodeEntity = workflowNode;
            }
            if (workflowNode.getNodeType() == WfpNodeType.END) {
                //权责表只到达结束节点时，保留结束节点
                if (authRespFlowNodeIds.size() == 1 && authRespFlowNodeIds.contains(workflowNode.getId())) {
                    // The END id is then removed from the list so it never decides retention by
                    // itself. END is kept only when it was the single listed node.
                    isOnlyArriveEndNode = true;
                }
                authRespFlowNodeIds.removeIf(v -> v == workflowNode.getId());
                endNodeEntity = workflowNode;
            }
        }
        //创建节点所有出口
        List<WfpNodeLinkEntity> createNodeLinkEntities = linkMap.get(createNodeEntity.getId());
        // Maps each outgoing link id of the start node to every node reachable through that link.
        Map<Long, List<Long>> createLink2NodeIds = new HashMap<>();
        for (WfpNodeLinkEntity createNodeLinkEntity : createNodeLinkEntities) {
            List<Long> nodeIds = new ArrayList<>();

            // Depth-first walk that collects destination ids.
            calcTrendNode(linkMap, createNodeLinkEntity, nodeIds);
            createLink2NodeIds.put(createNodeLinkEntity.getId(), nodeIds);
        }
        List<Long> needRetainNodeIds = new ArrayList<>();
        needRetainNodeIds.add(createNodeEntity.getId());
        //保留结束节点
        if (isOnlyArriveEndNode) {
            needRetainNodeIds.add(endNodeEntity.getId());
        }

        for (Map.Entry<Long, List<Long>> entry : createLink2NodeIds.entrySet()) {
            List<Long> nodeIds = entry.getValue();
            // A path is kept whole as soon as it reaches any listed node.
            if (!Collections.disjoint(authRespFlowNodeIds, nodeIds)) {
                needRetainNodeIds.addAll(nodeIds);
            }
        }
        List<WfpNodeBaseEntity> newWorkflowNodes = workflowNodes.stream().filter(v -> needRetainNodeIds.contains(v.getId())).collect(Collectors.toList());
        List<WfpNodeLinkEntity> newWorkflowLinks = new ArrayList<>();
        for (WfpNodeLinkEntity workflowLink : workflowLinks) {
            //创建节点直达结束节点的连接线，需在权责表出口中才保留，其他连接线两侧节点都存在即可保留
            if (workflowLink.getSrcNodeId() == createNodeEntity.getId() && workflowLink.getDestNodeId() == endNodeEntity.getId()) {
                // A direct START-to-END link is decided only by the listed link ids, not by
                // whether its two ends were kept.
                if (authRespFlowLinkIds.contains(workflowLink.getId())) {
                    newWorkflowLinks.add(workflowLink);
                }
                continue;
            }
            if (needRetainNodeIds.contains(workflowLink.getSrcNodeId()) && needRetainNodeIds.contains(workflowLink.getDestNodeId())) {
                newWorkflowLinks.add(workflowLink);
            }
        }
        // The filtered lists replace the old ones in the shared map, so node building, link
        // building and insteadAuthRespNodePos all see only the kept parts.
        nodeAndLinkInfo.put("node", newWorkflowNodes);
        nodeAndLinkInfo.put("link", newWorkflowLinks);
    }


    /**
     * 递归计算每条连接线涉及到的节点
     */
    private void calcTrendNode(Map<Long, List<WfpNodeLinkEntity>> linkMap, WfpNodeLinkEntity wfpNodeLinkEntity, List<Long> nodeIds) {
        // Ids are added on first arrival, and a repeat arrival stops the walk, so cycles end.
        // Example: S to A, A to B, B to A adds A and B, then stops on the second arrival at A.
        if (!nodeIds.contains(wfpNodeLinkEntity.getDestNodeId())) {
            nodeIds.add(wfpNodeLinkEntity.getDestNodeId());
        } else {
            // 已访问过的节点不再递归，避免环路导致无限递归
            return;
        }
        List<WfpNodeLinkEntity> wfpNodeLinkEntities = linkMap.get(wfpNodeLinkEntity.getDestNodeId());
        //递归计算
        if (CollectionUtils.isNotEmpty(wfpNodeLinkEntities)) {
            for (WfpNodeLinkEntity nodeLinkEntity : wfpNodeLinkEntities) {
                calcTrendNode(linkMap, nodeLinkEntity, nodeIds);
            }
        }
    }

    /**
     * 构建流程图节点，datasrc为2时对未设置坐标的节点进行重新排布
     */
    private void setFlowChartNodes(FlowChartEntity flowChartEntity, Map<String, Object> nodeAndLinkInfo) {
        // Loads the stored node rows and auto-places unplaced ones for datasrc 2 charts. It then
        // decides chartDataType for request forms and hands the chosen node list to
        // buildChartNodePos.
        List<FlowChartNodeEntity> flowChartNodeList;
        if (isEtMigrateRequestChart) {
            flowChartNodeList = workflowFlowChart4EtDao.getChartNodeList(flowChartEntity.getId(), user.getTenantKey(), schema);
        } else {
            flowChartNodeList = workflowFlowChartDao.getChartNodeList(flowChartEntity.getId(), user.getTenantKey());
        }
        flowChartEntity.calcTime("获取流程图节点列表耗时");

        // Auto-placement starts at the margin for x, and 64 past the margin for y.
        float currentXpos = E9_NODE_PADDING;
        float currentYpos = E9_NODE_PADDING + 64;
        boolean isReverse = false;

        if (flowChartEntity.getDatasrc() == 2) {
            // For datasrc 2, placed rows start after the largest stored y; for example, a largest
            // y of 400 gives a first y of 489.
            currentYpos += workflowFlowChartDao.getChartNodeMaxYpos(flowChartEntity.getId(), user.getTenantKey());

        }

        for (FlowChartNodeEntity flowChartNode : flowChartNodeList) {
            if (isEtMigrateRequestChart) {
                // Positive stored ids from the ET tables are negated.
                if (flowChartNode.getNodeId() > 0) {
                    flowChartNode.setNodeId(-flowChartNode.getNodeId());
                } else {
                    flowChartNode.setNodeId(flowChartNode.getNodeId());
                }
            }
            // Every row enters flowChartNodeMap, including rows that are later left out of the
            // node list.
            flowChartNodeMap.put(flowChartNode.getNodeId(), flowChartNode);

            if (flowChartEntity.getDatasrc() == 2) {
                // Rows at (-1,-1) get a serpentine placement. x moves right by 114 until it passes
                // 1000; then the row advances by 114 and x moves left by 160. Once x falls under
                // 25 it resets to 25 and the row advances again. Example: x 25, 139, ... 937, then
                // 1051 exceeds 1000 and becomes 891 on the next row.
                if (flowChartNode.getXpos() == -1 && flowChartNode.getYpos() == -1) {
                    flowChartNode.setXpos(currentXpos);
                    flowChartNode.setYpos(currentYpos);
                    if (isReverse) {
                        currentXpos -= E9_NODE_SPACE + 110;
                    } else {
                        currentXpos += E9_NODE_SPACE + 64;
                    }
                    if (currentXpos > E9_MAX_WIDTH) {
                        isReverse = true;
                        currentXpos -= E9_NODE_SPACE + 110;
                        currentYpos += E9_NODE_SPACE + 64;
                    }
                    if (currentXpos < E9_NODE_PADDING) {
                        isReverse = false;
                        currentXpos = E9_NODE_PADDING;
                        currentYpos += E9_NODE_SPACE + 64;
                    }
                }
                // Every datasrc 2 row, placed here or not, has its x passed through the layout
                // helper.
                flowChartNode.setXpos(workflowChartUtil.calcPos(flowChartNode.getXpos()));
            }
        }
        flowChartEntity.calcTime("flowChartNodeMap.size==" + flowChartNodeMap.size());
        List<WfpNodeBaseEntity> wfpNodeBaseEntityList = new ArrayList<>();
        // Free nodes may be null. The checks below test for that before use, and the add-sign list
        // is chosen only when free nodes were present.
        List<WfpNodeBaseEntity> freeNodes = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("freenode");
        List<WfpNodeBaseEntity> workflowNodes = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("node");
        // Only request forms change chartDataType; other views stay NORMAL. The request-form
        // branches read chartInfoEntity without a null check.
        if (showType == ShowType.REQUEST_FORM) {
            // 判断当前请求绘制的流程图类型
            if (isEtMigrateRequestChart) {
                // ET: an Excel import or ET free data means FREE. No stored rows means
                // ET_MIGRATE_SIMPLE. More free nodes than stored rows means ADD_SIGN. Anything
                // else stays NORMAL.
                if (chartInfoEntity.getRequestBaseInfoEntity() != null && chartInfoEntity.getRequestBaseInfoEntity().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL || chartInfoEntity.getEtFreeChartInfoEntity() != null) {
                    chartDataType = ChartDataType.FREE;
                } else if (flowChartNodeList.size() == 0) {
                    chartDataType = ChartDataType.ET_MIGRATE_SIMPLE;
                } else if (freeNodes != null && freeNodes.size() > flowChartNodeList.size()) {
                    // 中间发生过加签操作
                    chartDataType = ChartDataType.ADD_SIGN;
                }
            } else {
                // Non-ET: FREE when there is ET free data on a free workflow (isFree 1), or when
                // the request was imported from Excel. ADD_SIGN when a new-source request has free
                // nodes. Note that && binds before ||.
                if (chartInfoEntity.getEtFreeChartInfoEntity() != null && flowChartEntity.getWfpBaseInfoEntity().getIsFree() == 1 || chartInfoEntity.getRequestBaseInfoEntity() != null && chartInfoEntity.getRequestBaseInfoEntity().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
                    chartDataType = ChartDataType.FREE;
                } else if (chartInfoEntity.getRequestBaseInfoEntity() != null && chartInfoEntity.getRequestBaseInfoEntity().getDataSrc() == DataSrcEnum.NEW && freeNodes != null && freeNodes.size() > 0) {
                    chartDataType = ChartDataType.ADD_SIGN;
                }

            }
        }
        // 根据请求数据类型构建出要展示的节点列表
        if (isEtMigrateRequestChart && freeNodes != null && freeNodes.size() > 1) {
            // ET requests with more than one free node show only the free nodes, whatever
            // chartDataType is. Add-sign shows workflow and free nodes together.
            wfpNodeBaseEntityList.addAll(freeNodes);
        } else if (chartDataType == ChartDataType.ADD_SIGN) {
            wfpNodeBaseEntityList.addAll(workflowNodes);
            wfpNodeBaseEntityList.addAll(freeNodes);
        } else {
            wfpNodeBaseEntityList.addAll(workflowNodes);
        }

        flowChartEntity.calcTime("isEtMigrateRequestChart:" + isEtMigrateRequestChart + "======chartDataType" + chartDataType + "workflowNodes.size==" + workflowNodes.size());
        flowChartEntity.calcTime("wfpNodeBaseEntityList:size" + wfpNodeBaseEntityList.size());
        buildChartNodePos(flowChartEntity, wfpNodeBaseEntityList);
    }

    /**
     * Groups, per source node and in list order, the data source 1 links that point at the END
     * node and have a stored row. The add-sign branch of setFlowChartLinks pops the first of these
     * when a free link from the same source into firstFreeNode lacks a row, and reuses that row.
     */
    private void buildEndLinkMap(Map<Long, FlowChartLinkEntity> flowLinkMap, Map<Long, LinkedList<WfpNodeLinkEntity>> joinEndLinkMap, List<WfpNodeLinkEntity> linkList) {
        for (WfpNodeLinkEntity wfpNodeLinkEntity : linkList) {
            if (wfpNodeLinkEntity.getDataSrc() == 1 && wfpNodeLinkEntity.getDestNodeId() == endNodeId && flowLinkMap.get(wfpNodeLinkEntity.getId()) != null) {
                if (joinEndLinkMap.get(wfpNodeLinkEntity.getSrcNodeId()) != null) {
                    joinEndLinkMap.get(wfpNodeLinkEntity.getSrcNodeId()).add(wfpNodeLinkEntity);
                } else {
                    LinkedList<WfpNodeLinkEntity> linkedList = new LinkedList<>();
                    linkedList.add(wfpNodeLinkEntity);
                    joinEndLinkMap.put(wfpNodeLinkEntity.getSrcNodeId(), linkedList);
                }
            }
        }
    }

    /**
     * Builds the link list in four modes that mirror buildChartNodePos. Stored rows, keyed by link
     * id in flowLinkMap, supply positions and directions where they exist.
     */
    private void setFlowChartLinks(FlowChartEntity flowChartEntity, Map<String, Object> nodeAndLinkInfo) {
        Map<Long, FlowChartLinkEntity> flowLinkMap = new HashMap<>(16);
        List<FlowChartLinkEntity> flowChartLinkList;
        if (isEtMigrateRequestChart) {
            flowChartLinkList = workflowFlowChart4EtDao.getChartLinkList(flowChartEntity.getId(), user.getTenantKey(), schema);
        } else {
            flowChartLinkList = workflowFlowChartDao.getChartLinkList(flowChartEntity.getId(), user.getTenantKey());
        }
        flowChartEntity.calcTime("获取流程图出口列表耗时");
        List<WfpNodeLinkEntity> wfpNodeLinkEntityList = new ArrayList<>();
        List<WfpNodeLinkEntity> freeLinks = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("freelink");
        List<WfpNodeLinkEntity> workflowLinks = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("link");
        // Workflow links by id, with the later one kept on repeats.
        Map<Long, WfpNodeLinkEntity> linkEntityMap = workflowLinks.stream().collect(Collectors.toMap(WfpNodeLinkEntity::getId, v -> v, (a, b) -> b));

        for (FlowChartLinkEntity flowChartLink : flowChartLinkList) {
            flowLinkMap.put(flowChartLink.getLinkId(), flowChartLink);
            if (flowChartEntity.getDatasrc() == 2 && linkEntityMap.get(flowChartLink.getLinkId()) != null) {
                // 线条样式
                if (StringUtils.isNotEmpty(flowChartLink.getDrawStyle())) {
                    // Datasrc 2 rows that have a style get a stroke width appended.
                    flowChartLink.setDrawStyle(flowChartLink.getDrawStyle() + "strokeWidth=1.5;");
                }
                WfpNodeLinkEntity nodeLinkEntity = linkEntityMap.get(flowChartLink.getLinkId());
                //处理退回到自己的线条
                if (nodeLinkEntity.getSrcNodeId() == nodeLinkEntity.getDestNodeId()) {
                    // A link from a node back to itself exits right (-90) and enters from below
                    // (0).
                    flowChartLink.setStartDirection(-90);
                    flowChartLink.setEndDirection(0);
                }

                // 启用默认进出方向
                if (StringUtils.isEmpty(flowChartLink.getDrawStyle()) && flowChartLink.getStartDirection() == -1 && flowChartLink.getEndDirection() == -1) {
                    // Rows with no style and both directions -1 get their directions from the
                    // positions of the two end nodes. Both ends need rows in flowChartNodeMap,
                    // because their fields are read directly.
                    genericExitDirection(flowChartLink, flowChartNodeMap.get(nodeLinkEntity.getSrcNodeId()), flowChartNodeMap.get(nodeLinkEntity.getDestNodeId()));
                }
            }
        }
        flowChartEntity.calcTime("flowLinkMap.size==" + flowLinkMap.keySet().size());
        Map<Long, LinkedList<WfpNodeLinkEntity>> joinEndLinkMap = new HashMap<>();
        // 根据请求数据类型构建出要展示的出口列表
        if (isEtMigrateRequestChart && freeLinks.size() > 0) {
            // ET requests with free links show only those links; the deleted free links feed the
            // END-link reuse map. freeLinks is read without a null check on this path.
            List<WfpNodeLinkEntity> deleteFreeLink = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("deleteFreeLink");
            buildEndLinkMap(flowLinkMap, joinEndLinkMap, deleteFreeLink);
            wfpNodeLinkEntityList.addAll(freeLinks);
        } else if (chartDataType == ChartDataType.ADD_SIGN) {
            // Add-sign shows workflow and free links. The END-link reuse map comes from the
            // workflow links, and only outside ET charts.
            if (!isEtMigrateRequestChart) {
                buildEndLinkMap(flowLinkMap, joinEndLinkMap, workflowLinks);
            }
            wfpNodeLinkEntityList.addAll(workflowLinks);
            wfpNodeLinkEntityList.addAll(freeLinks);
        } else if (showType == ShowType.REQUEST_FORM && chartInfoEntity != null && chartInfoEntity.getNormalChartInfoEntity() != null && chartInfoEntity.isHaveNewVersionAddSign() && flowChartEntity.getWfpBaseInfoEntity().getIsFree() == 1) {
            wfpNodeLinkEntityList.addAll(new ArrayList());
        } else {
            wfpNodeLinkEntityList.addAll(workflowLinks);
        }
        flowChartEntity.calcTime("flowLinkMap.size==" + wfpNodeLinkEntityList.size());

        List<FlowChartLinkEntity> links = new ArrayList<>();
        // Simple ET charts build new link entities instead of using stored rows.
        if (chartDataType == ChartDataType.ET_MIGRATE_SIMPLE) {
            // 简单流程
            Map<String, Integer> linkMap = new HashMap<>();
            // A link is kept when it is neither ordered 999 nor a reject, or when it is not from
            // data source 1; && binds before ||.
            for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntityList) {
                // 存在间接退回或者自定义流转到隐藏节点的记录流转路径需要过滤
                if (wfpNodeLinkEntity.getOrderId() != 999f && wfpNodeLinkEntity.getIsReject() != 1 || wfpNodeLinkEntity.getDataSrc() != 1) {
                    FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
                    flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                    flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
                    flowChartLinkEntity.setChartId(flowChartEntity.getId());
                    flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                    // Order 0 links run straight down the column: out of the bottom (0) and into
                    // the top (180).
                    if (wfpNodeLinkEntity.getOrderId() == 0f) {
                        //防止间接退回和记录流转路径出现重叠
                        //正向 正向
                        flowChartLinkEntity.setStartDirection(0);
                        flowChartLinkEntity.setEndDirection(180);
                    } else {
                        // Further links between the same pair alternate sides. The first goes left
                        // (90), the second right (-90), the third left again, so three links from
                        // A to B get 90, -90 and 90.
                        if (linkMap.get(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId()) == null) {
                            flowChartLinkEntity.setStartDirection(90);
                            flowChartLinkEntity.setEndDirection(90);
                            linkMap.put(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId(), 1);
                        } else {
                            Integer count = linkMap.get(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId());
                            count++;
                            if (count % 2 == 0) {
                                flowChartLinkEntity.setStartDirection(-90);
                                flowChartLinkEntity.setEndDirection(-90);
                            } else {
                                flowChartLinkEntity.setStartDirection(90);
                                flowChartLinkEntity.setEndDirection(90);
                            }
                            linkMap.put(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId(), count);
                        }
                    }
                    // Empty names get a localized default label; the language is resolved once per
                    // link.
                    int languageId = I18nLanguageUtil.getLangId(user.getUserId());
                    if (wfpNodeLinkEntity.getLinkName() == null || "".equals(wfpNodeLinkEntity.getLinkName())) {
                        wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110, languageId,user.getTenantKey(), "出口"));
                    }
                    flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
                    links.add(flowChartLinkEntity);
                }
            }
        } else if (chartDataType == ChartDataType.FREE) {
            // 自由流程
            wfpNodeLinkEntityList = chartInfoEntity.getEtFreeChartInfoEntity().getWfpNodeLinkList();
            // The status list is read with the same index as the link list, so it must be at least
            // as long. Each status picks the label of its link.
            List<ChartLinkStatusEnum> freeWfLinkStatusList = chartInfoEntity.getEtFreeChartInfoEntity().getFreeWfLinkStatusList();
            int i = 0;
            int languageId = I18nLanguageUtil.getLangId(user.getUserId());
            for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntityList) {
                FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
                flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
                flowChartLinkEntity.setChartId(flowChartEntity.getId());
                flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                //正向 正向
                flowChartLinkEntity.setStartDirection(0);
                flowChartLinkEntity.setEndDirection(180);
                flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
                links.add(flowChartLinkEntity);
                if (freeWfLinkStatusList.get(i) == ChartLinkStatusEnum.INTERVENTION) {
                    wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(57858, languageId,user.getTenantKey(), "干预"));
                } else if (freeWfLinkStatusList.get(i) == ChartLinkStatusEnum.WITHDRAW) {
                    wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(79891, languageId,user.getTenantKey(), "被撤回"));
                } else if (freeWfLinkStatusList.get(i) == ChartLinkStatusEnum.REJECT) {
                    wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(1075, languageId,user.getTenantKey(), "退回"));
                } else {
                    wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110, languageId,user.getTenantKey(), "出口"));
                }
                i++;
            }
        } else if (chartDataType == ChartDataType.ADD_SIGN) {
            //加签流程图
            int startDirection = 0, endDirection = 180;
            int languageId = I18nLanguageUtil.getLangId(user.getUserId());
            for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntityList) {
                // 存在间接退回或者自定义流转到隐藏节点的记录流转路径需要过滤
                if (!nodeLinkValid(wfpNodeLinkEntity)) {
                    continue;
                }
                // Add-sign skips links into END from a positive source id. It also skips data
                // source 1 links that are ordered 999 or are rejects.
                if (wfpNodeLinkEntity.getDestNodeId() == endNodeId && wfpNodeLinkEntity.getSrcNodeId() > 0 || (wfpNodeLinkEntity.getOrderId() == 999f || wfpNodeLinkEntity.getIsReject() == 1) && wfpNodeLinkEntity.getDataSrc() == 1) {
                    continue;
                }
                if (wfpNodeLinkEntity.getLinkName() == null || "".equals(wfpNodeLinkEntity.getLinkName())) {
                    wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110, languageId,user.getTenantKey(), "出口"));
                }
                long linkId = wfpNodeLinkEntity.getId();
                FlowChartLinkEntity flowChartLinkEntity = flowLinkMap.get(linkId);
                // Without a stored row, a free link (dataSrc 0) into firstFreeNode takes the row
                // of the first unused stored END link from the same source. The row's linkId is
                // changed to the free link's id. For example, a stored route from A to END is
                // redrawn as a route from A to the first added node.
                if (flowChartLinkEntity == null) {
                    if (wfpNodeLinkEntity.getDataSrc() == 0 && wfpNodeLinkEntity.getDestNodeId() == firstFreeNode && joinEndLinkMap.get(wfpNodeLinkEntity.getSrcNodeId()) != null && joinEndLinkMap.get(wfpNodeLinkEntity.getSrcNodeId()).size() > 0) {
                        WfpNodeLinkEntity installNodeLink = joinEndLinkMap.get(wfpNodeLinkEntity.getSrcNodeId()).get(0);
                        flowChartLinkEntity = flowLinkMap.get(installNodeLink.getId());
                        if (flowChartLinkEntity != null) {
                            flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
                            joinEndLinkMap.get(wfpNodeLinkEntity.getSrcNodeId()).removeFirst();
                        }
                    }
                    // With still no row, a new link is made with the default directions: out of
                    // the bottom, into the top.
                    if (flowChartLinkEntity == null) {
                        flowChartLinkEntity = new FlowChartLinkEntity();
                        flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                        flowChartLinkEntity.setLinkId(linkId);
                        flowChartLinkEntity.setChartId(flowChartEntity.getId());
                        flowChartLinkEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                        flowChartLinkEntity.setStartDirection(startDirection);
                        flowChartLinkEntity.setEndDirection(endDirection);
                    }
                }
                flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
                // transDirect then fills in any direction that is still unset.
                transDirect(flowChartLinkEntity);
                links.add(flowChartLinkEntity);
            }
        } else {
            // Normal charts draw only links that have a stored row and both ends in the chart;
            // missing rows are logged and skipped.
            for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntityList) {
                // 存在间接退回或者自定义流转到隐藏节点的记录流转路径需要过滤
                if (!nodeLinkValid(wfpNodeLinkEntity)) {
                    continue;
                }
                long linkId = wfpNodeLinkEntity.getId();
                FlowChartLinkEntity flowChartLinkEntity = flowLinkMap.get(linkId);
                if (flowChartLinkEntity == null) {
                    log.info("出口id:" + wfpNodeLinkEntity.getId() + "==找不到");
                    flowChartEntity.calcTime("出口id:" + wfpNodeLinkEntity.getId() + "==找不到");
                    continue;
                }
                flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
                transDirect(flowChartLinkEntity);
                links.add(flowChartLinkEntity);
            }
        }
        flowChartEntity.calcTime("links.size:" + links.size());
        flowChartEntity.setLinks(links);
    }

    /**
     * 判断节点出口的两侧节点是否存在
     * @param wfpNodeLinkEntity
     * @return
     */
    private boolean nodeLinkValid(WfpNodeLinkEntity wfpNodeLinkEntity) {
        // Checks both ends against nodeIdList, so it gives meaningful answers only after
        // buildChartNodePos has run. Each List.contains call is linear in the number of nodes.
        if (nodeIdList.contains(wfpNodeLinkEntity.getSrcNodeId()) && nodeIdList.contains(wfpNodeLinkEntity.getDestNodeId())) {
            return true;
        }
        return false;
    }

    /**
     * Adds synthetic links from the request's flow history for rejections, custom flows and
     * submissions back to a reject node, then routes them around the nodes. Free charts and views
     * without a request skip this. When a request exists, the normal chart info is read without a
     * null check.
     */
    private void addVirtualLink(FlowChartEntity flowChartEntity) {
        if (chartDataType == ChartDataType.FREE || flowChartEntity.getRequestId() <= 0) {
            //自由流程不生成虚拟出口
            return;
        }
        List<RequestFlowInfoEntity> flowInfoList = chartInfoEntity.getNormalChartInfoEntity().getFlowInfo();
        Map<Long, FlowChartLinkEntity> parallelFlowLinkMap = new HashMap<>();
        // 计算并行分流
        if (MapUtils.isNotEmpty(chartInfoEntity.getParallelShuntBranchInfoMap())) {
            // Each history record of each parallel copy gets a pre-made link. Its source and
            // target order numbers are the copy number whenever that end lies in the copy. Records
            // are keyed by id, so a record repeated across copies keeps the last link made for it.
            Map<Long, RequestFlowInfoEntity> parallelFlowInfoRecordMap = new HashMap<>();
            for (Map.Entry<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> shuntStartNodeEntry : chartInfoEntity.getParallelShuntBranchInfoMap().entrySet()) {
                Long nodeId = shuntStartNodeEntry.getKey();
                // TreeMap<Integer, ParallelShuntBranchInfoEntity> copyFork: 同一个分叉起始节点下的多个组合
                for (TreeMap<Integer, ParallelShuntBranchInfoEntity> copyFork : shuntStartNodeEntry.getValue()) {
                    for (Map.Entry<Integer, ParallelShuntBranchInfoEntity> copyForkEntry : copyFork.entrySet()) {
                        Integer num = copyForkEntry.getKey();
                        ParallelShuntBranchInfoEntity parallelShuntBranchInfoEntity = copyForkEntry.getValue();
                        List<RequestFlowInfoEntity> flowInfo = parallelShuntBranchInfoEntity.getFlowInfo();
                        for (RequestFlowInfoEntity requestFlowInfoEntity : flowInfo) {
                            FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
                            flowChartLinkEntity.setParallelLink(true);
                            long srcNode = requestFlowInfoEntity.getNodeId();
                            long destNodeId = requestFlowInfoEntity.getDestNodeId();
                            if (parallelShuntBranchInfoEntity.getNodeInfo().keySet().contains(srcNode)) {
                                flowChartLinkEntity.setOrderId(num);
                            }
                            if (parallelShuntBranchInfoEntity.getNodeInfo().keySet().contains(destNodeId)) {
                                flowChartLinkEntity.setTargetOrderId(num);
                            }
                            parallelFlowInfoRecordMap.put(requestFlowInfoEntity.getId(), requestFlowInfoEntity);
                            parallelFlowLinkMap.put(requestFlowInfoEntity.getId(), flowChartLinkEntity);
                        }
                    }
                }
            }
            // History records from the branch data replace same-id records in the main list and
            // are appended after the others.
            flowInfoList = flowInfoList.stream().filter(v -> !parallelFlowInfoRecordMap.keySet().contains(v.getId())).collect(Collectors.toList());
            flowInfoList.addAll(parallelFlowInfoRecordMap.values());
        }
        if (CollectionUtils.isEmpty(flowInfoList)) {
            return;
        }
        Map<Long, FlowChartLinkEntity> flowChartLinkEntityMap = new HashMap<>();
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        // Synthetic ids run -1, -2 and so on. An id is used up only when a link is actually added,
        // since skipped records continue before the decrement.
        long tempLinkId = -1;
        List<String> checkStrList = new ArrayList<>();
        for (RequestFlowInfoEntity requestFlowInfoEntity : flowInfoList) {
            //跃点过滤
            if (!nodeIdList.contains(requestFlowInfoEntity.getNodeId()) || !nodeIdList.contains(requestFlowInfoEntity.getDestNodeId())) {
                // Records whose ends are not both chart nodes are skipped.
                continue;
            }
            ChartLinkEntity chartLinkEntity = new ChartLinkEntity();
            WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
            wfpNodeLinkEntity.setId(tempLinkId);
            wfpNodeLinkEntity.setSrcNodeId(requestFlowInfoEntity.getNodeId());
            wfpNodeLinkEntity.setDestNodeId(requestFlowInfoEntity.getDestNodeId());
            FlowChartLinkEntity flowChartLinkEntity;
            if (parallelFlowLinkMap.get(requestFlowInfoEntity.getId()) != null) {
                flowChartLinkEntity = parallelFlowLinkMap.get(requestFlowInfoEntity.getId());
            } else {
                flowChartLinkEntity = new FlowChartLinkEntity();
            }
            flowChartLinkEntity.setId(tempLinkId);
            flowChartLinkEntity.setLinkId(tempLinkId);
            flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
            // Each kind builds a key from both ends, both order numbers and a type code: 1 reject,
            // 3 custom flow, 2 submit. A later record with the same key is dropped, so repeated
            // rejections between the same two node copies draw one link. Example key:
            // 1001_2_1005_2_1.
            if (requestFlowInfoEntity.getOperateType() == RequestOperateTypeEnum.REJECT || requestFlowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.REJECT_APPLY_FLOW) {
                wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(1075, languageId,user.getTenantKey(), "退回"));
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.REJECT);
                String checkStr = generateCheckStr(flowChartLinkEntity, 1);
                if (checkStrList.contains(checkStr)) {
                    continue;
                }
                checkStrList.add(checkStr);
            } else if (requestFlowInfoEntity.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW) {
                wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(64688, languageId,user.getTenantKey(), "自定义流转"));
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.CUSTOM_FLOW);
                String checkStr = generateCheckStr(flowChartLinkEntity, 3);
                if (checkStrList.contains(checkStr)) {
                    continue;
                }
                checkStrList.add(checkStr);
            } else if (requestFlowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE) {
                // Submissions back to a reject node are labelled with the destination node's name,
                // fetched from the node service for each record.
                NodeBaseServiceImpl nodeService = ServiceUtil.getService(NodeBaseServiceImpl.class, user);
                String nodeName = nodeService.getWfpNodeBase(workflowId, requestFlowInfoEntity.getDestNodeId()).getNodeName();
                wfpNodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(64689, languageId,user.getTenantKey(), "退回直达") + nodeName);
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.SUBMIT_TO_NODE);
                String checkStr = generateCheckStr(flowChartLinkEntity, 2);
                if (checkStrList.contains(checkStr)) {
                    continue;
                }
                checkStrList.add(checkStr);
            } else {
                // Other operation types get no synthetic link.
                continue;
            }
            // Directions are set first. The link's status is registered in the chart info under
            // the same synthetic id, and the link joins the chart. genericPoints routes all
            // synthetic links together afterwards.
            genericExitDirection(flowChartLinkEntity, requestFlowInfoEntity.getOperateType(), flowChartNodeMap.get(requestFlowInfoEntity.getNodeId()), flowChartNodeMap.get(requestFlowInfoEntity.getDestNodeId()));
            chartInfoEntity.getNormalChartInfoEntity().getLinkInfo().put(tempLinkId, chartLinkEntity);
            flowChartEntity.getLinks().add(flowChartLinkEntity);
            flowChartLinkEntityMap.put(flowChartLinkEntity.getId(), flowChartLinkEntity);
            tempLinkId -= 1;
        }
        //出口坐标设置
        genericPoints(flowChartLinkEntityMap, flowChartEntity);
    }

    /**
     * 拼接出口校验字符串
     *
     * @param flowChartLinkEntity
     * @param type
     * @return
     */
    private String generateCheckStr(FlowChartLinkEntity flowChartLinkEntity, int type) {
        return flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId() + "_" + flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId() + "_" + type;
    }

    /**
     * Routes synthetic links as detours around their nodes. Links are grouped by the unordered
     * node pair with matching order numbers, plus the start direction, so A to B and B to A in the
     * same direction share a group and sit 10 apart. The coordinate sets span all groups, so no
     * detour reuses a coordinate another one took.
     */
    private void genericPoints(Map<Long, FlowChartLinkEntity> flowChartLinkEntityMap, FlowChartEntity flowChartEntity) {
        //所有纯虚拟出口按节点对和方向分组存储
        Map<String, List<FlowChartLinkEntity>> map = new HashMap<>();
        for (Long id : flowChartLinkEntityMap.keySet()) {
            FlowChartLinkEntity flowChartLinkEntity = flowChartLinkEntityMap.get(id);
            //构造连接点的唯一标识(节点id按照从小到大排列)
            String key;
            long srcNodeId = flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId();
            long destNodeId = flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId();
            // The smaller id goes first, so links 1005 to 1001 and 1001 to 1005 with direction 0
            // both get a key starting with 1001_.
            if (srcNodeId < destNodeId) {
                key = srcNodeId + "_" + flowChartLinkEntity.getOrderId() + "_" + destNodeId + "_" + flowChartLinkEntity.getTargetOrderId() + "_" + flowChartLinkEntity.getStartDirection();
            } else {
                key = destNodeId + "_" + flowChartLinkEntity.getTargetOrderId() + "_" + srcNodeId + "_" + flowChartLinkEntity.getOrderId() + "_" + flowChartLinkEntity.getStartDirection();
            }
            List<FlowChartLinkEntity> flowChartLinkEntities = Optional.ofNullable(map.get(key)).orElse(new ArrayList<>());
            flowChartLinkEntities.add(flowChartLinkEntity);
            map.put(key, flowChartLinkEntities);
        }
        Set<Float> xSet = new HashSet<>();
        Set<Float> ySet = new HashSet<>();
        // Chart nodes keyed as id_order, with the first kept on repeats; parallel copies differ
        // only in the order part.
        Map<String, FlowChartNodeEntity> nodeStrChartNodeMap = flowChartEntity.getNodes().stream().collect(Collectors.toMap(v -> v.getNodeId() + "_" + v.getOrderId(), v -> v, (a, b) -> a));
        for (String str : map.keySet()) {
            List<FlowChartLinkEntity> flowChartLinkEntityList = map.get(str);
            // 同一分组的进出方向一致
            int startDirection = flowChartLinkEntityList.get(0).getStartDirection();
            int endDirection = flowChartLinkEntityList.get(0).getEndDirection();
            FlowChartNodeEntity startFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntityList.get(0).getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntityList.get(0).getOrderId());
            FlowChartNodeEntity endFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntityList.get(0).getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntityList.get(0).getTargetOrderId());
            // 从节点下方绕行，共用纵坐标
            if (startDirection == 0 && endDirection == 0) {
                // Below both nodes: 50 under the lower bottom edge, rounded up to a multiple of 10
                // and moved down by 10 while taken. Example: bottoms at 300 and 340 give 390, or
                // 400 if 390 is taken. The points run from the source centre x to the destination
                // centre x along that line.
                float newYpos = startFlowChartNodeEntity.getYpos() + startFlowChartNodeEntity.getHeight() > endFlowChartNodeEntity.getYpos() + endFlowChartNodeEntity.getHeight() ? startFlowChartNodeEntity.getYpos() + startFlowChartNodeEntity.getHeight() + 50 : endFlowChartNodeEntity.getYpos() + endFlowChartNodeEntity.getHeight() + 50;
                for (FlowChartLinkEntity flowChartLinkEntity : flowChartLinkEntityList) {
                    // 非箭头的点从中心开始偏移
                    FlowChartNodeEntity srcFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                    FlowChartNodeEntity destFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                    float newXpos1 = srcFlowChartNodeEntity.getXpos() + srcFlowChartNodeEntity.getWidth() * 0.5F;
                    float newXpos2 = destFlowChartNodeEntity.getXpos() + destFlowChartNodeEntity.getWidth() * 0.5F;
                    StringBuilder stringBuilder = new StringBuilder();
                    newYpos = (float) Math.ceil(newYpos / 10) * 10;
                    while (ySet.contains(newYpos)) {
                        newYpos = newYpos + 10;
                    }
                    ySet.add(newYpos);
                    flowChartLinkEntity.setPoints(stringBuilder.append(newXpos1).append(",").append(newYpos).append(",").append(newXpos2).append(",").append(newYpos).toString());
                    newYpos = newYpos + 10;
                }
            } else if (startDirection == 90 && endDirection == 90) {
                // 从节点左侧绕行，共用横坐标
                float newXpos = startFlowChartNodeEntity.getXpos() > endFlowChartNodeEntity.getXpos() ? endFlowChartNodeEntity.getXpos() - 50 : startFlowChartNodeEntity.getXpos() - 50;
                for (FlowChartLinkEntity flowChartLinkEntity : flowChartLinkEntityList) {
                    FlowChartNodeEntity srcFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                    FlowChartNodeEntity destFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                    float newYpos1 = srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() * 0.5F;
                    float newYpos2 = destFlowChartNodeEntity.getYpos() + destFlowChartNodeEntity.getHeight() * 0.5F;
                    StringBuilder stringBuilder = new StringBuilder();
                    newXpos = (float) Math.floor(newXpos / 10) * 10;
                    while (xSet.contains(newXpos)) {
                        newXpos = newXpos - 10;
                    }
                    xSet.add(newXpos);
                    flowChartLinkEntity.setPoints(stringBuilder.append(newXpos).append(",").append(newYpos1).append(",").append(newXpos).append(",").append(newYpos2).toString());
                    newXpos = newXpos - 10;
                }
            } else if (startDirection == 180 && endDirection == 180) {
                // 从节点上方绕行，共用纵坐标
                float newYpos = startFlowChartNodeEntity.getYpos() > endFlowChartNodeEntity.getYpos() ? endFlowChartNodeEntity.getYpos() - 50 : startFlowChartNodeEntity.getYpos() - 50;
                for (FlowChartLinkEntity flowChartLinkEntity : flowChartLinkEntityList) {
                    FlowChartNodeEntity srcFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                    FlowChartNodeEntity destFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                    float newXpos1 = srcFlowChartNodeEntity.getXpos() + srcFlowChartNodeEntity.getWidth() * 0.5F;
                    float newXpos2 = destFlowChartNodeEntity.getXpos() + destFlowChartNodeEntity.getWidth() * 0.5F;
                    StringBuilder stringBuilder = new StringBuilder();
                    newYpos = (float) Math.floor(newYpos / 10) * 10;
                    while (ySet.contains(newYpos)) {
                        newYpos = newYpos - 10;
                    }
                    ySet.add(newYpos);
                    flowChartLinkEntity.setPoints(stringBuilder.append(newXpos1).append(",").append(newYpos).append(",").append(newXpos2).append(",").append(newYpos).toString());
                    newYpos = newYpos - 10;
                }
            } else if (startDirection == -90 && endDirection == -90) {
                // 从节点右侧绕行，共用横坐标
                float newXpos = startFlowChartNodeEntity.getXpos() + startFlowChartNodeEntity.getWidth() > endFlowChartNodeEntity.getXpos() + endFlowChartNodeEntity.getWidth() ? startFlowChartNodeEntity.getXpos() + startFlowChartNodeEntity.getWidth() + 50 : endFlowChartNodeEntity.getXpos() + endFlowChartNodeEntity.getWidth() + 50;
                for (FlowChartLinkEntity flowChartLinkEntity : flowChartLinkEntityList) {
                    FlowChartNodeEntity srcFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId() + "_" + flowChartLinkEntity.getOrderId());
                    FlowChartNodeEntity destFlowChartNodeEntity = nodeStrChartNodeMap.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId() + "_" + flowChartLinkEntity.getTargetOrderId());
                    float newYpos1 = srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() * 0.5F;
                    float newYpos2 = destFlowChartNodeEntity.getYpos() + destFlowChartNodeEntity.getHeight() * 0.5F;
                    newXpos = (float) Math.ceil(newXpos / 10) * 10;
                    while (xSet.contains(newXpos)) {
                        newXpos = newXpos + 10;
                    }
                    xSet.add(newXpos);
                    StringBuilder stringBuilder = new StringBuilder();
                    flowChartLinkEntity.setPoints(stringBuilder.append(newXpos).append(",").append(newYpos1).append(",").append(newXpos).append(",").append(newYpos2).toString());
                    newXpos = newXpos + 10;
                }
            }
        }
    }

    /**
     * Chooses a detour side for a synthetic link from the node distances minus 170 and 60. When x
     * wins, the link goes below (0), or above (180) for custom flow; otherwise it goes right
     * (-90), or left (90) for custom flow. Example: nodes at (100,100) and (500,140) give x 230
     * and y -20, so a rejection routes below both.
     */
    private void genericExitDirection(FlowChartLinkEntity flowChartLinkEntity, RequestOperateTypeEnum requestOperateTypeEnum, FlowChartNodeEntity startChartNode, FlowChartNodeEntity endChartNode) {
        float x = Math.abs(startChartNode.getXpos() - endChartNode.getXpos()) - 170f;
        float y = Math.abs(startChartNode.getYpos() - endChartNode.getYpos()) - 60f;
        if (x > y) {
            if (requestOperateTypeEnum == RequestOperateTypeEnum.CUSTOM_FLOW) {
                flowChartLinkEntity.setStartDirection(180);
                flowChartLinkEntity.setEndDirection(180);
                flowChartLinkEntity.setExitX(0.5);
                flowChartLinkEntity.setExitY(0);
                flowChartLinkEntity.setEntryX(0.5);
                flowChartLinkEntity.setEntryY(0);
            } else {
                flowChartLinkEntity.setStartDirection(0);
                flowChartLinkEntity.setEndDirection(0);
                flowChartLinkEntity.setExitX(0.5);
                flowChartLinkEntity.setExitY(1);
                flowChartLinkEntity.setEntryX(0.5);
                flowChartLinkEntity.setEntryY(1);
            }
        } else {
            if (requestOperateTypeEnum == RequestOperateTypeEnum.CUSTOM_FLOW) {
                flowChartLinkEntity.setStartDirection(90);
                flowChartLinkEntity.setEndDirection(90);
                flowChartLinkEntity.setExitX(0);
                flowChartLinkEntity.setExitY(0.5);
                flowChartLinkEntity.setEntryX(0);
                flowChartLinkEntity.setEntryY(0.5);
            } else {
                flowChartLinkEntity.setStartDirection(-90);
                flowChartLinkEntity.setEndDirection(-90);
                flowChartLinkEntity.setExitX(1);
                flowChartLinkEntity.setExitY(0.5);
                flowChartLinkEntity.setEntryX(1);
                flowChartLinkEntity.setEntryY(0.5);
            }
        }
    }

    /**
     * 根据 drawStyle 或两端节点的相对位置设置出口的进出方向
     */
    private void transDirect(FlowChartLinkEntity flowChartLink) {
        // ET charts store sides as words in drawStyle. The first word sets the start direction and
        // every later word the end direction: top 180, bottom 0, left 90, right -90, and an
        // unknown word 0. Example: top,left gives start 180 and end 90. The style is then cleared.
        String drawStyle = flowChartLink.getDrawStyle();
        if (isEtMigrateRequestChart && !StringUtil.isEmpty(drawStyle)) {
            String[] directs = drawStyle.split(",");
            for (int i = 0; i < directs.length; i++) {
                int direct = 0;
                if ("top".equals(directs[i])) {
                    //上
                    direct = 180;
                } else if ("bottom".equals(directs[i])) {
                    //下
                    direct = 0;
                } else if ("left".equals(directs[i])) {
                    //左
                    direct = 90;
                } else if ("right".equals(directs[i])) {
                    //右
                    direct = -90;
                }
                if (i == 0) {
                    flowChartLink.setStartDirection(direct);
                } else {
                    flowChartLink.setEndDirection(direct);
                }
            }
            //已经有方向重置
            flowChartLink.setDrawStyle("");
        } else if (StringUtil.isEmpty(drawStyle) && (isEtMigrateRequestChart || flowChartLink.getStartDirection() == -1 || flowChartLink.getEndDirection() == -1)) {
            //没有设置进出方向的连接线重新设置
            FlowChartNodeEntity srcNodePos = flowChartNodeMap.get(flowChartLink.getWfpNodeLinkEntity().getSrcNodeId());
            // With no style, links on ET charts and links with an unset (-1) direction take their
            // directions from the two ends. A missing destination row leaves the link unchanged,
            // while the source row is read without a check.
            FlowChartNodeEntity destNodePos = flowChartNodeMap.get(flowChartLink.getWfpNodeLinkEntity().getDestNodeId());
            if (destNodePos != null) {
                float srcXpos = srcNodePos.getXpos();
                float srcYpos = srcNodePos.getYpos();
                float destXpos = destNodePos.getXpos();
                float destYpos = destNodePos.getYpos();
                // Wider apart in x runs over the top (180/180); otherwise the link runs round the
                // right (-90/-90). Example: source (100,100) and destination (400,150) differ by
                // 300 against 50, so both directions become 180.
                if (calculateDoubleAbs(srcXpos, destXpos) > calculateDoubleAbs(srcYpos, destYpos)) {
                    // 水平
                    flowChartLink.setStartDirection(180);
                    flowChartLink.setEndDirection(180);
                } else {
                    // 垂直
                    flowChartLink.setStartDirection(-90);
                    flowChartLink.setEndDirection(-90);
                }
            }
        }
    }

    /**
     * Absolute difference computed through BigDecimal, built from the decimal string of each float
     * widened to double. The result is narrowed to float before the absolute value is taken.
     */
    public double calculateDoubleAbs(float numA, float numB) {
        BigDecimal bigA = new BigDecimal(Double.toString(numA));
        BigDecimal bigB = new BigDecimal(Double.toString(numB));
        return Math.abs(bigA.subtract(bigB).floatValue());
    }

    private void buildChartNodePos(FlowChartEntity flowChartEntity, List<WfpNodeBaseEntity> wfpNodeBaseEntityList) {
        // Builds the final node list in one of four modes and records every node id in nodeIdList
        // as it goes.
        List<FlowChartNodeEntity> nodes = new ArrayList<>();

        if (chartDataType == ChartDataType.ET_MIGRATE_SIMPLE) {
            // 简单流程
            List<WfpNodeBaseEntity> nodeBaseEntityList = wfpNodeBaseListSort(wfpNodeBaseEntityList);
            // Simple ET charts: a single column at x 465 with rows 140 apart from y 80, so the
            // third node sits at y 360. The placed nodes replace any stored rows in
            // flowChartNodeMap.
            float defaultYpos = 80.0F;
            for (int index = 0; index < nodeBaseEntityList.size(); index++) {
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseEntityList.get(index);
                long nodeId = wfpNodeBaseEntity.getId();
                nodeIdList.add(nodeId);
                FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
                flowChartNodeEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                flowChartNodeEntity.setNodeId(nodeId);
                flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                flowChartNodeEntity.setChartId(flowChartEntity.getId());
                flowChartNodeEntity.setXpos(465.0F);
                flowChartNodeEntity.setYpos(140 * index + defaultYpos);
                flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                nodes.add(flowChartNodeEntity);
                flowChartNodeMap.put(wfpNodeBaseEntity.getId(), flowChartNodeEntity);
            }
        } else if (chartDataType == ChartDataType.FREE) {
            // 自由流程
            wfpNodeBaseEntityList = chartInfoEntity.getEtFreeChartInfoEntity().getWfpNodeBaseList();
            // Free charts: nodes come from the ET free data and go in the same single column;
            // flowChartNodeMap is not updated here.
            float endNodeXPoint = 465.0F, endNodeYPoint = 80.0F;
            for (int index = 0; index < wfpNodeBaseEntityList.size(); index++) {
                WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseEntityList.get(index);
                long nodeId = wfpNodeBaseEntity.getId();
                nodeIdList.add(nodeId);
                FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
                flowChartNodeEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                flowChartNodeEntity.setNodeId(nodeId);
                flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                flowChartNodeEntity.setChartId(flowChartEntity.getId());
                flowChartNodeEntity.setXpos(endNodeXPoint);
                flowChartNodeEntity.setYpos(endNodeYPoint);
                endNodeYPoint += 140.0F;
                flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                nodes.add(flowChartNodeEntity);
            }
        } else if (chartDataType == ChartDataType.ADD_SIGN) {
            // 加签流程图
            WfpNodeBaseEntity endNodeBaseEntity = null;
            // Add-sign: the END node's stored position becomes the slot for nodes that have no
            // stored row. Each such node takes the slot and pushes it down by 140, and END ends
            // below them. Example: END at (465,600) with two new nodes puts them at y 600 and 740
            // and END at 880. The END node needs a stored row.
            float endNodeXPoint = 0, endNodeYPoint = 0;
            for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntityList) {
                if (wfpNodeBaseEntity.getNodeType() != WfpNodeType.END) {
                    continue;
                }
                // Only the first END node found is used.
                endNodeId = wfpNodeBaseEntity.getId();
                endNodeXPoint = flowChartNodeMap.get(endNodeId).getXpos();
                endNodeYPoint = flowChartNodeMap.get(endNodeId).getYpos();
                endNodeBaseEntity = wfpNodeBaseEntity;
                break;
            }
            for (int index = 0; index < wfpNodeBaseEntityList.size(); index++) {
                WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseEntityList.get(index);
                long nodeId = wfpNodeBaseEntity.getId();
                // END ids are recorded as well, even though END itself is added last, below.
                nodeIdList.add(nodeId);
                if (wfpNodeBaseEntity.getNodeType() != WfpNodeType.END) {
                    FlowChartNodeEntity flowChartNodeEntity = flowChartNodeMap.get(nodeId);
                    if (flowChartNodeEntity == null) {
                        // 0 means not set yet.
                        if (firstFreeNode == 0) {
                            firstFreeNode = nodeId;
                        }
                        flowChartNodeEntity = new FlowChartNodeEntity();
                        flowChartNodeEntity.setWorkflowId(flowChartEntity.getWfpBaseInfoEntity().getId());
                        flowChartNodeEntity.setNodeId(nodeId);
                        flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                        flowChartNodeEntity.setChartId(flowChartEntity.getId());
                        flowChartNodeEntity.setXpos(endNodeXPoint);
                        flowChartNodeEntity.setYpos(endNodeYPoint);
                        flowChartNodeMap.put(nodeId, flowChartNodeEntity);
                        endNodeYPoint += 140.0F;
                    }
                    flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                    nodes.add(flowChartNodeEntity);
                }
            }
            // END is added last, so it follows every other node in the list.
            FlowChartNodeEntity endFlowChartNodeEntity = flowChartNodeMap.get(endNodeId);
            endFlowChartNodeEntity.setXpos(endNodeXPoint);
            endFlowChartNodeEntity.setYpos(endNodeYPoint);
            endFlowChartNodeEntity.setNodeBaseEntity(endNodeBaseEntity);
            nodes.add(endFlowChartNodeEntity);
        } else {
            // 构建普通流程图
            Map<Long, Map<String, Object>> segmentEntityMap = new HashMap<>();
            // Normal charts: nodes without a stored row are logged and skipped, but their ids stay
            // in nodeIdList.
            for (int index = 0; index < wfpNodeBaseEntityList.size(); index++) {
                WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseEntityList.get(index);
                long nodeId = wfpNodeBaseEntity.getId();
                nodeIdList.add(nodeId);
                FlowChartNodeEntity flowChartNodeEntity = flowChartNodeMap.get(nodeId);

                if (flowChartNodeEntity == null) {
                    log.info("节点id:" + wfpNodeBaseEntity.getId() + "找不到");
                    flowChartEntity.calcTime("节点id:" + wfpNodeBaseEntity.getId() + "找不到");
                    continue;
                } else {
                    // Public segment ids are collected with null values, which are filled below
                    // once the names are loaded.
                    if (wfpNodeBaseEntity.getPublicSegmentId() > 0) {
                        segmentEntityMap.put(wfpNodeBaseEntity.getPublicSegmentId(), null);
                    }
                    flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
                    nodes.add(flowChartNodeEntity);
                }
            }
            // Outside request forms, and only when group frames are shown, each segment's name and
            // version number are loaded. Segments that are not returned keep a null value.
            if (showType != ShowType.REQUEST_FORM) {
                if (MapUtils.isNotEmpty(segmentEntityMap) && flowChartEntity.getFlowChartPubSegmentInfoEntity().isShowGroupFrame()) {
                    List<WfpPublicFlowSegmentEntity> wfpPublicFlowSegmentEntities = CommandExecutorUtil.execute(new GetPublicSegmentByIdsCmd(new ArrayList<>(segmentEntityMap.keySet()), true, user));
                    wfpPublicFlowSegmentEntities.stream().forEach(wfpPublicFlowSegmentEntity -> {
                        Map<String, Object> segmentEntityInfo = new HashMap<>();
                        segmentEntityInfo.put("value", wfpPublicFlowSegmentEntity.getSegmentName());
                        segmentEntityInfo.put("versionNum", wfpPublicFlowSegmentEntity.getVersionNum());
                        segmentEntityMap.put(wfpPublicFlowSegmentEntity.getId(), segmentEntityInfo);
                    });
                    flowChartEntity.getFlowChartPubSegmentInfoEntity().setSegmentEntityMap(segmentEntityMap);
                }
            }
        }


        flowChartEntity.calcTime("nodes.size:" + nodes.size());
        flowChartEntity.setNodes(nodes);
    }

    // 最后一个节点的来源节点为0时，将结束节点移到列表末尾
    private List<WfpNodeBaseEntity> wfpNodeBaseListSort(List<WfpNodeBaseEntity> wfpNodeBaseEntityList) {
        // Example: nodes [S, E, A], where A has source id 0, become [S, A, E]; all other nodes
        // keep their order.
        if (wfpNodeBaseEntityList.get(wfpNodeBaseEntityList.size() - 1).getSourceNodeid() == 0) {
            WfpNodeBaseEntity endWfpNodeBaseEntity = null;
            List<WfpNodeBaseEntity> list = new ArrayList<>();
            for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntityList) {
                if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
                    endWfpNodeBaseEntity = wfpNodeBaseEntity;
                } else {
                    list.add(wfpNodeBaseEntity);
                }
            }
            list.add(endWfpNodeBaseEntity);
            return list;
        } else {
            return wfpNodeBaseEntityList;
        }
    }

    /**
     * Self loops exit right (-90) and enter from below (0). Otherwise the same distance test as
     * the four-argument version picks below (0/0) or right (-90/-90). Both nodes must be non-null.
     */
    private void genericExitDirection(FlowChartLinkEntity flowChartLinkEntity, FlowChartNodeEntity startChartNode, FlowChartNodeEntity endChartNode) {
        //起止为同一节点时使用固定方向
        if (startChartNode.getNodeId() == endChartNode.getNodeId()) {
            flowChartLinkEntity.setStartDirection(-90);
            flowChartLinkEntity.setEndDirection(0);
        } else {
            float x = Math.abs(startChartNode.getXpos() - endChartNode.getXpos()) - 170f;
            float y = Math.abs(startChartNode.getYpos() - endChartNode.getYpos()) - 60f;
            if (x > y) {
                flowChartLinkEntity.setStartDirection(0);
                flowChartLinkEntity.setEndDirection(0);
                flowChartLinkEntity.setExitX(0.5);
                flowChartLinkEntity.setExitY(1);
                flowChartLinkEntity.setEntryX(0.5);
                flowChartLinkEntity.setEntryY(1);
            } else {
                flowChartLinkEntity.setStartDirection(-90);
                flowChartLinkEntity.setEndDirection(-90);
                flowChartLinkEntity.setExitX(1);
                flowChartLinkEntity.setExitY(0.5);
                flowChartLinkEntity.setEntryX(1);
                flowChartLinkEntity.setEntryY(0.5);
            }
        }
    }

    /**
     * 计算所有节点的最小横纵坐标
     *
     * @param flowChartEntity
     */
    private void setMinXYPos(FlowChartEntity flowChartEntity) {
        // Smallest x and y over all nodes. A running value of 0 counts as unset and is replaced by
        // the current node's value. With no nodes both stay 0. Example: x values 200, 150 and 300
        // give 150.
        float minXPos = 0f;
        float minYPos = 0f;

        for (int i = 0; i < flowChartEntity.getNodes().size(); i++) {
            FlowChartNodeEntity flowChartNodeEntity = flowChartEntity.getNodes().get(i);
            if (minXPos == 0) {
                minXPos = flowChartNodeEntity.getXpos();
            }
            if (minYPos == 0) {
                minYPos = flowChartNodeEntity.getYpos();
            }
            if (flowChartNodeEntity.getXpos() < minXPos) {
                minXPos = flowChartNodeEntity.getXpos();
            }
            if (flowChartNodeEntity.getYpos() < minYPos) {
                minYPos = flowChartNodeEntity.getYpos();
            }
        }

        flowChartEntity.setMinXPos(minXPos);
        flowChartEntity.setMinYPos(minYPos);
    }
}
