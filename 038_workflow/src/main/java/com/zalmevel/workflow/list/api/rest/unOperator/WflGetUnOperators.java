/*
 * Declares a single REST call that takes an UnOperatorRestParam and wraps its String answer in a
 * WeaResult; the Api label describes it as fetching operators who have not yet acted.
 */
package com.zalmevel.workflow.list.api.rest.unOperator;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorRestParam;

import io.swagger.annotations.Api;

@Api("获取未操作者接口")
public interface WflGetUnOperators {

    WeaResult<String> getUnOperators(UnOperatorRestParam param);
}
