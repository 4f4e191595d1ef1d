/*
 * Saves a flow chart layout edited in the designer. It reads the request parameters and, when
 * asked to save a new version of a chart with source 1, first copies the segment and moves all ids
 * over to the copy. It then updates the chart header and parses the layout xml into node and link
 * entities. After checking that every link endpoint exists, it inserts or updates nodes and links;
 * nodes referencing public segments are copied in one batch and their temporary ids are remapped.
 * It then rebuilds group controls, deletes removed nodes and links, and recalculates forks and
 * either stages or segment sync. The fields workflowId, deleteNodes, deleteLinks, xmlContent and
 * maxOrderId are state of one run, shared between execute and its helpers.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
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
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.chart.cmd.segment.CalcSegmentSizeAndSyncCmd;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DeleteNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoAddNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoUpdateNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddSegmentNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.DeleteNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SaveCopyAsPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.WorkflowRefSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentNewVersionTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpSegmentNewVersionResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpFlowAnalysisUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the framework's command executor; execute returns a map holding isSuccess,
 * optional isTip/tipStr, a timing list and, for new-version saves, newWorkflowId.
 */
public class DoSaveLayoutCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(DoSaveLayoutCmd.class);

    /**
     * Writes the chart header, the chart node and link rows, and the chart control rows.
     */
    @Autowired
    WorkflowFlowChartDao dao;
    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Autowired
    WorkflowChartUtil workflowChartUtil;
    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private WfpFlowAnalysisUtil wfpFlowAnalysisUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpPublicFlowUtil publicFlowUtil;

    /**
     * Taken from the workflowId parameter, but replaced by the new segment id when
     * segmentChartSaveNewVersion succeeds, so every step after that works on the copy.
     */
    private long workflowId;
    /**
     * Ids parsed from the comma-separated deleteLinks parameter; rewritten to the copy's ids on a
     * new-version save.
     */
    private List<Long> deleteLinks;
    /**
     * Ids parsed from the comma-separated deleteNodes parameter; rewritten like deleteLinks on a
     * new-version save.
     */
    private List<Long> deleteNodes;
    /**
     * Layout xml that execute passes to the parser; segmentChartSaveNewVersion may rewrite ids
     * inside it first.
     */
    private String xmlContent;
    private float maxOrderId = 0; //已有节点里最大的排序号，新增节点的排序号从这个数加起


    public DoSaveLayoutCmd() {
    }

    /**
     * params and user are inherited fields read by every step of execute.
     */
    public DoSaveLayoutCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * No framework log context is given; the chart update is logged by writeOperateLog instead,
     * and only for chart source 0.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Must be set before anything else, because the new-version branch, the header load, the
        // node deletes and the logging all read this field.
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        //保存模版生成新版本字段
        String newXml = DataTransUtil.null2String(params.get("newXml"));
        // A non-empty newXml wins over the encoded xml parameter.
        if (StringUtils.isNotEmpty(newXml)){
            xmlContent = newXml;
        }else {
            // The xml parameter arrives Base64-encoded with '$' in place of '+', so '+' is put
            // back before decoding as UTF-8. The "_quot_" marker is then turned into "&quot;"
            // inside the decoded text. Only newXml, when non-empty, skips this decoding and is
            // used as given.
            xmlContent = tranXmlStr(DataTransUtil.null2String(params.get("xml"))).replace("_quot_", "&quot;");
        }


        // For example "12,15" becomes [12, 15]; an empty or missing parameter gives an empty list,
        // so the delete step is skipped.
        deleteLinks = StringUtils.isNotEmpty(DataTransUtil.null2String(params.get("deleteLinks"))) ?
                Convert.toList(Long.class, DataTransUtil.null2String(params.get("deleteLinks")).split(",")) : new ArrayList<>();

        deleteNodes = StringUtils.isNotEmpty(DataTransUtil.null2String(params.get("deleteNodes"))) ?
                Convert.toList(Long.class, DataTransUtil.null2String(params.get("deleteNodes")).split(",")) : new ArrayList<>();

        // Group ids removed in the designer: their multilingual names are deleted, and
        // parserXYGroupControls skips them.
        List<Long> deleteGroups = StringUtils.isNotEmpty(DataTransUtil.null2String(params.get("deleteGroups"))) ?
                Convert.toList(Long.class, DataTransUtil.null2String(params.get("deleteGroups")).split(",")) : new ArrayList<>();

        // The groups JSON carries "_amp_" in place of "&", which is put back before parsing.
        String groupsJsonStr = DataTransUtil.null2String(params.get("groups")).replace("_amp_", "&");
        long templateId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("templateKey")));
        // Both flags become 1 only for the exact text "true"; anything else, including a missing
        // value, gives 0.
        int showLinkName = "true".equals(DataTransUtil.null2String(params.get("showLinkName"))) ? 1 : 0;
        int showConditionName = "true".equals(DataTransUtil.null2String(params.get("showConditionName"))) ? 1 : 0;
        // A missing or unparsable chartSrc counts as 0; the code then branches on 0, 1 or "not 1".
        long chartSrc = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("chartSrc")), 0);
        // Only the exact text "1" turns this on.
        boolean isSaveNewVersion = "1".equals(DataTransUtil.null2String(params.get("isSaveNewVersion")));
        // A non-empty result is the failure map and is returned as is; an empty map means the ids
        // were moved to the new copy and the save goes on against it.
        if (isSaveNewVersion && chartSrc == 1) {
            Map<String, Object> result = segmentChartSaveNewVersion();
            if (MapUtils.isNotEmpty(result)) {
                return result;
            }
        }
        FlowChartService flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
        NodeBaseService nodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        NodeLinkService nodeLinkService = ServiceUtil.getService(NodeLinkServiceImpl.class, user);

        //获取流程图基本信息
        FlowChartEntity flowChartEntity = flowChartService.getFlowChartEntity(workflowId, -1L, chartSrc == 1);
        //保存操作日志需要保留旧的数据
        FlowChartEntity oldFlowChartEntity = new FlowChartEntity();
        // Spring copies the header's properties before any setter runs, so the operation log can
        // compare before and after.
        BeanUtils.copyProperties(flowChartEntity, oldFlowChartEntity);
        // Starts the timer that each later calcTime call measures against; the entries come back
        // under the timing key of the result.
        flowChartEntity.setStart(System.currentTimeMillis());
        flowChartEntity.setTemplateId(templateId);
        flowChartEntity.setShowLinkName(showLinkName);
        flowChartEntity.setShowConditionName(showConditionName);
        // A data source of 4 is stored as 5 once the layout is saved; other values are kept.
        if (flowChartEntity.getDatasrc() == 4) {
            flowChartEntity.setDatasrc(5);
        }
        flowChartEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        // The header is written before the xml is parsed and validated, so it is updated even when
        // the method returns early below.
        dao.updateFlowChartEntity(flowChartEntity);
        writeOperateLog(oldFlowChartEntity, flowChartEntity);
        flowChartEntity.calcTime("更新流程图模版信息结束");

        // A null parse result ends the save with an empty map, which carries no isSuccess key.
        flowChartEntity = flowChartService.parserXml2ChartData(workflowId, xmlContent, flowChartEntity);
        if (flowChartEntity == null) return new HashMap<>();
        flowChartEntity.calcTime("xml转换结束");

        Map<String, Object> apidatas = new HashMap<>(16);
        apidatas.put("isSuccess", true);

        //合法性检验
        String tipStr = validityCheck(flowChartEntity);
        // A non-empty tip means some link points at a node that no longer exists. Nothing from the
        // nodes or links is written then, and isSuccess is false.
        if (!tipStr.isEmpty()) {
            apidatas.put("isSuccess", false);
            apidatas.put("isTip", true);
            apidatas.put("tipStr", tipStr);
            return apidatas;
        }
        flowChartEntity.calcTime("计算多窗口流程图覆盖问题结束");

        // haveDefaultLinkNodeCount counts nodes that should have a default exit, meaning any node
        // that is neither END nor FORK_START. defaultCount counts links flagged default. The two
        // are compared at the end.
        int haveDefaultLinkNodeCount = 0, defaultCount=0;
        // Maps each public segment node id to the name the user gave the new node; the batch copy
        // uses it to name the copied nodes.
        Map<Long, String> segmentNodeNameMap = new HashMap<>();
        Set<Long> segmentSet = new HashSet<>();
        List<FlowChartNodeEntity> segmentFlowChartNodeEntities = new ArrayList<>();
        // Maps a new segment node's temporary id from the xml to the real node id created by the
        // batch copy; used to rewrite link endpoints.
        Map<Long, Long> chartSegmentNodeIdMap = new HashMap<>();
        //保存节点到流程图
        for (FlowChartNodeEntity chartNodeEntity : flowChartEntity.getNodes()) {

            WfpNodeBaseEntity nodeBaseEntity = chartNodeEntity.getNodeBaseEntity();
            if (nodeBaseEntity.getNodeType() != WfpNodeType.END && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START)
                //排除结束点和分叉开始点
                haveDefaultLinkNodeCount++;

            // A new node gets timestamps, a creator, the next order id and a generated chart-row
            // id. The chart row points at the node base id.
            if (chartNodeEntity.isAdd()) {
                chartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                chartNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                nodeBaseEntity.setCreator(user.getUserId());
                nodeBaseEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                nodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // Order ids continue after the largest existing one found by validityCheck, which
                // has already run. If the current max is 7, two new nodes get 8 and 9 in the order
                // they appear in the chart.
                nodeBaseEntity.setOrderId(++maxOrderId);
                chartNodeEntity.setNodeId(nodeBaseEntity.getId());
                chartNodeEntity.setId(IdGenerator.generate());
                // For chart source 1 the node is added through AddSegmentNodeCmd, then its chart
                // row is inserted.
                if (chartSrc == 1) {
                    CommandExecutorUtil.execute(new AddSegmentNodeCmd(workflowId, nodeBaseEntity, user));
                    flowChartEntity.calcTime("节点新增节点列表nodeid:" + nodeBaseEntity.getId());
                    dao.addFlowChartNode(chartNodeEntity);
                    flowChartEntity.calcTime("节点新增流程图nodeid:" + nodeBaseEntity.getId());
                } else {
                    //引用片段的节点，稍后统一复制
                    if (nodeBaseEntity.getPublicSegmentId() > 0) {
                        // These nodes are only collected here. Their chart rows are inserted after
                        // the batch copy, once their real ids are known.
                        segmentNodeNameMap.put(nodeBaseEntity.getPublicSegNodeId(), nodeBaseEntity.getNodeName());
                        segmentSet.add(nodeBaseEntity.getPublicSegmentId());
                        segmentFlowChartNodeEntities.add(chartNodeEntity);

                    } else {
                        // An ordinary node is created through wfpNodeUtil, then its chart row is
                        // inserted.
                        wfpNodeUtil.addNodeInfo(nodeBaseEntity, OrgUtil.getCurrentUser());
                        flowChartEntity.calcTime("节点新增节点列表nodeid:" + nodeBaseEntity.getId());
                        dao.addFlowChartNode(chartNodeEntity);
                        flowChartEntity.calcTime("节点新增流程图nodeid:" + nodeBaseEntity.getId());

                    }
                }
            } else {
                // For an existing node only the chart row is written in this loop; the node base
                // entity just gets its timestamp set.
                nodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                chartNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                dao.updateFlowChartNode(chartNodeEntity);
                flowChartEntity.calcTime("节点更新流程图nodeid:" + nodeBaseEntity.getId());
            }

        }
        // True when at least one new node references a public segment.
        boolean isBatchInsertCommonSegment = !segmentSet.isEmpty();
        WfRefSegmentResultEntity wfRefSegmentResultEntity = null;
        if (isBatchInsertCommonSegment) {
            // All distinct segments are copied into the workflow in one command. On failure a tip
            // is returned, while the rows already written above stay written.
            wfRefSegmentResultEntity = CommandExecutorUtil.execute(new WorkflowRefSegmentCmd(workflowId, new ArrayList<>(segmentSet), segmentNodeNameMap, false, user));
            if (!wfRefSegmentResultEntity.isSuccess()) {
                apidatas.put("isSuccess", false);
                apidatas.put("isTip", true);
                apidatas.put("tipStr", SystemEnv.getHtmlLabelName(197037, "路径添加片段保存失败"));
                return apidatas;
            }

            // Maps each public segment node id to the id of its copy. If two copies share a public
            // node id, the first one is kept.
            Map<Long, Long> segmentNodeId2NodeId = wfRefSegmentResultEntity.getAddNodeList().stream().collect(Collectors.toMap(WfpNodeBaseEntity::getPublicSegNodeId, WfpNodeBaseEntity::getId, (a, b) -> a));
            flowChartEntity.calcTime("新增片段统一复制");
            // Each deferred chart node records its temporary-to-real id pair, takes the real id on
            // both the node base and the chart row, and only then is inserted.
            for (FlowChartNodeEntity segmentFlowChartNodeEntity : segmentFlowChartNodeEntities) {
                Long nodeId = segmentNodeId2NodeId.get(segmentFlowChartNodeEntity.getNodeBaseEntity().getPublicSegNodeId());
                chartSegmentNodeIdMap.put(segmentFlowChartNodeEntity.getNodeBaseEntity().getId(), nodeId);
                segmentFlowChartNodeEntity.getNodeBaseEntity().setId(nodeId);
                segmentFlowChartNodeEntity.setNodeId(nodeId);
                dao.addFlowChartNode(segmentFlowChartNodeEntity);
                flowChartEntity.calcTime("节点新增流程图nodeid:" + nodeId);
            }
            flowChartEntity.calcTime("数据库写入节点结束");

        }
        Map<Long, Long> segmentLinkId2LinkId = new HashMap<>();
        // Maps each public link id to the id of the link created by the batch copy, used below for
        // new segment links.
        if (isBatchInsertCommonSegment) segmentLinkId2LinkId = wfRefSegmentResultEntity.getAddLinkList().stream().collect(Collectors.toMap(WfpNodeLinkEntity::getPublicLinkId, WfpNodeLinkEntity::getId, (a, b) -> a));

        //保存出口到流程图
        for (FlowChartLinkEntity chartLinkEntity : flowChartEntity.getLinks()) {
            WfpNodeLinkEntity linkBaseEntity = chartLinkEntity.getWfpNodeLinkEntity();

            // Counts default links, whether new or existing.
            if (linkBaseEntity.getIsDefault() == 1)
                defaultCount++;

            // On a new-version save the condition key of each link is reset to 0.
            if (isSaveNewVersion && chartSrc == 1) {
                linkBaseEntity.setConditionKey(0L);
            }
            // Endpoints that still hold a temporary segment node id are switched to the copied
            // node's id. For example, a source of 101 mapped to 5005 becomes 5005; ids that are
            // not in the map stay as they are.
            if (isBatchInsertCommonSegment) {
                long srcNodeId = chartLinkEntity.getWfpNodeLinkEntity()
                    .getSrcNodeId();
                long destNodeId = chartLinkEntity.getWfpNodeLinkEntity()
                    .getDestNodeId();
                if (chartSegmentNodeIdMap.get(srcNodeId) != null) chartLinkEntity
                    .getWfpNodeLinkEntity().setSrcNodeId(chartSegmentNodeIdMap.get(srcNodeId));
                if (chartSegmentNodeIdMap.get(destNodeId) != null) chartLinkEntity
                    .getWfpNodeLinkEntity().setDestNodeId(chartSegmentNodeIdMap.get(destNodeId));
            }
            if (chartLinkEntity.isAdd()) {
                long linkId;

                // Links belonging to a copied segment already exist, so their id is looked up by
                // public link id instead of creating a new link.
                if (isBatchInsertCommonSegment && linkBaseEntity.getPublicSegmentId() > 0) {
                    linkId = segmentLinkId2LinkId.get(linkBaseEntity.getPublicLinkId());
                    chartLinkEntity.getWfpNodeLinkEntity().setId(linkId);
                    chartLinkEntity.setLinkId(linkId);

                } else {
                    // Any other new link is created through DoAddNodeLinkCmd, and the id of the
                    // entity it returns is used for the chart row.
                    linkBaseEntity.setCreator(user.getUserId());
                    linkBaseEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    linkBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    linkId = CommandExecutorUtil.execute(new DoAddNodeLinkCmd(linkBaseEntity, user)).getId();

                    flowChartEntity.calcTime("出口新增出口列表linkid:" + linkBaseEntity.getId());
                }
                chartLinkEntity.setLinkId(linkId);
                // The chart link row gets its own generated id, separate from linkId.
                chartLinkEntity.setId(IdGenerator.generate());
                chartLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                chartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                dao.addFlowChartLink(chartLinkEntity);
                flowChartEntity.calcTime("出口新增流程图linkid:" + linkBaseEntity.getId());

            } else {
                // The chart row of an existing link is always updated. For chart source 0, a link
                // that belongs to a public segment stops there; only other links are passed to
                // DoUpdateNodeLinkCmd.
                linkBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                chartLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                dao.updateFlowChartLink(chartLinkEntity);
                if (chartSrc == 0 && linkBaseEntity.getPublicSegmentId() > 0) continue;

                flowChartEntity.calcTime("出口更新流程图linkid:" + linkBaseEntity.getId());
                CommandExecutorUtil.execute(new DoUpdateNodeLinkCmd(linkBaseEntity, user));
                flowChartEntity.calcTime("出口更新出口列表linkid:" + linkBaseEntity.getId());

            }
        }
        flowChartEntity.calcTime("数据库写入出口结束");

        //删除分组多语言
        if (CollectionUtils.isNotEmpty(deleteGroups)) {
            // Removes the multilingual names of deleted groups; the remaining groups have theirs
            // moved to new ids in parserXYGroupControls.
            wfpMultiLangUtil.deleteMultilangSetByTargetIds(
                    com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum.wfp_chart_group_name,
                    deleteGroups, user);
        }
        flowChartEntity.calcTime("删除分组控件多语言结束");

        //删除控件
        if (flowChartEntity.getChartSrc() == 0){
            // Only for chart source 0. Every control row of the chart is deleted, then the group
            // controls rebuilt from the groups JSON, together with the controls parsed from the
            // xml, are inserted again. Controls therefore get new ids on each save.
            dao.deleteFlowChartControls(flowChartEntity.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
            flowChartEntity.calcTime("删除控件结束");
            List<FlowChartControl> controls = parserXYGroupControls(groupsJsonStr, workflowId, flowChartEntity.getId(), deleteGroups);
            controls.addAll(flowChartEntity.getControls());
            if (controls.size() > 0){
                dao.addFlowChartControls(controls);
            }
        }
        flowChartEntity.calcTime("控件处理结束");

        //删除节点
        if (CollectionUtils.isNotEmpty(deleteNodes)) {
            // Chart source 1 deletes all listed nodes in one DeleteNodeCmd. Otherwise each node is
            // deleted on its own and its cached stage entry is cleared. In both cases the chart
            // rows are then removed in one batch.
            if (chartSrc == 1) {
                CommandExecutorUtil.execute(new DeleteNodeCmd(-99999999L, workflowId, deleteNodes, user));
            } else {
                deleteNodes.forEach(delNodeId -> {
                    wfpNodeUtil.deleteNode(workflowId, delNodeId, user, true, 0L);
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_NODE_STAGE", delNodeId + "");
                });
            }
            dao.bathDeleteFlowChartNode(deleteNodes, flowChartEntity.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        flowChartEntity.calcTime("删除节点结束");

        if (CollectionUtils.isNotEmpty(deleteLinks)) {
            if (chartSrc == 1) {
                // Chart source 1 deletes all listed links in one DeleteNodeLinkCmd; otherwise each
                // link is deleted through the link service. The chart link rows are then removed
                // in one batch.
                CommandExecutorUtil.execute(new DeleteNodeLinkCmd(-99999999L, workflowId, Convert.toList(Long.class, deleteLinks), user));
            } else {
                deleteLinks.forEach(delLink -> {
                    nodeLinkService.deleteNodeLink(workflowId, DataTransUtil.getLongValue(delLink));
                });
            }
            dao.bathDeleteFlowChartLink(deleteLinks, flowChartEntity.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        flowChartEntity.calcTime("删除出口结束");

        // Fork relations are recalculated for the whole workflow or segment. A failure here is
        // only logged, so the save still reports success.
        try {
            if (chartSrc == 0) {
                publicFlowUtil.calNodeForkRelate(workflowId, user);
            } else {
                publicFlowUtil.calNodeForkRelateBySegmentId(workflowId, user);
            }
        } catch (Exception e) {
            log.error("计算分叉错误", e);
        }
        flowChartEntity.calcTime("计算分叉中间点结束");

        // For chart sources other than 1, a count mismatch only adds a warning tip while isSuccess
        // stays true. For example, 4 nodes needing a default exit with 3 default links gives the
        // tip. After that the node stages are recalculated and the change time is updated.
        if (chartSrc != 1) {
            if (haveDefaultLinkNodeCount != defaultCount) {
                tipStr = SystemEnv.getHtmlLabelName(85880, "温馨提示：未设置默认出口，可能会导致审批流转异常");
                apidatas.put("isTip", true);
                apidatas.put("tipStr", tipStr);
            }
            workflowChartUtil.calcChartNodeStage(workflowId, flowChartEntity.getId(), user);
            flowChartEntity.calcTime("计算阶段结束");
            wfpFlowAnalysisUtil.updateWfChangeTime(workflowId, user);
        } else {
            // Chart source 1 instead recalculates the segment size and syncs the modified segment.
            CommandExecutorUtil.execute(new CalcSegmentSizeAndSyncCmd(flowChartEntity, ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT, user));
            flowChartEntity.calcTime("片段同步结束");
        }
        flowChartEntity.calcTime("逻辑处理结束");

        apidatas.put("耗时统计", flowChartEntity.getLogList());
        // Holds the id in use after the possible switch made by segmentChartSaveNewVersion.
        if (isSaveNewVersion) {
            apidatas.put("newWorkflowId", String.valueOf(workflowId));
        }
        return apidatas;
    }

    /**
     * 检查出口两端的节点是否都存在，同时记录已有节点中最大的排序号
     *
     * @param flowChartEntity
     * @return 提示信息，为空表示校验通过
     */
    private String validityCheck(FlowChartEntity flowChartEntity) {
        // Builds the set of valid node ids from the stored nodes (taken from the segment for chart
        // source 1) plus the nodes new in this chart. Stored chart nodes that are missing from the
        // stored list therefore fail the check. The same pass records maxOrderId, which the node
        // loop in execute depends on.
        String tipStr = "";
        Set<Long> nodeIds = new HashSet<>();
        Map<Long, String> invalidNodeMap = new HashMap<>();
        List<WfpNodeBaseEntity> nodeInfoList;
        if (flowChartEntity.getChartSrc() == 1) {
            nodeInfoList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(flowChartEntity.getWorkflowId(), false, user));
        } else {
            nodeInfoList = nodeBaseDao.getNodeBaseInfoByWorkflowid(flowChartEntity.getWorkflowId(), user.getTenantKey(), user.getLanguageId());
        }
        // Besides collecting ids, this raises maxOrderId to the largest stored order id.
        for (WfpNodeBaseEntity nodeBaseEntity : nodeInfoList) {
            nodeIds.add(nodeBaseEntity.getId());
            if (nodeBaseEntity.getOrderId() > maxOrderId) {
                maxOrderId = nodeBaseEntity.getOrderId();
            }
        }
        // New nodes are valid endpoints. Existing chart nodes only supply names for the message.
        for (FlowChartNodeEntity flowChartNodeEntity : flowChartEntity.getNodes()) {
            if (flowChartNodeEntity.isAdd()) {
                nodeIds.add(flowChartNodeEntity.getNodeBaseEntity().getId());
                continue;
            }
            invalidNodeMap.put(flowChartNodeEntity.getNodeBaseEntity().getId(), flowChartNodeEntity.getNodeBaseEntity().getNodeName());
        }
        Set<Long> invalidNodeId = new HashSet<>();
        // Both endpoints of every link are checked against the valid set.
        for (FlowChartLinkEntity flowChartLinkEntity : flowChartEntity.getLinks()) {
            WfpNodeLinkEntity linkEntity = flowChartLinkEntity.getWfpNodeLinkEntity();
            if (!nodeIds.contains(linkEntity.getSrcNodeId())) {
                invalidNodeId.add(linkEntity.getSrcNodeId());
            }
            if (!nodeIds.contains(linkEntity.getDestNodeId())) {
                invalidNodeId.add(linkEntity.getDestNodeId());
            }
            //最多提示5个失效节点
            if (invalidNodeId.size() == 5) {
                break;
            }
        }
        // Each invalid node's name is wrapped in 【】, and the localized label follows. For example,
        // nodes A and B give "【A】【B】" plus the label; the order follows the HashSet.
        if (!invalidNodeId.isEmpty()) {
            for (Long invalidId : invalidNodeId) {
                tipStr = tipStr + "【" + invalidNodeMap.get(invalidId) + "】";
            }
            tipStr = tipStr + SystemEnv.getHtmlLabelName(96367, "已失效（节点已被删除）,请重新选择节点");
        }
        return tipStr;
    }


    /**
     * 保存自定义控件（x,y轴分组）
     *
     * @param groupsJsonStr
     * @param workflowId
     * @param chartId
     * @param deleteGroups
     * @return
     */
    private List<FlowChartControl> parserXYGroupControls(String groupsJsonStr, long workflowId, long chartId, List<Long> deleteGroups) {
        // Turns the groups JSON into row and column group controls with fresh ids. Groups whose id
        // is in deleteGroups are skipped. A blank string gives no controls.
        List<FlowChartControl> controls = new ArrayList<>();
        //画板没有控件
        if (groupsJsonStr != null && groupsJsonStr.trim().length() == 0) return controls;
        JSONObject groupObject = JSONObject.parseObject(groupsJsonStr);
        JSONArray rows = groupObject.getJSONArray("row");
        JSONArray cols = groupObject.getJSONArray("col");
        // Rows stack downward and columns run rightward. Each kept group's panelWidth advances the
        // position for the next one.
        int xPos = 0;
        int yPos = 0;
        //纵向分组高度统一为25
        if (CollectionUtils.isNotEmpty(cols)) {
            // When there are column groups, the row stack starts at 25.
            yPos = 25;
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject rowGroup = rows.getJSONObject(i);
            FlowChartControl wg = new FlowChartControl();

            wg.setWorkflowId(workflowId);
            wg.setTextInfo(rowGroup.getString("value"));
            wg.setType(FlowChartControlType.WIDTHWISE_GROUP.getType());

            JSONObject position = rowGroup.getJSONObject("position");
            double widthWiseGroupXpos = DataTransUtil.getDoubleValue(position.getString("left"), 0D);
            double widthWiseGroupYpos = DataTransUtil.getDoubleValue(position.getString("top"), 0D);

            double panelWidth = DataTransUtil.getDoubleValue(rowGroup.getString("panelWidth"), 0D);
            long id = DataTransUtil.getLongValue(rowGroup.getString("id"), 0);
            // A skipped group does not move the next group's position. For example, with columns
            // present and rows of panelWidth 100, 80 and 60 where the second is deleted, the kept
            // rows get ypos 25 and 125.
            if (!deleteGroups.contains(id)) {
                long newId = IdGenerator.generate();
                wg.setId(newId);
                wg.setChartId(chartId);
                wg.setXpos(0D);
                wg.setYpos(yPos);
                wg.setWidth(0D);
                // A row group spans the chart's width: x 0, width 0, and panelWidth used as its
                // height.
                wg.setHeight(panelWidth);
                wg.setTenantKey(TenantUtil.getCurrentTenantKey());
                wg.setCreateTime(DateTimeUtil.getCurrentDate());
                wg.setUpdateTime(DateTimeUtil.getCurrentDate());
                controls.add(wg);

                // The group's multilingual entries are moved from the old id to the new id, then
                // synced with the current text.
                wfpMultiLangUtil.replaceTargetId(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, id, newId, user);
                wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name), wg.getId(), wg.getTextInfo(), user);

                yPos += panelWidth;
            }
        }


        // Column groups sit at y 0 with height 0, use panelWidth as width, and get x positions
        // that start at 0.
        for (int i = 0; i < cols.size(); i++) {
            JSONObject colGroup = cols.getJSONObject(i);
            FlowChartControl wg = new FlowChartControl();

            wg.setWorkflowId(workflowId);
            wg.setTextInfo(colGroup.getString("value"));
            wg.setType(FlowChartControlType.LONGITUDINAL_GROUP.getType());

            JSONObject position = colGroup.getJSONObject("position");
            double longitudinalGroupXpos = DataTransUtil.getDoubleValue(position.getString("left"), 0D);
            double longitudinalGroupYpos = DataTransUtil.getDoubleValue(position.getString("top"), 0D);

            double panelWidth = DataTransUtil.getDoubleValue(colGroup.getString("panelWidth"), 0D);
            long id = DataTransUtil.getLongValue(colGroup.getString("id"), 0);
            if (!deleteGroups.contains(id)) {
                long newId = IdGenerator.generate();
                wg.setId(newId);
                wg.setChartId(chartId);
                wg.setXpos(xPos);
                wg.setYpos(0D);
                wg.setWidth(panelWidth);
                wg.setHeight(0D);
                wg.setTenantKey(TenantUtil.getCurrentTenantKey());
                wg.setCreateTime(DateTimeUtil.getCurrentDate());
                wg.setUpdateTime(DateTimeUtil.getCurrentDate());
                controls.add(wg);

                // Same multilingual id move and sync as for row groups.
                wfpMultiLangUtil.replaceTargetId(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, id, newId, user);
                wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name), wg.getId(), wg.getTextInfo(), user);
                xPos += panelWidth;
            }

        }
        return controls;
    }

    /**
     * Null or empty input is returned as is. Otherwise '$' becomes '+', the text is Base64-decoded
     * and read as UTF-8. The encoding exception path returns the '$'-replaced text, while invalid
     * Base64 raises an IllegalArgumentException that is not caught here.
     */
    public static String tranXmlStr(String s) {
        if (s == null || s.length() == 0) return s;
        s = s.replace("$", "+");
        Base64.Decoder decoder = Base64.getDecoder();
        try {
            return new String(decoder.decode(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.toString());
            return s;
        }
    }





    /**
     * Copies the segment as a new version, then moves the request onto the copy. On failure it
     * returns a tip map. On success it rewrites every old node and link id in xmlContent and in
     * the delete lists, switches workflowId to the new segment id, and returns an empty map as the
     * continue signal.
     */
    private Map<String, Object> segmentChartSaveNewVersion() {
        String workflowDesc = DataTransUtil.null2String(params.get("workflowDesc"));
        WfpSegmentNewVersionResultEntity resultEntity = CommandExecutorUtil.execute(new SaveCopyAsPublicSegmentCmd(workflowId, SegmentNewVersionTypeEnum.NEW_VERSION, workflowDesc, user));
        if (!resultEntity.isSuccess()) {
            // The whole parameter map is logged as JSON along with the id.
            log.error("保存流程图存新版报错。json:{}, workflowid:{}", JSON.toJSONString(params), workflowId);
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("isSuccess", false);
            resultMap.put("isTip", true);
            resultMap.put("tipStr", SystemEnv.getHtmlLabelName(66471, "接口异常，请联系管理员！"));//接口异常，请联系管理员！
            return resultMap;
        }
        String deleteNodeStr = DataTransUtil.null2String(params.get("deleteNodes"));
        String deleteLinkStr = DataTransUtil.null2String(params.get("deleteLinks"));
        for (Map.Entry<Long, Long> entry : resultEntity.getNodeIdMap().entrySet()) {
            // Replaces the decimal text of each old id with the new id. For example, an entry
            // 11→91 turns each "11" in the xml and delete list into "91".
            xmlContent = xmlContent.replaceAll(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            deleteNodeStr = deleteNodeStr.replaceAll(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        for (Map.Entry<Long, Long> entry : resultEntity.getLinkIdMap().entrySet()) {
            xmlContent = xmlContent.replaceAll(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            deleteLinkStr = deleteLinkStr.replaceAll(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // From here on every step of execute works on the copied segment.
        workflowId = Convert.toLong(resultEntity.getNewSegmentId());
        // The delete lists are parsed again from the rewritten strings, replacing those parsed in
        // execute.
        deleteNodes = StringUtils.isNotEmpty(deleteNodeStr) ? Convert.toList(Long.class, deleteNodeStr.split(",")) : new ArrayList<>();
        deleteLinks = StringUtils.isNotEmpty(deleteLinkStr) ? Convert.toList(Long.class, deleteLinkStr.split(",")) : new ArrayList<>();
        return new HashMap<>();
    }



    /**
     * Logs only for chart source 0. The target id and name come from the workflow's base info, and
     * the header entities from before and after the update are stored as the old and new values.
     */
    public void writeOperateLog(FlowChartEntity oldValue, FlowChartEntity newValue) {
        if (newValue.getChartSrc() != 0) return;
        WfpBaseInfoEntity baseInfo = ServiceUtil.getService(BaseSetServiceImpl.class, user).getBaseInfo(workflowId);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.CHART);
        logEntity.setTargetId(baseInfo.getId() + "");
        logEntity.setTargetName(baseInfo.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(baseInfo.getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }


}
