/*
 * Declares a count call and a data call with identical parameters, so a caller can use the same
 * filters, user type, user id, paging values and title to get a total and the matching finance
 * entities.
 */
package com.zalmevel.workflow.list.api.rest.listData;

import com.zalmevel.workflow.common.dto.list.listdata.WflFinanceDataQueryDto;
import com.zalmevel.workflow.common.entity.finance.WflFinanceEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "审批列表对外接口（财务）")
public interface WflListOfFinanceRest {

    @ApiOperation(value = "根据表单字段获取指定租户满足条件的所有流程数量")
    int getWfListCountByFields(List<WflFinanceDataQueryDto> queryDtos, String userType, long userId, int pageInfo, int pageSize, String title);

    @ApiOperation(value = "根据表单字段获取指定租户满足条件的所有流程数据")
    List<WflFinanceEntity> getWfListDataByFields(List<WflFinanceDataQueryDto> queryDtos, String userType, long userId, int pageInfo, int pageSize, String title);

}
