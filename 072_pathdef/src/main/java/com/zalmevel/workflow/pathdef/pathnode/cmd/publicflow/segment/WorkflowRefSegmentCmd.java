/*
 * Copies one or more shared flow segments into a workflow as workflow-owned nodes and links, all
 * within one manually managed transaction. execute checks the parameters, rejects segments that
 * are disabled or already referenced by this workflow, then handles each segment in turn: it
 * copies the nodes first, building a map from segment node id to new node id, then copies the
 * links with their endpoints remapped through that map, then writes an operation log. When
 * refreshChart is set, the new nodes and links are pushed to the chart and each segment is synced
 * onto it. The node cache is cleared before commit. An exception inside the transaction rolls
 * everything back and returns a failure result with empty lists.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 工作流引用流转片段命令
 */
public class WorkflowRefSegmentCmd extends AbstractCommonCommand<WfRefSegmentResultEntity> {


    private static Logger log = LoggerFactory.getLogger(WorkflowRefSegmentCmd.class);

    /**
     * Target workflow; execute rejects values of zero or below.
     */
    private long workflowId;
    /**
     * Segments to copy. execute removes duplicates before use, and must find this set because it
     * streams it directly.
     */
    private List<Long> segmentIds;
    /**
     * Keyed by segment node id and overrides the orderId of that node's copy. Nodes with no entry
     * keep the order copied from the segment. Constructors that take no order map leave it empty.
     */
    private Map<Long, Integer> nodeOrderMap = new HashMap<>();
    /**
     * Keyed by segment node id and replaces the copied node's name. Nodes with no entry keep the
     * segment's name.
     */
    private Map<Long, String> nodeNameMap = new HashMap<>();

    /**
     * Keyed by segment node id, this lets the caller fix the new node's primary key. A missing
     * entry or a value of zero or below makes doCopyNode generate one.
     */
    private Map<Long, Long> nodePrimaryKeyMap = new HashMap<>();

    /**
     * Chart refresh is on unless a constructor turns it off.
     */
    private boolean refreshChart = true;

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    /**
     * The transaction manager and definition below drive the single programmatic transaction
     * opened in execute around every segment's inserts.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private PublicFlowSegmentDao segmentDao;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    @Autowired
    private InitMenuUtil initMenuUtil;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * Leaves workflowId at 0 and segmentIds null, so both must be filled before execute runs.
     */
    public WorkflowRefSegmentCmd() {

    }

    /**
     * Keeps the empty name and primary-key maps and refreshes the chart.
     */
    public WorkflowRefSegmentCmd(long workflowId, List<Long> segmentIds, Map<Long, Integer> nodeOrderMap, WeaUser user) {
        this.workflowId = workflowId;
        this.segmentIds = segmentIds;
        this.nodeOrderMap = nodeOrderMap;
        this.user = user;
    }

    public WorkflowRefSegmentCmd(long workflowId, List<Long> segmentIds, Map<Long, Integer> nodeOrderMap,
                                 Map<Long, String> nodeNameMap, Map<Long, Long> nodePrimaryKeyMap, WeaUser user) {
        this.workflowId = workflowId;
        this.segmentIds = segmentIds;
        this.nodeOrderMap = nodeOrderMap;
        this.nodeNameMap = nodeNameMap;
        this.nodePrimaryKeyMap = nodePrimaryKeyMap;
        this.user = user;
    }

    /**
     * Leaves nodeOrderMap and nodePrimaryKeyMap empty, so copies keep segment orders and get
     * generated ids.
     */
    public WorkflowRefSegmentCmd(long workflowId, List<Long> segmentIds, Map<Long, String> nodeNameMap, boolean refreshChart, WeaUser user) {
        this.workflowId = workflowId;
        this.segmentIds = segmentIds;
        this.nodeNameMap = nodeNameMap;
        this.refreshChart = refreshChart;
        this.user = user;
    }

    /**
     * 不刷新画布
     */
    public WorkflowRefSegmentCmd(long workflowId, List<Long> segmentIds, WeaUser user) {
        // Both override maps stay empty, so copies keep segment names and orders and get generated
        // ids.
        this.workflowId = workflowId;
        this.segmentIds = segmentIds;
        this.refreshChart = false;
        this.user = user;
    }

    /**
     * Returns no framework log context; the operation log for each segment is written by
     * doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfRefSegmentResultEntity execute(CommandContext commandContext) {
        WfRefSegmentResultEntity result = new WfRefSegmentResultEntity();
        // Deduplicating stops one segment from being copied twice, for example [5, 5, 7] becomes
        // [5, 7], and it also keeps the IN list in checkHasRef short.
        segmentIds = segmentIds.stream().distinct().collect(Collectors.toList());
        if (workflowId <= 0 || segmentIds.size() == 0) {
            result.setSuccess(false);
            result.setMsg(SystemEnv.getHtmlLabelName(107370, "参数异常！"));
            return result;
        }

        // A non-empty return holds the names of disabled segments, joined with commas. Ids that
        // segmentDao does not return are not reported here.
        String segmentName = this.getNoteEnableList();
        if (!segmentName.isEmpty()) {
            result.setSuccess(false);
            result.setMsg(SystemEnv.getHtmlLabelName(193847, "流转片段") + segmentName +
                    SystemEnv.getHtmlLabelName(211126, "未启用，无法引用，请重新设置。"));
            return result;
        }

        // Stops a second reference. If even one of the requested segments already has live copied
        // nodes in this workflow, the whole request fails.
        if(checkHasRef()){
            result.setSuccess(false);
            result.setMsg(SystemEnv.getHtmlLabelName(211140, "流转片段已被当前工作流引用，请刷新页面！"));
            return result;
        }

        result.setSegmentIds(segmentIds);
        result.setWorkflowId(workflowId);
        List<WfpNodeBaseEntity> addNodeList = new ArrayList<>();
        List<WfpNodeLinkEntity> addLinkList = new ArrayList<>();
        TransactionStatus transactionStatus = null;
        try {
            // Every insert for every segment happens under this one transaction, so a failure on
            // any segment undoes the earlier ones too.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            for (long segmentId : segmentIds) {
                // Created fresh for each segment because a segment's links only point at that
                // segment's own nodes.
                Map<Long, Long> nodeIdMap = new HashMap<>();
                //复制节点
                List<WfpNodeBaseEntity> nodeList = this.doCopyNode(segmentId, nodeIdMap);
                addNodeList.addAll(nodeList);
                //复制节点之间的连线
                List<WfpNodeLinkEntity> linkList = this.doCopyLink(segmentId, nodeIdMap);
                addLinkList.addAll(linkList);
                //写日志
                this.doWriteLog(segmentId);
            }
            //刷新画布
            if (refreshChart) {
                // The chart calls are skipped when no nodes or no links were produced.
                if (addNodeList.size() > 0) {
                    publicFlowUtil.refreshChartNode(workflowId, -1, addNodeList, new ArrayList<>(), user);
                }
                if (addLinkList.size() > 0) {
                    publicFlowUtil.refreshChartLink(workflowId, -1, addLinkList, new ArrayList<>(), new ArrayList<>(), user);
                }
                //流转片段引用成功，给画布加标识
                for (long segmentId : segmentIds) {
                    // Runs after the nodes and links have reached the chart, marking each
                    // referenced segment on the workflow's chart.
                    publicFlowUtil.calcSegmentSizeAndSync(segmentId, workflowId, ChartSyncTypeEnum.NORMAL_WORKFLOW_REF_COMMON_SEGMENT, user);
                }
            }

            // The node cache is cleared before commit so that later reads reload the newly
            // inserted nodes.
            comInfoUtil.removeWfpNodeAllCache();

            dataSourceTransactionManager.commit(transactionStatus);
            result.setAddNodeList(addNodeList);
            result.setAddLinkList(addLinkList);
            result.setSuccess(true);
            result.setMsg(SystemEnv.getHtmlLabelName(211130, "工作流引用片段成功"));
            return result;
        } catch (Exception e) {
            // Falls through to the rollback below rather than returning.
            log.error("Exception", e);
        }
        try {
            // transactionStatus stays null if getTransaction itself failed, and then there is
            // nothing to roll back.
            if (dataSourceTransactionManager != null && transactionStatus != null) {
                dataSourceTransactionManager.rollback(transactionStatus);
            }
        } catch (Exception e1) {
            log.error("Exception", e1);
        }
        // The lists are reset so callers never receive entities whose inserts were rolled back.
        result.setAddNodeList(new ArrayList<>());
        result.setAddLinkList(new ArrayList<>());
        result.setSuccess(false);
        result.setMsg(SystemEnv.getHtmlLabelName(211129, "工作流引用片段失败"));
        return result;
    }

    //检查工作流是否已引用流转片段

    private boolean checkHasRef(){
        // Counts live workflow nodes (delete_type 0) in this tenant and workflow whose
        // public_segmentid is among the requested segments. A single id uses eq, and several ids
        // use in.
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("workflowid", workflowId);
        if (segmentIds.size() == 1) {
            queryWrapper.eq("public_segmentid", segmentIds.get(0));
        } else {
            queryWrapper.in("public_segmentid", segmentIds);
        }
        List<Long> ids = publicFlowNodeDao.selectIdsByCondition(null, queryWrapper);
        return ids.size()>0;
    }

    private String getNoteEnableList() {
        List<WfpPublicFlowSegmentEntity> entityList = segmentDao.selectByIds(segmentIds, user.getTenantKey());
        // Keeps segments whose isEnable flag does not convert to true.
        List<WfpPublicFlowSegmentEntity> notEnableList = entityList.stream().filter(item -> !BoolTransUtil.toBool(item.getIsEnable())).collect(Collectors.toList());
        if (notEnableList.size() == 0) {
            return "";
        }
        return notEnableList.stream().map(item -> item.getSegmentName()).collect(Collectors.joining(","));
    }

    private List<WfpNodeLinkEntity> doCopyLink(long segmentId, Map<Long, Long> nodeIdMap) throws Exception {
        // The fetched link entities are changed in place and inserted again as new rows, so the
        // list returned is the list of new links.
        List<WfpNodeLinkEntity> addLinkList = CommandExecutorUtil.execute(new GetLinkBySegmentIdCmd(segmentId, false, user));
        for (WfpNodeLinkEntity linkEntity : addLinkList) {
            long oldLinkId = linkEntity.getId();
            long newLinkId = IdGenerator.generate();
            //需要复制条件规则
            if (linkEntity.getConditionKey() > 0) {
                log.info("WorkflowRefSegmentCmd==syncConditionSet前==oldSourceId==" + oldLinkId + ",newSourceId=" + newLinkId + ",oldConditionKey=" + linkEntity.getConditionKey()+",userid:"+user.getUserId());
                long newConditionKey = conditionSetUtil.syncConditionSet(ConditionSource.LINK,
                        oldLinkId, newLinkId, linkEntity.getConditionKey(), -1, false, new HashMap<>(), user, new HashMap<>());
                log.info("WorkflowRefSegmentCmd==syncConditionSet后==oldSourceId==" + oldLinkId + ",newSourceId=" + newLinkId + ",oldConditionKey=" + linkEntity.getConditionKey() + ",newConditionKey=" + newConditionKey+",userid:"+user.getUserId());
                linkEntity.setConditionKey(newConditionKey);
            }

            // The original id is saved as publicLinkId before the id is overwritten, which keeps a
            // trace back to the segment link.
            linkEntity.setPublicLinkId(oldLinkId);
            linkEntity.setId(newLinkId);
            linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            linkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            linkEntity.setCreator(user.getUserId());
            linkEntity.setPublicAttr(WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
            linkEntity.setWorkflowId(workflowId);
            linkEntity.setPublicSegmentId(segmentId);
            // Endpoints are switched from segment node ids to the copied node ids recorded by
            // doCopyNode.
            linkEntity.setSrcNodeId(nodeIdMap.get(linkEntity.getSrcNodeId()));
            linkEntity.setDestNodeId(nodeIdMap.get(linkEntity.getDestNodeId()));
        }

        //保存连线
        if (addLinkList.size() > 0) {
            // Inserted through the paging helper with 50 as its page argument. Link logs are
            // written only after the insert.
            WorkflowPageUtil.wrapperInsertPageExecute(addLinkList, tempList -> nodeLinkDao.batchInsert(tempList), 50);
            for (WfpNodeLinkEntity linkEntity : addLinkList) {
                WfpNodeUtil.writeLinkLog(null, linkEntity);
            }
        }
        return addLinkList;
    }

    private List<WfpNodeBaseEntity> doCopyNode(long segmentId, Map<Long, Long> nodeIdMap) {
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        // The segment's own nodes, as returned by GetNodeBySegmentIdCmd.
        List<WfpNodeBaseEntity> segNodeList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(segmentId, false, user));
        List<String> workflowNodeNames = new ArrayList<>();
        if (segNodeList.size() > 0) {
            // The workflow's existing node names are loaded only when there is something to copy,
            // and are used for clash checks.
            List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
            workflowNodeNames = nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());
        }
        for (WfpNodeBaseEntity segNodeEntity : segNodeList) {
            WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
            // Copies every property from the segment node, then overrides the ones that identify
            // it as a workflow node.
            BeanUtils.copyProperties(segNodeEntity, newEntity);

            // For example, an entry 11 -> 900 makes the copy of segment node 11 get id 900, while
            // a node with no entry gets a generated id.
            long newNodeId = nodePrimaryKeyMap.getOrDefault(segNodeEntity.getId(), -1L);
            if (newNodeId > 0) {
                newEntity.setId(newNodeId);
            } else {
                newEntity.setId(IdGenerator.generate());
            }

            // Defaults are applied before the workflow-specific fields, so the settings below take
            // precedence over them.
            publicFlowUtil.setNodeDefaultValue(newEntity, user);
            newEntity.setWorkflowId(workflowId);
            newEntity.setPublicAttr(WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
            newEntity.setNodeDesc("");
            newEntity.setPublicSegNodeId(segNodeEntity.getId());
            newEntity.setPublicNodeId(segNodeEntity.getPublicNodeId());
            newEntity.setPublicSegmentId(segmentId);
            if (nodeOrderMap.containsKey(segNodeEntity.getId())) {
                newEntity.setOrderId(nodeOrderMap.get(segNodeEntity.getId()));
            }
            // Names are checked only against the names loaded before copying began. A clash
            // appends "_1" once, so "Approve" becomes "Approve_1".
            String nodeName = nodeNameMap.getOrDefault(segNodeEntity.getId(), newEntity.getNodeName());
            if (workflowNodeNames.contains(nodeName)) {
                nodeName += "_1";
            }
            newEntity.setNodeName(nodeName);
            // The node is inserted first, then menus are set up for its new id.
            wfpNodeUtil.addNodeBaseInfo(newEntity, user);
            //初始化节点菜单
            initMenuUtil.initMenu(workflowId, newEntity.getId(), newEntity.getRequestId(), user);
            WfpNodeUtil.writeNodeBaseLog(null, newEntity);
            result.add(newEntity);
            // Records the old-to-new id pair that doCopyLink needs to remap link endpoints.
            nodeIdMap.put(segNodeEntity.getId(), newEntity.getId());
        }
        return result;
    }

    private void doWriteLog(long segmentId) {
        WfpLogEntity logEntity = new WfpLogEntity();
        // Logged as an ADD against the workflow itself, with the workflow's name taken from the
        // cache.
        logEntity.setSmallType(WfpLogSmallType.PATH_PUBLIC_INFO);
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId);
        logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        Map<String, String> logInfo = new HashMap<>();
        WfpPublicFlowSegmentEntity segmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(segmentId, true, user));
        // If the segment lookup returns nothing, an empty name is logged while the id is still
        // recorded.
        String segmentName = segmentEntity == null ? "" : segmentEntity.getSegmentName();
        logInfo.put("日志信息", "工作流引用片段，片段名称:" + segmentName + "，片段id：" + segmentId);
        logEntity.setNewValues(logInfo);
        WfpLogUtil.writeLog(logEntity, user);
    }

}
