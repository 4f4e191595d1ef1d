/*
 * Builds a preview flow chart from a tree of dynamic chart elements, where each element may be a
 * node, may hold parallel branches, and may chain to a next element. execute runs four steps in a
 * fixed order. A bottom-up pass caches the vertical space each element needs, and a top-down pass
 * turns those heights into node centre points, one column per node. The cached points then become
 * chart nodes with ids and top-left corners, and the input links become chart links whose bend
 * points route around forks. The steps share state through instance fields (the height cache, the
 * point cache and the chart id), so each step depends on the ones before it having filled them.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartLinkDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartNodeDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicNodeEntityDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * A command whose result is the assembled FlowChartEntity. The layout measures are fields: a
 * column step of 220 on x with no x offset, a top margin of 80 added to every node centre y, and
 * 100 as the height reserved for a node that ends a chain. Heights are cached by tree element id,
 * while points are cached by node entity id, so the two maps use different keys.
 */
public class GetPreviewChartDataCmd extends AbstractCommand<FlowChartEntity> {
    /**
     * 动态生成的流程图基本信息
     */
    private DynamicChartInfoDto dynamicChartInfoDto;

    /**
     * 上一步节点 x坐标的偏移量
     */
    private long pointXoffset = 0;

    /**
     * 上一步节点 y坐标的偏移量
     */
    private long pointYoffset = 80;

    /**
     * 节点与节点之前的X轴间距
     */
    private long pointXSpace = 220;

    /**
     * 空闲点的y轴间距
     */
    private long pointYSpace = 100;
    /**
     * Distance by which a bent link's vertical segment stands off from a node's left or right
     * edge.
     */
    int POINT_DISTANCE = 25;
    /**
     * Vertical step between routes that bypass the same fork: the n-th such route from one fork
     * runs at forkMaxHeight + 5·n, for example 285 and then 290 below a fork whose lowest branch
     * bottom is 280.
     */
    int gap = 5;

    /**
     * 自由点高度缓存大小
     */
    private Map<Long, Long> freeNodePointCache = new HashMap<>();

    /**
     * 自由点坐标缓存大小
     */
    private Map<Long, FlowChartNodeEntity> freeNodePoint = new HashMap<>();

    /**
     * 流程图Id
     */
    private long chartId;

    // 流程图最大高度
    private long maxHeight = 50L;

    /**
     * A null input yields an empty chart without running any step. Otherwise the order matters:
     * generatePoints fills the point cache that setNodes reads, getFlowChartEntity sets the chart
     * id that nodes and links copy, and the link step looks up nodes in the list that setNodes
     * attached.
     */
    @Override
    public FlowChartEntity execute(CommandContext commandContext) {
        if (this.dynamicChartInfoDto == null) {
            return new FlowChartEntity();
        }
        // 1. 生成坐标点
        generatePoints();
        // 2.生成流程图信息
        FlowChartEntity flowChartEntity = getFlowChartEntity();
        // 3.生成流程图点
        setNodes(flowChartEntity);
        // 4.生成流程图线条信息
        flowChartEntity.setLinks(transChartNodeLinks(flowChartEntity));
        return flowChartEntity;
    }

    /**
     * 生成流程图信息
     * @return FlowChartEntity
     */
    private FlowChartEntity getFlowChartEntity() {
        // The chart id is stored on the command before any node or link is built, because both
        // copy it from this field. Creator and tenant come from the user handed to the
        // constructor.
        this.chartId = IdGenerator.generate();
        FlowChartEntity flowChartEntity = new FlowChartEntity();
        flowChartEntity.setTemplateId(dynamicChartInfoDto.getTemplateId());
        flowChartEntity.setWorkflowId(dynamicChartInfoDto.getWorkflowId());
        flowChartEntity.setId(this.chartId);
        flowChartEntity.setCreator(user.getUserId());
        flowChartEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
        flowChartEntity.setTenantKey(user.getTenantKey());
        flowChartEntity.setOtherParamsMap(dynamicChartInfoDto.getOtherParamsMap());
        return flowChartEntity;
    }

    /**
     * 设置主流程点
     * @param flowChartEntity
     */
    private void setNodes(FlowChartEntity flowChartEntity) {
        // 通过动态生成流程点信息
        DynamicChartNodeDto dynamicChartNodeDto = dynamicChartInfoDto.getDynamicChartNodeDto();
        // Nodes are collected in tree order: a node, then its parallel branches, then whatever
        // follows it.
        List<FlowChartNodeEntity> chartNodeList = new ArrayList<>();
        generateFlowChartNodeEntityList(dynamicChartNodeDto, chartNodeList);
        flowChartEntity.setNodes(chartNodeList);
    }

    /**
     * 生成流程图元素点,将流程点转换为自由点
     *
     * @param dynamicChartNodeDto       所有流程节点
     * @param flowChartNodeEntities 流程图节点列表
     */
    private void generateFlowChartNodeEntityList(DynamicChartNodeDto dynamicChartNodeDto,
            List<FlowChartNodeEntity> flowChartNodeEntities) {
        // 判断是否是点元素
        if (dynamicChartNodeDto.isNodeElement()) {
            // The node's centre was placed by generatePoints and cached under the node entity id;
            // a node the layout pass never reached would give null here and fail on the first
            // setter.
            DynamicNodeEntityDto dynamicNodeEntityDto = dynamicChartNodeDto.getDynamicNodeEntityDto();
            FlowChartNodeEntity flowChartNodeEntity = freeNodePoint.get(dynamicNodeEntityDto.getId());
            WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
            nodeBaseEntity.setId(dynamicNodeEntityDto.getId());
            nodeBaseEntity.setNodeName(dynamicNodeEntityDto.getNodeName());
            nodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(dynamicNodeEntityDto.getNodeAttr()));
            nodeBaseEntity.setNodeType(WfpNodeType.getNodeType(dynamicNodeEntityDto.getNodeType()));
            nodeBaseEntity.setPublicNodeId(dynamicNodeEntityDto.getPubNodeId());
            flowChartNodeEntity.setNodeBaseEntity(nodeBaseEntity);
            // The layout stores centres, and subtracting half the width and height turns them into
            // the top-left corner the chart uses; with a width of 100, a centre x of 440 becomes
            // 390.
            flowChartNodeEntity.setXpos((float) (flowChartNodeEntity.getXpos() - flowChartNodeEntity.getWidth() / 2.0));
            flowChartNodeEntity.setYpos((float) (flowChartNodeEntity.getYpos() - flowChartNodeEntity.getHeight() / 2.0));
            flowChartNodeEntity.setNodeId(dynamicNodeEntityDto.getId());
            flowChartNodeEntity.setChartId(this.chartId);
            flowChartNodeEntity.setWorkflowId(dynamicChartInfoDto.getWorkflowId());
            // Each chart node gets a fresh id of its own, while nodeId keeps the workflow node id
            // that the link step uses for lookups.
            flowChartNodeEntity.setId(IdGenerator.generate());
            flowChartNodeEntity.setCreator(user.getUserId());
            flowChartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeEntity.setTenantKey(user.getTenantKey());
            flowChartNodeEntities.add(flowChartNodeEntity);
        }
        // 如果有多个子节点，包含递归并行节点
        if (CollectionUtils.isNotEmpty(dynamicChartNodeDto.getParallelNodeList())) {
            List<DynamicChartNodeDto> parallelNodeList = dynamicChartNodeDto.getParallelNodeList();
            // 对并行节点排序
            parallelNodeList.sort(Comparator.comparing(v -> v.getDynamicNodeEntityDto().getId()));
            for (DynamicChartNodeDto chartNodeDto : dynamicChartNodeDto.getParallelNodeList()) {
                generateFlowChartNodeEntityList(chartNodeDto, flowChartNodeEntities);
            }
        }
        // 处理下一个节点
        if (dynamicChartNodeDto.isHasNext()) {
            // Following elements are emitted after every node inside the branches, so a fork's
            // successors come last.
            generateFlowChartNodeEntityList(dynamicChartNodeDto.getNextDynamicChartNodeDto(), flowChartNodeEntities);
        }
    }

    /**
     * 根据动态线条信息生成流程图线条
     * @param flowChartEntity 流程图信息
     * @return 流程图线条
     */
    private List<FlowChartLinkEntity> transChartNodeLinks(FlowChartEntity flowChartEntity) {
        // With no input links the result is empty, and the start/end alignment below is skipped as
        // well.
        List<FlowChartLinkEntity> datas = new ArrayList<>();
        List<DynamicChartLinkDto> dynamicChartLinkDtoList = this.dynamicChartInfoDto.getDynamicChartLinkDtoList();
        if (CollectionUtils.isEmpty(dynamicChartLinkDtoList)) {
            return datas;
        }
        // Keyed by workflow node id; Collectors.toMap throws IllegalStateException if two chart
        // nodes share a node id.
        Map<Long, FlowChartNodeEntity> nodeMap = flowChartEntity.getNodes().stream()
                .collect(Collectors.toMap(FlowChartNodeEntity::getNodeId, v -> v));
        // Must run before any bend point is computed, because it moves the start and end nodes and
        // every later step reads their y positions.
        startAndEndNodePosProcess(nodeMap);
        Map<Long, List<DynamicChartLinkDto>> srcNodeLinkMap =
                dynamicChartLinkDtoList.stream().collect(Collectors.groupingBy(DynamicChartLinkDto::getSrcNodeId));
        // Lowest bottom edge reached inside each fork, keyed by fork start id; bypass routes are
        // drawn just below it.
        Map<Long, Integer> forkMaxHeightPosMap = getForkMaxHeightPosMap(nodeMap);
        // Counts the bypass routes already drawn for each fork start, so each new one sits a
        // further gap lower.
        Map<Long, Integer> directNumMap = new HashMap<>();
        // 获取分支开始节点和结束节点映射
        Map<Long, Long> start2EndNodeMap = this.dynamicChartInfoDto.getStart2EndNodeMap();
        for (DynamicChartLinkDto dynamicChartLinkDto : dynamicChartLinkDtoList) {
            FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
            flowChartLinkEntity.setId(IdGenerator.generate());
            flowChartLinkEntity.setChartId(this.chartId);
            flowChartLinkEntity.setWorkflowId(dynamicChartInfoDto.getWorkflowId());
            flowChartLinkEntity.setLinkId(dynamicChartLinkDto.getId());
            // 设置默认的出线和进线方向
            flowChartLinkEntity.setStartDirection(-90);
            flowChartLinkEntity.setEndDirection(90);
            flowChartLinkEntity.setCreator(user.getUserId());
            flowChartLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartLinkEntity.setTenantKey(user.getTenantKey());
            FlowChartNodeEntity srcFlowChartNodeEntity = nodeMap.get(dynamicChartLinkDto.getSrcNodeId());
            FlowChartNodeEntity destFlowChartNodeEntity = nodeMap.get(dynamicChartLinkDto.getDestNodeId());
            // First case: a fork start linked straight to a fork end, where the end may belong to
            // any fork in the map.
            if (start2EndNodeMap.containsKey(srcFlowChartNodeEntity.getNodeId()) && start2EndNodeMap
                    .containsValue(destFlowChartNodeEntity.getNodeId())) {
                // The loop leaves sameLink true only when every link out of this source goes to
                // this destination, and it stops at the first link that goes elsewhere. A fork
                // whose only target is this end needs no detour.
                boolean sameLink = true;
                for (DynamicChartLinkDto chartLinkDto : srcNodeLinkMap.get(srcFlowChartNodeEntity.getNodeId())) {
                    if (!sameLink) {
                        break;
                    }
                    sameLink = chartLinkDto.getDestNodeId() == destFlowChartNodeEntity.getNodeId();
                }
                // The fork also has links into branches, so this direct link is routed below the
                // fork as four points: out to the right of the source, down, across, and back up
                // to the left of the destination.
                if (!sameLink) {
                    Integer forkMaxHeight = forkMaxHeightPosMap.get(srcFlowChartNodeEntity.getNodeId());
                    // The first bypass route from a fork uses 1, so it sits one gap below the
                    // fork's lowest bottom edge.
                    Integer num = Optional.ofNullable(directNumMap.get(srcFlowChartNodeEntity.getNodeId())).orElse(1);
                    // x1,y1,x1,y2
                    StringJoiner stringJoiner = new StringJoiner(",");
                    int startNodeXPos = (int) (srcFlowChartNodeEntity.getXpos() + srcFlowChartNodeEntity.getWidth()
                            + POINT_DISTANCE);
                    int destNodeXPos = (int) (destFlowChartNodeEntity.getXpos() - POINT_DISTANCE);
                    int y0Pos = (int) (srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() / 2.0);
                    // Example: forkMaxHeight 250 and num 1 give y1 = 255, and the next bypass from
                    // the same fork gets 260.
                    int y1Pos = gap * num + forkMaxHeight;
                    stringJoiner.add(startNodeXPos + "," + y0Pos);
                    stringJoiner.add(startNodeXPos + "," + y1Pos);
                    stringJoiner.add(destNodeXPos + "," + y1Pos);
                    // The last point reuses the source's centre height, so the route rejoins at
                    // the level where it left.
                    stringJoiner.add(destNodeXPos + "," + y0Pos);
                    flowChartLinkEntity.setPoints(stringJoiner.toString());
                    // num += 1 stores the incremented count for the next bypass from this source.
                    directNumMap.put(srcFlowChartNodeEntity.getNodeId(), num += 1);
                }
            } else if (start2EndNodeMap.containsValue(destFlowChartNodeEntity.getNodeId())) {
                int tempX1 = (int) (destFlowChartNodeEntity.getXpos() - POINT_DISTANCE);
                int temY1 = (int) (srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() / 2.0);
                int temY2 = (int) (destFlowChartNodeEntity.getYpos() + destFlowChartNodeEntity.getHeight() / 2.0);
                // Equal heights need no bend, so the link keeps no points.
                if (temY1 != temY2) {
                    String points = tempX1 + "," + temY1 + "," + tempX1 + "," + temY2;
                    flowChartLinkEntity.setPoints(points);
                }
            } else if (start2EndNodeMap.containsKey(srcFlowChartNodeEntity.getNodeId())) {
                int tempX1 =
                        (int) (srcFlowChartNodeEntity.getXpos() + srcFlowChartNodeEntity.getWidth() + POINT_DISTANCE);
                int temY1 = (int) (srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() / 2.0);
                int temY2 = (int) (destFlowChartNodeEntity.getYpos() + destFlowChartNodeEntity.getHeight() / 2.0);
                if (temY1 != temY2) {
                    String points = tempX1 + "," + temY1 + "," + tempX1 + "," + temY2;
                    flowChartLinkEntity.setPoints(points);
                }
            }
            datas.add(flowChartLinkEntity);
            // When requested, attaches a workflow link record that reuses the input link id and
            // carries label 110 with the default text shown.
            if (this.dynamicChartInfoDto.isGenerateChartLink()) {
                WfpNodeLinkEntity nodeLinkEntity = new WfpNodeLinkEntity();
                nodeLinkEntity.setId(flowChartLinkEntity.getLinkId());
                nodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110L, "出口"));
                nodeLinkEntity.setSrcNodeId(dynamicChartLinkDto.getSrcNodeId());
                nodeLinkEntity.setDestNodeId(dynamicChartLinkDto.getDestNodeId());
                flowChartLinkEntity.setWfpNodeLinkEntity(nodeLinkEntity);
            }
        }
        return datas;
    }

    /**
     * 生成流程图线条信息
     *
     * @param dynamicChartNodeDto       主流程点信息
     * @param chartNodeLinkList 主流程线条信息
     */
    private void generateFlowChartNodeLinkEntityList(DynamicChartNodeDto dynamicChartNodeDto,
            DynamicChartNodeDto nextNodeChartNodeDto, List<FlowChartLinkEntity> chartNodeLinkList) {
        // 有并行节点走下面的步骤
        if (CollectionUtils.isNotEmpty(dynamicChartNodeDto.getParallelNodeList())) {
            // Builds links from the tree itself. A fork links to each branch head, and each branch
            // is walked with the fork's next element as the pending target, so the branch's last
            // node links to it. After the branches, the fork's next element is walked with no
            // pending target.
            for (DynamicChartNodeDto chartNodeDto : dynamicChartNodeDto.getParallelNodeList()) {
                addFlowChartNodeLinkEntity(dynamicChartNodeDto, chartNodeDto, chartNodeLinkList);
                generateFlowChartNodeLinkEntityList(chartNodeDto, dynamicChartNodeDto.getNextDynamicChartNodeDto(),
                        chartNodeLinkList);
            }
            generateFlowChartNodeLinkEntityList(dynamicChartNodeDto.getNextDynamicChartNodeDto(), null,
                    chartNodeLinkList);
        }

        // 无并行节点，直接连接下一个节点
        if (dynamicChartNodeDto.isHasNext() && CollectionUtils.isEmpty(dynamicChartNodeDto.getParallelNodeList())) {
            // A plain chain links to its next element and passes the pending target down, so only
            // the chain's tail links to it.
            addFlowChartNodeLinkEntity(dynamicChartNodeDto, dynamicChartNodeDto.getNextDynamicChartNodeDto(),
                    chartNodeLinkList);
            generateFlowChartNodeLinkEntityList(dynamicChartNodeDto.getNextDynamicChartNodeDto(), nextNodeChartNodeDto,
                    chartNodeLinkList);
        }

        // The tail of a branch links to the element that follows the enclosing fork.
        if (!dynamicChartNodeDto.isHasNext() && nextNodeChartNodeDto != null) {
            addFlowChartNodeLinkEntity(dynamicChartNodeDto, nextNodeChartNodeDto, chartNodeLinkList);
        }
    }

    /**
     * 添加节点线条
     * @param srcNode 输出节点
     * @param destNode 目标节点
     * @param chartNodeLinkList 线条列表
     */
    private void addFlowChartNodeLinkEntity(DynamicChartNodeDto srcNode, DynamicChartNodeDto destNode,
            List<FlowChartLinkEntity> chartNodeLinkList) {
        // The chart link id and the link id are both fresh. The workflow link record shares the
        // link id, and its ends are the node entity ids of the two tree elements.
        FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
        flowChartLinkEntity.setId(IdGenerator.generate());
        flowChartLinkEntity.setLinkId(IdGenerator.generate());
        WfpNodeLinkEntity nodeLinkEntity = new WfpNodeLinkEntity();
        nodeLinkEntity.setId(flowChartLinkEntity.getLinkId());
        nodeLinkEntity.setLinkName(SystemEnv.getHtmlLabelName(110L, "出口"));
        nodeLinkEntity.setSrcNodeId(srcNode.getDynamicNodeEntityDto().getId());
        nodeLinkEntity.setDestNodeId(destNode.getDynamicNodeEntityDto().getId());
        flowChartLinkEntity.setWfpNodeLinkEntity(nodeLinkEntity);
        // 设置默认的出线和进线方向
        flowChartLinkEntity.setStartDirection(-90);
        flowChartLinkEntity.setEndDirection(90);

        chartNodeLinkList.add(flowChartLinkEntity);
    }

    /**
     * 生成所有点位信息，并放入缓存值当中
     */
    private void generatePoints() {
        // Bottom-up pass: it returns the tallest height in the tree and, along the way, fills the
        // height cache that the next call reads.
        long height = calculateNextElementPos(dynamicChartInfoDto.getDynamicChartNodeDto());
        maxHeight += height;

        // Top-down pass starting at column 1 with no y offset, using the tree height as the band
        // in which every main-line node is centred.
        calculateNextElementPoint(dynamicChartInfoDto.getDynamicChartNodeDto(), height, 1, 0, false, null);
    }

    /**
     * 计算下一个元素大小
     *
     * @param dynamicChartNodeDto 流程数据
     * @return 下一个元素的大小，点或者分支
     */
    private long calculateNextElementPos(DynamicChartNodeDto dynamicChartNodeDto) {
        // 判断下一个元素是不是分支
        List<DynamicChartNodeDto> parallelNodeList = dynamicChartNodeDto.getParallelNodeList();
        // A node that ends its chain takes 100, a fork takes the sum of its branch heights, and
        // any other element takes 0. The cache holds the element's own height, while the return
        // value is the larger of that and what follows it, so a chain reports its tallest element.
        // Example: a fork with two single-node branches caches 200; if its next element is a lone
        // node, that node returns 100, so the fork returns 200.
        boolean hasNext = dynamicChartNodeDto.isHasNext();
        DynamicChartNodeDto nextDynamicChartNodeDto = dynamicChartNodeDto.getNextDynamicChartNodeDto();
        // 下一个元素高度
        long nextElementHeight = 0;
        // 当前元素高度
        long currentElementHeight = 0;
        // 如果有下一个元素，则递归下一个元素高度
        if (hasNext) {
            nextElementHeight = calculateNextElementPos(nextDynamicChartNodeDto);
        }
        if (CollectionUtils.isNotEmpty(parallelNodeList)) {
            // 计算分支高度
            currentElementHeight = calculateParallelNodePos(parallelNodeList);
        }
        // 如果点之后没有节点，且是点元素就赋值
        if (!hasNext && dynamicChartNodeDto.isNodeElement()) {
            // When a fork node also ends its chain, this replaces the branch sum set above.
            currentElementHeight = pointYSpace;
        }
        // Cached under the tree element id; calculateParallelNodePos may later overwrite the entry
        // for a branch head.
        freeNodePointCache.put(dynamicChartNodeDto.getId(), currentElementHeight);
        return currentElementHeight > nextElementHeight ? currentElementHeight : nextElementHeight;
    }

    /**
     * 计算分支节点
     *
     * @param parallelNodeList 并行分支
     * @return 分支集合中元素的高度之和
     */
    private long calculateParallelNodePos(List<DynamicChartNodeDto> parallelNodeList) {
        // 分支总高度
        long sumHeight = 0;
        // 计算子节点最大高度
        for (DynamicChartNodeDto chartInfoDto : parallelNodeList) {
            // Each branch head's cache entry is overwritten with the whole branch's height, so
            // later lookups on a branch head give the height of the branch's band rather than of
            // the head alone.
            long itemMaxHeight = calculateNextElementPos(chartInfoDto);
            sumHeight += itemMaxHeight;
            freeNodePointCache.put(chartInfoDto.getId(), itemMaxHeight);
        }
        return sumHeight;
    }

    /**
     * 计算下一个元素的坐标
     *
     * @param dynamicChartNodeDto 动态节点
     * @param branchMaxHeight     当前svg长度最大高度
     * @param level               当前svg的列
     * @param yOffset             y方向的偏移量，之前因为有分支导致的偏移量
     * @return 下一个svg的level
     */
    private double calculateNextElementPoint(DynamicChartNodeDto dynamicChartNodeDto, long branchMaxHeight, double level,
            double yOffset, boolean isBranch, DynamicChartNodeDto preNode) {
        // Places nodes column by column and returns the next free column. A node is centred in the
        // taller of the band it was given and its own cached height, plus the top margin and the
        // offset of the bands above it; for example, a band of 200 at column 1 gives x = 220 and y
        // = 100 + 80 = 180. Branches then start in the following column, and the next element
        // continues after the deepest branch, with the same band and offset.
        double currentLevel = level;
        // 当前元素缓存的高度
        long elementHeight = freeNodePointCache.get(dynamicChartNodeDto.getId());

        if (dynamicChartNodeDto.isNodeElement()) {
            double pointX = currentLevel * pointXSpace + pointXoffset;
            double pointY;
            // 如果有比较高的分支，就按照分支的高度获取中点,如果svg的高度比分支还高，那按照svg
            if (branchMaxHeight > elementHeight) {
                // Integer division halves an odd height downward before the offset is added.
                pointY = (branchMaxHeight / 2L) + pointYoffset + yOffset;
            } else {
                pointY = (elementHeight / 2L) + pointYoffset + yOffset;
            }
            FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
            flowChartNodeEntity.setNodeId(dynamicChartNodeDto.getDynamicNodeEntityDto().getId());
            flowChartNodeEntity.setXpos((float) pointX);
            flowChartNodeEntity.setYpos((float) pointY);

            freeNodePoint.put(dynamicChartNodeDto.getDynamicNodeEntityDto().getId(), flowChartNodeEntity);

            // Only node elements occupy a column; an element that is just a container does not
            // advance the level.
            currentLevel++;
        }

        if (CollectionUtils.isNotEmpty(dynamicChartNodeDto.getParallelNodeList())) {
            // 如果分支的总高度低于最大高度，按照他们得坐标设置点得位置
            double branchYOffset = yOffset;
            // 分支元素之和
            double branchSumHeight = calculateBranchSumHeight(dynamicChartNodeDto.getParallelNodeList());
            // Branches shorter than the band are centred in it; for example, two branches of 100
            // in a band of 300 start 50 lower.
            if (branchSumHeight < branchMaxHeight) {
                // 分支整体居中偏移
                branchYOffset += (branchMaxHeight - branchSumHeight) / 2.0;
            }
            // 是分支需要循环位置
            currentLevel = calculateParallelElementPoint(dynamicChartNodeDto.getParallelNodeList(), currentLevel,
                    branchYOffset);
        }

        // The next element reuses this element's band and offset, which keeps a chain's nodes on
        // one horizontal line.
        if (dynamicChartNodeDto.isHasNext()) {
            // 同样的高度
            currentLevel = calculateNextElementPoint(dynamicChartNodeDto.getNextDynamicChartNodeDto(), branchMaxHeight,
                    currentLevel, yOffset, false, dynamicChartNodeDto);
        }
        return currentLevel;
    }

    /**
     * 计算各个分支节点之间的坐标
     *
     * @param dynamicChartNodeDtoList 动态节点集合
     * @param level                   当前svg的列
     * @param branchYOffset           分支节点y方向的偏移量
     * @return 分支节点之后的下一个节点列信息
     */
    private double calculateParallelElementPoint(List<DynamicChartNodeDto> dynamicChartNodeDtoList, double level,
            double branchYOffset) {
        // 分支中最大的列
        double branchMaxLevel = level;
        // 小树分支偏移
        double branchOffset = branchYOffset;
        // Each branch gets its own band, equal to its cached height, stacked downward from
        // branchYOffset, and all branches start in the same column. The result is the furthest
        // column any branch reached. Example: two branches of 100 starting at offset 0 get centres
        // at 130 and 230.
        double itemLevel;
        for (DynamicChartNodeDto dynamicChartNodeDto : dynamicChartNodeDtoList) {
            long id = dynamicChartNodeDto.getId();
            Long branchMaxHeight = freeNodePointCache.get(id);
            itemLevel = calculateNextElementPoint(dynamicChartNodeDto, branchMaxHeight, level, branchOffset, true, null);
            // 如果树枝长度比树干大，取最大值
            branchMaxLevel = itemLevel > branchMaxLevel ? itemLevel : branchMaxLevel;
            // The next branch starts below the whole band of this one.
            branchOffset += branchMaxHeight;
        }
        return branchMaxLevel;
    }

    /**
     * 计算分支节点高度之和
     *
     * @param dynamicChartNodeDtoList 动态节点集合
     * @return 分支节点高度之和
     */
    private double calculateBranchSumHeight(List<DynamicChartNodeDto> dynamicChartNodeDtoList) {
        // Reads the same per-branch heights that calculateParallelElementPoint stacks, so the
        // centring offset and the stacking agree.
        double height = 0;
        for (DynamicChartNodeDto dynamicChartNodeDto : dynamicChartNodeDtoList) {
            long id = dynamicChartNodeDto.getId();
            Long branchMaxHeight = freeNodePointCache.get(id);
            height += branchMaxHeight;
        }
        return height;
    }

    /**
     * 特殊点处理（对起始点和结束点的是否平行都进行处理）
     */
    private void startAndEndNodePosProcess(Map<Long, FlowChartNodeEntity> nodeMap) {
        // Aligns the start and end nodes with the highest source that links into the end node at
        // nearly the end's height. A source qualifies when it is not the start node and its top
        // lies within 70 of the end's top (src.y <= end.y + 70 and src.y + 70 > end.y). Example:
        // an end with top 130 and a source with top 150 qualify, because 150 <= 200 and 220 > 130.
        float startNodeYPos = 0;
        for (DynamicChartLinkDto dynamicChartLinkDto : dynamicChartInfoDto.getDynamicChartLinkDtoList()) {
            FlowChartNodeEntity srcFlowChartNodeEntity = nodeMap.get(dynamicChartLinkDto.getSrcNodeId());
            FlowChartNodeEntity destFlowChartNodeEntity = nodeMap.get(dynamicChartLinkDto.getDestNodeId());
            if (srcFlowChartNodeEntity.getNodeBaseEntity().getId() != dynamicChartInfoDto.getStartNodeId()
                    && destFlowChartNodeEntity.getNodeBaseEntity().getId() == dynamicChartInfoDto.getEndNodeId()
                    && (srcFlowChartNodeEntity.getYpos() <= (destFlowChartNodeEntity.getYpos() + 70)
                    && srcFlowChartNodeEntity.getYpos() + 70 > destFlowChartNodeEntity.getYpos())) {
                // A value of 0 means no match yet: the first match seeds it, and later matches can
                // only lower it to a smaller centre y.
                if (startNodeYPos == 0) {
                    startNodeYPos = (float) (srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() / 2.0);
                }
                if (startNodeYPos > (float) (srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() / 2.0)) {
                    startNodeYPos = (float) (srcFlowChartNodeEntity.getYpos() + srcFlowChartNodeEntity.getHeight() / 2.0);
                }
            }
        }
        // When nothing matched, the start and end nodes keep their layout positions. Otherwise
        // both get tops that put their centres at the chosen height, truncated to int.
        if (startNodeYPos != 0) {
            nodeMap.get(dynamicChartInfoDto.getStartNodeId()).setYpos((int) (startNodeYPos - nodeMap.get(dynamicChartInfoDto.getStartNodeId()).getHeight() / 2.0));
            nodeMap.get(dynamicChartInfoDto.getEndNodeId()).setYpos((int) (startNodeYPos - nodeMap.get(dynamicChartInfoDto.getEndNodeId()).getHeight() / 2.0));
        }
    }

    /**
     * For each fork start in the input's start-to-end map, records the lowest bottom edge that
     * getMaxHeight finds between it and its end; transChartNodeLinks uses these values to place
     * bypass routes.
     */
    private Map<Long, Integer> getForkMaxHeightPosMap(Map<Long, FlowChartNodeEntity> nodeMap) {
        Map<Long, Integer> forkMaxHeightPosMap = new HashMap<>();
        List<DynamicChartLinkDto> dynamicChartLinkDtoList = dynamicChartInfoDto.getDynamicChartLinkDtoList();
        Map<Long, Long> start2EndNodeMap = dynamicChartInfoDto.getStart2EndNodeMap();
        // 按出发节点对线条分组
        Map<Long, List<DynamicChartLinkDto>> srcNodeLinkMap =
                dynamicChartLinkDtoList.stream().collect(Collectors.groupingBy(DynamicChartLinkDto::getSrcNodeId));
        // 获取每个出发点到结束点最大的高度
        for (Map.Entry<Long, Long> entry : start2EndNodeMap.entrySet()) {
            Long startNodeId = entry.getKey();
            Long endNodeId = entry.getValue();
            int height = getMaxHeight(startNodeId, endNodeId, nodeMap, srcNodeLinkMap);
            forkMaxHeightPosMap.put(startNodeId, height);
        }
        return forkMaxHeightPosMap;
    }

    /**
     * 递归获取到结束节点的最大高度
     *
     * @param startNodeId    开始节点
     * @param endNodeId      结束节点
     * @param nodeMap        节点信息
     * @param srcNodeLinkMap 线条信息（方便读取）
     * @return 到达结束节点的距离
     */
    private int getMaxHeight(long startNodeId, long endNodeId, Map<Long, FlowChartNodeEntity> nodeMap,
            Map<Long, List<DynamicChartLinkDto>> srcNodeLinkMap) {
        // Follows the deepest path from startNodeId toward endNodeId. Among the start's targets
        // other than the end, it picks the one with the greatest bottom edge (y + height),
        // recurses from it, and returns the largest bottom edge seen. Example: targets with
        // bottoms 150 and 250 give 250; if the next step reaches only the end, whose bottom is
        // 200, the result stays 250.
        List<DynamicChartLinkDto> srcDynamicChartLinkDtoList = srcNodeLinkMap.get(startNodeId);
        // The first target is the starting candidate even when it is the end node; it is replaced
        // only by a deeper target that is not the end.
        FlowChartNodeEntity maxHeightNode = nodeMap.get(srcDynamicChartLinkDtoList.get(0).getDestNodeId());

        int maxHeight = (int) (maxHeightNode.getYpos() + maxHeightNode.getHeight());
        for (DynamicChartLinkDto dynamicChartLinkDto : srcDynamicChartLinkDtoList) {
            int preHeight = (int) (maxHeightNode.getYpos() + maxHeightNode.getHeight());
            int currentHeight =
                    (int) (nodeMap.get(dynamicChartLinkDto.getDestNodeId()).getYpos()
                            + nodeMap.get(dynamicChartLinkDto.getDestNodeId()).getHeight());
            if (currentHeight > preHeight && dynamicChartLinkDto.getDestNodeId() != endNodeId) {
                maxHeightNode = nodeMap.get(dynamicChartLinkDto.getDestNodeId());
                maxHeight = (int) (maxHeightNode.getYpos() + maxHeightNode.getHeight());
            }

        }
        // Recursion stops once the chosen candidate is the end node, so a start whose links reach
        // only the end returns the end's bottom edge.
        if (maxHeightNode.getNodeId() != endNodeId) {
            int subMaxHeight = getMaxHeight(maxHeightNode.getNodeId(), endNodeId, nodeMap, srcNodeLinkMap);
            if (subMaxHeight > maxHeight) {
                maxHeight = subMaxHeight;
            }
        }

        return maxHeight;
    }

    /**
     * user is not declared in this class, so it is the field inherited from AbstractCommand; every
     * chart, node and link built here takes its creator id and tenant key from it.
     */
    public GetPreviewChartDataCmd(DynamicChartInfoDto dynamicChartInfoDto, WeaUser user) {
        this.dynamicChartInfoDto = dynamicChartInfoDto;
        this.user = user;
    }

    /**
     * The body is empty, so calling this method has no effect.
     */
    public void testData() {
    }
}
