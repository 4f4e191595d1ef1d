/*
 * Detaches a shared segment from one workflow and reports the outcome as a result map. execute
 * validates both ids and loads the segment. In one transaction it then recalculates segment size
 * and syncs the chart, removes the workflow nodes referencing the segment along with their copied
 * data, and removes the workflow-level links tagged with it, converting their conditions to
 * context variables. It also clears AUTH_RESP auth records and field variables, empties the node
 * cache, writes a log entry and commits. On any exception it rolls back and returns a failed map
 * whose err entry holds the stack trace.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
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
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyExecutor;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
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

public class DeleteSegmentRefCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DeleteSegmentRefCmd.class);

    private long segmentId;
    private long workflowId;
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private NodeLinkDao nodeLinkDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private DataCopyExecutor copyExecutor;
    /**
     * Argument order is segmentId then workflowId, the reverse of DeleteSegmentInWorkflowCmd's
     * constructor.
     */
    public DeleteSegmentRefCmd(long segmentId,long workflowId,WeaUser user){
        this.segmentId = segmentId;
        this.workflowId = workflowId;
        this.user = user;
    }
    /**
     * No framework log context is provided; doWriteLog writes the entry inside the transaction.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Either id at zero or below returns the parameter-exception result before the segment
        // lookup or any transaction.
        if (workflowId <= 0 || segmentId <= 0) {
            return WfGlobalUtil.getParamsExceptionResult();
        }
        WfpPublicFlowSegmentEntity segmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(segmentId,true,user));
        // An unknown segment returns the same parameter-exception result, still before a
        // transaction exists.
        if (segmentEntity == null){
            return WfGlobalUtil.getParamsExceptionResult();
        }
        //开启事务
        TransactionStatus transactionStatus = null;
        try {
            // Chart size and sync run first, while the segment's nodes and links still exist. The
            // referencing nodes are then fetched once and reused by deleteVariable after
            // deleteNodeRef.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //计算以及同步图表
            publicFlowUtil.calcSegmentSizeAndSync(segmentId,workflowId,ChartSyncTypeEnum.NORMAL_WORKFLOW_DEREF_COMMON_SEGMENT,user);
            //查询是否有引用节点
            List<WfpNodeBaseEntity> refNodeList = publicFlowUtil.getRefNodeList(workflowId,segmentId,user);
            //1、删除引用节点
            deleteNodeRef(refNodeList);
            //2、删除连接线的数据
            deleteLinkRef();
            // Auth records are removed only for segments whose type equals AUTH_RESP.
            if (segmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()){
                publicFlowUtil.deleteAuthResp(workflowId,segmentId,user);
            }
            //处理字段说明
            publicFlowUtil.deleteVariable(workflowId,segmentEntity,refNodeList,user);
            // The whole node cache is cleared after the deletions, before the log entry and the
            // commit.
            comInfoUtil.removeWfpNodeAllCache();
            //解除同时写入日志
            doWriteLog(segmentEntity);
            //提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            // Success returns a localized message from SystemEnv with the given fallback text.
            return WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(211135,"解除成功！"));
        } catch (Exception e) {
            //异常堆栈封装后放入返回结果
            String err = ExceptionUtil.stackToString(e);
            // The stack trace is captured first, so it can be returned to the caller in the err
            // entry.
            log.error("Exception",e);
            // Rollback runs only when getTransaction returned a status; its own failure is logged
            // and does not change the failed result.
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception ei) {
                log.error("Exception",ei);
            }
            Map<String, Object> failedResult = WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211141,"解除失败！"));
            failedResult.put("err",err);
            return failedResult;
        }

    }

    /**
     * Detaches the workflow-level links that carry this segment in this workflow and tenant, then
     * converts their conditions to context variables. The links go through deletePublicSegmentRef
     * in pages, with the current date and tenant key.
     */
    private void deleteLinkRef() {
        //删除连接线
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("public_attr",WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        queryWrapper.eq("workflowid",workflowId);
        queryWrapper.eq("public_segmentid",segmentId);
        List<WfpNodeLinkEntity> oldList = nodeLinkDao.selectByCondition(null,queryWrapper);
        // With no matching link, both the deletion and the condition conversion are skipped.
        if (oldList.size() == 0){
            return;
        }
        List<Long> linkIds = oldList.stream().map(item -> item.getId()).collect(Collectors.toList());
        WorkflowPageUtil.wrapperPageExecute(linkIds,(tempList) -> {
            nodeLinkDao.deletePublicSegmentRef(tempList,workflowId,DateTimeUtil.getCurrentDate(),user.getTenantKey());
        });
        //处理使用上下文变量的条件
        List<Long> conditionIds = oldList.stream().filter(item -> item.getConditionKey() > 0).map(item -> item.getConditionKey()).collect(Collectors.toList());
        // Only links with conditionKey above zero contribute; e.g. keys 0, 5, 8 give [5, 8].
        // Duplicate keys are kept, since no distinct is applied.
        if (conditionIds.size() > 0){
            publicFlowUtil.transVarToContext(conditionIds,workflowId,user);
        }
    }

    /**
     * Removes the copied data and then the node rows for each referencing node. It declares
     * Exception, so any failure reaches execute, which rolls back.
     */
    private void deleteNodeRef(List<WfpNodeBaseEntity> oldList) throws Exception {
        if (oldList.size() == 0){
            return;
        }
        List<Long> nodeIds = new ArrayList<>();
        // Each node gets two DataCopyContext calls, both sharing the same wfp_base.id map. The
        // first maps its publicNodeId to its own id; the second maps its publicSegNodeId to its
        // own id. E.g. node 501 with publicNodeId 12 and publicSegNodeId 34 gives {12=501}, then
        // {34=501}.
        for (WfpNodeBaseEntity entity:oldList){
            nodeIds.add(entity.getId());
            // Fresh maps are built per node, so each context carries exactly one node mapping.
            Map<Long, Long> nodeIdMap = new HashMap<>();
            nodeIdMap.put(entity.getPublicNodeId(),entity.getId());
            Map<Long, Long> workflowIdMap = new HashMap<>();
            workflowIdMap.put(-99999999L,workflowId);
            //删除公共节点的数据引用
            DataCopyContext context = new DataCopyContext();
            context.getPrimaryKeys().put("wfp_node.id",nodeIdMap);
            context.getPrimaryKeys().put("wfp_base.id",workflowIdMap);
            context.setUser(user);
            copyExecutor.deletePublicNodeRef(context);
            //删除片段节点的数据引用
            DataCopyContext context2 = new DataCopyContext();
            Map<Long, Long> nodeIdMap2 = new HashMap<>();
            nodeIdMap2.put(entity.getPublicSegNodeId(),entity.getId());
            context2.getPrimaryKeys().put("wfp_node.id",nodeIdMap2);
            context2.getPrimaryKeys().put("wfp_base.id",workflowIdMap);
            context2.setUser(user);
            copyExecutor.deleteSegmentNodeRef(context2);
        }
        //删除节点引用
        WorkflowPageUtil.wrapperPageExecute(nodeIds,(tempList) -> {
            // Node rows are deleted only after every node's copied data has been handled, in
            // pages, filtered by segment, workflow and tenant.
            publicFlowNodeDao.deletePublicSegmentRef(segmentId,workflowId,tempList,DateTimeUtil.getCurrentDate(),user.getTenantKey());
        });
    }
    /**
     * 写入日志
     */
    private void doWriteLog(WfpPublicFlowSegmentEntity segmentEntity){
        //写入日志
        WfpLogEntity logEntity = new WfpLogEntity();
        // Uses the segment already loaded by execute rather than fetching it again; the entry
        // targets the workflow's id and name.
        logEntity.setSmallType(WfpLogSmallType.PATH_PUBLIC_INFO);
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId);
        logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        Map<String, String> logInfo = new HashMap<>();
        String segmentName ="";
        if (segmentEntity != null){
            segmentName = segmentEntity.getSegmentName();
        }
        // The message records the segment name and id; a null segment gives an empty name.
        logInfo.put("日志信息", "工作流解除片段引用，片段名称:" + segmentName + "，片段id：" + segmentId);
        logEntity.setOldValues(logInfo);
        // An exception from getWfpBaseComInfo or writeLog propagates to execute and rolls back the
        // whole detach.
        WfpLogUtil.writeLog(logEntity);
    }

}
