/*
 * Keeps a workflow's chart nodes in step with added and deleted workflow nodes. execute checks
 * whether the chart needs a refresh, loads the chart, and converts it first when both its chart
 * source and the workflow's chart type are 0. It then deletes the removed nodes, places each new
 * node beside the existing ones and inserts it. getChartNodeList supplies the existing positions,
 * shifting common-segment nodes by their area control's position when the chart source is not 1.
 * For chart source 0 it ends by recalculating node stages, unless an added node belongs to a
 * public segment.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateChartNodeCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId;
    private boolean isSegment;

    /**
     * Iterated directly, so it must be non-null; an empty list means nothing is added.
     */
    private List<WfpNodeBaseEntity> addNodeList;

    /**
     * Ids of workflow nodes whose chart entries are deleted; also must be non-null.
     */
    private List<Long> deleteNodeList;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    @Autowired
    WorkflowChartUtil workflowChartUtil;
    @Autowired
    BaseCache baseCache;

    @Autowired
    NodeBaseDao nodeBaseDao;

    public UpdateChartNodeCmd(List<WfpNodeBaseEntity> addNodeList, List<Long> deleteNodeList, long workflowId, WeaUser user, boolean isSegment) {
        this.addNodeList = addNodeList;
        this.deleteNodeList = deleteNodeList;
        this.workflowId = workflowId;
        this.user = user;
        this.isSegment = isSegment;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // When the chart needs no refresh, the command changes nothing and still reports success.
        boolean refreshChart = workflowChartUtil.isRefreshChart(workflowId, isSegment, user);
        if (!refreshChart) {
            return true;
        }
        FlowChartEntity flowChartEntity = ServiceUtil.getService(FlowChartServiceImpl.class, user).getFlowChartEntity(workflowId, -1L, isSegment);

        // 老的简单流程图 转为 高级流程图
        if (flowChartEntity.getChartSrc() == 0) {
            BaseSetService baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
            WfpBaseInfoEntity baseInfoEntity = baseSetService.getBaseInfo(workflowId);
            if (baseInfoEntity.getChartType() == 0) {
                workflowChartUtil.simpleChartToAdvanceChart(baseInfoEntity, user);
            }
        }

        // 删除节点
        for (Long nodeId : deleteNodeList) {
            // 删除节点
            workflowFlowChartDao.deleteFlowChartNode(nodeId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // 删除节点阶段缓存
            if (flowChartEntity.getChartSrc() == 0) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_NODE_STAGE", nodeId + "");
            }
        }

        // Deletes are issued before the existing nodes are read here, so the layout bounds are
        // computed after the deletes.
        List<FlowChartNodeEntity> chartNodeList = getChartNodeList(flowChartEntity);
        // The defaults of 80 apply when the chart has no nodes. Width and height are then both 0,
        // isHorizontal is false, and new nodes form a column at x = 80 + 234 = 314 with y = 80,
        // 190, 300, and so on.
        float maxX = 80;
        float maxY = 80;
        float minX = 80;
        float minY = 80;
        boolean isNeedInit = true;
        List<Float> xPosList = new ArrayList<>();
        List<Float> yPosList = new ArrayList<>();
        chartNodeList.forEach(flowChartNodeEntity1 -> {
            xPosList.add(flowChartNodeEntity1.getXpos());
            yPosList.add(flowChartNodeEntity1.getYpos());
        });
        if (!xPosList.isEmpty()) {
            minX = Collections.min(xPosList);

            maxX = Collections.max(xPosList);
        }
        if (!yPosList.isEmpty()) {
            minY = Collections.min(yPosList);
            maxY = Collections.max(yPosList);
        }
        // A chart wider than it is tall gets new nodes in a row below it; otherwise they go in a
        // column to its right. Only minX or minY advances per node, while maxX and maxY stay
        // fixed.
        boolean isHorizontal = maxX - minX > maxY - minY;
        for (WfpNodeBaseEntity wfpNodeBaseEntity : addNodeList) {
            FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
            // Each chart node gets a fresh id, and nodeId ties it to the workflow node.
            flowChartNodeEntity.setId(IdGenerator.generate());
            flowChartNodeEntity.setChartId(flowChartEntity.getId());
            flowChartNodeEntity.setWorkflowId(workflowId);
            flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
            flowChartNodeEntity.setNodeId(wfpNodeBaseEntity.getId());
            flowChartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeEntity.setCreator(user.getUserId());
            flowChartNodeEntity.setTenantKey(user.getTenantKey());
            // Example: existing nodes span x 100..800 and y 50..200, so the layout is horizontal
            // and new nodes sit at y = 340 with x = 100, 334, 568.
            if (isHorizontal) {
                flowChartNodeEntity.setXpos(minX);
                flowChartNodeEntity.setYpos(maxY + 140);
                minX = minX + 234;
            } else {
                flowChartNodeEntity.setXpos(maxX + 234);
                flowChartNodeEntity.setYpos(minY);
                minY = minY + 110;
            }
            workflowFlowChartDao.addFlowChartNode(flowChartNodeEntity);
        }

        // 没有公共段节点 才计算阶段节点
        boolean existPublicNode = addNodeList.stream().filter(v -> v.getPublicSegmentId() > 0).count() > 0;
        // Stages are recalculated only for chart source 0 and only when nodes were added, so
        // deletions alone never trigger it. A single public-segment node in the batch skips the
        // calculation for all of them.
        if (!existPublicNode && flowChartEntity.getChartSrc() == 0 && CollectionUtils.isNotEmpty(addNodeList)) {
            // 计算阶段节点= 看下新增的节点是哪个阶段的
            workflowChartUtil.calcChartNodeStage(workflowId, flowChartEntity.getId(), user);
        }
        return true;
    }


    /**
     * Always returns null, so this command supplies no log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Loads the chart's nodes for the current tenant. For chart source 1 they are returned
     * unchanged. Otherwise, when the workflow has common-segment area controls, nodes with no
     * node-base record are dropped and public-segment nodes are shifted by their area's position.
     * The entities are modified in place, and execute only reads their positions.
     */
    public List<FlowChartNodeEntity> getChartNodeList(FlowChartEntity flowChartEntity) {
        List<FlowChartNodeEntity> chartNodeList = workflowFlowChartDao.getChartNodeList(flowChartEntity.getId(), user.getTenantKey());

        if (flowChartEntity.getChartSrc() == 1) {
            return chartNodeList;
        }
        // 查询公共段区域控件
        List<FlowChartControl> flowChartControlsByType = workflowFlowChartDao.getFlowChartControlsByType(workflowId, 0L, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        if (CollectionUtils.isEmpty(flowChartControlsByType)) {
            return chartNodeList;
        }
        // Keeps only controls with a positive common segment id, and the first control wins when
        // ids repeat. The same merge rule below stops duplicate node ids from throwing.
        Map<Long, FlowChartControl> flowChartControlsMap = flowChartControlsByType.stream().filter(v -> v.getCommonSegmentId() > 0).collect(Collectors.toMap(FlowChartControl::getCommonSegmentId, v -> v, (a, b) -> a));
        List<FlowChartNodeEntity> newChartNodeList = new ArrayList<>();
        Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, v -> v, (a, b) -> a));
        for (FlowChartNodeEntity flowChartNodeEntity : chartNodeList) {
            WfpNodeBaseEntity nodeBaseEntity = nodeBaseEntityMap.get(flowChartNodeEntity.getNodeId());
            // Chart nodes without a matching node-base record are left out of the result, and so
            // out of the layout bounds.
            if (nodeBaseEntity == null) {
                continue;
            }
            // 所有的节点 保存的是实际位置 节点实际位置头+前台公共段的头= 前台拿到的位置
            if (nodeBaseEntity.getPublicSegmentId() > 0) {
                FlowChartControl flowChartControl = flowChartControlsMap.get(nodeBaseEntity.getPublicSegmentId());
                // Example: a node stored at (20, 30) in an area at (400, 200) is returned at (420,
                // 230). A node whose area control is missing keeps its stored position.
                if (flowChartControl != null) {
                    flowChartNodeEntity.setXpos((float) (flowChartNodeEntity.getXpos() + flowChartControl.getXpos()));
                    flowChartNodeEntity.setYpos((float) (flowChartNodeEntity.getYpos() + flowChartControl.getYpos()));
                }
            }
            newChartNodeList.add(flowChartNodeEntity);
        }
        return newChartNodeList;
    }
}
