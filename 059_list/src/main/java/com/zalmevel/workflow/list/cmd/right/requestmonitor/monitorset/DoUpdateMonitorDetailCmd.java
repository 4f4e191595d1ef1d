/*
 * Rewrites the per-workflow permission share rows of one request monitor setting from a list of
 * per-workflow edit flags. execute reads the setting, its monitor users, its scopes and its
 * current share rows, then groups those rows by workflow id (sourceSubId, where -1 is the
 * all-workflow bucket). It widens each edited workflow to all of its versions through wfpPathRest.
 * Each version then gets new rows with the combined permission value, either split across users ×
 * scopes or rebuilt from its existing rows. Old row ids are deleted before the new rows are added,
 * and permissionSetType moves from 0 to 1 once any row is written.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.AbstractReqMonitorPermissionCmd;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class DoUpdateMonitorDetailCmd extends AbstractReqMonitorPermissionCmd<Boolean> {
    /**
     * Injected over RPC; used only to expand the edited workflow ids into the ids of all their
     * versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Identifies the monitor setting whose rows are read, deleted and re-added; the same id is
     * written into every new row.
     */
    private Long monitorId;

    /**
     * Edit flags per workflow, where getId is the workflow id; a null or empty list makes execute
     * a no-op.
     */
    private List<RequestMonitorWorkflowEditEntity> monitorDetailWfList;

    private final Logger logger = LoggerFactory.getLogger(DoUpdateMonitorDetailCmd.class);

    public DoUpdateMonitorDetailCmd(Long monitorId, List<RequestMonitorWorkflowEditEntity> monitorDetailWfList, WeaUser user) {
        this.monitorId = monitorId;
        this.monitorDetailWfList = monitorDetailWfList;
        // user lives in the parent command; its tenant key scopes every DAO and permission service
        // call, and its user id is recorded on new rows.
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Nothing is read or written for a null or empty edit list, and the command still reports
        // success.
        if (CollectionUtils.isEmpty(monitorDetailWfList)) {
            return true;
        }

        // 获取原有的监控设置
        RequestMonitorSettingVoEntity requestMonitorSettingById = requestMonitorSetDao.getRequestMonitorSettingById(monitorId, user.getTenantKey(), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        // 获取原有监控设置的监控人
        List<RequestMonitorUserSetEntity> requestMonitorUserSetList = requestMonitorSetDao.getRequestMonitorUserSetList(Collections.singletonList(monitorId), user.getTenantKey());
        // 获取原有监控设置的范围
        List<RequestMonitorScopeSetEntity> requestMonitorScopeSetList = requestMonitorSetDao.getRequestMonitorScopeSetList(Collections.singletonList(monitorId), user.getTenantKey());
        // 获取原有监控设置的流程和权限
        List<PermissionShareBean> permissionShareBeanList = getPermissionShareBeanList(monitorId);
        // 按照sourceSubId分组
        Map<Long, List<PermissionShareBean>> permissionShareBeanListMap = new HashMap<>();
        // Builds workflow id → existing rows, because one workflow can hold several rows (one per
        // target/source pair). For example, rows with sourceSubId 10, 10 and -1 give {10: [r1,
        // r2], -1: [r3]}.
        for (PermissionShareBean shareBean : permissionShareBeanList) {
            List<PermissionShareBean> shareBeanList = permissionShareBeanListMap.get(shareBean.getSourceSubId());
            if (shareBeanList == null) {
                shareBeanList = new ArrayList<>();
            }
            shareBeanList.add(shareBean);
            permissionShareBeanListMap.put(shareBean.getSourceSubId(), shareBeanList);
        }

        // 将新的监控属性保存的流程列表，转换成Map，key为流程id
        Map<Long, RequestMonitorWorkflowEditEntity> monitorDetailWfMap = monitorDetailWfList.stream().collect(Collectors.toMap(RequestMonitorWorkflowEditEntity::getId, entity -> entity, (bean1, bean2) -> bean1));
        // 新的流程id列表，用于获取流程历史版本
        List<Long> newWfList = monitorDetailWfList.stream().map(RequestMonitorWorkflowEditEntity::getId).collect(Collectors.toList());

        // 获取所有包含历史版本的流程列表map
        Map<Long, List<Long>> allVersionWfIdMap = wfpPathRest.getAllVersionWfIdMap(newWfList, user.getUserId());

        // 监控编辑保存信息中包含所有流程的编辑权限，key: 流程id，包括历史版本，value：其所对应的编辑权限信息
        Map<Long, RequestMonitorWorkflowEditEntity> monitorDetailAllVersionWfMap = new HashMap<>();
        // The edit map built just above keeps the first entry when two edits share a workflow id.
        // Every version id listed for an edited workflow is mapped to that workflow's edit. If two
        // workflows list the same version id, the entry visited last wins.
        for (Map.Entry<Long, List<Long>> longListEntry : allVersionWfIdMap.entrySet()) {
            long workflowId = longListEntry.getKey();
            RequestMonitorWorkflowEditEntity requestMonitorWorkflowEditEntity = monitorDetailWfMap.get(workflowId);
            // Keys returned by the REST call that have no matching edit are skipped.
            if (requestMonitorWorkflowEditEntity != null) {
                for (Long aLong : longListEntry.getValue()) {
                    monitorDetailAllVersionWfMap.put(aLong, requestMonitorWorkflowEditEntity);
                }
            }
        }
        // 需要新增的权限
        List<PermissionShareBean> newPermissionList = new ArrayList<>();
        // 需要删除的原有权限
        List<Long> oldChangePermissionIdList = new ArrayList<>();

        // 获取流程空值类型的流程权限，用来赋默认的创建时间
        PermissionShareBean allPathShareBean = permissionShareBeanListMap.containsKey(-1L) ? permissionShareBeanListMap.get(-1L).get(0) : null;

        // 遍历所有流程
        for (Map.Entry<Long, RequestMonitorWorkflowEditEntity> longRequestMonitorWorkflowEditEntityEntry : monitorDetailAllVersionWfMap.entrySet()) {
            long workflowId = longRequestMonitorWorkflowEditEntityEntry.getKey();
            RequestMonitorWorkflowEditEntity requestMonitorWorkflowEditEntity = longRequestMonitorWorkflowEditEntityEntry.getValue();

            List<PermissionShareBean> shareBeanList = permissionShareBeanListMap.get(workflowId);
            // Only the first row is read here, and it is used only to test whether the workflow
            // already has rows.
            PermissionShareBean shareBean = shareBeanList == null ?
                    null :
                    shareBeanList.get(0);
            // Collects the type id of each enabled flag, in a fixed order. For example, view and
            // delete alone give [VIEW id, DELETE id].
            List<Integer> permissionTypeList = new ArrayList<>();
            if (requestMonitorWorkflowEditEntity.isCanView()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.VIEW.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isCanIntervention()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.INTERVENE.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isCanDelete()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.DELETE.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isForceDrawBack()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isForceArchiving()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isStopRestart()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.STOP_RESTART.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isCancelRestart()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.CANCEL_RESTART.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isAddSignAssist()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isEditSign()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.EDIT_SIGN.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isViewEditSignLog()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isTriggerSubReq()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isAddOperator()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.ADD_OPERATOR.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isMinusOperator()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.MINUS_OPERATOR.getPermissionTypeId());
            }
            if (requestMonitorWorkflowEditEntity.isEditFormData()) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA.getPermissionTypeId());
            }
            // Folds the collected type ids into the single permission value that every row built
            // for this workflow version stores.
            int permissionType = RequestMonitorPermissionTypeEnum.getMonitorPermissionTypeValue4TypeId(permissionTypeList);

            // Target and scope types are taken from the setting and are used only for the rows
            // split across users × scopes below. Rebuilt rows keep their own types.
            int targetType = requestMonitorSettingById.getTargetType();
            int sourceType = requestMonitorSettingById.getScopeType();
            // 全部流程和原始无设置流程
            if (requestMonitorSettingById.getWorkflowSetType() == 0 && shareBean == null) {
                // 需要按照目标和范围拆分
                for (RequestMonitorUserSetEntity requestMonitorUserSetEntity : requestMonitorUserSetList) {
                    // Reached only when the setting's workflowSetType is 0 and this version has no
                    // row yet. One row is made per monitor user × scope, so 2 users and 3 scopes
                    // give 6 rows. If either list is empty, no row is made. When workflowSetType
                    // is not 0 and the version has no rows, neither branch runs and the version
                    // gets nothing.
                    long targetId = requestMonitorUserSetEntity.getTargetId();
                    for (RequestMonitorScopeSetEntity requestMonitorScopeSetEntity : requestMonitorScopeSetList) {
                        long sourceId = requestMonitorScopeSetEntity.getScopeId();
                        PermissionShareBean permissionShareBean =
                                createPermissionShareBean(targetType, targetId, sourceType, sourceId, workflowId,
                                        monitorId, permissionType, user.getUserId(), user.getTenantKey());
                        // Every row written by this command, in either branch, gets the same fixed
                        // target role level.
                        permissionShareBean.setTargetRoleLevel(4);
                        // Borrows the create time of the first all-workflow (-1) row, so new rows
                        // share its age. Without such a row, the create time is null.
                        permissionShareBean.setCreateTime(allPathShareBean == null ?
                                null :
                                allPathShareBean.getCreateTime());
                        newPermissionList.add(permissionShareBean);
                    }
                }
            } else if (shareBeanList != null) {
                // 已有权限的流程
                // 这里创建时间需要保持不变，其余字段更新
                for (PermissionShareBean permissionShareBean : shareBeanList) {
                    // 移除
                    oldChangePermissionIdList.add(permissionShareBean.getId());

                    // Queues the old row's id for deletion and builds its replacement with the
                    // same target and source ids and types. Only the workflow id, monitor id,
                    // permission value and creating user are refreshed.
                    PermissionShareBean permissionShareBeanNew =
                            createPermissionShareBean(permissionShareBean.getTargetType(),
                                    permissionShareBean.getTargetId(), permissionShareBean.getSourceType(),
                                    permissionShareBean.getSourceId(), workflowId, monitorId, permissionType,
                                    user.getUserId(), user.getTenantKey());
                    // The replacement keeps the original creation time, as the comment above
                    // requires.
                    permissionShareBeanNew.setCreateTime(permissionShareBean.getCreateTime());
                    permissionShareBeanNew.setTargetRoleLevel(4);
                    newPermissionList.add(permissionShareBeanNew);

                }
            }
        }

        // Drops one id equal to -1 before deleting. Because the argument boxes to Long, this is
        // List.remove(Object), which removes only the first match.
        oldChangePermissionIdList.remove(-1L);
        if (oldChangePermissionIdList.size() > 0) {
            // Deletion runs before the add, so old rows and their rebuilt copies are not stored
            // side by side once both calls finish.
            permissionShareService.delete(oldChangePermissionIdList, "wfc_requestbase", "wfc_monitor");
        }
        // The logged duration covers only the add call, not the delete above.
        long start = System.currentTimeMillis();
        if(newPermissionList.size()>0){
            this.permissionShareService.add(newPermissionList);
        }
        logger.info("更新监控设置明细信息耗时：{}, size: {}", System.currentTimeMillis() - start, newPermissionList.size());
        // 更新权限类型变更
        if (newPermissionList.size() > 0 && requestMonitorSettingById.getPermissionSetType() == 0) {
            // Once any row has been written, a setting whose permissionSetType is 0 is saved as 1.
            // The DAO write carries the tenant's detachable flag, module and bridge service.
            requestMonitorSettingById.setPermissionSetType(1);
            this.requestMonitorSetDao.updateRequestMonitorSet(requestMonitorSettingById, OrgUtil.isDetachable(user.getTenantKey()), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        }
        // Returns true in every path that gets here, including when no rows changed.
        return true;
    }

    /**
     * Queries the permission service with a bean used as an example: fixed permission, table and
     * module ids, the current module as the config source, monitorId as the config id, and the
     * tenant. The result is every share row of this monitor.
     */
    private List<PermissionShareBean> getPermissionShareBeanList(long monitorId) {
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId("wfc_monitor");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setModuleId("wfc_monitor");
        permissionShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
        permissionShareBean.setPermissionConfigId(monitorId);
        permissionShareBean.setTenantKey(user.getTenantKey());
        return this.permissionShareService.findPermission(permissionShareBean);
    }
}
