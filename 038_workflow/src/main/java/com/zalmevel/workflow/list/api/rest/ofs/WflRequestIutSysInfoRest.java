/*
 * Declares add, update and delete calls for receiving-system info. Each takes the same DTO plus
 * the acting employee and reports its result as a boolean. Since the three signatures match, only
 * the method chosen decides the operation.
 */
package com.zalmevel.workflow.list.api.rest.ofs;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "待办接收端系统信息rpc")
public interface WflRequestIutSysInfoRest {

    @ApiOperation(value = "添加系统信息")
    boolean addSysInfo(RequestIutSysInfoDto requestIutSysInfoDto, SimpleEmployee simpleEmployee);

    @ApiOperation(value = "更新系统信息")
    boolean updateSysInfo(RequestIutSysInfoDto requestIutSysInfoDto, SimpleEmployee simpleEmployee);

    @ApiOperation(value = "删除系统信息")
    boolean deleteSysInfo(RequestIutSysInfoDto requestIutSysInfoDto, SimpleEmployee simpleEmployee);
}
