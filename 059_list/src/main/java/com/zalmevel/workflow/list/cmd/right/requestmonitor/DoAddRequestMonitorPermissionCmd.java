/*
 * Saves one request-monitor setting as permission share rows. It fixes the setting id, then
 * resolves the target type enum, the combined permission type and the source type enum from the
 * entity. It builds one share bean for every combination of target id, source id and workflow id,
 * and inserts them all with a single add call. It returns the same entity with its monitor setting
 * id filled in.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class DoAddRequestMonitorPermissionCmd extends AbstractReqMonitorPermissionCmd<RequestMonitorSettingParamEntity>{

    private RequestMonitorSettingParamEntity monitorSettingParamEntity;

    public DoAddRequestMonitorPermissionCmd(RequestMonitorSettingParamEntity monitorSettingParamEntity, WeaUser user) {
        this.monitorSettingParamEntity = monitorSettingParamEntity;
        this.user = user;
    }

    @Override
    public RequestMonitorSettingParamEntity execute(CommandContext commandContext) {
        // add permission share bean
        long monitorSettingId = IdGenerator.generate();
        if (monitorSettingParamEntity.getMonitorSettingId() > 0) {
            monitorSettingId = monitorSettingParamEntity.getMonitorSettingId();
        }
        // Writing the id back lets the caller see which setting the new rows belong to.
        monitorSettingParamEntity.setMonitorSettingId(monitorSettingId);
        RequestMonitorPermissionTargetTypeEnum targetType = RequestMonitorPermissionTargetTypeEnum.getTargetTypeByKeyId(monitorSettingParamEntity.getTargetType());
        // The target list drives the outer loop. An empty list produces no beans, and a null list
        // throws NullPointerException at the loop.
        List<Long> targetIdList = monitorSettingParamEntity.getTargetValue();

        // permission type
        List<Integer> permissionTypeList = monitorSettingParamEntity.getPermissionTypeList();
        // The list of permission type ids is folded into a single int by the enum helper, and that
        // int is stored on every row.
        int permissionType = RequestMonitorPermissionTypeEnum.getMonitorPermissionTypeValue4TypeId(permissionTypeList);

        // source type
        RequestMonitorPermissionSourceTypeEnum requestMonitorSourceType = RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceType(monitorSettingParamEntity.getSourceType(),
                monitorSettingParamEntity.getSourceSubType() == 0);

        // build share beans for every target, source and workflow
        List<PermissionShareBean> shareBeanList = new ArrayList<>();
        
        for (Long targetId : targetIdList) {
            List<Long> sourceIdList = monitorSettingParamEntity.getSourceValue();
            // A null or empty source list is replaced by a single -1 entry, so each target still
            // yields rows.
            if(sourceIdList == null){
                sourceIdList = new ArrayList<>();
            }
            if(sourceIdList.size() == 0){
                sourceIdList.add(-1L);
            }
            for (Long sourceId : sourceIdList) {
                List<Long> workflowIdList = monitorSettingParamEntity.getSourceSubValue();
                int sourceSubType = monitorSettingParamEntity.getSourceSubType();
                // When sourceSubType is 0, sourceSubValue is ignored and a single -1 is used. For
                // example, 2 targets with no sources give 2 rows, while 2 targets, 3 sources and 4
                // workflows give 24 rows.
                if (sourceSubType == 0) {
                    workflowIdList = new ArrayList<>();
                    workflowIdList.add(-1L);
                }
                for (Long workflowId : workflowIdList) {
                    PermissionShareBean permissionShareBean = createPermissionShareBean(targetType.getTypeId(),
                            targetId, requestMonitorSourceType.getTypeid(),
                            sourceId, workflowId,
                            monitorSettingId, permissionType, user.getUserId(), user.getTenantKey());
                    // Every row gets target role level 4.
                    permissionShareBean.setTargetRoleLevel(4);
                    shareBeanList.add(permissionShareBean);
                }
            }

        }
        // All rows are inserted in one call only after every combination has been built.
        permissionShareService.add(shareBeanList);
        return monitorSettingParamEntity;
    }
}
