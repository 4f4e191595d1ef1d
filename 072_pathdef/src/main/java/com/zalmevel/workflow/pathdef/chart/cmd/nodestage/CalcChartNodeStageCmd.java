/*
 * Works out, for each flow-chart node of a workflow, which horizontal and vertical group band its
 * center falls into, and stores the result as stage rows. Nothing is done unless the workflow's
 * stage setting has openStage 1; that setting is read through the WORKFLOW_STAGE_SET cache entry,
 * which GetChartNodeStageCmd also uses. execute runs three steps in order. initGroupData builds
 * sorted band boundaries from the chart's group controls. getNodeStageList matches each chart node
 * against those boundaries. dataProcess then replaces the stored rows in one transaction and
 * evicts each node's WORKFLOW_CHART_NODE_STAGE cache entry.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.nodestage;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowChartNodeStageEntity;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.chartstage.WorkflowStageDao;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowChartNodeStageDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * @description：流程图阶段划分
 */
public class CalcChartNodeStageCmd extends AbstractCommand<List<FlowChartNodeStageEntity>> {

    private static Logger logger = LoggerFactory.getLogger(CalcChartNodeStageCmd.class);

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Autowired
    WorkflowChartNodeStageDao workflowChartNodeStageDao;

    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Autowired
    BaseCache baseCache;

    private long workflowId;

    /**
     * May be null. initGroupData then resolves it to the workflow's chart id, and the resolved id
     * is also written onto each stage row.
     */
    private Long chartId;



    /**
     * These three lists run in parallel: index i in the position, name and id lists describes one
     * band. The position is that band's cumulative far edge, kept in ascending order.
     */
    List<Double> horizontalGroupPosList = new ArrayList<>();//横向分组
    List<String> horizontalGroupNameList = new ArrayList<>();
    List<Long> horizontalGroupIdList = new ArrayList<>();

    List<Double> verticallyGroupPosList = new ArrayList<>();//纵向分组
    List<String> verticallyGroupNameList = new ArrayList<>();
    List<Long> verticallyGroupIdList = new ArrayList<>();

    @Autowired
    WorkflowStageDao workflowStageDao;

    /**
     * Only stores the arguments; all querying and writing happens in execute.
     */
    public CalcChartNodeStageCmd(long workflowId, Long chartId, WeaUser user) {
        this.workflowId = workflowId;
        this.chartId = chartId;
        this.user = user;

    }

    @Override
    public List<FlowChartNodeStageEntity> execute(CommandContext commandContext) {
        // When stages are off, an empty list is returned and no stored rows are touched.
        if (!judgeIsCalcNodeStage()) {
            return new ArrayList<>();
        }
        // Must run before getNodeStageList, because calcStageNameByPos reads the band lists that
        // this call fills.
        initGroupData();
        List<FlowChartNodeStageEntity> flowChartNodeStageEntityList = getNodeStageList();
        dataProcess(flowChartNodeStageEntityList);
        return flowChartNodeStageEntityList;
    }

    /**
     * 初始化分组数据
     */
    private void initGroupData() {
        //判断应用场景
        if (chartId == null) {
            // Falls back to the chart that FlowChartServiceImpl returns for this workflow with
            // -1L.
            chartId = ServiceUtil.getService(FlowChartServiceImpl.class, this.user).getFlowChartEntity(workflowId, -1L).getId();
        }
        List<FlowChartControl> chartXYGroupList = workflowFlowChartDao.getChartXYGroupList(this.chartId, this.user.getTenantKey());//自定义控件

        horizontalGroupPosList = new ArrayList<>();//横向分组
        horizontalGroupNameList = new ArrayList<>();
        verticallyGroupPosList = new ArrayList<>();//纵向分组
        verticallyGroupNameList = new ArrayList<>();
        // Running totals, so each band's edge is the sum of the sizes of the bands before it plus
        // its own. For example, horizontal heights 100 and 150 give edges 100 and 250.
        double yPos = 0, xPos = 0;
        int index=0;
        for (FlowChartControl flowChartControl : chartXYGroupList) {
            // Any control whose type is not WIDTHWISE_GROUP is treated as a vertical group and
            // measured by its width.
            if (flowChartControl.getType() == FlowChartControlType.WIDTHWISE_GROUP.getType()) {//横向
                yPos += flowChartControl.getHeight();
                //加入排序
                index=0;
                // Finds the insertion point that keeps the edges ascending. An equal edge is
                // placed after the existing one.
                for (int i = 0; i < horizontalGroupPosList.size(); i++) {
                    if (yPos < horizontalGroupPosList.get(i)) {
                        break;
                    }
                    index++;
                }
                // The same index is used in all three lists so that the name and id stay paired
                // with their edge.
                horizontalGroupPosList.add(index, yPos);
                horizontalGroupNameList.add(index, flowChartControl.getTextInfo());
                horizontalGroupIdList.add(index, flowChartControl.getId());


            } else {
                // Vertical bands accumulate widths, so their edges are x positions. Heights are
                // never added here.
                xPos += flowChartControl.getWidth();
                //加入排序
                index=0;
                for (int i = 0; i < verticallyGroupPosList.size(); i++) {
                    if (xPos < verticallyGroupPosList.get(i)) {
                        break;
                    }
                    index++;
                }
                verticallyGroupPosList.add(index, xPos);
                verticallyGroupNameList.add(index, flowChartControl.getTextInfo());
                verticallyGroupIdList.add(index, flowChartControl.getId());


            }
        }


    }

    /**
     * 将段落和换行标签转为换行符，并去除其余标签
     */
    private String formatText(String content) {
        // Only <p> tags with a space after the p become line breaks. A bare <p> falls through to
        // the last pattern and is removed without a break.
        content = content.replaceAll("<p .*?>", "\r\n");
        content = content.replaceAll("<br\\s*/?>", "\r\n");
        content = content.replaceAll("\\<.*?>", "");
        return content;
    }

    /**
     * 计算阶段
     */
    private void calcStageNameByPos(FlowChartNodeStageEntity flowChartNodeStageEntity, double pos, boolean isXGroup) {
        // A true flag means pos is a y value tested against the horizontal bands. The first band
        // whose edge is at least pos wins. With edges 100 and 250, y=120 gets the second band.
        // y=300 matches nothing, so the entity keeps its defaults.
        if (isXGroup) {
            for (int i = 0; i < horizontalGroupPosList.size(); i++) {
                if (pos <= horizontalGroupPosList.get(i)) {
                    flowChartNodeStageEntity.setxGroupName(horizontalGroupNameList.get(i));
                    flowChartNodeStageEntity.setxControlId(horizontalGroupIdList.get(i));
                    return;
                }
            }

        } else {
            for (int i = 0; i < verticallyGroupPosList.size(); i++) {
                if (pos <= verticallyGroupPosList.get(i)) {
                    flowChartNodeStageEntity.setyGroupName(verticallyGroupNameList.get(i));
                    flowChartNodeStageEntity.setyControlId(verticallyGroupIdList.get(i));
                    return;
                }
            }
        }
    }

    /**
     * 获取需要进行入库的阶段
     */
    private List<FlowChartNodeStageEntity> getNodeStageList() {
        List<FlowChartNodeStageEntity> list = new ArrayList<>();
        //获取节点信息
        List<WfpNodeBaseEntity> nodeList = wfpNodeUtil.getNodeList(workflowId, user);
        // If two nodes share an id, the later one is kept.
        Map<Long, WfpNodeBaseEntity> nodeEntityMap = nodeList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, v -> v, (a, b) -> b));

        //获取图表节点
        List<FlowChartNodeEntity> chartNodeList = workflowFlowChartDao.getChartNodeList(chartId, this.user.getTenantKey());
        // Fetches common-segment area controls by workflowId with 0L. Only controls with a
        // positive commonSegmentId are mapped, and on duplicates the first is kept.
        List<FlowChartControl> flowChartControlsByType = workflowFlowChartDao.getFlowChartControlsByType(workflowId, 0L, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
        Map<Long, FlowChartControl> flowChartControlsMap = flowChartControlsByType.stream().filter(v->v.getCommonSegmentId()>0)
                .collect(Collectors.toMap(FlowChartControl::getCommonSegmentId, v -> v, (a, b) -> a));
        for (FlowChartNodeEntity flowChartNodeEntity : chartNodeList) {

            WfpNodeBaseEntity nodeBaseEntity = nodeEntityMap.get(flowChartNodeEntity.getNodeId());
            // Chart shapes with no matching node definition get no stage row.
            if(nodeBaseEntity==null){
                continue;
            }
            // For a node in a public segment, the segment area's position is added to the node's
            // own position before the center is taken. The node is left unshifted if no area
            // control is found.
            if (nodeBaseEntity.getPublicSegmentId()>0){
                FlowChartControl flowChartControl = flowChartControlsMap.get(nodeBaseEntity.getPublicSegmentId());
                if (flowChartControl!=null){
                    flowChartNodeEntity.setXpos((float) (flowChartNodeEntity.getXpos() + flowChartControl.getXpos()));
                    flowChartNodeEntity.setYpos((float) (flowChartNodeEntity.getYpos() + flowChartControl.getYpos()));
                }

            }
            flowChartNodeEntity.setNodeBaseEntity(nodeEntityMap.get(flowChartNodeEntity.getNodeId()));
            // The node's center decides its band. For example, xpos 100 and width 40 give x=120.
            double x = flowChartNodeEntity.getXpos() + flowChartNodeEntity.getWidth() / 2.0;
            double y = flowChartNodeEntity.getYpos() + flowChartNodeEntity.getHeight() / 2.0;
            FlowChartNodeStageEntity flowChartNodeStageEntity = new FlowChartNodeStageEntity();
            // Names default to empty, so a node outside every band still gets a row with blank
            // group names.
            flowChartNodeStageEntity.setxGroupName("");
            flowChartNodeStageEntity.setyGroupName("");
            // The y center is tested against the horizontal bands and the x center against the
            // vertical bands.
            calcStageNameByPos(flowChartNodeStageEntity,y, true);
            calcStageNameByPos(flowChartNodeStageEntity,x, false);
            // A fresh id is generated on every run, because the previous rows are soft-deleted
            // rather than updated.
            flowChartNodeStageEntity.setId(IdGenerator.generate());
            flowChartNodeStageEntity.setCreator(user.getUserId());
            flowChartNodeStageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeStageEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            flowChartNodeStageEntity.setTenantKey(user.getTenantKey());
            flowChartNodeStageEntity.setWorkflowId(workflowId);
            flowChartNodeStageEntity.setChartId(chartId);
            flowChartNodeStageEntity.setNodeId(flowChartNodeEntity.getNodeId());
            list.add(flowChartNodeStageEntity);
        }
        return list;
    }

    /**
     * 数据相关处理
     */
    private void dataProcess(List<FlowChartNodeStageEntity> flowChartNodeStageEntityList) {
        TransactionStatus status = null;
        try {
            status = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // Sets deleteType 2 on every stage row of this workflow in the tenant, without
            // filtering by chart id, before the new rows are inserted.
            workflowChartNodeStageDao.update(null, new LambdaUpdateWrapper<FlowChartNodeStageEntity>()
                    .set(BaseEntity::getDeleteType, 2)
                    .set(BaseEntity::getUpdateTime, DateTimeUtil.getCurrentDate())
                    .eq(BaseEntity::getTenantKey, user.getTenantKey())
                    .eq(FlowChartNodeStageEntity::getWorkflowId, workflowId));
            // With an empty list the deletion is still committed, so the workflow ends with no
            // live stage rows.
            if (CollectionUtils.isNotEmpty(flowChartNodeStageEntityList)) {
                workflowChartNodeStageDao.batchInsert(flowChartNodeStageEntityList);
            }
            // Cache entries are evicted only after the commit succeeds. This way readers do not
            // reload the old rows into the cache while the transaction is still open.
            dataSourceTransactionManager.commit(status);
            // 清除缓存
            flowChartNodeStageEntityList.stream().forEach(
                    v -> baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),
                            "WORKFLOW_CHART_NODE_STAGE", v.getNodeId() + ""));
        } catch (Exception e) {
            // Rolls back only a transaction that was opened and has not already finished, so a
            // failure after the commit is not rolled back.
            if (status != null && !status.isCompleted()) {
                dataSourceTransactionManager.rollback(status);
            }
            // Failures roll back the stored rows and are only logged, so execute still returns
            // the computed list.
            logger.error("[CalcChartNodeStageCmd][dataProcess]~workflowId:" + workflowId + "error", e);
        }

    }


    /**
     * 判断是否需要进行节点的阶段处理
     */
    private boolean judgeIsCalcNodeStage() {
        FlowStageSetEntity flowStageSetEntity;
        // This is the same cache entry that GetChartNodeStageCmd.getFlowStageSetEntity reads and
        // fills.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                "WORKFLOW_STAGE_SET", workflowId + "")) {
            flowStageSetEntity = (FlowStageSetEntity) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                    "WORKFLOW_STAGE_SET", workflowId + "");
        } else {
            flowStageSetEntity = workflowStageDao.selectOne(new QueryWrapper<FlowStageSetEntity>().eq("workflow_id", workflowId).eq("tenant_key", user.getTenantKey()).eq("delete_type", 0));
            // A missing setting is cached as an empty entity, so later calls hit the cache instead
            // of querying again.
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),
                    "WORKFLOW_STAGE_SET", workflowId + ""
                    ,flowStageSetEntity==null?new FlowStageSetEntity():flowStageSetEntity);
        }
        // Stages are computed only when openStage equals 1. A null setting counts as disabled.
        return flowStageSetEntity != null && flowStageSetEntity.getOpenStage() == 1;
    }
}
