/*
 * Converts a workflow's plain node and link definition into stored flow-chart rows, and supplies
 * geometry helpers for chart editing. The conversion takes a per-workflow distributed lock,
 * re-checks whether another request already converted the workflow, deletes the old chart rows and
 * writes new ones, then sets the workflow's chart type to 1 and releases the lock in a finally
 * block. The segment helper computes a bounding box over nodes and link bend points and the offset
 * that moves it to a target point. transDirection turns the angles chosen during conversion into
 * exit and entry anchor fractions. The remaining methods scale coordinates, delegate stage
 * calculation and decide whether a chart should be refreshed.
 */
package com.zalmevel.workflow.pathdef.chart.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentOffsetEntity;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowChartNodeStageEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.chart.cmd.nodestage.CalcChartNodeStageCmd;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkflowChartUtil {

    private static Logger log = LoggerFactory.getLogger(WorkflowChartUtil.class);

    /**
     * Kept as a string so calcPos builds an exact BigDecimal factor rather than going through a
     * binary double.
     */
    private final String PERCENTAGE = "1.7";

    /**
     * Inserts the chart header, node and link rows written by simpleChartToAdvanceChart.
     */
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    /**
     * Locks are keyed by the workflow id as a decimal string, so concurrent conversions of one
     * workflow serialize.
     */
    @Autowired
    DistributionLockInterface distributionLockInterface;

	@Autowired
	AppendNodeUtil appendNodeUtil;

	/**
	 * Consulted by isRefreshChart for workflows that are not segments.
	 */
	@Autowired
	WfpPublicFlowUtil publicFlowUtil;

    /**
    *@Description 将简单图形文本转换成流程图表
     *
     */
    public WfpBaseInfoEntity simpleChartToAdvanceChart(WfpBaseInfoEntity wfpBaseInfoEntity, WeaUser user) {
        // Used both to re-read the base info while waiting for the lock and to save the final
        // chart type.
        BaseSetServiceImpl baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);

        long workflowId = wfpBaseInfoEntity.getId();
        boolean lockFlag =distributionLockInterface.isSuccessTryLock(workflowId+"");
        // Retry budget: up to 100 further attempts with a 100 ms sleep each, roughly ten seconds
        // before giving up.
        int count = 100;
        while (!lockFlag){
            // Each pass retries before sleeping, so a lock freed during the previous sleep is
            // picked up without further delay.
            lockFlag =distributionLockInterface.isSuccessTryLock(workflowId+"");
            try {
                Thread.sleep(100);
            }catch (InterruptedException e) {
                // An interrupted sleep is only logged; the loop keeps retrying.
                log.error(e.toString());
            }
            count--;
            if(count==0&&!lockFlag){
                // The lock was never obtained, so there is nothing to release; the caller gets its
                // input back unconverted.
                return wfpBaseInfoEntity;
            }
            // The lock came free while waiting, so another request may have converted the chart
            // meanwhile; this re-check runs only when the first try failed.
            if(lockFlag) {
                // 已被其他请求转换过则直接返回
                WfpBaseInfoEntity baseInfo = baseSetService.getBaseInfo(workflowId);
                // Chart type 1 is the value set at the end of a successful conversion, so the
                // fresh base info is returned instead of rebuilding the chart.
                if (baseInfo.getChartType() == 1) {
                    try {
                        // Released here because this early return bypasses the finally block
                        // below.
                        distributionLockInterface.unLock(workflowId+"");
                    }catch (Exception e){
                        log.error(e.toString());
                    }
                    return baseInfo;
                }
            }
        }
        // All work from here runs while holding the lock; the finally block releases it even if an
        // insert throws.
        try {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.
                getService(NodeBaseServiceImpl.class, user);
        List<WfpNodeBaseEntity> wfpNodeBaseEntities = nodeBaseService.getWfpNodeBaseByWorkflowId(workflowId);

        NodeLinkService nodeLinkService = (NodeLinkService) ServiceUtil.
                getService(NodeLinkServiceImpl.class, user);
        List<WfpNodeLinkEntity> nodeLinkByWorkflowId = nodeLinkService.getNodeLinkByWorkflowId(workflowId);

        //删除旧的数据
        FlowChartServiceImpl flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
        // Old chart rows are removed first so a repeated conversion does not leave a second set of
        // nodes and links.
        flowChartService.deleteChartData(workflowId);//删除老的图形数据


        // One chart id is shared by the header, every node and every link written below.
        final long chartId = IdGenerator.generate();

        FlowChartEntity flowChartEntity = new FlowChartEntity();
        flowChartEntity.setId(chartId);
        flowChartEntity.setWorkflowId(workflowId);
        flowChartEntity.setTemplateId(0L);
        flowChartEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
        flowChartEntity.setCreator(user.getUserId());
        flowChartEntity.setTenantKey(user.getTenantKey());
        workflowFlowChartDao.addFlowChartEntity(flowChartEntity);

        // Nodes are laid out in one column at x = 465 in list order, y = 80 + 140 * i; for example
        // the third node (i = 2) lands at y = 360.
        float startY = 80F;
        for (int i = 0; i < wfpNodeBaseEntities.size(); i++) {
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseEntities.get(i);
            FlowChartNodeEntity flowChartNodeEntity = new FlowChartNodeEntity();
            flowChartNodeEntity.setId(IdGenerator.generate());
            flowChartNodeEntity.setChartId(chartId);
            flowChartNodeEntity.setWorkflowId(workflowId);
            flowChartNodeEntity.setNodeId(wfpNodeBaseEntity.getId());
            flowChartNodeEntity.setXpos(465F);
            flowChartNodeEntity.setYpos(startY+140F*i);
            flowChartNodeEntity.setDrawStyle("");
            flowChartNodeEntity.setNodeBaseEntity(wfpNodeBaseEntity);
            flowChartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeEntity.setCreator(user.getUserId());
            flowChartNodeEntity.setTenantKey(user.getTenantKey());
            workflowFlowChartDao.addFlowChartNode(flowChartNodeEntity);
        }

        // Counts non-default links per "src_dest" node-id pair so parallel links between the same
        // two nodes alternate sides.
        Map<String, Integer> linkMap = new HashMap<>();
        for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkByWorkflowId) {
            FlowChartLinkEntity flowChartLinkEntity = new FlowChartLinkEntity();
            flowChartLinkEntity.setId(IdGenerator.generate());
            flowChartLinkEntity.setChartId(chartId);
            flowChartLinkEntity.setWorkflowId(workflowId);
            flowChartLinkEntity.setLinkId(wfpNodeLinkEntity.getId());
            // Default links use start 0 and end 180, which transDirection maps to exit (0.5, 1.0)
            // and entry (0.5, 0.0).
            if (wfpNodeLinkEntity.getIsDefault() == 1) {
                flowChartLinkEntity.setStartDirection(0);
                flowChartLinkEntity.setEndDirection(180);
            } else {
                // The first non-default link for a pair gets 90/90 and count 1; later ones
                // alternate by count parity: the second (count 2) gets -90/-90, the third (count
                // 3) 90/90 again.
                if (linkMap.get(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId()) == null) {
                    flowChartLinkEntity.setStartDirection(90);
                    flowChartLinkEntity.setEndDirection(90);
                    linkMap.put(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId(), 1);
                } else {
                    Integer linkCount = linkMap.get(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId());
                    linkCount++;
                    if (linkCount % 2 == 0) {
                        flowChartLinkEntity.setStartDirection(-90);
                        flowChartLinkEntity.setEndDirection(-90);
                    } else {
                        flowChartLinkEntity.setStartDirection(90);
                        flowChartLinkEntity.setEndDirection(90);
                    }
                    linkMap.put(wfpNodeLinkEntity.getSrcNodeId() + "_" + wfpNodeLinkEntity.getDestNodeId(), linkCount);
                }
            }
            flowChartLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            flowChartLinkEntity.setWfpNodeLinkEntity(wfpNodeLinkEntity);
            flowChartLinkEntity.setCreator(user.getUserId());
            flowChartLinkEntity.setTenantKey(user.getTenantKey());
            workflowFlowChartDao.addFlowChartLink(flowChartLinkEntity);
        }

        // Marks the workflow as converted; the check inside the waiting loop depends on this
        // value.
        wfpBaseInfoEntity.setChartType(1);
        baseSetService.updateBaseInfo(wfpBaseInfoEntity);
        } finally {
        try {
            // Unlock failures are only logged so they cannot mask an exception from the
            // conversion.
            distributionLockInterface.unLock(workflowId+"");
        }catch (Exception e){
            log.error(e.toString());
        }
        }
        // On success the caller's entity is returned with chart type 1; the chart rows themselves
        // are not attached to it.
        return wfpBaseInfoEntity;
    }

    /*************************交换图形定义的一系列方法*********************************************/
    public SegmentOffsetEntity getSegmentNodeOffsetEntity(FlowChartEntity flowChartEntity, float xPos, float yPos) {
        //图形偏移跟解析保持一致
        xPos = xPos + 31;
        yPos = yPos + 17;

        // The target point was shifted by (31, 17) above, and the offset is measured from those
        // shifted values.
        SegmentOffsetEntity segmentOffsetEntity = new SegmentOffsetEntity();

        // Nodes without a base entity are dropped; for chart source 0, nodes with a positive
        // public segment node id are dropped as well.
        List<FlowChartNodeEntity> flowChartNodeEntities = flowChartEntity.getNodes().stream().filter(v -> {
            if (v.getNodeBaseEntity() == null) {
                return false;
            }
            if(flowChartEntity.getChartSrc()==0){
                // 偏转的流程的子流程不存在
                if (v.getNodeBaseEntity().getPublicSegNodeId()>0){
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());

        // With no nodes left the entity is returned with none of its offsets or bounds set, and
        // links are not examined.
        if(CollectionUtils.isNotEmpty(flowChartNodeEntities)) {
            // The box is seeded from the first node; widths and heights are cast to int before
            // adding, so a width of 120.7 adds 120.
            float minXpos = flowChartNodeEntities.get(0).getXpos();
            float maxXpos = flowChartNodeEntities.get(0).getXpos() + (int) flowChartNodeEntities.get(0).getWidth();
            float minYpos = flowChartNodeEntities.get(0).getYpos();
            float maxYpos = flowChartNodeEntities.get(0).getYpos() + (int) flowChartNodeEntities.get(0).getHeight();
            for (FlowChartNodeEntity flowChartNodeEntity : flowChartNodeEntities) {
                if (flowChartNodeEntity.getXpos() < minXpos) {
                    minXpos = flowChartNodeEntity.getXpos();
                }
                if (flowChartNodeEntity.getYpos() < minYpos) {
                    minYpos = flowChartNodeEntity.getYpos();
                }
                if (maxXpos < flowChartNodeEntity.getXpos() + (int) flowChartNodeEntity.getWidth()) {
                    maxXpos = flowChartNodeEntity.getXpos() + (int) flowChartNodeEntity.getWidth();
                }
                if (maxYpos < flowChartNodeEntity.getYpos() + (int) flowChartNodeEntity.getHeight()) {
                    maxYpos = flowChartNodeEntity.getYpos() + (int) flowChartNodeEntity.getHeight();
                }
            }

            // Link bend points can lie outside the node box, so they widen it; for chart source 0,
            // links with no definition or a positive public segment id are skipped.
            for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
                // 偏转的流程的子流程不存在
                if(flowChartEntity.getChartSrc()==0){
                    if(flowChartLinkEntity.getWfpNodeLinkEntity()==null||flowChartLinkEntity.getWfpNodeLinkEntity().getPublicSegmentId()>0) {
                        continue;
                    }
                }

                String newPointsStr = flowChartLinkEntity.getPoints();
                if (StringUtils.isNotEmpty(newPointsStr)) {
                    // Points are read as comma-separated x,y pairs; k <= length - 2 ignores a
                    // trailing odd value, so "10,20,30,40,50" yields (10,20) and (30,40) only.
                    String[] newPoints = newPointsStr.split(",");
                    for (int k = 0; k <= newPoints.length - 2; k += 2) {
                        // A non-numeric entry throws NumberFormatException out of this method.
                        float xPoint = (float) Double.parseDouble(newPoints[k]);
                        float yPoint = (float) Double.parseDouble(newPoints[k + 1]);

                        if (xPoint < minXpos) {
                            minXpos = xPoint;
                        }
                        if (xPoint > maxXpos) {
                            maxXpos = xPoint;
                        }

                        if (yPoint < minYpos) {
                            minYpos = yPoint;
                        }
                        if (yPoint > maxYpos) {
                            maxYpos = yPoint;
                        }
                    }
                }
            }

            // Adding this offset to every coordinate moves the box's top-left corner onto the
            // shifted target; for example xPos 100 becomes 131, and with minXpos 40 the offset is
            // 91.
            float xOffset = xPos - minXpos;
            float yOffset = yPos - minYpos;

            segmentOffsetEntity.setxOffset(xOffset);
            segmentOffsetEntity.setyOffset(yOffset);
            segmentOffsetEntity.setMinXpos(minXpos);
            segmentOffsetEntity.setMaxXpos(maxXpos);
            segmentOffsetEntity.setMinYpos(minYpos);
            segmentOffsetEntity.setMaxYpos(maxYpos);
        }

        return segmentOffsetEntity;
    }

	/**
	 * 计算所有的节点的阶段
	 * @param workflowId
	 * @param chartId
	 * @param user
	 * @return
	 */
	public List<FlowChartNodeStageEntity> calcChartNodeStage(long workflowId,Long chartId,WeaUser user) {
		// Runs the stage calculation through the command executor and returns its result
		// unchanged.
		return CommandExecutorUtil.execute(new CalcChartNodeStageCmd(workflowId, chartId,user));
	}

    public static String getChartSchema() {
        return ModuleUtil.getCoreSchema();
    }

    public float calcPos(double num) {
        // Double.toString gives the shortest decimal form, so 0.1 multiplies as exactly 0.1;
        // calcPos(100) returns 170.0, and rounding happens only in the final floatValue.
        BigDecimal bigA = new BigDecimal(Double.toString(num));
        BigDecimal bigB = new BigDecimal(PERCENTAGE);
        return bigA.multiply(bigB).floatValue();
    }

    public void transDirection(FlowChartLinkEntity workflowLine) {
        // Angles map to anchor fractions: 0 to (0.5, 1.0), 90 to (0.0, 0.5), -90 to (1.0, 0.5),
        // 180 to (0.5, 0.0); any other angle leaves the exit fields as they were.
        switch (workflowLine.getStartDirection()) {
            case 0:
                workflowLine.setExitX(0.5);
                workflowLine.setExitY(1.0);
                break;
            case 90:
                workflowLine.setExitX(0.0);
                workflowLine.setExitY(0.5);
                break;
            case -90:
                workflowLine.setExitX(1.0);
                workflowLine.setExitY(0.5);
                break;
            case 180:
                workflowLine.setExitX(0.5);
                workflowLine.setExitY(0.0);
                break;
        }
        // End directions use the same angle-to-fraction mapping, applied to the entry anchor.
        switch (workflowLine.getEndDirection()) {
            case 0:
                workflowLine.setEntryX(0.5);
                workflowLine.setEntryY(1.0);
                break;
            case 90:
                workflowLine.setEntryX(0.0);
                workflowLine.setEntryY(0.5);
                break;
            case -90:
                workflowLine.setEntryX(1.0);
                workflowLine.setEntryY(0.5);
                break;
            case 180:
                workflowLine.setEntryX(0.5);
                workflowLine.setEntryY(0.0);
                break;
        }
    }


	/**
	 * Returns false for a segment that cannot be found or whose segment type is 2, and for a
	 * non-segment workflow where useAuthResp is true; every other case returns true.
	 */
	public boolean isRefreshChart(long workflowId, boolean isSegment, WeaUser user){
		if (isSegment){
			WfpPublicFlowSegmentEntity wfpPublicFlowSegment = CommandExecutorUtil.execute(new GetPublicSegmentCmd(workflowId, false, user));
			if (wfpPublicFlowSegment == null) {
				return false;
			}
			if (wfpPublicFlowSegment.getSegmentType()==2){
				return false;
			}
		}else{
			boolean isUseAuthResp = publicFlowUtil.useAuthResp(workflowId, user);
			if (isUseAuthResp){
				return false;
			}
		}
		return true;
	}
}
