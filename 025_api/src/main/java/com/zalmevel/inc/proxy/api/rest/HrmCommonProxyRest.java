/*
 * Declares HR lookups for a cloud team: whether an employee sits in a department or in a group,
 * each answered as a Boolean, and an employee's subcompany ID. The subcompany call takes
 * cloudAppId, where the two membership checks take cloudCid.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "人力资源模块服务相关代理接口")
public interface HrmCommonProxyRest {
    @ApiOperation(value = "判断员工是否在指定部门下")
    WeaResult<Boolean> ifBelongsDepartment(String tenantKey, Long cloudCid, Long departmentId, Long employeeId);

    @ApiOperation(value = "获取指定员工分部ID")
    WeaResult<Long> getSubcompanyIdByEmployeeId(String tenantKey, Long cloudAppId, Long employeeId);

    @ApiOperation(value = "判断是否存在于在指定的群组")
    WeaResult<Boolean> ifExistsInGroup(String tenantKey, Long cloudCid, Long cloudGroupId, Long employeeId);

}
