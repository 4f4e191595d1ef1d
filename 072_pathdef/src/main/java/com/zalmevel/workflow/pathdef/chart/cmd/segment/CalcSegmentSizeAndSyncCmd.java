/*
 * Keeps a common segment's flow chart in step with the workflows that reference it on a chart
 * canvas. The execute method picks a path by sync type: it can delete a workflow's segment area
 * records, or recompute the segment's bounding area and copy its node and link layout into each
 * referencing workflow. It can also add a new area when a workflow starts referencing the segment,
 * or turn a reference back into absolute coordinates and remove its area. Inside a referencing
 * chart, segment nodes and link points are kept relative to the area's top-left corner; the sync
 * path subtracts that corner and the deref path adds it back. When the area grows past a threshold
 * and size syncing is on, calcGroupArea stores the growth in instance fields, and those offsets
 * shift the other elements of each referencing chart.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.segment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentOffsetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Execute rewrites state held in fields, namely the segment chart's node coordinates and the size
 * offsets, so each instance serves a single execute call.
 */
public class CalcSegmentSizeAndSyncCmd extends AbstractCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(CalcSegmentSizeAndSyncCmd.class);

    @Autowired
    private WorkflowFlowChartDao workflowFlowChartDao;
    @Autowired
    private WorkflowChartUtil workflowChartUtil;
    @Autowired
    private WfpPublicFlowUtil wfpPublicFlowUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    /**
     * Both services are resolved per user in initData rather than injected, so they stay null on
     * the delete path, which returns before initData.
     */
    private FlowChartService flowChartService;
    private NodeBaseService nodeBaseService;
    /**
     * Source of the layout that is copied. It is either passed in or loaded in initData, and
     * syncRefSegment rewrites its node and link coordinates in place.
     */
    private FlowChartEntity segmentFlowChartEntity;
    /**
     * Stays 0 with the entity constructor, in which case initData replaces it with the segment
     * chart's workflow id. It is compared with the commonSegmentId of area controls.
     */
    private long segmentId;
    private Long syncWorkflowId;
    private ChartSyncTypeEnum chartSyncTypeEnum;
    /**
     * Only the entity constructor sets this to true. When it is false, calcGroupArea never records
     * offsets, so referencing charts get the size update but their other elements are not shifted.
     */
    private boolean isSyncCommonSegmentSize;
    /**
     * Set only in calcGroupArea when the area grows past a threshold. syncRefSegment reads it to
     * decide whether to run the shift step.
     */
    private boolean isModifyCommonSegmentSize;
    /**
     * Rounded growth of the area's width and height. Each stays 0 unless its own dimension grew
     * past its threshold, so one axis may shift while the other adds 0.
     */
    private int widthOffset;
    private int heightOffset;

    /**
     * Takes an already loaded segment chart and turns on size tracking; segmentId is filled in
     * later by initData.
     */
    public CalcSegmentSizeAndSyncCmd( FlowChartEntity segmentFlowChartEntity, ChartSyncTypeEnum chartSyncTypeEnum, WeaUser user) {
        this.segmentFlowChartEntity = segmentFlowChartEntity;
        this.chartSyncTypeEnum = chartSyncTypeEnum;
        this.isSyncCommonSegmentSize = true;
        this.user = user;
    }

    /**
     * The segment chart is loaded by id in initData. syncWorkflowId names the referencing workflow
     * for the REF, DEREF and DEL types; derefCommonSegment unboxes it, so it must be non-null on
     * that path.
     */
    public CalcSegmentSizeAndSyncCmd(long segmentId,Long syncWorkflowId, ChartSyncTypeEnum chartSyncTypeEnum, WeaUser user) {
        this.segmentId = segmentId;
        this.syncWorkflowId = syncWorkflowId;
        this.chartSyncTypeEnum = chartSyncTypeEnum;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 1.处理删除操作
        if(chartSyncTypeEnum == ChartSyncTypeEnum.NORMAL_WORKFLOW_DEL_COMMON_SEGMENT){
            // Runs before initData, so segmentId is used exactly as passed and no chart or service
            // is loaded. The last argument is a text label handed to the DAO.
            workflowFlowChartDao.deleteFlowChartControlsByType(syncWorkflowId,segmentId, DateTimeUtil.getCurrentDate(),user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType(),"删除引用");
            return true;
        }
        // 2.公共片段处理逻辑
        // init data
        initData();

        // A segment without nodes has no bounding area, so every later branch, deref included, is
        // skipped and success is reported.
        if(CollectionUtils.isEmpty(segmentFlowChartEntity.getNodes())){
            return true;
        }

        // 公共片段组处理过程
        // 根据流程图数据计算出片段组大小[width, height]
        FlowChartControl segmentFlowChartControl;
        switch (chartSyncTypeEnum){
            case MODIFY_COMMON_SEGMENT:
                // 当前片段对应的节点数据的offset
                segmentFlowChartControl = calcGroupArea();
                // References are looked up only after the area is saved, so the segment's own area
                // is updated even when no workflow refers to it.
                List<Long> refWorkflowIds = wfpPublicFlowUtil.getRefWorkflowIds(segmentFlowChartEntity.getWorkflowId(),user);
                if(CollectionUtils.isEmpty(refWorkflowIds)){
                    return true;
                }
                // 逐个同步更新解析引用片段
                syncRefSegment(refWorkflowIds,segmentFlowChartControl);
                break;
            case  NORMAL_WORKFLOW_REF_COMMON_SEGMENT:
                // 获取当前片段已有的片段组
                List<FlowChartControl> flowChartControlsByType = workflowFlowChartDao.getFlowChartControlsByType(segmentFlowChartEntity.getWorkflowId(), 0L,user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
                // An area the segment already has is reused, so adding a reference does not
                // rewrite it; only when none is stored is one computed and saved.
                if(CollectionUtils.isEmpty(flowChartControlsByType)){
                    // 计算出片段组大小[width, height]
                    segmentFlowChartControl = calcGroupArea();
                }else {
                    segmentFlowChartControl = flowChartControlsByType.get(0);
                }
                syncRefSegment(Arrays.asList(syncWorkflowId),segmentFlowChartControl);
                break;
            case NORMAL_WORKFLOW_DEREF_COMMON_SEGMENT:
                // Relies on segmentFlowChartEntity loaded by initData to find the segment's nodes
                // and links in this workflow.
                derefCommonSegment(syncWorkflowId);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Must run before any path that uses the services or the segment chart. The loaded chart keeps
     * only nodes that have a segment node record.
     */
    private void initData(){
        nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        flowChartService = (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
        if(segmentFlowChartEntity == null){
            this.segmentFlowChartEntity = initFlowChartEntity(segmentId,true);
        }

        // 未指定片段id时取片段流程图的流程id
        if(segmentId <= 0){
            segmentId = segmentFlowChartEntity.getWorkflowId();
        }
    }

    /**
     * 计算公共片段组大小
     * 如果不存在,则新增, 如果存在,则更新
     */
    private FlowChartControl calcGroupArea(){
        // Bounding box of the segment's nodes with no extra offset. The area adds a margin of 31
        // on the left and right, 17 above and 25 below. Example: x spanning 100..400 and y 50..250
        // give xpos 69, width 362, ypos 33 and height 242.
        SegmentOffsetEntity segmentNodeOffsetEntity = workflowChartUtil.getSegmentNodeOffsetEntity(segmentFlowChartEntity, 0f, 0f);
        FlowChartControl newFlowChartControl = new FlowChartControl();
        newFlowChartControl.setId(IdGenerator.generate());
        newFlowChartControl.setChartId(segmentFlowChartEntity.getId());
        newFlowChartControl.setWorkflowId(segmentFlowChartEntity.getWorkflowId());
        newFlowChartControl.setXpos(segmentNodeOffsetEntity.getMinXpos()-31);
        newFlowChartControl.setYpos(segmentNodeOffsetEntity.getMinYpos()-17);
        newFlowChartControl.setType(FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        newFlowChartControl.setWidth(segmentNodeOffsetEntity.getMaxXpos() - segmentNodeOffsetEntity.getMinXpos()+62);
        newFlowChartControl.setHeight(segmentNodeOffsetEntity.getMaxYpos() - segmentNodeOffsetEntity.getMinYpos()+17+25);
        newFlowChartControl.setCreateTime(DateTimeUtil.getCurrentDate());
        newFlowChartControl.setUpdateTime(DateTimeUtil.getCurrentDate());
        newFlowChartControl.setTenantKey(user.getTenantKey());
        newFlowChartControl.setCreator(user.getUserId());
        newFlowChartControl.setTextInfo("修改公共片段");

        FlowChartControl oldFlowChartControl = null;
        // Looks up the area stored for the segment's own chart, queried with segment id 0; only
        // the first match is compared.
        List<FlowChartControl> flowChartControls = workflowFlowChartDao.getFlowChartControlsByType(newFlowChartControl.getWorkflowId(), 0L, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        if(CollectionUtils.isNotEmpty(flowChartControls)){
            oldFlowChartControl = flowChartControls.get(0);
        }

        if(oldFlowChartControl == null){
            // 不存在,新增
            workflowFlowChartDao.addFlowChartControls(Arrays.asList(newFlowChartControl));
        }else {
            // 存在,更新
            workflowFlowChartDao.updateFlowChartControlsByWorkflowIdAndSegmentId(newFlowChartControl);
            // Only growth counts. A height gain over 10 or a width gain over 5 sets the offset,
            // rounded by Math.rint, which rounds halves to even; shrinking or smaller gains leave
            // the offsets at 0. Example: old height 200 and new height 232.5 give heightOffset 32.
            if((newFlowChartControl.getHeight() - oldFlowChartControl.getHeight()) > 10 && isSyncCommonSegmentSize){
                heightOffset = (int) Math.rint((newFlowChartControl.getHeight() - oldFlowChartControl.getHeight()));
                isModifyCommonSegmentSize = true;
            }
            if((newFlowChartControl.getWidth() - oldFlowChartControl.getWidth()) > 5 && isSyncCommonSegmentSize){
                widthOffset = (int) Math.rint((newFlowChartControl.getWidth() - oldFlowChartControl.getWidth()));
                isModifyCommonSegmentSize = true;
            }
            // When no offset was recorded, the new width and height are written out directly via
            // updateFlowChartControlsBySegmentId. Otherwise the resize happens per referencing
            // chart in modifyCommonSegmentSizeSyncProcess.
            if(!isModifyCommonSegmentSize){
                // 更新其他对应片段的尺寸
                workflowFlowChartDao.updateFlowChartControlsBySegmentId(newFlowChartControl.getWorkflowId(), user.getTenantKey(), DateTimeUtil.getCurrentDate(), newFlowChartControl.getWidth(), newFlowChartControl.getHeight());
            }
        }
        // The freshly computed position and size are returned even when a stored record exists, so
        // references are aligned to the new values.
        return newFlowChartControl;
    }



    /**
     * First converts the segment layout to coordinates relative to the area origin, once. Then,
     * for each referencing workflow, it copies those relative values onto the nodes and links
     * mapped to segment elements and attaches node and link records. Finally it shifts surrounding
     * elements when needed and recomputes node stages.
     */
    private void syncRefSegment(List<Long> workflowIds,FlowChartControl  segmentFlowChartControl){
        // 片段相对节点数据坐标
        Map<Long, FlowChartNodeEntity> segmentChartNodeMap = new HashMap<>();
        for (FlowChartNodeEntity flowChartNodeEntity : segmentFlowChartEntity.getNodes()){
            // Changes the segment chart's own node entities; every referencing workflow then
            // receives these relative values. Example: a node at x 120 with area xpos 69 becomes
            // 51.
            flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() - (float) segmentFlowChartControl.getXpos());
            flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() - (float) segmentFlowChartControl.getYpos());

            segmentChartNodeMap.put(flowChartNodeEntity.getNodeId(),flowChartNodeEntity);
        }
        // 片段相对连线数据坐标
        Map<Long, FlowChartLinkEntity> segmentChartLinkMap = new HashMap<>();
        for (FlowChartLinkEntity flowChartLinkEntity : segmentFlowChartEntity.getLinks()){
            String newPointsStr = flowChartLinkEntity.getPoints();
            if(StringUtils.isNotEmpty(newPointsStr)){
                StringJoiner stringJoiner = new StringJoiner(",");
                String[] newPoints = newPointsStr.split(",");
                // Points are a comma list of x,y pairs. Stepping by 2 up to length-2 drops a
                // trailing unpaired value, and unreadable text falls back to the 0.0 default.
                // Example: "120,80,200,80" with origin (69,33) becomes "51.0,47.0,131.0,47.0".
                for (int n = 0;n <= newPoints.length - 2;n+=2){
                    float xPoint = (float) DataTransUtil.getDoubleValue(newPoints[n],0.0) - (float) segmentFlowChartControl.getXpos();
                    float yPoint = (float) DataTransUtil.getDoubleValue(newPoints[n+1],0.0) - (float) segmentFlowChartControl.getYpos();
                    stringJoiner.add(String.valueOf(xPoint)).add(String.valueOf(yPoint));
                }
                // 计算后的连线点
                flowChartLinkEntity.setPoints(stringJoiner.toString());
            }
            segmentChartLinkMap.put(flowChartLinkEntity.getLinkId(),flowChartLinkEntity);
        }

        // 逐个同步更新解析引用片段
        for (Long refWorkflowId : workflowIds){
            // 授权创建的流程不处理
            if(wfpPublicFlowUtil.workflowIsCreateByAuthResp(refWorkflowId,user)){
                continue;
            }
            // Loaded without the segment filter, so its nodes carry records from the workflow's
            // own node table.
            FlowChartEntity refFlowChartEntity = initFlowChartEntity(refWorkflowId,false);
            // Runs before positions are copied below, while the referencing chart's nodes still
            // hold their stored coordinates.
            if(chartSyncTypeEnum == ChartSyncTypeEnum.NORMAL_WORKFLOW_REF_COMMON_SEGMENT){
                // 该流程引用, 添加引用组
                newRefCommonSegmentGroupProcess(refFlowChartEntity,segmentFlowChartControl);
            }

            // 获取引用流程的节点与连线
            Map<String, Object> nodeAndLinkInfo = getNodeAndLinkInfo(refWorkflowId);
            // The node service returns its lists under the keys "link" and "node", and these casts
            // rely on that.
            List<WfpNodeLinkEntity> nodeLinkEntityList = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("link");
            List<WfpNodeBaseEntity> nodeBaseEntityList = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("node");
            Map<Long, Long> nodeId2SegmentNodeId = new HashMap<>();
            Map<Long, WfpNodeBaseEntity> nodeMap = new HashMap<>();
            // Maps each link of this workflow that came from the segment to its source link in the
            // segment chart. On duplicate ids the first entry wins.
            Map<Long, Long> linkId2SegmentLinkId = nodeLinkEntityList.stream().filter(v -> v.getPublicSegmentId() == segmentFlowChartControl.getWorkflowId())
                    .collect(Collectors.toMap(WfpNodeLinkEntity::getId, WfpNodeLinkEntity::getPublicLinkId, (a, b) -> a));
            Map<Long, WfpNodeLinkEntity> linkMap = new HashMap<>();
            // 建立节点-片段节点, 连线-片段连线映射关系
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList){
                // Nodes taken from this segment map to their source node. nodeMap holds every live
                // node, so chart nodes whose workflow node is gone are skipped below.
                if(nodeBaseEntity.getPublicSegmentId() == segmentFlowChartControl.getWorkflowId()){
                    nodeId2SegmentNodeId.put(nodeBaseEntity.getId(), nodeBaseEntity.getPublicSegNodeId());
                }
                nodeMap.put(nodeBaseEntity.getId(),nodeBaseEntity);
            }
            for (WfpNodeLinkEntity nodeLinkEntity : nodeLinkEntityList){
                if(nodeLinkEntity.getPublicSegmentId() == segmentFlowChartControl.getWorkflowId()){
                    nodeId2SegmentNodeId.put(nodeLinkEntity.getId(), nodeLinkEntity.getPublicSegmentId());
                }
                linkMap.put(nodeLinkEntity.getId(),nodeLinkEntity);
            }
            // 应用到引用节点上
            for (FlowChartNodeEntity flowChartNodeEntity : refFlowChartEntity.getNodes()){
                // 已经被移除的节点
                if(nodeMap.get(flowChartNodeEntity.getNodeId()) == null){
                    continue;
                }
                // 属于当前片段的节点
                if(nodeId2SegmentNodeId.containsKey(flowChartNodeEntity.getNodeId())){
                    Long segmentNodeId = nodeId2SegmentNodeId.get(flowChartNodeEntity.getNodeId());
                    FlowChartNodeEntity segmentChartNodeEntity = segmentChartNodeMap.get(segmentNodeId);
                    if(segmentChartNodeEntity == null){
                        continue;
                    }
                    // Copies the area-relative position of the source node. The deref path adds
                    // the area origin back, so referencing charts keep segment nodes relative to
                    // their area.
                    flowChartNodeEntity.setXpos(segmentChartNodeEntity.getXpos());
                    flowChartNodeEntity.setYpos(segmentChartNodeEntity.getYpos());
                    flowChartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    workflowFlowChartDao.updateFlowChartNode(flowChartNodeEntity);
                }
                // 节点上保存一份引用实体
                flowChartNodeEntity.setNodeBaseEntity(nodeMap.get(flowChartNodeEntity.getNodeId()));
            }
            // 应用到引用连线上
            for (FlowChartLinkEntity flowChartLinkEntity : refFlowChartEntity.getLinks()){
                // 已经被移除的连接线
                if(linkMap.get(flowChartLinkEntity.getLinkId()) == null){
                    continue;
                }
                if(linkId2SegmentLinkId.containsKey(flowChartLinkEntity.getLinkId())){
                    Long segmentLinkId = linkId2SegmentLinkId.get(flowChartLinkEntity.getLinkId());
                    FlowChartLinkEntity segmentChartLinkEntity = segmentChartLinkMap.get(segmentLinkId);
                    if(segmentChartLinkEntity == null){
                        continue;
                    }

                    // Copies routing, anchors, style and the already relative points. Entry and
                    // exit values are copied as stored, without subtracting the area origin.
                    flowChartLinkEntity.setStartDirection(segmentChartLinkEntity.getStartDirection());
                    flowChartLinkEntity.setEndDirection(segmentChartLinkEntity.getEndDirection());
                    // 连接点
                    flowChartLinkEntity.setEntryX(segmentChartLinkEntity.getEntryX());
                    flowChartLinkEntity.setEntryY(segmentChartLinkEntity.getEntryY());
                    flowChartLinkEntity.setExitX(segmentChartLinkEntity.getExitX());
                    flowChartLinkEntity.setExitY(segmentChartLinkEntity.getExitY());

                    flowChartLinkEntity.setDrawStyle(segmentChartLinkEntity.getDrawStyle());
                    flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    flowChartLinkEntity.setPoints(segmentChartLinkEntity.getPoints());
                    workflowFlowChartDao.updateFlowChartLink(flowChartLinkEntity);
                }
                // 连线上保存一份引用实体
                flowChartLinkEntity.setWfpNodeLinkEntity(linkMap.get(flowChartLinkEntity.getLinkId()));
            }
            // Depends on the node and link records attached above, which the shift uses to pick
            // out ordinary elements. The same offsets apply to every referencing workflow.
            if(chartSyncTypeEnum == ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT && isModifyCommonSegmentSize){
                // 同步片段组尺寸并移动其他元素
                modifyCommonSegmentSizeSyncProcess(refFlowChartEntity,segmentFlowChartControl);
            }
            // Node stages are recalculated for each synced workflow, even when nothing moved.
            workflowChartUtil.calcChartNodeStage(refFlowChartEntity.getWorkflowId(),refFlowChartEntity.getId(),user);
        }
    }

    /**
     * 同步移除该流程全部引用该公共片段组
     */
    private void derefCommonSegment(long syncWorkflowId){
        // Loaded before the area lookup, so when no area exists the chart is read but nothing is
        // written.
        FlowChartEntity refFlowChartEntity = initFlowChartEntity(syncWorkflowId,false);
        // Finds this segment's area inside the referencing workflow; only the first match is
        // reverted and deleted.
        List<FlowChartControl> flowChartControlList = workflowFlowChartDao.getFlowChartControlsByType(syncWorkflowId, segmentId, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        if(CollectionUtils.isNotEmpty(flowChartControlList)){
            FlowChartControl flowChartControl = flowChartControlList.get(0);
            // Gets the links and nodes of this workflow that come from the segment, identified by
            // the segment chart's workflow id.
            List<WfpNodeLinkEntity> nodeLinkEntityList = wfpPublicFlowUtil.getLinkIdBySegmentId(segmentFlowChartEntity.getWorkflowId(),syncWorkflowId,user);
            List<WfpNodeBaseEntity> nodeBaseEntityList = wfpPublicFlowUtil.getRefNodeList(syncWorkflowId,segmentFlowChartEntity.getWorkflowId(), user);
            List<Long> nodeIds = nodeBaseEntityList.stream().map(v -> v.getId()).collect(Collectors.toList());
            List<Long> linkIds = nodeLinkEntityList.stream().map(v -> v.getId()).collect(Collectors.toList());
            // 应用到节点上
            for (FlowChartNodeEntity flowChartNodeEntity : refFlowChartEntity.getNodes()) {
                if (nodeIds.contains(flowChartNodeEntity.getNodeId())) {
                    // Adds the area origin back, turning area-relative positions into absolute
                    // chart coordinates, the inverse of the subtraction in syncRefSegment.
                    // Example: x 51 with area xpos 69 becomes 120.
                    flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() + (float) flowChartControl.getXpos());
                    flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() + (float) flowChartControl.getYpos());
                    flowChartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    workflowFlowChartDao.updateFlowChartNode(flowChartNodeEntity);
                }
            }
            // 应用到连线上
            for (FlowChartLinkEntity flowChartLinkEntity : refFlowChartEntity.getLinks()) {
                // 连线解除引用
                if (linkIds.contains(flowChartLinkEntity.getLinkId())) {
                    String newPointsStr = flowChartLinkEntity.getPoints();
                    if(StringUtils.isEmpty(newPointsStr)){
                        continue;
                    }

                    StringJoiner stringJoiner = new StringJoiner(",");
                    String[] newPoints = newPointsStr.split(",");
                    // Uses the same pair walk as syncRefSegment but adds the origin instead. Links
                    // with empty points keep their stored values and are not saved.
                    for (int n = 0;n <= newPoints.length - 2;n+=2){
                        float xPoint = (float) DataTransUtil.getDoubleValue(newPoints[n],0.0) + (float) flowChartControl.getXpos();
                        float yPoint = (float) DataTransUtil.getDoubleValue(newPoints[n+1],0.0) + (float) flowChartControl.getYpos();
                        stringJoiner.add(String.valueOf(xPoint)).add(String.valueOf(yPoint));
                    }
                    // 计算后的连线点
                    flowChartLinkEntity.setPoints(stringJoiner.toString());
                    flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    workflowFlowChartDao.updateFlowChartLink(flowChartLinkEntity);
                }
            }
            // 删除片段组
            workflowFlowChartDao.deleteFlowChartControlsByType(flowChartControl.getWorkflowId(),flowChartControl.getCommonSegmentId(),DateTimeUtil.getCurrentDate(),user.getTenantKey(),FlowChartControlType.COMMON_SEGMENT_AREA.getType(),"解除引用");
        }else{
            log.info("片段组信息没有查到syncWorkflowId:{}, segmentId:{}",syncWorkflowId,segmentId);
        }
    }


    /**
     * Loads a chart with its nodes and links, keeps only the nodes that still have a node record,
     * and attaches that record to each. isSegment chooses the segment-node command or the
     * workflow's node table as the source. Links are not filtered.
     */
    private FlowChartEntity initFlowChartEntity(long workflowId,boolean isSegment){
        FlowChartEntity flowchartEntity = flowChartService.getFlowChartEntity(workflowId, -1L);
        flowchartEntity.setNodes(workflowFlowChartDao.getChartNodeList(flowchartEntity.getId(), user.getTenantKey()));
        flowchartEntity.setLinks(workflowFlowChartDao.getChartLinkList(flowchartEntity.getId(), user.getTenantKey()));

        // 节点数据处理
        Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap;
        // Duplicate node ids keep the first record, so toMap does not throw on repeats.
        if(isSegment){
            // 如果是片段组
            nodeBaseEntityMap = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(workflowId,false, user))
                    .stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, v -> v, (a, b)-> a));
        }else{
            // Uses the tenant from TenantUtil rather than the user's tenant key, which the chart
            // queries use.
            nodeBaseEntityMap = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, TenantUtil.getCurrentTenantKey(), user.getLanguageId())
                    .stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, v -> v, (a, b)-> a));
        }
        List<FlowChartNodeEntity> nodeList = new ArrayList<>();
        for (FlowChartNodeEntity flowChartNodeEntity : flowchartEntity.getNodes()){
            // 已经被删除的节点
            if(nodeBaseEntityMap.get(flowChartNodeEntity.getNodeId()) == null){
                continue;
            }
            flowChartNodeEntity.setNodeBaseEntity(nodeBaseEntityMap.get(flowChartNodeEntity.getNodeId()));
            nodeList.add(flowChartNodeEntity);
        }
        // Nodes with no record are dropped from the returned chart, so every kept node has a
        // non-null base entity.
        flowchartEntity.setNodes(nodeList);
        return flowchartEntity;
    }

    /**
     * 新建引用实体流程组处理过程
     */
    private void newRefCommonSegmentGroupProcess(FlowChartEntity refFlowChartEntity,FlowChartControl  segmentFlowChartControl){
        // 排除当前片段中的节点数据
        List<FlowChartNodeEntity> flowChartNodeEntities = refFlowChartEntity.getNodes();
        // Relies on each node having a base entity, which initFlowChartEntity guarantees.
        // Excluding this segment's nodes makes the bounding box cover only the rest of the chart.
        List<FlowChartNodeEntity> filterCurrentSegmentFlowChartNodeEntities = flowChartNodeEntities.stream()
                .filter(v -> v.getNodeBaseEntity().getPublicSegmentId() !=  segmentFlowChartControl.getWorkflowId())
                .collect(Collectors.toList());
        refFlowChartEntity.setNodes(filterCurrentSegmentFlowChartNodeEntities);
        // The box is measured on the filtered list, and the full list is put back right after so
        // later steps see every node.
        SegmentOffsetEntity segmentNodeOffsetEntity = workflowChartUtil.getSegmentNodeOffsetEntity(refFlowChartEntity, 0f, 0f);

        // 恢复全部节点数据
        refFlowChartEntity.setNodes(flowChartNodeEntities);
        FlowChartControl refFlowChartControl = new FlowChartControl();
        // Starts as a copy of the segment's area, then gets a new id, owner chart, workflow and
        // timestamps; width and height stay the segment's.
        BeanUtils.copyProperties(segmentFlowChartControl,refFlowChartControl);
        refFlowChartControl.setId(IdGenerator.generate());
        refFlowChartControl.setChartId(refFlowChartEntity.getId());
        refFlowChartControl.setWorkflowId(refFlowChartEntity.getWorkflowId());
        // Links this area to the segment; modifyCommonSegmentSizeSyncProcess picks the area to
        // resize by comparing this value with segmentId.
        refFlowChartControl.setCommonSegmentId(segmentFlowChartControl.getWorkflowId());
        refFlowChartControl.setCreator(user.getUserId());
        refFlowChartControl.setCreateTime(DateTimeUtil.getCurrentDate());
        refFlowChartControl.setUpdateTime(DateTimeUtil.getCurrentDate());
        refFlowChartControl.setWidth(segmentFlowChartControl.getWidth());
        refFlowChartControl.setHeight(segmentFlowChartControl.getHeight());
        // 计算位置
        List<FlowChartControl> flowChartControlsByType = workflowFlowChartDao.getFlowChartControlsByType(refFlowChartEntity.getWorkflowId(), 0L, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        // Existing areas widen the box so the new area also lands outside them. Example: nodes
        // spanning x 0..800 plus an area at x 820 with width 200 push maxX to 1020.
        if(CollectionUtils.isNotEmpty(flowChartControlsByType)){
            // 计算全流程片段偏移量
            for (FlowChartControl flowChartControl : flowChartControlsByType){
                if(segmentNodeOffsetEntity.getMinXpos() > flowChartControl.getXpos()){
                    segmentNodeOffsetEntity.setMinXpos((float)flowChartControl.getXpos());
                }
                if(segmentNodeOffsetEntity.getMinYpos() > flowChartControl.getYpos()){
                    segmentNodeOffsetEntity.setMinYpos((float)flowChartControl.getYpos());
                }
                if(segmentNodeOffsetEntity.getMaxXpos() < (flowChartControl.getXpos() + flowChartControl.getWidth())){
                    segmentNodeOffsetEntity.setMaxXpos((float)(flowChartControl.getXpos() + flowChartControl.getWidth()));
                }
                if(segmentNodeOffsetEntity.getMaxYpos() < (flowChartControl.getYpos() + flowChartControl.getHeight())){
                    segmentNodeOffsetEntity.setMaxYpos((float)(flowChartControl.getYpos() + flowChartControl.getHeight()));
                }
            }
        }

        // 宽大于高时放在下方, 否则放在右侧
        boolean isHorizontal = (segmentNodeOffsetEntity.getMaxXpos() - segmentNodeOffsetEntity.getMinXpos()) > (segmentNodeOffsetEntity.getMaxYpos() - segmentNodeOffsetEntity.getMinYpos());
        // 计算新片段组位置
        if(isHorizontal){
            // The area is aligned to the box's left edge with a 25 gap below, or to its top edge
            // with a 25 gap on the right. Example: a box of 0..1020 by 0..300 is wider, giving
            // xpos 0 and ypos 325.
            refFlowChartControl.setXpos(segmentNodeOffsetEntity.getMinXpos());
            refFlowChartControl.setYpos(segmentNodeOffsetEntity.getMaxYpos() + 25);
        }else {
            refFlowChartControl.setXpos(segmentNodeOffsetEntity.getMaxXpos() + 25);
            refFlowChartControl.setYpos(segmentNodeOffsetEntity.getMinYpos());
        }
        refFlowChartControl.setTextInfo("列表引入数据");
        workflowFlowChartDao.addFlowChartControls(Arrays.asList(refFlowChartControl));
    }

    /**
     * Resizes this segment's area in a referencing chart, then pushes ordinary nodes, ordinary
     * link points and other areas that lie past the area's old right or bottom edge by the stored
     * offsets.
     */
    private void modifyCommonSegmentSizeSyncProcess(FlowChartEntity refFlowChartEntity,FlowChartControl  segmentFlowChartControl){

        double endXpos = 0.0;
        double endYpos = 0.0;
        boolean hasSegment = false;
        List<FlowChartControl> tempFlowChartControls = new ArrayList<>();
        List<FlowChartControl> flowChartControls = workflowFlowChartDao.getFlowChartControlsByType(refFlowChartEntity.getWorkflowId(), 0L, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        for (FlowChartControl flowChartControl : flowChartControls){
            // 只更新当前公共片段组的尺寸
            if(flowChartControl.getCommonSegmentId() == segmentId){
                hasSegment = true;
                // The old far edges are read before resizing. If several areas match, the last
                // one's edges are the ones used.
                endXpos = flowChartControl.getXpos() + flowChartControl.getWidth();
                endYpos = flowChartControl.getYpos() + flowChartControl.getHeight();
                flowChartControl.setUpdateTime(DateTimeUtil.getCurrentDate());
                flowChartControl.setWidth(segmentFlowChartControl.getWidth());
                flowChartControl.setHeight(segmentFlowChartControl.getHeight());
                workflowFlowChartDao.updateFlowChartControlsByWorkflowIdAndSegmentId(flowChartControl);
            }else {
                tempFlowChartControls.add(flowChartControl);
            }
        }
        // With no area for this segment in the chart, nothing is resized or shifted.
        if(!hasSegment){
            return;
        }

        // Nodes without a record, or with publicSegmentId above 0, belong to a segment area or are
        // unknown, and are left in place.
        for (FlowChartNodeEntity flowChartNodeEntity : refFlowChartEntity.getNodes()){
            WfpNodeBaseEntity nodeBaseEntity = flowChartNodeEntity.getNodeBaseEntity();
            // 移动普通节点
            if(nodeBaseEntity == null || nodeBaseEntity.getPublicSegmentId() > 0L){
                continue;
            }
            boolean needUpdate = false;
            // Tests the node's far edge, so a node that only partly extends past the old edge
            // still moves. Example: old right edge 500, widthOffset 40, and a node at x 450 with
            // width 100 ends at 550, so it moves to 490.
            if(flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth() > endXpos){
                flowChartNodeEntity.setXpos(flowChartNodeEntity.getXpos() + widthOffset);
                needUpdate = true;
            }
            if(flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight() > endYpos){
                flowChartNodeEntity.setYpos(flowChartNodeEntity.getYpos() + heightOffset);
                needUpdate = true;
            }
            if(needUpdate){
                flowChartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                workflowFlowChartDao.updateFlowChartNode(flowChartNodeEntity);
            }
        }

        for (FlowChartLinkEntity flowChartLinkEntity : refFlowChartEntity.getLinks()){
            WfpNodeLinkEntity wfpNodeLinkEntity = flowChartLinkEntity.getWfpNodeLinkEntity();
            // 移动普通连线点
            if(wfpNodeLinkEntity == null || wfpNodeLinkEntity.getPublicSegmentId() > 0L){
                continue;
            }
            // Each coordinate is tested on its own, so some points of a link may shift while
            // others do not. The rewritten string is saved only when some point moved.
            String newPointsStr = flowChartLinkEntity.getPoints();
            if(StringUtils.isNotEmpty(newPointsStr)){
                boolean needUpdate = false;
                StringJoiner stringJoiner = new StringJoiner(",");
                String[] newPoints = newPointsStr.split(",");
                for (int n = 0;n <= newPoints.length - 2;n+=2){
                    float xPoint = (float) DataTransUtil.getDoubleValue(newPoints[n],0.0);
                    float yPoint = (float) DataTransUtil.getDoubleValue(newPoints[n+1],0.0);
                    if(xPoint > endXpos){
                        needUpdate = true;
                        xPoint = xPoint + (float) widthOffset;
                    }
                    if(yPoint > endYpos){
                        needUpdate = true;
                        yPoint = yPoint + (float) heightOffset;
                    }
                    stringJoiner.add(String.valueOf(xPoint)).add(String.valueOf(yPoint));
                }
                // 计算后的连线点
                flowChartLinkEntity.setPoints(stringJoiner.toString());
                if(needUpdate){
                    flowChartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    workflowFlowChartDao.updateFlowChartLink(flowChartLinkEntity);
                }
            }
        }
        // Other areas are tested by their top-left corner only, and each one is saved whether it
        // moved or not.
        for (FlowChartControl flowChartControl : tempFlowChartControls){
            if(flowChartControl.getXpos() > endXpos){
                flowChartControl.setXpos(flowChartControl.getXpos() + widthOffset);
            }
            if(flowChartControl.getYpos() > endYpos){
                flowChartControl.setYpos(flowChartControl.getYpos() + heightOffset);
            }
            workflowFlowChartDao.updateFlowChartControlsByWorkflowIdAndSegmentId(flowChartControl);
        }
    }

    /**
     * 抽取的节点流公共方法
     */
    private Map<String,Object> getNodeAndLinkInfo(long workflowId){
        // Builds the parameter map the node service reads for one workflow, with calFree off and
        // exclusionFlowSettingNode on.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        params.put("calFree", false);
        params.put("exclusionFlowSettingNode", true);
        return nodeBaseService.getNodeAndLinkInfo(params);
    }
}
