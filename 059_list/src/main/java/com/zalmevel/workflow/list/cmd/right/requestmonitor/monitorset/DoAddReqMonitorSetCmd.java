/*
 * Builds a request monitor setting record from the request parameters, then either inserts it or
 * updates it, and returns the built entity. execute copies the id, monitor type, detach org id,
 * permission set type and name. It maps the target and scope type codes to stored type ids, tags
 * the record with the current module and bridge service, and turns the listed permission type ids
 * into per-permission flags of 1. The isUpdate flag given at construction chooses between the
 * insert call and the update call on the DAO.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 监控权限设置 </p>
 */
public class DoAddReqMonitorSetCmd extends AbstractCommand<RequestMonitorSetEntity> {

    /**
     * Request input; every value stored on the setting is read from it during execute.
     */
    private RequestMonitorSettingParamEntity requestMonitorSettingParamEntity;
    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;
    /**
     * False inserts a new row. True calls the update, which also receives tenant detachability,
     * the module and the bridge service.
     */
    private boolean isUpdate;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public DoAddReqMonitorSetCmd(RequestMonitorSettingParamEntity requestMonitorSettingParamEntity, boolean isUpdate, WeaUser weaUser) {
        this.requestMonitorSettingParamEntity = requestMonitorSettingParamEntity;
        this.isUpdate = isUpdate;
        this.user = weaUser;
    }

    @Override
    public RequestMonitorSetEntity execute(CommandContext commandContext) {

        // sourceSubType is used twice: it is stored as the workflow range type, and its comparison
        // with 0 is passed to the scope type lookup.
        int sourceSubType = this.requestMonitorSettingParamEntity.getSourceSubType();

        // 定义需要使用的变量
        long monitorId = this.requestMonitorSettingParamEntity.getMonitorSettingId();
        long monitorType = this.requestMonitorSettingParamEntity.getMonitorTypeId();
        int permissionSetType = this.requestMonitorSettingParamEntity.getPermissionSetType();
        Long detachOrgId = this.requestMonitorSettingParamEntity.getDetachOrgId();
        List<Integer> permissionTypeList = this.requestMonitorSettingParamEntity.getPermissionTypeList();

        // 请求监控权限设置
        RequestMonitorSetEntity monitorSetEntity = new RequestMonitorSetEntity(
                monitorId
                , monitorType
                , detachOrgId
                , permissionSetType
                , user
        );
        // Created and update times are both set to the current time, on insert and on update
        // alike.
        monitorSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        monitorSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        monitorSetEntity.setWorkflowSetType(sourceSubType);
        // 监控名称
        monitorSetEntity.setMonitorName(this.requestMonitorSettingParamEntity.getMonitorName());
        // 目标类型
        monitorSetEntity.setTargetType(RequestMonitorPermissionTargetTypeEnum.getTargetTypeByKeyId(this.requestMonitorSettingParamEntity.getTargetType()).getTypeId());
        // 监控范围
        monitorSetEntity.setScopeType(RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceType(requestMonitorSettingParamEntity.getSourceType(), requestMonitorSettingParamEntity.getSourceSubType() == 0).getTypeid());
        // 所属模块
        monitorSetEntity.setModule(ModuleUtil.getModule());
        // 所属桥接类型
        monitorSetEntity.setBridgeService(0);
        // The bridge service stays 0 unless BridgeServiceUtil returns a non-null enum, whose type
        // then replaces it.
        Optional.ofNullable(BridgeServiceUtil.getBridgeServiceEnum()).ifPresent(
                bridgeServiceEnum -> monitorSetEntity.setBridgeService(bridgeServiceEnum.getType())
        );

        // Each listed id sets its matching flag to 1, and ids matching no branch are skipped.
        // Flags that are not listed keep whatever value the entity already had, and a null or
        // empty list sets no flag.
        if (!CollectionUtils.isEmpty(permissionTypeList)) {
            for (Integer permissionTypeId : permissionTypeList) {
                if (permissionTypeId == RequestMonitorPermissionTypeEnum.VIEW.getPermissionTypeId()) {
                    monitorSetEntity.setCanview(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.DELETE.getPermissionTypeId()) {
                    monitorSetEntity.setCandelete(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.INTERVENE.getPermissionTypeId()) {
                    monitorSetEntity.setIntervene(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK.getPermissionTypeId()) {
                    monitorSetEntity.setForceDrawBack(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING.getPermissionTypeId()) {
                    monitorSetEntity.setForceArchiving(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.STOP_RESTART.getPermissionTypeId()) {
                    monitorSetEntity.setStopRestart(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.CANCEL_RESTART.getPermissionTypeId()) {
                    monitorSetEntity.setCancelRestart(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST.getPermissionTypeId()) {
                    monitorSetEntity.setAddSignAssist(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.EDIT_SIGN.getPermissionTypeId()) {
                    monitorSetEntity.setEditSign(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG.getPermissionTypeId()) {
                    monitorSetEntity.setViewEditSignLog(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ.getPermissionTypeId()) {
                    monitorSetEntity.setTriggerSubReq(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.ADD_OPERATOR.getPermissionTypeId()) {
                    monitorSetEntity.setAddOperator(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.MINUS_OPERATOR.getPermissionTypeId()) {
                    monitorSetEntity.setMinusOperator(1);
                } else if (permissionTypeId == RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA.getPermissionTypeId()) {
                    monitorSetEntity.setEditFormData(1);
                }
            }
        }

        if (!isUpdate) {
            this.monitorSettingDao.addRequestMonitorSet(monitorSetEntity);
        } else {
            // Unlike the insert, the update receives tenant detachability, the module and the
            // bridge service enum as extra arguments.
            this.monitorSettingDao.updateRequestMonitorSet(monitorSetEntity, OrgUtil.isDetachable(user.getTenantKey()), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        }
        // The same entity object passed to the DAO is returned to the caller.
        return monitorSetEntity;
    }

}
