/*
 * Removes one shared segment from one workflow inside a single database transaction. execute
 * checks both ids and loads the segment through GetPublicSegmentCmd. Under a transaction from the
 * injected manager it then deletes the workflow nodes that reference the segment, the
 * workflow-level links tagged with it, its auth records when the segment type is AUTH_RESP, and
 * its field variables, writes a log entry and commits. An exception in any step is logged, the
 * transaction is rolled back if one was started, and false is returned. The workflowId, segmentId
 * and user set by the constructor are read by every helper.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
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
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DeleteNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.DeleteNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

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

public class DeleteSegmentInWorkflowCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(DeleteSegmentInWorkflowCmd.class);

    /**
     * Both ids are set only by the constructor; execute treats zero or below as invalid.
     */
    private long workflowId;
    private long segmentId;
    @Autowired
    private NodeLinkDao nodeLinkDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    /**
     * user is assigned to the field inherited from AbstractCommonCommand, which the helpers use
     * for the tenant key and for nested commands.
     */
    public DeleteSegmentInWorkflowCmd(long workflowId,long segmentId,WeaUser user){
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.user = user;
    }
    /**
     * No log context is handed to the framework; the audit entry is written by doWriteLog before
     * the commit.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Either id at zero or below, e.g. workflowId 0, returns false without touching the
        // database.
        if (workflowId > 0 && segmentId > 0) {
            //查询公共片段详情
            WfpPublicFlowSegmentEntity segmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(segmentId,true,user));
            // A missing segment ends the call before a transaction is opened, so there is nothing
            // to roll back.
            if (segmentEntity ==null){
                log.error("DeleteSegmentInWorkflowCmd==片段为空"+segmentId);
                return false;
            }
            //开启事务
            TransactionStatus transactionStatus = null;
            try {
                // transactionStatus stays null if getTransaction throws, which lets the rollback
                // block skip. The referencing nodes are fetched once, before deletion, and the
                // same list is passed to deleteVariable after the nodes are gone.
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                //执行具体操作
                List<WfpNodeBaseEntity> refNodeList = publicFlowUtil.getRefNodeList(workflowId,segmentId,user);
                //1、删除片段对应的公共节点
                deleteNode(refNodeList);
                //2、删除片段集合形成的连接线
                deleteLink();
                //授权说明
                if (segmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()){
                    // Auth records are removed only when the segment type equals AUTH_RESP; other
                    // types skip this step.
                    publicFlowUtil.deleteAuthResp(workflowId,segmentId,user);
                }
                //处理字段说明
                publicFlowUtil.deleteVariable(workflowId,segmentEntity,refNodeList,user);
                //写日志
                doWriteLog();
                //提交事务
                dataSourceTransactionManager.commit(transactionStatus);
                // Success returns from inside the try, so the code after the catch runs only when
                // a step threw.
                return true;
            } catch (Exception e) {
                log.error("Exception",e);
            }

            // Rollback is attempted only when getTransaction returned a status. A rollback failure
            // is logged and swallowed, and the result is still false.
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e) {
                log.error("Exception",e);
            }
            return false;
        }
        return false;
    }

    /**
     * 删除公共节点
     * @param deleteNodeList
     */
    private void deleteNode(List<WfpNodeBaseEntity> deleteNodeList){
        // An empty reference list issues no DeleteNodeCmd.
        if (deleteNodeList.size() > 0){
            List<Long> deleteNodeIds = deleteNodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
            // All collected node ids go to DeleteNodeCmd in a single call.
            CommandExecutorUtil.execute(new DeleteNodeCmd(workflowId,-1,deleteNodeIds,user));
        }
    }
    /**
     * 删除片段相关连接线
     */
    private void deleteLink(){
        // Matches links of this tenant with delete_type 0 and public_attr WORKFLOW_LINK, for both
        // this segment and this workflow, so links of other workflows using the same segment are
        // left alone.
        QueryWrapper<WfpNodeLinkEntity> linkQueryWrapper = new QueryWrapper<>();
        linkQueryWrapper.eq("tenant_key",user.getTenantKey());
        linkQueryWrapper.eq("delete_type",0);
        linkQueryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        linkQueryWrapper.eq("public_segmentid",segmentId);
        linkQueryWrapper.eq("workflowid",workflowId);
        List<WfpNodeLinkEntity> deleteList = nodeLinkDao.selectByCondition(null,linkQueryWrapper);
        // Nothing is deleted when no link matches.
        if (deleteList.size() > 0){
            List<Long> deleteIds = deleteList.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
            //执行删除连接线
            CommandExecutorUtil.execute(new DeleteNodeLinkCmd(workflowId,-1,deleteIds,user));
        }
    }

    /**
     * 写入日志
     */
    private void doWriteLog(){
        //写入日志
        WfpLogEntity logEntity = new WfpLogEntity();
        // The entry targets the workflow, using its id as a string and its name from the base
        // info.
        logEntity.setSmallType(WfpLogSmallType.PATH_PUBLIC_INFO);
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId);
        logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        Map<String, String> logInfo = new HashMap<>();
        // The segment is fetched again here; if it comes back null, the entry is still written
        // with an empty segment name.
        WfpPublicFlowSegmentEntity segmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(segmentId,true,user));
        String segmentName ="";
        if (segmentEntity != null){
            segmentName = segmentEntity.getSegmentName();
        }
        logInfo.put("日志信息", "工作流删除片段，片段名称:" + segmentName + "，片段id：" + segmentId);
        logEntity.setOldValues(logInfo);
        // An exception from these lookups or from writeLog propagates to execute, which rolls back
        // the deletions.
        WfpLogUtil.writeLog(logEntity);
    }
}
