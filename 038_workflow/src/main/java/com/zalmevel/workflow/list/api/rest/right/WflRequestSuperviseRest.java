package com.zalmevel.workflow.list.api.rest.right;

import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

/**
 * 对外暴露流程督办相关权限的接口
 *
 */

@Api("流程督办对外接口")
public interface WflRequestSuperviseRest {

    /**
     * 获取流程督办权限
     *
     * @param supervisePermissionReqDto
     * @return
     */
    @ApiOperation("获取流程督办权限")
    Map<Long, Boolean> getSupervisePermission(SupervisePermissionReqDto supervisePermissionReqDto);

}
