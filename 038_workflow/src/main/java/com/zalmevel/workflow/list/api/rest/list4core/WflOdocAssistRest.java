/*
 * Declares one stateless call that takes an assist query DTO and returns a single assist-data DTO,
 * with no required call order.
 */
package com.zalmevel.workflow.list.api.rest.list4core;

import com.zalmevel.workflow.common.dto.list.listdata.WflOdocAssistQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.WflOdocAssistDataDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "流程基本信息接口rpc")
public interface WflOdocAssistRest {

    @ApiOperation(value = "根据创建人部门，节点ID，流程ID，以及操作者部门获取流程的基本信息")
    WflOdocAssistDataDto getWflOdocAssistData(WflOdocAssistQueryDto queryDto);
}
