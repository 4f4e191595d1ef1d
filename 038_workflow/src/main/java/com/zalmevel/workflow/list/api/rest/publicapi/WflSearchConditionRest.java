/*
 * Declares one conversion that takes a search condition as a JSON string and returns a String
 * wrapped in WeaResult.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

@Api(value = "流程权限调整对外接口")
public interface WflSearchConditionRest {

    WeaResult<String> convertCondition(@ApiParam("需要转换的json") String searchConditionJson);
}
