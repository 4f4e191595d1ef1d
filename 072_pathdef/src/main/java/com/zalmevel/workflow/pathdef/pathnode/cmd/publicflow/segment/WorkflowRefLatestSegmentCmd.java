/*
 * Makes a workflow reference the latest open version of a public-flow segment in place of the
 * version it uses now. execute checks the ids, loads the latest segment and runs
 * WorkflowRefLatestSegmentCheckCmd, rejecting the change if the returned nodes hold more than one
 * START node. Inside one manually managed transaction it may first copy the workflow as a new
 * version. It then deletes the old segment nodes, resyncs segment size, and references the latest
 * segment's nodes with new order ids. Finally it recomputes forks, clears the node cache and
 * commits. execute overwrites workflowId and createNewVersion, so a second call on the same
 * instance starts from the changed values.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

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

/**
 * <p>
 * 工作流使用最新版本公用流程
 */

public class WorkflowRefLatestSegmentCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(WorkflowRefLatestSegmentCmd.class);

    private long workflowId;
    private long segmentId;
    private boolean createNewVersion;


    @Autowired
    private SaveAsNewVersionUtil saveAsNewVersionUtil;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    private PublicFlowSegmentDao segmentDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Id of the segment version to switch to; unlike workflowId and segmentId it is not
     * range-checked, and a missing row ends the command with a failed result.
     */
    private long maxOpenVersionSegmentId;

    public WorkflowRefLatestSegmentCmd(long workflowId, long segmentId, boolean createNewVersion, WeaUser user, long maxOpenVersionSegmentId) {
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.createNewVersion = createNewVersion;
        this.user = user;
        this.maxOpenVersionSegmentId = maxOpenVersionSegmentId;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // Validation runs before any lookup or transaction, so bad ids return a parameter error
        // with nothing written.
        if (workflowId <= 0 || segmentId <= 0) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        WfpPublicFlowSegmentEntity maxVersionSegment = segmentDao.selectById(maxOpenVersionSegmentId, user.getTenantKey());
        if (maxVersionSegment == null) {
            log.error("ysh===UseLatestSegmentCmd==最新版本片段不存在==workflowId:" + workflowId + "==maxOpenVersionSegmentId:" + maxOpenVersionSegmentId);
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211134, "最新版本片段不存在！"));
        }

        List<WfpNodeBaseEntity> refResultNodeList = CommandExecutorUtil.execute(new WorkflowRefLatestSegmentCheckCmd(workflowId, segmentId, user));

        // Only the count matters: zero or one START node passes, two or more block the reference.
        List<WfpNodeBaseEntity> startNodes = refResultNodeList.stream().filter(item -> item.getNodeType() == WfpNodeType.START).collect(Collectors.toList());
        if (startNodes.size() > 1) {
            log.error("ysh===UseLatestSegmentCmd==引用最新版本会导致当前工作流多个发起节点==workflowId:" + workflowId + "==segmentId:" + segmentId);
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211143, "引用最新版本会导致当前工作流多个发起节点！"));
        }

        // When the workflow already has history data, editing the current version is refused by
        // forcing a new version, so the caller's false is overridden here rather than rejected.
        if (!createNewVersion) {
            boolean hasHistoryData = workflowPathUtil.hasHistoryData(workflowId, user);
            if (hasHistoryData) {
                log.error("ysh===UseLatestSegmentCmd==工作流有历史数据，不允许修改当前版本==workflowId:" + workflowId + "==segmentId:" + segmentId);
                createNewVersion = true;
            }
        }

        TransactionStatus transactionStatus = null;
        // Every write below, including the new-version copy, shares this transaction, so a failure
        // in any step undoes the copy as well.
        try {
            //创建新的事务
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            if (createNewVersion) {
                //存为新版
                NewVersionEntity newVersionEntity = saveAsNewVersionUtil.copy4NewVersion(workflowId, "由工作流使用最新版本片段后存为新版生成");
                //验证结果是否成功
                if (!newVersionEntity.getResult()) {
                    // Throwing instead of returning sends control to the catch block, which rolls
                    // back and returns the generic failure result.
                    throw new Exception("WorkflowRefLatestSegmentCmd====存为新版失败==workflowId:" + workflowId + "==segmentId:" + segmentId);
                }
                //获取新建版本id
                workflowId = DataTransUtil.getLongValue(newVersionEntity.getNewWorkflowId());
            }


            // If the new id converts to zero or less, deletion and referencing are skipped but the
            // cache is still cleared and the transaction committed.
            if (workflowId > 0) {
                //删除旧版本节点
                CommandExecutorUtil.execute(new DeleteSegmentInWorkflowCmd(workflowId, segmentId, user));


                // Runs after the delete so the chart sync sees the workflow without the old
                // segment nodes.
                publicFlowUtil.calcSegmentSizeAndSync(segmentId, workflowId, ChartSyncTypeEnum.NORMAL_WORKFLOW_DEL_COMMON_SEGMENT, user);

                //引用新版本节点
                boolean refResult = refLatestSegment(maxVersionSegment);
                // A reported failure, as opposed to an exception, is rolled back here and returns
                // directly, so it never reaches the commit.
                if (!refResult) {
                    log.error("WorkflowRefLatestSegmentCmd==工作流引用片段失败==workflowId:" + workflowId + "==maxVersionSegment:" + maxVersionSegment);
                    //事务回滚
                    try {
                        if (dataSourceTransactionManager != null && transactionStatus != null) {
                            dataSourceTransactionManager.rollback(transactionStatus);
                        }
                    } catch (Exception e) {
                        log.error("Exception", e);
                    }
                    return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211128, "引用失败！"));
                }

                //计算节点分叉关系
                publicFlowUtil.calNodeForkRelate(workflowId, user);
            }

            //清缓存
            comInfoUtil.removeWfpNodeAllCache();


            //事务提交
            dataSourceTransactionManager.commit(transactionStatus);

            return WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(211138, "引用成功！"));

        } catch (Exception e) {
            log.error("Exception", e);
            //事务回滚
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }

            //提示操作失败
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211128, "引用失败！"));

        }
    }

    /**
     * @Description: 引用最新版本片段
     * @return: boolean
     */
    private boolean refLatestSegment(WfpPublicFlowSegmentEntity maxVersionSegment) {

        // Maps each latest-version node id to the order id it will get in the workflow.
        Map<Long, Integer> nodeOrderMap = new HashMap<>();


        List<WfpNodeBaseEntity> segNodeList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(maxVersionSegment.getId(), false, user));

        // An empty segment counts as success: nothing is referenced, and the caller still
        // recalculates forks and commits.
        if (segNodeList.size() == 0) {
            log.error("ysh===UseLatestSegmentCmd==最新版本片段没有节点，无需引用==workflowId:" + workflowId + "==segmentId:" + maxVersionSegment.getId());
            return true;
        } else {
            // The new nodes are appended after the workflow's current highest order id.
            float maxOrderId = publicFlowUtil.getMaxOrderIdByWorkflowId(workflowId, user);

            for (WfpNodeBaseEntity entity : segNodeList) {
                // Pre-increment then truncation: with a max of 5.0 and three nodes, they get 6, 7
                // and 8 in list order.
                int oderId = (int) ++maxOrderId;
                nodeOrderMap.put(entity.getId(), oderId);
            }

        }

        //批量引用
        WfRefSegmentResultEntity resultEntity = CommandExecutorUtil.execute(new WorkflowRefSegmentCmd(workflowId, Arrays.asList(maxVersionSegment.getId()), nodeOrderMap, user));
        // The batch reference command's success flag decides whether execute rolls back.
        return resultEntity.isSuccess();

    }


}
