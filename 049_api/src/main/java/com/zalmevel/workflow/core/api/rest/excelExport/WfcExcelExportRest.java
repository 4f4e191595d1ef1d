package com.zalmevel.workflow.core.api.rest.excelExport;

import com.zalmevel.workflow.common.dto.excelexport.FormFieldRpcDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * @FileName: 查询流程excel导出对外rpc接口
 */
@Api("流程excel导出对外暴露api")
public interface WfcExcelExportRest {
    /**
     * @param workflowIds                     工作流id，集合形式
     * @param userId                          登陆用户
     * @return                                表单、字段集合
     */
    @ApiOperation(value = "获取表单、表单字段信息")
    List<FormFieldRpcDTO> getFormAndFieldsByWorkflowIds(List<Long> workflowIds, Long userId,Map<String,Object> extParams);
}
