/*
 * Switches a workflow path between fixed mode (isFree 0) and free mode (isFree 1), and makes a
 * history version the active one. Both conversions load the base info and return -1 when it is
 * missing or already in the requested mode. If the workflow has history data, they first copy it
 * into a new version and convert the copy; otherwise they convert it in place. The writes run in a
 * transaction taken by hand from the injected manager, committed on success and rolled back on any
 * exception, which yields -1. Afterwards the base-info cache of the original id and the result id
 * is evicted.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.DeleteAddStepSetCmd;
import com.zalmevel.workflow.mark.util.MarkTriggerUtils;
import com.zalmevel.workflow.pathdef.global.cmd.RepairVersionInfoCmd;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.InitWfpAddMinusOperatorCmd;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 工具类
 * 1.流程固化与自由工具类
 * 2.设置为激活版本工具类
 */
@Component
public class WorkflowFixToFreeUtil {
    private static Logger log = LoggerFactory.getLogger(WorkflowFixToFreeUtil.class);

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private BaseInfoDao baseInfoDao;


    @Autowired
    private SaveAsNewVersionUtil saveAsNewVersionUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;


    @Autowired
    private MarkTriggerUtils markTriggerUtils;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    private WfpReceiverRangeUtil receiverRangeUtil;


    public long fixToFree(long workflowId, WeaUser user) {
        // The default version description comes from the SystemEnv label 184570, with the given
        // Chinese text as fallback.
        return this.fixToFree(workflowId, user, SystemEnv.getHtmlLabelName(184570, "流程图中切换流程流转模式自动新建"));
    }

    /**
     * 流程图固化流程转自由流程：
     * 1.节点删除
     * 2.初始化自由流程
     * 3.有流转数据时保存新版本
     */
    public long fixToFree(long workflowId, WeaUser user, String workflowDesc) {
        // -1 is the failure result for a non-positive id, a null user, missing base info, a
        // workflow that is already free, or any exception.
        long resultId = -1;

        if (!(workflowId <= 0 || user == null)) {
            //查询出旧的基础信息
            WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
            if (oldEntity == null) {
                return resultId;
            }
            int oldFree = oldEntity.getIsFree();
            // isFree 1 means already free, so nothing is changed and no cache is evicted, since
            // this return is outside the try block.
            if (oldFree == 1) {
                return resultId;
            }

            // History data decides the branch: with data, the live workflow is left untouched and
            // a new version carries the change; without it, the workflow is rewritten in place.
            boolean hasData = workflowPathUtil.hasHistoryData(workflowId, user);
            TransactionStatus transactionStatus = null;
            try {
                if (hasData) {
                    //若超过流程自由版上限，阻止转换流程模式
                    if (workflowPathUtil.overMaxFreeSize(user)) {
                        // The message only reaches the log in the catch block; the caller just
                        // gets -1.
                        throw new Exception(workflowPathUtil.getOverSizeMsg(user));
                    }

                    //存新版本
                    long newWorkflowId = saveAsNewVersionUtil.copyNewVersion(workflowId, workflowDesc);
                    if (newWorkflowId <= 0) {
                        throw new Exception("存为新版失败");
                    }

                    // The transaction starts after copyNewVersion, so a rollback here covers only
                    // the later steps.
                    transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

                    //自动审批定义
                    saveAsNewVersionUtil.copyAutoApproveDefCfg(newWorkflowId);

                    saveAsNewVersionUtil.transAutoHandleValue(newWorkflowId);
                    //删除所有节点
                    wfpNodeUtil.deleteNodeByWorkflowId(newWorkflowId, user);
                    wfpNodeUtil.deleteLinkByWorkflowId(newWorkflowId, user);


                    //初始化自由流程
                    wfpNodeUtil.initFreeWfNode(newWorkflowId, user);
                    // Setting isFree to 1 on the copy is the last step of the branch, after its
                    // nodes are rebuilt.
                    baseInfoDao.updateFreeInfo(DateTimeUtil.getCurrentDate(), newWorkflowId, 1, ModuleUtil.getModule(), user.getTenantKey());

                    resultId = newWorkflowId;
                } else {
                    // The in-place branch rebuilds nodes before copying the auto-approval
                    // settings, the reverse of the new-version branch.
                    transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

                    //直接删除所有数据
                    wfpNodeUtil.deleteNodeByWorkflowId(workflowId, user);
                    wfpNodeUtil.deleteLinkByWorkflowId(workflowId, user);
                    //初始化自由流程
                    wfpNodeUtil.initFreeWfNode(workflowId, user);

                    //自动审批定义
                    saveAsNewVersionUtil.copyAutoApproveDefCfg(workflowId);

                    saveAsNewVersionUtil.transAutoHandleValue(workflowId);

                    baseInfoDao.updateFreeInfo(DateTimeUtil.getCurrentDate(), workflowId, 1, ModuleUtil.getModule(), user.getTenantKey());

                    resultId = workflowId;
                }
                // These steps apply to whichever id was converted and run inside the same
                // transaction as the branch above; the mark-trigger update runs only on this
                // fixed-to-free path.
                markTriggerUtils.updateMarkTriggerByWorkflowId(resultId, user);
                resetAddMinusOperator(resultId, user);
                deleteAddStepSet(resultId, user);
                dataSourceTransactionManager.commit(transactionStatus);
                return resultId;
            } catch (Exception e) {
                log.error("Exception", e);
                try {
                    // transactionStatus is still null when the failure came before getTransaction,
                    // such as the size check or a failed copy, so there is nothing to roll back.
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                    return -1L;
                } catch (Exception e1) {
                    log.error("Exception", e1);
                    return -1L;
                }
            } finally {
                // Runs for every outcome inside the try block. When a new version was made,
                // resultId differs from workflowId and both caches are evicted. When the failure
                // came before resultId was set, the second eviction uses -1.
                comInfoUtil.removeWfpBaseCacheById(workflowId);
                if (resultId != workflowId) {
                    //避免更新错误
                    comInfoUtil.removeWfpBaseCacheById(resultId);
                }
            }
        }
        return resultId;
    }

    public long freeToFix(long workflowId, WeaUser user) {
        return this.freeToFix(workflowId, user, SystemEnv.getHtmlLabelName(184570, "流程图中切换流程流转模式自动新建"));
    }

    /**
     * 流程图的自由流程转固化流程：
     * 1.节点转换
     * 2.初始化固化流程
     * 3.修改是否自由流程
     */
    public long freeToFix(long workflowId, WeaUser user, String workflowDesc) {
        long resultId = -1;

        if (!(workflowId <= 0 || user == null)) {
            //查询出旧的基础信息
            WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
            if (oldEntity == null) {
                return resultId;
            }
            int oldFree = oldEntity.getIsFree();
            // isFree 0 means already fixed, so nothing is changed.
            if (oldFree == 0) {
                return resultId;
            }

            TransactionStatus transactionStatus = null;
            try {
                // Unlike fixToFree, the history check runs inside the try block, so an exception
                // here is logged and turned into -1.
                boolean hasData = workflowPathUtil.hasHistoryData(workflowId, user);
                if (hasData) {
                    //若超过流程自由版上限，阻止转换流程模式
                    if (workflowPathUtil.overMaxFreeSize(OrgUtil.getCurrentUser())) {
                        throw new Exception(workflowPathUtil.getOverSizeMsg(user));
                    }
                    //存新版本
                    long newWorkflowId = saveAsNewVersionUtil.copyNewVersion(workflowId, workflowDesc);
                    if (newWorkflowId <= 0) {
                        throw new Exception("存为新版失败");
                    }

                    transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

                    // freeToFixWfNode converts the existing free nodes instead of deleting them,
                    // so no delete step comes first.
                    wfpNodeUtil.freeToFixWfNode(newWorkflowId, user);

                    // isFree 0 marks the converted workflow as fixed.
                    baseInfoDao.updateFreeInfo(DateTimeUtil.getCurrentDate(), newWorkflowId, 0, ModuleUtil.getModule(), user.getTenantKey());
                    //自动审批定义
                    saveAsNewVersionUtil.copyAutoApproveDefCfg(newWorkflowId);

                    resultId = newWorkflowId;
                } else {
                    transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                    //转化
                    wfpNodeUtil.freeToFixWfNode(workflowId, user);

                    baseInfoDao.updateFreeInfo(DateTimeUtil.getCurrentDate(), workflowId, 0, ModuleUtil.getModule(), user.getTenantKey());
                    //自动审批定义
                    saveAsNewVersionUtil.copyAutoApproveDefCfg(workflowId);

                    resultId = workflowId;
                }
                // The same add/minus reset and add-step cleanup as fixToFree, but without the
                // mark-trigger update.
                resetAddMinusOperator(resultId, user);
                deleteAddStepSet(resultId, user);
                dataSourceTransactionManager.commit(transactionStatus);
                return resultId;
            } catch (Exception e) {
                log.error("Exception", e);
                try {
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                    return -1L;
                } catch (Exception e1) {
                    log.error("Exception", e1);
                    return -1L;
                }
            } finally {
                comInfoUtil.removeWfpBaseCacheById(workflowId);
                if (resultId != workflowId) {
                    comInfoUtil.removeWfpBaseCacheById(resultId);
                }
            }
        }
        return resultId;
    }

    /**
     * 设置成激活版本
     */
    public boolean setActiveVersion(long workflowId, WeaUser user) {
        // user must be non-null, since its tenant key is read at once.
        WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());

        if (oldEntity == null) {
            return false;
        }

        //非历史版本
        if (!WfpBaseStatus.HISTORY.equals(oldEntity.getStatus())) {
            return false;
        }

        //当前激活流程ID
        long activeWfId = workflowNewVersionUtil.getActiveWfId(workflowId, user, false);
        WfpBaseStatus activeStatus = workflowNewVersionUtil.getWorkflowStatus(activeWfId, user);

        //清空全部激活版本
        List<WfpBaseInfoEntity> batchList = new ArrayList<>();
        // Every version, as listed by getAllVersionWfId, is queued as HISTORY with activeWfId
        // pointing to the chosen workflowId.
        List<Long> wfIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, false);
        for (long wfid : wfIds) {
            WfpBaseInfoEntity baseInfoEntity = new WfpBaseInfoEntity(wfid);
            baseInfoEntity.setStatus(WfpBaseStatus.HISTORY);
            baseInfoEntity.setActiveWfId(workflowId);
            batchList.add(baseInfoEntity);
        }

        //设置一个激活版本
        WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
        wfpBaseInfoEntity.setId(workflowId);
        wfpBaseInfoEntity.setTenantKey(user.getTenantKey());
        wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // For example, if the current active version is VALID, the chosen one becomes VALID; if
        // the active one was itself HISTORY, VALID is used instead.
        if (activeStatus == WfpBaseStatus.HISTORY) {
            activeStatus = WfpBaseStatus.VALID;
        }
        wfpBaseInfoEntity.setStatus(activeStatus);
        wfpBaseInfoEntity.setActiveWfId(workflowId);

        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // The batch runs before the single update, so if the chosen id is among wfIds, its
            // final status comes from updateVersionInfo and not HISTORY.
            baseInfoDao.batchUpdateVersionInfo(DateTimeUtil.getCurrentDate(), batchList, user.getTenantKey(), ModuleUtil.getModule());

            baseInfoDao.updateVersionInfo(wfpBaseInfoEntity);

            //版本信息联动
            CommandExecutorUtil.execute(new RepairVersionInfoCmd(workflowId, user));

            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }
        } finally {
            // Every version's cache is evicted, whether the update committed or was rolled back.
            for (long wfid : wfIds) {
                this.comInfoUtil.removeWfpBaseCacheById(wfid);
            }
        }
        // Reached only after an exception, whether or not the rollback itself succeeded.
        return false;
    }

    /**
     * 清空加减签设置
     */
    private void resetAddMinusOperator(long workflowId, WeaUser user) {
        // Resets the add/minus operator settings for the given workflow through the command
        // executor.
        CommandExecutorUtil.execute(new InitWfpAddMinusOperatorCmd(workflowId, true, user));
    }

    //清空加签设置
    private void deleteAddStepSet(long resultId, WeaUser user) {
        // The add-step settings are deleted first, then the receiver range records of the ADD_STEP
        // scene are removed one by one.
        CommandExecutorUtil.execute(new DeleteAddStepSetCmd(resultId, user));
        //清理加签节点操作人的人员范围关系
        List<Long> commonIds = receiverRangeUtil.selectIdsByWfIdAndScene(resultId, ReceiverRangeSceneEnum.ADD_STEP, user);
        // An empty id list skips the loop, so a workflow with no add-step receiver ranges needs no
        // deletes.
        if (commonIds.size() > 0) {
            for (long commonId : commonIds) {
                receiverRangeUtil.deleteDataByCommonId(commonId, user);
            }
        }
    }


}
