/*
 * Keeps a workflow's chart links in step with added, changed and deleted node links. After the
 * same refresh check and conversion step as the node command, execute loads the chart's links and
 * nodes and indexes them by link id and workflow node id. It inserts a chart link for each added
 * link, resets and saves each changed one, and deletes the removed ones. genericExitDirection
 * picks a link's start and end direction values from where its two endpoint nodes sit. It then
 * passes links between different nodes to workflowChartUtil.transDirection.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateChartNodeLinkCmd extends AbstractCommonCommand<Boolean> {


    /**
     * The three lists are iterated directly and must be non-null; an empty list means nothing of
     * that kind.
     */
    List<WfpNodeLinkEntity> addNodeLinkList;
    List<WfpNodeLinkEntity> updateNodeLinkList;
    List<Long> deleteNodeLinkList;


    Long workflowId;
    private boolean isSegment;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Autowired
    WorkflowChartUtil workflowChartUtil;

    public UpdateChartNodeLinkCmd(List<WfpNodeLinkEntity> addNodeLinkList, List<WfpNodeLinkEntity> updateNodeLinkList, List<Long> deleteNodeLinkList, long workflowId, WeaUser user, boolean isSegment) {
        this.updateNodeLinkList = updateNodeLinkList;
        this.addNodeLinkList = addNodeLinkList;
        this.deleteNodeLinkList = deleteNodeLinkList;
        this.workflowId = workflowId;
        this.user = user;
        this.isSegment = isSegment;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean refreshChart = workflowChartUtil.isRefreshChart(workflowId, isSegment, user);
        if (!refreshChart) {
            return true;
        }
        FlowChartEntity flowChartEntity = ServiceUtil.getService(FlowChartServiceImpl.class, user).getFlowChartEntity(workflowId, -1L, isSegment);
        // 老的简单样式 转化高级
        if (flowChartEntity.getChartSrc() == 0) {
            BaseSetService baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
            WfpBaseInfoEntity baseInfoEntity = baseSetService.getBaseInfo(workflowId);
            if (baseInfoEntity.getChartType() == 0) {
                workflowChartUtil.simpleChartToAdvanceChart(baseInfoEntity, user);
            }
        }
        List<FlowChartLinkEntity> chartLinkList = workflowFlowChartDao.getChartLinkList(flowChartEntity.getId(), user.getTenantKey());
        List<FlowChartNodeEntity> chartNodeList = workflowFlowChartDao.getChartNodeList(flowChartEntity.getId(), user.getTenantKey());
        // Keyed by workflow node id. Every link's source and destination must already have a chart
        // node here, because genericExitDirection reads both positions.
        Map<Long, FlowChartNodeEntity> nodeMap = new HashMap<>();
        for (FlowChartNodeEntity flowChartNodeEntity : chartNodeList) {
            nodeMap.put(flowChartNodeEntity.getNodeId(), flowChartNodeEntity);
        }
        // Keyed by workflow link id so a changed link finds its stored chart link; each updated
        // link must already have one.
        Map<Long, FlowChartLinkEntity> chartLinkMap = new HashMap<>();
        chartLinkList.forEach(e->{
            FlowChartLinkEntity entity = chartLinkMap.put(e.getLinkId(), e);
        });
        // Each new chart link takes a fresh id and refers to the workflow link through linkId.
        for (WfpNodeLinkEntity wfpNodeLinkEntity : addNodeLinkList) {
            FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
            flowChartLinkEntity.setId(IdGenerator.generate());
            flowChartLinkEntity.setWorkflowId(workflowId);
            flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
            flowChartLinkEntity.setChartId(flowChartEntity.getId());
            flowChartLinkEntity.setCreator(user.getUserId());
            flowChartLinkEntity.setTenantKey(user.getTenantKey());
            flowChartLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            FlowChartNodeEntity srcChartNode = nodeMap.get(wfpNodeLinkEntity.getSrcNodeId());
            FlowChartNodeEntity destChartNode = nodeMap.get(wfpNodeLinkEntity.getDestNodeId());

            genericExitDirection(flowChartLinkEntity, srcChartNode, destChartNode);
            workflowFlowChartDao.addFlowChartLink(flowChartLinkEntity);
        }

        for (WfpNodeLinkEntity wfpNodeLinkEntity : updateNodeLinkList) {
            FlowChartLinkEntity flowChartLinkEntity = chartLinkMap.get(wfpNodeLinkEntity.getId());
            flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
            // Clears the stored draw style and points, so the saved link carries only the
            // directions recomputed below.
            flowChartLinkEntity.setDrawStyle("");
            flowChartLinkEntity.setPoints("");
            flowChartLinkEntity.setTenantKey(user.getTenantKey());
            FlowChartNodeEntity srcChartNode = nodeMap.get(wfpNodeLinkEntity.getSrcNodeId());
            FlowChartNodeEntity destChartNode = nodeMap.get(wfpNodeLinkEntity.getDestNodeId());
            genericExitDirection(flowChartLinkEntity, srcChartNode, destChartNode);
            flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            workflowFlowChartDao.updateFlowChartLink(flowChartLinkEntity);
        }

        // Deletes run last, so a link that is both updated and deleted in one call is saved and
        // then deleted.
        for (Long linkId : deleteNodeLinkList) {
            workflowFlowChartDao.deleteFlowChartNodeLink(linkId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Two nodes count as aligned when their x or y values differ by less than 5. In the same
     * column, the start gets 180 and the end 0 when the start's y is greater, else 0 and 180. In
     * the same row, they get 90 and -90 when the start's x is greater, else -90 and 90. Otherwise,
     * 170 is taken off the x gap and 60 off the y gap, and the larger result decides.
     */
    private void genericExitDirection(FlowChartLinkEntity flowChartLinkEntity, FlowChartNodeEntity startChartNode, FlowChartNodeEntity endChartNode) {
        if (startChartNode.getNodeId() != endChartNode.getNodeId()) {
            boolean isSameX = Math.abs(startChartNode.getXpos() - endChartNode.getXpos()) < 5;
            if (isSameX) {
                if (startChartNode.getYpos() > endChartNode.getYpos()) {
                    flowChartLinkEntity.setStartDirection(180);
                    flowChartLinkEntity.setEndDirection(0);
                } else {
                    flowChartLinkEntity.setStartDirection(0);
                    flowChartLinkEntity.setEndDirection(180);
                }
            } else {
                boolean isSameY = Math.abs(startChartNode.getYpos() - endChartNode.getYpos()) < 5;
                if (isSameY) {
                    if (startChartNode.getXpos() > endChartNode.getXpos()) {
                        flowChartLinkEntity.setStartDirection(90);
                        flowChartLinkEntity.setEndDirection(-90);
                    } else {
                        flowChartLinkEntity.setStartDirection(-90);
                        flowChartLinkEntity.setEndDirection(90);
                    }
                } else {
                    // Example: start (0, 0) and end (400, 100) give x = 230 and y = 40, so both
                    // directions are 0. End (200, 400) gives x = 30 and y = 340, so both are -90.
                    float x = Math.abs(startChartNode.getXpos() - endChartNode.getXpos()) - 170;
                    float y = Math.abs(startChartNode.getYpos() - endChartNode.getYpos()) - 60;
                    if (x > y) {
                        // 水平方向较大
                        flowChartLinkEntity.setStartDirection(0);
                        flowChartLinkEntity.setEndDirection(0);
                    } else {
                        // 垂直方向较大
                        flowChartLinkEntity.setStartDirection(-90);
                        flowChartLinkEntity.setEndDirection(-90);
                    }
                }
            }
            // Only links between two different nodes go through transDirection; a self link keeps
            // the -90 and 0 set below.
            workflowChartUtil.transDirection(flowChartLinkEntity);
        } else {
            flowChartLinkEntity.setStartDirection(-90);
            flowChartLinkEntity.setEndDirection(0);
        }
    }

}
