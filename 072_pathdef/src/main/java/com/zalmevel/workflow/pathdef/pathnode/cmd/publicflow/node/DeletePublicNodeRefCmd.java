/*
 * Detaches a workflow node from the public node it references. It first checks that the node
 * exists, is not itself a segment node and really references the given public node. Then, in one
 * transaction, it removes the reference on the node's side through the data-copy executor and on
 * the public node's side through the DAO. It evicts the node's cache entry, writes an operation
 * log and commits. Bad input and failures come back as result maps, not exceptions.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyExecutor;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 解除公用节点引用
 * 
 */
public class DeletePublicNodeRefCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DeletePublicNodeRefCmd.class);

    /**
     * Id of the workflow node whose reference is removed.
     */
    private long nodeId;

    /**
     * Id of the public node that nodeId is expected to reference; it must match the stored value.
     */
    private long publicNodeId;

    private long workflowId;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private DataCopyExecutor copyExecutor;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    public DeletePublicNodeRefCmd(long nodeId, long publicNodeId, long workflowId, WeaUser user) {
        this.nodeId = nodeId;
        this.publicNodeId = publicNodeId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Every id must be positive; anything else gives the parameter-exception result without
        // touching the database.
        if (workflowId <= 0 || nodeId <= 0 || publicNodeId <= 0) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        WfpNodeBaseEntity oldEntity = publicFlowNodeDao.selectById(nodeId, user.getTenantKey());
        if (oldEntity == null) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        long oldPublicNodeId = oldEntity.getPublicNodeId();
        // Only detaches a node that references a public node (positive publicNodeId), is not
        // itself a segment node (publicSegmentId not positive) and references exactly the caller's
        // publicNodeId; e.g. stored 12 versus argument 15 is rejected.
        if (oldPublicNodeId <= 0 || oldEntity.getPublicSegmentId() > 0 || oldPublicNodeId != publicNodeId) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // 解除新节点引用公用节点
            Map<Long, Long> nodeIdMap = new HashMap<>();
            // Keyed from the public node id to the local node id, under "wfp_node.id", for the
            // data-copy executor to resolve.
            nodeIdMap.put(publicNodeId, nodeId);
            Map<Long, Long> workflowIdMap = new HashMap<>();
            // The workflow map uses the constant -99999999L as its key and this workflowId as its
            // value, under "wfp_base.id".
            workflowIdMap.put(-99999999L, workflowId);
            DataCopyContext context = new DataCopyContext();
            context.getPrimaryKeys().put("wfp_node.id", nodeIdMap);
            context.getPrimaryKeys().put("wfp_base.id", workflowIdMap);
            context.setUser(user);
            copyExecutor.deletePublicNodeRef(context);

            // 解除公用节点引用新节点
            publicFlowNodeDao.deletePublicNodeRef(publicNodeId, workflowId, nodeId, DateTimeUtil.getCurrentDate(),
                user.getTenantKey());

            // Evicted after the DAO change so later reads of nodeId do not return the cached entry
            // with the old reference.
            comInfoUtil.removeWfpNodeCacheById(nodeId);

            // 写日志
            doWriteLog();

            // Commit comes only after both detach steps, the cache eviction and the log write ran
            // without an exception.
            dataSourceTransactionManager.commit(transactionStatus);

            // Success result with a localized label; the literal is the fallback text.
            return WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(211135L, "解除成功！"));
        } catch (Exception e) {
            // Logs both ids with the exception so a failed detach can be traced to its node pair.
            log.error("dev====DeletePublicNodeRefCmd异常==" + "publicNodeId:" + publicNodeId + "==nodeId:" + nodeId
                + "==err:", e);
            try {
                // transactionStatus stays null if opening the transaction failed, and then the
                // rollback is skipped.
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }
            // Every exception, from any step inside the try, ends in this localized failure
            // result.
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211141L, "解除失败！"));
        }
    }

    /**
     * Records the detach as a DELETE on the workflow's public info, named by the cached workflow
     * name, with the public node id in the old values. The cached base info is used without a null
     * check, so a missing entry throws into execute's catch and causes a rollback.
     */
    private void doWriteLog() {
        // 写日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_PUBLIC_INFO);
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId);
        logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        Map<String, String> logInfo = new HashMap<>();
        logInfo.put("日志信息", "工作流解除公用节点引用，公用节点id：" + publicNodeId);
        logEntity.setOldValues(logInfo);
        WfpLogUtil.writeLog(logEntity);

    }
}
