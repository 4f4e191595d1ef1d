/*
 * Declares one remote call that returns export data for a list of path ids, covering nodes, their
 * operators, exits and exit conditions.
 */
package com.zalmevel.workflow.pathdef.api.rest.excelExport;

import com.zalmevel.workflow.common.dto.excelexport.PathRpcDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "流程excel导出对外暴露api")
public interface WfpExcelExportRest {
    @ApiOperation(value = "获取流程信息，含节点、节点操作者、出口、出口条件")
    List<PathRpcDTO> getPathByIds(List<Long> pathIds, Long userId, Map<String, Object> params);
}
