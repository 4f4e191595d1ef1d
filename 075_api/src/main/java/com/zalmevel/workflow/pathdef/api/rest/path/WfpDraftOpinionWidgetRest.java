/*
 * Declares one call that copies the draft opinion widget data in a layout, as described by a copy
 * DTO, and returns a copy result DTO.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "拟签意见控件设置相关接口")
public interface WfpDraftOpinionWidgetRest {

    @ApiOperation(value = "复制布局中的拟签意见控件数据")
    WfComponentCopyResultDto copyDraftOpinionWidget(WfComponentCopyDto copyDto, long userId);
}
