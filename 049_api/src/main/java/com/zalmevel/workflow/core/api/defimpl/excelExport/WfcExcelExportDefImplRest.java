/*
 * Implements WfcExcelExportRest with a getFormAndFieldsByWorkflowIds that returns null for any
 * workflow id list, user id and parameter map, so export code receives no form or field DTOs and
 * must handle null.
 */
package com.zalmevel.workflow.core.api.defimpl.excelExport;

import com.zalmevel.workflow.common.dto.excelexport.FormFieldRpcDTO;
import com.zalmevel.workflow.core.api.rest.excelExport.WfcExcelExportRest;

import java.util.List;
import java.util.Map;

public class WfcExcelExportDefImplRest implements WfcExcelExportRest {
    @Override
    public List<FormFieldRpcDTO> getFormAndFieldsByWorkflowIds(List<Long> workflowIds, Long userId, Map<String, Object> param){
        return null;
    }
}
