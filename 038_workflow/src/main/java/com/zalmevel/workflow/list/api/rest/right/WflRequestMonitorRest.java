package com.zalmevel.workflow.list.api.rest.right;

import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.dto.list.monitorset.RequestMonitorUserSetQueryDto;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * Monitor permissions are read and written here. Only hasMonitorMenuPermission takes a boxed Long
 * user id; every other id is a primitive long, so a caller holding a null Long gets a
 * NullPointerException when it unboxes the value at the call site. hasMonitorPermission checks one
 * permission type, while findMonitorPermission returns every type the user holds for that
 * workflow. reAuthNewVersionWfPermission needs both the old and the new form id of the same
 * workflow.
 */
@Api("流程监控对外接口")
public interface WflRequestMonitorRest {
    /**
     * 添加一条监控记录
     *
     * @param monitorSettingParamEntity 操作对象
     * @return
     */
    @ApiOperation("添加一条监控记录")
    boolean addRequestMonitorPermission(RequestMonitorSettingParamEntity monitorSettingParamEntity);

    /**
     * 删除一条监控记录
     *
     * @param monitorId 监控Id
     * @return
     */
    @ApiOperation("删除一条监控记录")
    boolean deleteRequestMonitorPermission(long monitorId);

    /**
     * 添加新增版本权限数据
     *
     * @param workflowId        workflowId
     * @param oldVersionFormId  oldVersionFormId
     * @param newVersionFormId  newVersionFormId
     * @return
     */
    @ApiOperation("添加新增版本权限数据")
    boolean reAuthNewVersionWfPermission(long workflowId, long oldVersionFormId, long newVersionFormId);

    /**
     * 校验用户是否有审批监控菜单权限
     *
     * @param userId 用户Id
     * @return
     */
    @ApiOperation("校验用户是否有审批监控菜单权限")
    boolean hasMonitorMenuPermission(Long userId);

    /**
     * 校验用户指定监控权限
     *
     * @param userId 用户Id
     * @param workflowId    工作流workflowId
     * @param permissionTypeEnum  校验权限类型枚举
     * @return
     */
    @ApiOperation("校验用户指定监控权限")
    boolean hasMonitorPermission(long userId, long workflowId, RequestMonitorPermissionTypeEnum permissionTypeEnum);

    /**
     * 校验用户是否有编辑表单的权限
     *
     * @param userId 用户id
     * @param requestId  用户requestId
     * @return
     */
    @ApiOperation("校验用户是否有编辑表单的权限")
    boolean hasRequestMonitorEditFormDataPermission(long userId, long requestId);



    /**
     * 查询当前用户对于指定流程有哪些权限
     *
     * @param userId 用户id
     * @param workflowId  工作流workflowId
     * @return
     */
    @ApiOperation("查询当前用户对于指定流程有哪些权限")
    List<RequestMonitorPermissionTypeEnum> findMonitorPermission(long userId, long workflowId);

    /**
     * 获取指定监控设置关联的审批流范围
     *
     * @param userId 用户Id
     * @param monitorId 监控id
     * @return
     */
    @ApiOperation("获取指定监控设置关联的审批流范围")
    List<Long> getRequestMonitorWfid(long userId, long monitorId);

    /**
     * 获取流程监控对象设置信息
     *
     * @param requestMonitorUserSetQueryDto  查询dto
     * @param userId  userId
     * @return
     */
    @ApiOperation("获取流程监控对象设置信息")
    List<RequestMonitorUserSetEntity> getRequestMonitorUserSet(RequestMonitorUserSetQueryDto requestMonitorUserSetQueryDto, long userId);
}
