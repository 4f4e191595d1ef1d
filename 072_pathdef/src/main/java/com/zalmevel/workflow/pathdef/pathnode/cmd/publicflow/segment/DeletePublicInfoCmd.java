/*
 * Removes a public segment's use from a workflow, either in place or in a new copy of that
 * workflow. execute needs positive workflowId and segmentId, and refuses when the segment supplies
 * a live start node to that workflow. It forces a new version when the workflow has history data.
 * Inside one manually managed transaction it either copies the workflow and works on the copy, or
 * works on the original. deleteSegment then removes the segment data and recomputes the reference
 * count and the fork relations. Node caches are cleared before commit, and any exception rolls
 * back and returns a generic failure. The success map also carries newWorkflowId, which stays -1
 * when no copy was made.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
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
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * <p>Description:删除公用信息</p>
 */
public class DeletePublicInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DeletePublicInfoCmd.class);

    private long workflowId;
    private long segmentId;
    /**
     * execute can switch this on itself when history data exists, so its value may change during
     * one run.
     */
    private boolean createNewVersion;

    @Autowired
    private SaveAsNewVersionUtil saveAsNewVersionUtil;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;


    /**
     * The transaction manager and definition are injected so execute can begin, commit and roll
     * back by hand around the version copy and the deletes.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    public DeletePublicInfoCmd(long workflowId, long segmentId, boolean createNewVersion, WeaUser user) {
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.createNewVersion = createNewVersion;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Both ids must be positive; otherwise the generic parameter-exception result is returned.
        if (workflowId > 0 && segmentId > 0) {

            // 被片段引用的 且 当前已经具有发起节点的 不允许删除
            boolean checkStartNode = this.checkStartNode();
            if(checkStartNode){
                return (WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(216666L, "该片段存在发起节点，请先解除引用后再至节点列表中删除！")));
            }

            if(!createNewVersion){
                // 工作流存在历史数据时强制存为新版
                boolean hasHistoryData = this.workflowPathUtil.hasHistoryData(workflowId, user);
                if (hasHistoryData) {
                    log.error("dev===DeletePublicInfoCmd==工作流有历史数据，强制存为新版==workflowId:" + workflowId + "==segmentId:" + segmentId);
                    this.createNewVersion = true;
                }
            }

            TransactionStatus transactionStatus = null;
            try {
                // Everything up to the commit, including the version copy, runs inside this
                // transaction.
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                // Stays -1 unless a new version is copied, and is returned to the caller as
                // newWorkflowId.
                long newWorkflowId = -1;
                if (createNewVersion) {
                    // 存为新版，之后在新版中删除片段
                    NewVersionEntity newVersionEntity = this.saveAsNewVersionUtil.copy4NewVersion(workflowId, "由删除公用信息后存为新版生成");
                    // When the copy fails, the transaction is rolled back and a dedicated failure
                    // result is returned, not thrown, so the outer catch does not run.
                    if (!newVersionEntity.getResult()) {
                        log.error("DeletePublicInfoCmd===存为新版失败==workflowId：" + workflowId);
                        try {
                            if(dataSourceTransactionManager != null && transactionStatus != null){
                                dataSourceTransactionManager.rollback(transactionStatus);
                            }
                        } catch (Exception e) {
                            log.error("Exception", e);
                        }

                        return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(211137L, "删除失败，存为新版异常！"));
                    }

                    // If the converted id is not positive, the branch below deletes in the
                    // original workflow instead.
                    newWorkflowId = DataTransUtil.getLongValue(newVersionEntity.getNewWorkflowId());
                }

                if (newWorkflowId > 0) {
                    // 在新版中删除片段
                    deleteSegment(newWorkflowId, segmentId);

                } else {
                    // 在老版本中删除片段
                    deleteSegment(workflowId, segmentId);
                }

                // 清空节点相关的缓存
                comInfoUtil.removeWfpNodeAllCache();

                // The cache clear runs before the commit; if the commit throws, the catch block
                // still attempts a rollback.
                dataSourceTransactionManager.commit(transactionStatus);

                Map<String, Object> successResult = WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(53540L, "删除成功！"));
                successResult.put("newWorkflowId", newWorkflowId);

                return successResult;
            } catch (Exception e) {
                log.error("Exception", e);
                try {
                    // The null checks cover the case where getTransaction itself threw and left
                    // transactionStatus null.
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception e1) {
                    log.error("Exception", e1);
                }
                return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(57831L, "删除失败！"));
            }
        }

        return WfGlobalUtil.getParamsExceptionResult();
    }


    // 当前工作流被引用的 且 当前已经具有发起节点 不允许删除
    private boolean checkStartNode(){
        // Matches live nodes (delete_type 0) in this tenant and workflow whose public attribute
        // marks them as workflow nodes from this segment and whose type is START. Any match blocks
        // the delete.
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.eq("public_segmentid", segmentId);
        // 当前工作流的引用中,此片段中是否具有发起节点, 存在则为不允许
        queryWrapper.eq("nodetype", WfpNodeType.START.getType());

        List<WfpNodeBaseEntity> nodeList = this.publicFlowNodeDao.selectByCondition(null, queryWrapper);
        return nodeList.size() > 0;
    }


    /**
     * Returns the result of DeleteSegmentInWorkflowCmd, which execute does not read. The two sync
     * steps run after it regardless of that result, so the reference count and fork relations
     * reflect the removed segment.
     */
    private boolean deleteSegment(long workflowId, long segmentId) {
        // 删除流程中和当前片段相关的数据
        boolean result = CommandExecutorUtil.execute(new DeleteSegmentInWorkflowCmd(workflowId, segmentId, user));
        // 计算片段被引用的数量并同步
        publicFlowUtil.calcSegmentSizeAndSync(segmentId, workflowId, ChartSyncTypeEnum.NORMAL_WORKFLOW_DEL_COMMON_SEGMENT, user);
        // 计算节点的分叉和汇聚关系
        publicFlowUtil.calNodeForkRelate(workflowId, user);
        return result;
    }
}
