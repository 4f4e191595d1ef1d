/*
 * Saves one batch of edits from a node table, for either a workflow or a public segment, inside a
 * single manually managed database transaction. The constructor reads the target ids from the
 * request parameters. `execute` first checks the start-node rules, then opens the transaction. It
 * can copy everything into a new version, using `nodeMap` to send edits to the copied node ids. It
 * then walks each row, adding new rows and updating changed ones, links any referenced segments,
 * deletes nodes, recomputes fork relations, refreshes chart and cache data, and commits. The
 * `workflowId` and `segmentId` fields are shared state: `doCreateNewVersion` may replace them, so
 * every later step writes to the copy.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.google.gson.Gson;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcDataRuleExecuteLogRest;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddSegmentNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddWorkflowNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.DeleteNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.SaveNodeMergeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.UpdateNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SaveCopyAsPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SegmentRefPublicNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.WorkflowRefSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentNewVersionTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpSegmentNewVersionResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpFlowAnalysisUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.util.StopWatch;

/**
 * Command that returns a result map. The request `params` and `user` are set in the constructor
 * before `execute` runs.
 */
public class SaveNodeEditTableCmd extends AbstractCommonCommand<Map<String, Object>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    NodeMergeConfigDao mergeConfigDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpNodeUtil wfpNodeUtil;
    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;
    @Autowired
    BaseCache baseCache;
    @Autowired
    private WfpFlowAnalysisUtil wfpFlowAnalysisUtil;
    @RpcReference(group = "workflow_engine")
    WfcDataRuleExecuteLogRest wfcDataRuleExecuteLogRest;
    @Autowired
    private SaveAsNewVersionUtil saveAsNewVersionUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Read from the `workflowId` parameter. When saving as a new version, it is overwritten with
     * the new workflow's id before any node is written.
     */
    private long workflowId;
    /**
     * Read from the `segmentId` parameter. For a public segment it is overwritten with the copied
     * segment's id when saving as a new version.
     */
    private long segmentId;
    /**
     * Computed once from the original `workflowId` in the constructor. It is not recomputed after
     * a new version replaces `workflowId`.
     */
    private boolean isPublicSegment;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    /**
     * Used with `transactionDefinition` to begin, commit and roll back the transaction by hand in
     * `execute`.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * `isPublicSegment` depends only on `workflowId`, so it is derived before `segmentId` is read.
     */
    public SaveNodeEditTableCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(this.workflowId);
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // A public-segment save needs a non-negative `segmentId`. A negative one returns the
        // parameter-error result before any row is parsed, while zero passes this check.
        if (isPublicSegment && this.segmentId < 0){
            return WfGlobalUtil.getParamsExceptionResult();
        }
        Gson gson = new Gson();
        // Ids the client asked to reuse as primary keys for new nodes. They are checked later to
        // decide whether multilingual names are copied.
        List<Long> targetIds = new ArrayList<>();
        //需要添加的工作流节点引用片段节点
        List<Long> addRefSegmentIds = new ArrayList<>();
        // These three maps are keyed by `publicNodeId` and describe segment-node rows added to a
        // workflow. They are handed to `WorkflowRefSegmentCmd` after the loop.
        Map<Long, Integer> nodeOrderMap = new HashMap<>();
        Map<Long, String> nodeNameMap = new HashMap<>();
        Map<Long, Long> nodePrimaryKeyMap = new HashMap<>();
        String deleteRowStr = DataTransUtil.null2String(params.get("deleteRows"));
        String changeRowsStr = DataTransUtil.null2String(params.get("changeRows"));
        List<String> changeRows = new ArrayList<>();
        // An empty `changeRows` string leaves the list empty, so no existing row is updated.
        if (!"".equals(changeRowsStr)) {
            changeRows = Arrays.stream(changeRowsStr.split(",")).map(e -> DataTransUtil.null2String(e)).collect(Collectors.toList());
        }
        String datastr = DataTransUtil.null2String(params.get("datas"));
        String isSaveNewVersion =  DataTransUtil.null2String(params.get("isSaveNewVersion"));
        List<WfpNodeBaseEntity> addNodes = new ArrayList<>();
        // Untyped Gson parsing yields maps of raw JSON values. This is why every field below is
        // read through `DataTransUtil` conversions rather than direct casts.
        List<Map<String, Object>> datas = gson.fromJson(datastr, ArrayList.class);
        // Both validations run before the transaction opens, so a rejected request writes nothing.
        if (!verifyStartNode(datas)){
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(184584L,"发起类型节点有且只能有一个"));
        }
        if (isPublicSegment && !verifySegmentRef(datas)){
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(192182L,"该片段已被工作流引用，无法重复添加发起节点"));
        }
        Map<Long, Long> nodeMap = new HashMap<>();
        TransactionStatus transactionStatus = null;
        try {
            // From here on, every exit path either commits or rolls back this transaction.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // The new-version copy must happen before the loop so that `nodeMap` can redirect
            // updates and deletes. For example, a mapping of 101→205 makes an edit of row 101
            // update node 205.
            if ("1".equals(isSaveNewVersion)){
                nodeMap = doCreateNewVersion();
            }
            for (Map<String, Object> data : datas) {
                WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
                String id = DataTransUtil.null2String(data.get("id"));
                int orderId = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("orderId")));
                String nodeName = DataTransUtil.null2String(data.get("nodeName"));
                int nodeAttr = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("nodeAttr")),0);
                int mergeNum = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("mergeNum")),0);
                String branchNodes = data.containsKey("branchNodes") ?  DataTransUtil.null2String(data.get("branchNodes")) : "";
                boolean flowToForkend = "true".equals(DataTransUtil.null2String(data.get("flowToForkend")));
                int nodeType;
                // An `nodeAttr` of 1 or 3 forces `nodeType` 1, and the row's own `nodeType` is
                // ignored.
                if (nodeAttr == 1 || nodeAttr == 3){
                    nodeType = 1;
                } else {
                    nodeType = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("nodeType")));
                }
                int mergeType = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("mergeType")),0);
                int publicAttr = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("publicAttr")),0);
                // Rows whose id starts with `rowId_` are new, unsaved rows. Any other id is an
                // existing node id.
                if (id.startsWith("rowId_")) {
                    //添加
                    long nodePrimaryKey;
                    long targetId = DataTransUtil.getLongValue(data.get("targetId")); //多语言新增使用
                    //是否使用targetId作为节点主键
                    boolean needReplaceTargetId = (boolean)data.getOrDefault("needReplaceTargetId",false);
                    // The client's `targetId` becomes the key only when it is positive and the
                    // flag is true. Otherwise -1 means a fresh id will be generated.
                    if (targetId > 0 && needReplaceTargetId){
                        targetIds.add(targetId);
                        nodePrimaryKey = targetId;
                    } else {
                        nodePrimaryKey = -1;
                    }
                    //工作流引用片段需要判断是否为片段节点引用，片段设计界面引用公共节点
                    long publicNodeId = DataTransUtil.getLongValue(data.get("publicNodeId"));
                    // A workflow row referencing a segment node is not created here. It is only
                    // recorded under its `publicNodeId`, so a repeated `publicNodeId` overwrites
                    // the earlier order, name and key.
                    if (!isPublicSegment && publicAttr == WfpNodePublicAttrEnum.SEGMENT_NODE.getId()){
                        //获取片段id
                        long segmentId = DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("publicSegmentId")), 0L);
                        nodeOrderMap.put(publicNodeId,orderId);
                        nodeNameMap.put(publicNodeId,nodeName);
                        nodePrimaryKeyMap.put(publicNodeId,nodePrimaryKey);
                        addRefSegmentIds.add(segmentId);
                        continue;
                    } else if (isPublicSegment && publicAttr == WfpNodePublicAttrEnum.PUBLIC_NODE.getId()){
                        //片段添加节点时，处理引用公共节点
                        WfpNodeBaseEntity segmentNodeEntity = CommandExecutorUtil.execute(new SegmentRefPublicNodeCmd(this.segmentId,publicNodeId,orderId,nodeName,nodePrimaryKey,this.user));
                        if (segmentNodeEntity != null){
                            addNodes.add(segmentNodeEntity);
                        }
                        continue;
                    } else {
                        // `nodePrimaryKey` is positive only when `targetId` was accepted above, so
                        // the reused id is the one assigned here.
                        if (nodePrimaryKey > 0){
                            wfpNodeBaseEntity.setId(targetId);
                        } else {
                            wfpNodeBaseEntity.setId(IdGenerator.generate());
                        }
                        wfpNodeBaseEntity.setWorkflowId(this.workflowId);
                        wfpNodeBaseEntity.setNodeName(nodeName);
                        wfpNodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(nodeAttr));
                        wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(nodeType));
                        wfpNodeBaseEntity.setOrderId(orderId);
                        // Defaults are applied before either add command runs, so both the segment
                        // path and the workflow path receive them.
                        publicFlowUtil.setNodeDefaultValue(wfpNodeBaseEntity, this.user);
                        if (isPublicSegment){
                            WfpNodeBaseEntity segmentNodeEntity = CommandExecutorUtil.execute(new AddSegmentNodeCmd(this.segmentId,wfpNodeBaseEntity,this.user));
                            // Multilingual node names are copied from the public node only for
                            // rows that reused a client-supplied `targetId`.
                            if (targetIds.contains(segmentNodeEntity.getId())){
                                wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_node_nodename,segmentNodeEntity.getId(),segmentNodeEntity.getPublicNodeId(),this.user);
                            }
                            //存放节点信息用于刷新图形数据使用
                            addNodes.add(segmentNodeEntity);
                            //处理合流节点信息
                            saveMergeInfo(wfpNodeBaseEntity,mergeType,mergeNum,flowToForkend,branchNodes);
                        } else {
                            CommandExecutorUtil.execute(new AddWorkflowNodeCmd(wfpNodeBaseEntity, this.user));
                            //存放节点信息用于刷新图形数据使用
                            addNodes.add(wfpNodeBaseEntity);
                            //处理合流节点信息
                            saveMergeInfo(wfpNodeBaseEntity, mergeType, mergeNum, flowToForkend, branchNodes);
                        }
                    }
                } else {
                    //处理修改,不需要修改的节点，在后台不进行处理
                    if (changeRows.contains(id)){
                        // Without a new version, `nodeMap` is empty, so the row's own id is used
                        // unchanged.
                        long nodeId = nodeMap.getOrDefault(DataTransUtil.getLongValue(id),DataTransUtil.getLongValue(id));
                        wfpNodeBaseEntity.setId(nodeId);
                        wfpNodeBaseEntity.setWorkflowId(this.workflowId);
                        wfpNodeBaseEntity.setNodeName(nodeName);
                        wfpNodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(nodeAttr));
                        wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(nodeType));
                        wfpNodeBaseEntity.setOrderId(orderId);
                        wfpNodeBaseEntity.setCreator(this.user.getUserId());
                        wfpNodeBaseEntity.setTenantKey(this.user.getTenantKey());
                        // `this.segmentId` is set here for workflows as well as segments.
                        wfpNodeBaseEntity.setPublicSegmentId(this.segmentId);
                        CommandExecutorUtil.execute(new UpdateNodeCmd(wfpNodeBaseEntity, this.user));
                        //处理合流节点信息
                        saveMergeInfo(wfpNodeBaseEntity,mergeType,mergeNum,flowToForkend,branchNodes);
                    }
                }
            }

            if (!isPublicSegment && addRefSegmentIds.size() > 0){
                // Non-positive and repeated segment ids are dropped before linking. For example,
                // [7, 0, 7, 9] becomes [7, 9].
                addRefSegmentIds = addRefSegmentIds.stream().filter(item -> item > 0).distinct().collect(Collectors.toList());
                //工作流引用片段
                WfRefSegmentResultEntity resultEntity = CommandExecutorUtil.execute(new WorkflowRefSegmentCmd(this.workflowId,addRefSegmentIds,nodeOrderMap,nodeNameMap,nodePrimaryKeyMap,this.user));
                // A failed link rolls back every add and update already made in this call and
                // returns the command's own message.
                if (!resultEntity.isSuccess()){
                    logger.error("SaveNodeEditTableCmd===工作流引用片段失败==workflowId:" + this.workflowId + "==segmentId:" + addRefSegmentIds + "==resultEntity:" + resultEntity);
                    try {
                        if (dataSourceTransactionManager != null && transactionStatus != null){
                            dataSourceTransactionManager.rollback(transactionStatus);
                        }
                    } catch (Exception e){
                        logger.error("Exception",e);
                    }
                    return WfGlobalUtil.getFailedResult(resultEntity.getMsg());
                } 
            }
            //处理删除
            deleteNode(deleteRowStr,nodeMap);
            //fork标识刷新
            if (isPublicSegment){
                publicFlowUtil.calNodeForkRelateBySegmentId(this.segmentId, this.user);
            } else {
                publicFlowUtil.calNodeForkRelate(this.workflowId,this.user);
            }
            //刷新图形节点数据
            publicFlowUtil.refreshChartNode(this.workflowId,this.segmentId,addNodes,new ArrayList<>(),this.user);
            //刷新缓存
            comInfoUtil.removeWfpNodeAllCache();
            //更新工作流更新时间
            if (!isPublicSegment){
                wfpFlowAnalysisUtil.updateWfChangeTime(this.workflowId,this.user);
            }
            //计算片段大小并同步
            if (isPublicSegment){
                publicFlowUtil.calcSegmentSizeAndSync(this.segmentId,null,ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT,this.user);
            }
            // The commit is reached only after every step above succeeds. Any exception they throw
            // goes to the catch block instead.
            dataSourceTransactionManager.commit(transactionStatus);
            Map<String, Object> result = WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
            result.put("isSaveNewVersion", isSaveNewVersion);
            result.put("workflowId", this.workflowId + "");
            result.put("segmentId", this.segmentId + "");
            result.put("result", true);
            return result;
        } catch (Exception e) {
            logger.error("Exception:{}",ExceptionUtil.stackToString(e));
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null){
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception ex){
                logger.error("Exception",ex);
            }
            return WfGlobalUtil.getSaveFailedResult();
        } 
    }

    /**
     * Counts rows of every kind whose raw `nodeType` equals `START`. A workflow needs exactly one
     * such row, and a segment allows zero or one. For example, two start rows make this return
     * false.
     */
    private boolean verifyStartNode(List<Map<String, Object>> datas) {
        //工作流必须有且只有一个发起类型节点，片段最多一个
        List<Map<String, Object>> startNode = datas.stream().filter(data -> WfpNodeType.START.getType() == DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("nodeType")))).collect(Collectors.toList());
        if (this.isPublicSegment){
            return startNode.size() == 1 || startNode.size() == 0;
        } else {
            return startNode.size() == 1;
        }
    }

    /**
     * 处理合流节点信息
     */
    public void saveMergeInfo(WfpNodeBaseEntity newEntity,int mergeType,int mergeNum,boolean flowToForkend,String branchNodes) {
        //处理合流节点信息
        if (newEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
            CommandExecutorUtil.execute(new SaveNodeMergeCmd(newEntity.getWorkflowId(),newEntity.getId(),mergeType,mergeNum,flowToForkend,branchNodes,this.user));
        }
    }

    /**
     * 校验引用工作流通过复制节点来实现引用片段节点时,保存节点数据时需要判断(已被引用的片段，后续无法新增发起类型节点)
     */
    private boolean verifySegmentRef(List<Map<String, Object>> datas) {
        List<Long> refWorkflowIds = publicFlowUtil.getRefWorkflowIds(this.segmentId,this.user);
        if (refWorkflowIds.size() == 0){
            return true;
        }
        //校验本次添加节点是否有发起类型的节点
        List<Map<String, Object>> addNodes = datas.stream().filter(item -> DataTransUtil.null2String(item.get("id")).startsWith("rowId_")).collect(Collectors.toList());
        if (addNodes.size() == 0){
            return true;
        }
        List<Map<String, Object>> startNodes = addNodes.stream().filter(item -> DataTransUtil.getIntValue(DataTransUtil.null2String(item.get("nodeType"))) == WfpNodeType.START.getType()).collect(Collectors.toList());
        if (startNodes.size() > 0){
            return false;
        }
        return true;
    }

    /**
     * 存为新版
     */
    private Map<Long, Long> doCreateNewVersion() {
        Map<Long, Long> nodeMap = new HashMap<>();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        if (this.isPublicSegment){
            WfpSegmentNewVersionResultEntity resultEntity = CommandExecutorUtil.execute(new SaveCopyAsPublicSegmentCmd(
                this.segmentId, SegmentNewVersionTypeEnum.NEW_VERSION,"",this.user));
            if (resultEntity.isSuccess()){
                // From here on, all row writes, fork recalculation and the size sync target the
                // copied segment.
                this.segmentId = resultEntity.getNewSegmentId();
                nodeMap = resultEntity.getNodeIdMap();
            } else {
                throw new IllegalStateException("SaveNodeEditTableCmd==segment new version copy failed==segmentId:" + this.segmentId);
            }
        } else {
            // The workflow copy reports its new id. Only a positive id is accepted, and anything
            // else aborts the save.
            NewVersionEntity newVersionEntity = saveAsNewVersionUtil.copy4NewVersion(this.workflowId,"");
            nodeMap = newVersionEntity.getNodeMapping();
            long workflowId = DataTransUtil.getLongValue(newVersionEntity.getNewWorkflowId());
            if (workflowId > 0){
                this.workflowId = workflowId;
            } else {
                throw new IllegalStateException("SaveNodeEditTableCmd==workflow new version copy failed==workflowId:" + this.workflowId);
            }
        }
        stopWatch.stop();
        // Timing is logged only when the copy took more than 200 ms.
        if (stopWatch.getLastTaskTimeMillis() > 200){
            logger.info("SaveNodeEditTableCmd==存为新版耗时：" + stopWatch.getLastTaskTimeMillis() + "==workflowId:" + this.workflowId + "==segmentId:" + this.segmentId);
        }
        return nodeMap;
    }

    /**
     * 处理删除
     */
    private void deleteNode(String deleteRowStr,Map<Long, Long> nodeMap) {
        List<Long> deleteNodes = new ArrayList<>();
        // An empty string sends no delete command. A string containing only `rowId_` entries still
        // sends one, with an empty list.
        if (deleteRowStr.length() > 0){
            String[] deleteRows = deleteRowStr.split(",");
            for (String deleteId : deleteRows) {
                if (!deleteId.startsWith("rowId_")){
                    long nodeId = DataTransUtil.getLongValue(deleteId);
                    deleteNodes.add(nodeMap.getOrDefault(nodeId,nodeId));
                }
            }
            CommandExecutorUtil.execute(new DeleteNodeCmd(this.workflowId,this.segmentId,deleteNodes,this.user));
        }
    }
}
