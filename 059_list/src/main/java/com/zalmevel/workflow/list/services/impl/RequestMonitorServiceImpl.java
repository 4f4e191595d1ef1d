/*
 * Manages approval monitor settings. Each public method builds one command object with the current
 * user and hands it to the inherited commandExecutor, returning or wrapping its result. The write
 * methods open a programmatic transaction from the shared manager and definition, run their
 * commands in a fixed order, and commit at the end. On any exception they log it, roll back and
 * return a fallback value rather than throwing. Workflow id lists are widened to every version of
 * each workflow through the remote path service before a record is saved or detail rows are
 * deleted, and the hasRequestMonitor…Permission methods all funnel into hasMonitorPermission.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorLeftTreeParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSearchAdParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetConfigEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.DoAddRequestMonitorPermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.DoCheckMonitorMenuPermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.DoDeleteRequestMonitorPermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.DoFindRequestMonitorPermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoAddReqMonitorDetailCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoAddReqMonitorScopeSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoAddReqMonitorSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoAddReqMonitorUserSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoAddReqMonitorWfidCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoDeleteReqMonitorScopeSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoDeleteReqMonitorSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoDeleteReqMonitorUserSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoDeleteReqMonitorWfidCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoGetReqMonitorCheckCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoGetReqMonitorLeftTreeCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoGetReqMonitorSetConfigCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoGetRequestMonitorWfidCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoReAuthNewVersionWfPermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoUpdateMonitorDetailCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.DoUpdateMonitorSetCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.GetEditWorkflowListCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset.GetReqMonitorSettingListCmd;
import com.zalmevel.workflow.list.services.RequestMonitorService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.sysmenu.cmd.ApproveMonitorMenuSyncCmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 流程监控设置服务接口
 */
@Component
public class RequestMonitorServiceImpl extends WeaService implements RequestMonitorService {

    private final Logger logger = LoggerFactory.getLogger(RequestMonitorServiceImpl.class);

    /**
     * Remote path service resolved in the workflow_engine group; here it is used only to expand
     * workflow ids to all their versions, in addMonitorRecord and deleteMonitorDetail.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Every write method calls getTransaction with the definition below, and every path through it
     * ends in either commit or rollback on the returned status, including the early-return paths
     * in the delete methods.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    @Override
    public WeaResult<WeaTable> getMonitorRecord(RequestMonitorSearchAdParamEntity monitorSearchAdParam) {
        // No transaction or catch here, so an exception from the list command reaches the caller
        // instead of becoming a failed result.
        WeaTable weaTable = commandExecutor.execute(new GetReqMonitorSettingListCmd(monitorSearchAdParam, user));
        return WeaResult.success(weaTable);
    }

    @Override
    public Long addMonitorRecord(RequestMonitorSettingParamEntity monitorSettingParam, boolean isUpdate) {
        // Used only to log the elapsed time after commit.
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        // Stays 0L when an exception is thrown before the monitor id is read, which is how callers
        // can tell the save did not happen.
        Long result = 0L;
        try {
            // 把所有版本的流程id也加入，保存到具体流程id字段
            if (monitorSettingParam != null && monitorSettingParam.getSourceSubValue().size() > 0) {
                // For example, if the source sub value is [10, 20] and the service returns [11,
                // 10], addAll gives [11, 10, 10, 20] and distinct gives [11, 10, 20], so the
                // original ids survive and first-seen order is kept.
                List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(monitorSettingParam.getSourceSubValue(),
                        user.getUserId());
                allVersionWfId.addAll(monitorSettingParam.getSourceSubValue());
                allVersionWfId = allVersionWfId.stream().distinct().collect(Collectors.toList());
                monitorSettingParam.setSourceSubValue(allVersionWfId);
            }

            //读取审批流程基础设置 校验使用停发和使用撤回 如果配置禁用则设置的权限去除
            WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);

            // A null parameter skipped the version expansion above and is replaced by an empty
            // entity here, so the getters below do not throw on null.
            if(null==monitorSettingParam){
                monitorSettingParam = new RequestMonitorSettingParamEntity();
            }
            // When the base setting's stop flag does not convert to true, STOP_RESTART is stripped
            // from the requested types. Because the argument is an Integer, List.remove matches by
            // value and drops only the first occurrence. If the list is null, the removal works on
            // a fresh list, and the entity keeps null.
            if(!BoolTransUtil.toBool(baseSetConfig.getUseStop())){

                Integer permissionTypeId = RequestMonitorPermissionTypeEnum.STOP_RESTART.getPermissionTypeId();
                Optional.ofNullable(monitorSettingParam.getPermissionTypeList()).orElse(new ArrayList<>()).remove(permissionTypeId);
            }
            if(!BoolTransUtil.toBool(baseSetConfig.getUseRevoke())){
                // Same rule for the revoke flag, stripping CANCEL_RESTART.
                Integer permissionTypeId = RequestMonitorPermissionTypeEnum.CANCEL_RESTART.getPermissionTypeId();
                Optional.ofNullable(monitorSettingParam.getPermissionTypeList()).orElse(new ArrayList<>()).remove(permissionTypeId);
            }
            // 保存监控设置信息
            RequestMonitorSettingParamEntity paramEntity = commandExecutor.execute(
                    new DoAddRequestMonitorPermissionCmd(monitorSettingParam, user));
            // 保存记录数据
            RequestMonitorSetEntity monitorReport = commandExecutor.execute(
                    new DoAddReqMonitorSetCmd(paramEntity, isUpdate, user));
            // 保存人员数据
            commandExecutor.execute(
                    new DoAddReqMonitorUserSetCmd(paramEntity.getMonitorSettingId(), paramEntity.getTargetValue(),
                            user));
            // 保存起草范围数据
            commandExecutor.execute(
                    new DoAddReqMonitorScopeSetCmd(paramEntity.getMonitorSettingId(),
                            RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceType(paramEntity.getSourceType(), monitorSettingParam.getSourceSubType()==0),
                            paramEntity.getSourceValue(), user));
            // 保存具体流程数据
            commandExecutor.execute(
                    new DoAddReqMonitorWfidCmd(paramEntity.getMonitorSettingId(), paramEntity.getSourceSubValue(),
                            user));

            // 流程监控-新增-同步菜单--后置事件
            commandExecutor.execute(
                    (Command) new ApproveMonitorMenuSyncCmd(Collections.singletonList(user.getTenantKey()), user));

            // The permission command runs first because its returned entity carries the setting id
            // that keys the user, scope and workflow commands. The menu sync runs before commit,
            // so an exception from it rolls back the whole save. The id returned comes from the
            // record command, not from the setting id.
            result = monitorReport.getMonitorId();
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控设置添加--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            // The exception is swallowed, and the caller sees whatever result holds, normally 0L.
            logger.error("流程监控设置添加异常：{}", e);
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return result;
    }

    @Override
    public Boolean deleteMonitorRecord(long monitorId) {
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        logger.info("审批监控权限设置删除---------{}", monitorId);
        Boolean result = true;
        try {
            result = commandExecutor.execute(
                    new DoDeleteRequestMonitorPermissionCmd(Collections.singletonList(monitorId), user));
            if (!result) {
                // 流程监控-删除-权限中间件接口-删除失败回滚事务
                dataSourceTransactionManager.rollback(transactionStatus);
                return false;
            }
            // These four cleanup commands run only after the permission removal succeeded, and
            // they share its transaction, so a failure in any of them undoes the permission
            // removal too.
            commandExecutor.execute(new DoDeleteReqMonitorSetCmd(Collections.singletonList(monitorId), user));
            commandExecutor.execute(new DoDeleteReqMonitorUserSetCmd(Collections.singletonList(monitorId), user));
            commandExecutor.execute(new DoDeleteReqMonitorScopeSetCmd(Collections.singletonList(monitorId), user));
            // Uses the single-id constructor with an empty workflow list; deleteMonitorDetail
            // calls the same constructor with a concrete list.
            commandExecutor.execute(new DoDeleteReqMonitorWfidCmd(monitorId, Collections.emptyList(), user));

            // 流程监控-删除-同步菜单--后置事件
            commandExecutor.execute(
                    (Command) new ApproveMonitorMenuSyncCmd(Collections.singletonList(user.getTenantKey()), user));

            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控设置删除--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("流程监控设置删除异常：{}", e);
            result = false;
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return result;
    }

    @Override
    public Boolean batchDeleteMonitorRecord(List<Long> monitorIdList) {
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        logger.info("审批监控权限设置批量删除---------{}", monitorIdList);
        Boolean result = true;
        try {
            result = commandExecutor.execute(new DoDeleteRequestMonitorPermissionCmd(monitorIdList, user));
            if (!result) {
                // 流程监控-删除-权限中间件接口-删除失败回滚事务
                dataSourceTransactionManager.rollback(transactionStatus);
                return false;
            }
            commandExecutor.execute(new DoDeleteReqMonitorSetCmd(monitorIdList, user));
            commandExecutor.execute(new DoDeleteReqMonitorUserSetCmd(monitorIdList, user));
            commandExecutor.execute(new DoDeleteReqMonitorScopeSetCmd(monitorIdList, user));
            // Here the list-only constructor is used rather than the id-plus-workflow-list form
            // used for a single record.
            commandExecutor.execute(new DoDeleteReqMonitorWfidCmd(monitorIdList, user));


            // 流程监控-批量删除-同步菜单--后置事件
            commandExecutor.execute(
                    (Command) new ApproveMonitorMenuSyncCmd(Collections.singletonList(user.getTenantKey()), user));

            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控设置批量删除--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("流程监控设置批量删除异常：{}", e);
            result = false;
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return result;
    }

    @Override
    public Boolean updateMonitorRecord(RequestMonitorSettingParamEntity monitorSetEntity) {
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        Boolean result = true;
        try{
            //读取审批流程基础设置 校验使用停发和使用撤回 如果配置禁用则设置的权限去除
            WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            if(!BoolTransUtil.toBool(baseSetConfig.getUseStop())){
                Integer permissionTypeId = RequestMonitorPermissionTypeEnum.STOP_RESTART.getPermissionTypeId();
                monitorSetEntity.getPermissionTypeList().remove(permissionTypeId);
            }
            if(!BoolTransUtil.toBool(baseSetConfig.getUseRevoke())){
                Integer permissionTypeId = RequestMonitorPermissionTypeEnum.CANCEL_RESTART.getPermissionTypeId();
                monitorSetEntity.getPermissionTypeList().remove(permissionTypeId);
            }

            // The transaction is committed whatever boolean the command returns; only an exception
            // triggers rollback.
            result = commandExecutor.execute(new DoUpdateMonitorSetCmd(monitorSetEntity,user));
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控设置更新--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("流程监控设置更新异常：{}", e);
            result = false;
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return result;
    }

    @Override
    public Boolean addMonitorDetail(long monitorId, List<Long> workflowIdList) {
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        Boolean result = true;
        try {
            result = commandExecutor.execute(new DoAddReqMonitorDetailCmd(monitorId, workflowIdList, user));
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控添加流程路径--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("流程监控添加流程路径异常：{}", e);
            result = false;
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return result;
    }

    @Override
    public Map<String, Object> deleteMonitorDetail(RequestMonitorSettingParamEntity monitorSettingParam) {
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try{
            long monitorId = monitorSettingParam.getMonitorSettingId();
            // The ids are widened to all versions and deduplicated as in addMonitorRecord, so that
            // removing one version also removes its siblings.
            List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(monitorSettingParam.getSourceSubValue(), user.getUserId());
            workflowIdList.addAll(monitorSettingParam.getSourceSubValue());
            workflowIdList = workflowIdList.stream().distinct().collect(Collectors.toList());
            // The same widened list goes to both the permission command and the workflow-id
            // command, so the two deletions cover the same ids.
            commandExecutor.execute(new DoDeleteRequestMonitorPermissionCmd(Collections.singletonList(monitorId), workflowIdList, user));
            commandExecutor.execute(new DoDeleteReqMonitorWfidCmd(monitorId, workflowIdList, user));
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控删除流程路径--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("流程监控删除流程路径异常：{}", e);
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return null;
    }

    @Override
    public Boolean updateMonitorDetail(Long monitorId, List<RequestMonitorWorkflowEditEntity> monitorDetailWfList) {
        long start = System.currentTimeMillis();
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        Boolean result = true;
        try {
            result = commandExecutor.execute(new DoUpdateMonitorDetailCmd(monitorId,monitorDetailWfList, user));
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程监控更新流程路径--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("流程监控更新流程路径异常：{}", e);
            result = false;
            dataSourceTransactionManager.rollback(transactionStatus);
        }
        return result;
    }

    @Override
    public Boolean hasMonitorPermission(long requestId, RequestMonitorPermissionTypeEnum permissionType) {
        // indexOf greater than -1 is a membership test. For example, a returned list of [VIEW,
        // DELETE] gives true for DELETE and false for INTERVENE.
        List<RequestMonitorPermissionTypeEnum> hasRightPermissionList = commandExecutor
                .execute(new DoFindRequestMonitorPermissionCmd(requestId,permissionType, user));
        return hasRightPermissionList.indexOf(permissionType) > -1;
    }

    @Override
    public WeaTree getLeftTree(RequestMonitorLeftTreeParamEntity leftTreeParamEntity) {
        // Read-only, so no transaction is opened.
        return commandExecutor.execute(new DoGetReqMonitorLeftTreeCmd(leftTreeParamEntity,user));

    }

    @Override
    public WeaTableAsyncPermission getMonitorCheck(List<RequestMonitorSettingParamEntity> monitorDataList) {
        // Each entry in the list is checked as one row of the table's async permission result.
        return commandExecutor.execute(new DoGetReqMonitorCheckCmd(monitorDataList,user));
    }

    @Override
    public boolean hasRequestMonitorEditFormDataPermission(long requestId) {
        return hasMonitorPermission(requestId,RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA);
    }

    @Override
    public List<RequestMonitorPermissionTypeEnum> findMonitorPermission(long requestId) {
        // Uses the constructor without a type, so the full list of the user's monitor permission
        // types on the request is returned, rather than one tested type.
        return commandExecutor.execute(new DoFindRequestMonitorPermissionCmd(requestId, user));
    }

    @Override
    public boolean hasRequestMonitorDeletePermission(long requestId) {
        return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.DELETE);
    }

    @Override
    public boolean hasRequestMonitorIntervenePermission(long requestId) {
        return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.INTERVENE);
    }

    @Override
    public boolean hasRequestMonitorViewPermission(long requestId) {
        return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.VIEW);
    }

    @Override
    public boolean hasRequestMonitorForceDrawBackPermission(long requestId) {
        return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK);
    }

    @Override
    public boolean hasRequestMonitorForceArchivingPermission(long requestId) {
        return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING);
    }

    @Override
    public boolean hasRequestMonitorStopRestartPermission(long requestId){
       // STOP_RESTART can be missing from a setting saved while the base setting disabled stop,
       // because save and update strip it.
       return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.STOP_RESTART);
    }

    @Override
    public boolean hasRequestMonitorCancelRestartPermission(long requestId){
        // CANCEL_RESTART is likewise stripped on save or update while revoke is disabled in the
        // base setting.
        return hasMonitorPermission(requestId, RequestMonitorPermissionTypeEnum.CANCEL_RESTART);
    }

    @Override
    public RequestMonitorSetConfigEntity getRequestMonitorSetConfig() {
        // Takes no argument; the command works from the current user alone.
        return commandExecutor.execute(new DoGetReqMonitorSetConfigCmd(user));
    }

    @Override
    public EditTableEntity<RequestMonitorWorkflowEditEntity> getEditWorkflowList(RequestMonitorWorkflowEditParamEntity editParamEntity) {
        return commandExecutor.execute(new GetEditWorkflowListCmd(editParamEntity,user));
    }

    @Override
    public boolean reAuthNewVersionWfPermission(long newVersionWfId, long activewfId, int module) {
        // The module value is passed through unchanged and is not interpreted here.
        return commandExecutor.execute(new DoReAuthNewVersionWfPermissionCmd(newVersionWfId, activewfId, module, user));
    }

    @Override
    public boolean hasMonitorMenuPermission() {
        // Checks menu access for the current user only, independent of any request id.
        return commandExecutor.execute(new DoCheckMonitorMenuPermissionCmd(user));
    }

    @Override
    public List<Long> getRequestMonitorWfid(long monitorId) {
        // Reads the workflow ids stored for one monitor record, the same rows written by the
        // workflow-id command during save and removed by the delete methods.
        return commandExecutor.execute(new DoGetRequestMonitorWfidCmd(monitorId, user));
    }

}
