/*
 * Implements WfpExcelExportRest so that getPathByIds returns null whatever ids, user or extra
 * parameters are passed.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.excelExport;

import com.zalmevel.workflow.common.dto.excelexport.PathRpcDTO;
import com.zalmevel.workflow.pathdef.api.rest.excelExport.WfpExcelExportRest;

import java.util.List;
import java.util.Map;

public class WfpExcelExportDefImplRest implements WfpExcelExportRest {
    @Override
    public List<PathRpcDTO> getPathByIds(List<Long> workflowIds, Long userId, Map<String, Object> otherParam) {
        // Callers that iterate the result must check for null first.
        return null;
    }
}
