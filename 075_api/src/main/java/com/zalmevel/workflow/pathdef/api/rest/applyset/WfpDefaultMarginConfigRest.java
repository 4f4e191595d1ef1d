/*
 * Exposes one read operation that returns the default page-margin configuration of workflow forms,
 * looked up by a numeric id.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

/**
 * @ClassName WfpDefaultMarginConfigRest
 * @Description 流程表单默认页边距设置
 **/
@Api(value = "流程表单默认页边距设置")
public interface WfpDefaultMarginConfigRest {

    /**
     * Takes only the id, with no user or tenant argument.
     */
    @ApiOperation(value = "获取流程表单默认页边距设置")
    public WfpDefaultMarginConfigEntity getDefaultMarginConfigData(long id);
}
