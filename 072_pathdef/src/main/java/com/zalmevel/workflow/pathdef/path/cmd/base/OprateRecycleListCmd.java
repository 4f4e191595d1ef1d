/*
 * Carries out one recycle-bin action on workflow definitions: permanent delete or restore, either
 * for one workflow or for a comma-separated batch, chosen by operateType and fed by the params
 * map. execute opens a transaction, dispatches to one of four private methods, clears the
 * base-info cache and commits; any exception rolls back and yields false. Each action first widens
 * the requested ids through workflowRecyleUtil to the ids of every deleted version. It then
 * updates base info, related forms, the deletion-log table and the engine by remote call, and
 * sends a delete-type message. Finished actions go to the operation log through doWriteLog, and
 * restores also re-enable forms through batchEnableForm.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.DeleteType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogScene;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpOperateTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfBaseInfoDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.log.dao.DelLogDao;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpConditionServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.RelateFormCloneDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WorkflowRecyleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * @Description  流程废纸篓列表操作
 **/
public class OprateRecycleListCmd extends AbstractCommonCommand<Boolean> {
    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(OprateRecycleListCmd.class);

    /**
     * Used to split the workflowIds parameter; String.split reads it as a regex, and a comma
     * matches only itself.
     */
    private static final String SEPARATOR = ",";
    /**
     * 操作类型
     */
    private WfpOperateTypeEnum operateType;
    /**
     * 参数集合
     */
    private Map<String, Object> params;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Remote engine service in the workflow_engine group, used to purge or recover the runtime
     * data of the widened workflow ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;
    @Autowired
    private WorkflowRecyleUtil workflowRecyleUtil;
    @Autowired
    private WfpFormUtil wfpFormUtil;

    @Autowired
    private WfpConditionServiceImpl wfpConditionService;

    @Autowired
    private DelLogDao delLogDao;
    /**
     * Together with the definition below, opens the single transaction that execute wraps around
     * every action.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    private RelateFormCloneDao relateFormCloneDao;
    @Autowired
    private FormRangeDao formRangeDao;
    /**
     * Remote form service in the same group; batchEnableForm uses it to mark related forms as not
     * deleted.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * operateType selects the action and params holds its inputs. workflowId is used for single
     * actions and workflowIds, a comma-separated string, for batch ones. rollBackHistoryData must
     * be the string "true" for a restore to also recover runtime data. user is the inherited field
     * that every step reads for tenant key, user id and language.
     */
    public OprateRecycleListCmd(WfpOperateTypeEnum operateType, Map<String, Object> params, WeaUser user) {
        this.operateType = operateType;
        this.params = params;
        this.user = user;
    }

    /**
     * Returns no business-log context; the operation log is written by doWriteLog inside each
     * action instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result = false;
        // A null type returns false before any transaction is opened.
        if (operateType == null) {
            return result;
        }

        TransactionStatus transactionStatus = null;
        WfpBaseInfoEntity entity = null;
        try {
            // DAO work in the actions runs inside this transaction, so an exception midway undoes
            // the changes made through this data source so far.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // An enum value outside these four cases leaves result false, yet the cache is still
            // cleared and the empty transaction committed.
            switch (operateType) {
                case DELETE:
                    result = deleteRecycle();
                    break;
                case ROLLBACK:
                    result = rollbackRecycle();
                    break;
                case BATCH_DELETE:
                    result = batchDeleteRecycle();
                    break;
                case BATCH_ROLLBACK:
                    result = batchRollbackRecycle();
                    break;
            }
            // Runs on a false result as well, so cached base info is dropped after every handled
            // type.
            comInfoUtil.removeWfpBaseAllCache();
            dataSourceTransactionManager.commit(transactionStatus);
        } catch (Exception e) {
            // Any exception from an action lands here. Rollback is attempted only if the
            // transaction was opened, a rollback failure is only logged, and the command reports
            // false.
            log.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception ex) {
                log.error("Exception", ex);
            }
            return false;
        }
        return result;
    }

    /**
     * 彻底删除某一个废纸篓中的流程
     *
     * @return
     */
    private boolean deleteRecycle() {
        //待删除的流程id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        //当前及各个子版本原始废纸篓状态的ids集合
        List<Long> allDeletedVersionWfId = workflowRecyleUtil.getAllDeletedVersionWfId(workflowId, user);
        // An empty version list means nothing is deleted, and the method returns false with no
        // change.
        if (allDeletedVersionWfId.size() == 0) {
            return false;
        }
        // The follow-up steps run only if this base-info delete reports success. They all take the
        // widened list, so the versions are purged together with the requested workflow.
        boolean result = baseInfoDao.batchDeleteRecycle(DateTimeUtil.getCurrentDate(), allDeletedVersionWfId, ModuleUtil.getModule(), user.getTenantKey());
        if (result) {
            //修改formid原始删除类型
            wfpFormUtil.batchUpdateFormRelateDelType(allDeletedVersionWfId, 2, true, user);
            //删除条件
            for (Long wfId : allDeletedVersionWfId) {
                // Conditions are removed one workflow id at a time because the condition service
                // takes a single id.
                wfpConditionService.deleteAllConditionsByWorkflowId(wfId, user);
            }
            //彻底删除流程
            wfcOperateDataRest.deleteRecycleFlowByWorkflowIds(allDeletedVersionWfId, user.getUserId());
            //修改授权相关删除时间
            AuthRespTableServiceImpl authRespTableService = ServiceUtil.getService(AuthRespTableServiceImpl.class, user);
            // The service is fetched per user through ServiceUtil rather than injected, unlike the
            // other collaborators.
            authRespTableService.updateAuthRespFragmentCreate(allDeletedVersionWfId, 1, user);
            //删除日志中间表相关数据
            delLogDao.deleteDelLogByWorkflowIds(allDeletedVersionWfId, user.getTenantKey(), DateTimeUtil.getCurrentDate(), WfpLogScene.DEL_PAT.getType());
            //发送流程删除消息
            workflowPathUtil.sendDeleteTypeMsg(allDeletedVersionWfId, WfBaseInfoDeleteTypeEnum.CLEAN_RECYCLE, user);


            //记录日志
            doWriteLog(workflowId, "delete");
        }
        // Only the requested workflowId is logged, not each widened version id.
        return result;
    }


    /**
     * 还原某一个废纸篓中的流程
     *
     * @return
     */
    private boolean rollbackRecycle() {
        //待还原的流程id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        //当前及各个子版本原始废纸篓状态的ids集合
        List<Long> allDeletedVersionWfId = workflowRecyleUtil.getAllDeletedVersionWfId(workflowId, user);
        if (allDeletedVersionWfId.size() == 0) {
            return false;
        }
        //是否还原流程历史数据
        String rollBackHistoryData = DataTransUtil.null2String(params.get("rollBackHistoryData"));
        // Stays true when history data is not requested, so the base-info restore still runs; a
        // remote recovery that returns false stops it. An exception from the remote call is not
        // caught here and reaches execute, which rolls back.
        boolean result1 = true;
        if ("true".equals(rollBackHistoryData)) {
            //还原流程数据
            result1 = wfcOperateDataRest.recoverFlowByWorkflowIds(allDeletedVersionWfId, user.getUserId());
        }
        // Runs only when result1 is true. The follow-up steps and the log need both results to be true.
        boolean result2 = result1 && baseInfoDao.batchRollbackRecycle(DateTimeUtil.getCurrentDate(), allDeletedVersionWfId, ModuleUtil.getModule(), user.getTenantKey());
        // Same follow-up as the batch restore; it passes 0 as the form delete type where the
        // delete paths pass 2.
        if (result1 && result2) {
            //修改formid原始删除类型
            wfpFormUtil.batchUpdateFormRelateDelType(allDeletedVersionWfId, 0, true, user);
            //删除日志中间表相关数据
            delLogDao.deleteDelLogByWorkflowIds(allDeletedVersionWfId, user.getTenantKey(), DateTimeUtil.getCurrentDate(), WfpLogScene.DEL_PAT.getType());
            //发送流程还原消息
            workflowPathUtil.sendDeleteTypeMsg(allDeletedVersionWfId, WfBaseInfoDeleteTypeEnum.RECYCLE_REVOVER, user);
            //废纸篓还原，恢复表单
            batchEnableForm(allDeletedVersionWfId, user);

            //记录日志
            doWriteLog(workflowId, "rollback");
        }
        return result1 && result2;
    }

    /**
     * 彻底删除废纸篓中的流程
     *
     * @return
     */
    private boolean batchDeleteRecycle() {
        // An empty workflowIds string returns false.
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
        if ("".equals(workflowIds)) {
            return false;
        }
        // Every token must pass NumberUtils.isDigits, or the whole batch is refused. For
        // example, "12,,34" yields an empty token and is rejected. "12,34," passes because split
        // drops trailing empty strings.
        if (!Arrays.stream(workflowIds.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }
        // After the digit check only overflow can break parsing. A run longer than long's range,
        // such as twenty nines, makes parseLong throw, which execute turns into a rollback and
        // false.
        List<Long> deleteteIds = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
        // Reached with an empty list when the input holds only commas, e.g. ",": split drops all
        // trailing empty strings, allMatch on an empty stream is true, and nothing is parsed.
        if (deleteteIds.size() == 0) {
            return false;
        }

        //当前及各个子版本原始废纸篓状态的ids集合
        List<Long> allDeletedVersionWfId = workflowRecyleUtil.getAllDeletedVersionWfId(deleteteIds, user);
        // The widened ids reach the callback as tempList. Within a call, a false from
        // batchDeleteRecycle skips only that call's follow-up steps and throws nothing, so it does
        // not roll back the transaction.
        WorkflowPageUtil.wrapperPageExecute(allDeletedVersionWfId, tempList -> {
            Boolean result = baseInfoDao.batchDeleteRecycle(DateTimeUtil.getCurrentDate(), tempList, ModuleUtil.getModule(), user.getTenantKey());
            if (result) {
                //修改formid原始删除类型
                wfpFormUtil.batchUpdateFormRelateDelType(tempList, 2, true, user);
                //删除条件
                for (Object item : tempList) {
                    // Items are typed as Object and cast, so each must be a Long; unboxing a null
                    // would throw.
                    long workflowId = (Long) item;
                    wfpConditionService.deleteAllConditionsByWorkflowId(workflowId, user);
                }
                //彻底删除流程
                wfcOperateDataRest.deleteRecycleFlowByWorkflowIds(tempList, user.getUserId());
                //修改授权相关删除时间
                AuthRespTableServiceImpl authRespTableService = ServiceUtil.getService(AuthRespTableServiceImpl.class, user);
                authRespTableService.updateAuthRespFragmentCreate(tempList, 1, user);
                //删除日志中间表相关数据
                delLogDao.deleteDelLogByWorkflowIds(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate(), WfpLogScene.DEL_PAT.getType());

                //发送流程删除消息
                workflowPathUtil.sendDeleteTypeMsg(tempList, WfBaseInfoDeleteTypeEnum.CLEAN_RECYCLE, user);

            }
        });

        //记录日志
        for (long workflowId : deleteteIds) {
            // Every requested id is logged whatever the per-list results were, and the method
            // returns true once the paging call has finished.
            doWriteLog(workflowId, "delete");
        }

        return true;
    }

    /**
     * 批量还原废纸篓中的流程
     *
     * @return
     */
    private boolean batchRollbackRecycle() {
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
        if ("".equals(workflowIds)) {
            return false;
        }
        // Same id checks as batchDeleteRecycle, including the empty-list case for input made only
        // of commas.
        if (!Arrays.stream(workflowIds.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }
        List<Long> rollbackIds = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
        if (rollbackIds.size() == 0) {
            return false;
        }

        //当前及各个子版本原始废纸篓状态的ids集合
        List<Long> allDeletedVersionWfId = workflowRecyleUtil.getAllDeletedVersionWfId(rollbackIds, user);

        boolean result1 = true;
        boolean result2 = true;
        //1.是否还原流程历史数据
        String rollBackHistoryData = DataTransUtil.null2String(params.get("rollBackHistoryData"));
        if ("true".equals(rollBackHistoryData)) {

            // Unlike rollbackRecycle, a remote failure is caught here and becomes result1 false.
            // The base-info restore and follow-ups are skipped, and execute commits instead of
            // rolling back.
            try {
                //还原流程数据
                result1 = wfcOperateDataRest.recoverFlowByWorkflowIds(allDeletedVersionWfId, user.getUserId());
            } catch (Exception e) {
                log.error("Exception", e);
                result1 = false;
            }

        }

        if (result1) {
            result2 = baseInfoDao.batchRollbackRecycle(DateTimeUtil.getCurrentDate(), allDeletedVersionWfId, ModuleUtil.getModule(), user.getTenantKey());

        }
        if (result1 && result2) {
            //修改formid原始删除类型
            wfpFormUtil.batchUpdateFormRelateDelType(allDeletedVersionWfId, 0, true, user);
            //删除日志中间表相关数据
            delLogDao.deleteDelLogByWorkflowIds(allDeletedVersionWfId, user.getTenantKey(), DateTimeUtil.getCurrentDate(), WfpLogScene.DEL_PAT.getType());
            workflowPathUtil.sendDeleteTypeMsg(allDeletedVersionWfId, WfBaseInfoDeleteTypeEnum.RECYCLE_REVOVER, user);
            batchEnableForm(allDeletedVersionWfId, user);
        }

        //记录日志
        for (long workflowId : rollbackIds) {
            // Logged for each requested id only when the restore succeeded.
            if (result1 && result2) {
                doWriteLog(workflowId, "rollback");
            }
        }
        return result1 && result2;
    }


    /**
     * 设置操作日志的值
     *
     * @param workflowId
     * @param logType    delete=彻底删除、rollback=彻底还原
     * @return
     */
    private void doWriteLog(long workflowId, String logType) {
        // The workflow's base info is read by id to get its name; if none exists for this tenant
        // and module, nothing is logged.
        WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfoById(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        if (oldEntity != null) {
            //记录日志
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setTargetId(workflowId + "");

            // Both branches set the same fields except for operate type and description label.
            switch (logType) {
                case "delete":
                    logEntity.setTargetName(oldEntity.getWorkflowName());
                    logEntity.setSmallType(WfpLogSmallType.PATH);
                    logEntity.setOperateType(WfLogOperateType.DELETE);
                    logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(53465L, user.getLanguageId(), "删除"));
                    break;
                case "rollback":
                    logEntity.setTargetName(oldEntity.getWorkflowName());
                    logEntity.setSmallType(WfpLogSmallType.PATH);
                    logEntity.setOperateType(WfLogOperateType.ROLLBACK);
                    logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(57884L, user.getLanguageId(), "还原"));
                    break;
                // Any other logType leaves only the target id set, and that entry is still
                // written.
                default:

            }

            WfpLogUtil.writeLog(logEntity);
        }
    }


    /**
     * Restores the forms tied to the given workflows in two lookups. The first finds the form
     * ranges of those workflows and the second the related-form rows in those ranges, both limited
     * to the user's tenant and delete_type 0. Each empty result stops early with no remote call.
     * The distinct relate keys found are sent to the form service as WEA_FORM form ids with
     * NO_DELETED.
     */
    private void batchEnableForm(List<Long> workflowIds, WeaUser user) {
        if (workflowIds.size() == 0) {
            return;
        }
        //查询流程未删除的表单范围
        QueryWrapper<WfpRelateFormRangeEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        //删除标记
        queryWrapper.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        List<WfpRelateFormRangeEntity> rangeList = formRangeDao.selectByCondition(null, queryWrapper);
        if (rangeList.size() == 0) {
            return;
        }
        List<Long> rangeIds = rangeList.stream().map(item -> item.getId()).collect(Collectors.toList());

        QueryWrapper<WfpRelateFormEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", user.getTenantKey());
        //删除标记
        wrapper.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(wrapper, "range_id", rangeIds);
        List<WfpRelateFormEntity> relateFormList = relateFormCloneDao.selectByCondition(null, wrapper);
        if (relateFormList.size() == 0) {
            return;
        }
        // distinct keeps one entry per form when several rows point at it, e.g. keys 5, 5, 7
        // become 5, 7.
        List<Long> relateKeys = relateFormList.stream().map(WfpRelateFormEntity :: getRelateKey).distinct().collect(Collectors.toList());

        //恢复表单模块的关联表单
        WfFormCondition contidion = new WfFormCondition(WfpRelateFormType.WEA_FORM);
        contidion.setFormIdList(relateKeys);
        contidion.setDeleteType(DeleteType.NO_DELETED.getValue());
        wfcFormRest.updateFormDelType(contidion, user.getUserId());

    }
}
