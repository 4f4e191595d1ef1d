/*
 * Reads opinion group template data for an application and checks in bulk whether users fall
 * within organisation share ranges.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * @ClassName WfpSignGroupSetRest
 * @Description 获取意见分组设置信息
 **/
@Api(value = "获取意见分组设置信息")
public interface WfpSignGroupSetRest {

    @ApiOperation(value = "获取意见分组模板信息")
    public WfpSignGroupMouldDataDTO getSignGroupMouldData(long tenantId , long applyId);

    /**
     * The result is a map nested two levels deep, keyed by ids from the two input lists and ending
     * in one Boolean per id pair, each checked against the range type given by the enum.
     */
    @ApiOperation(value = "批量校验指定资源ID、指定用户 是否在指定权限类型的范围内")
    public Map<Long,Map<Long,Boolean>> batchVerifyShareOrgRange(List<Long> orgIds, List<Long> userIds, WfpShareOrgRangeTypeEnum rangeTypeEnum, long tenantId);

}
