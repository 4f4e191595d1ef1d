package com.zalmevel.workflow.common.dto.formrelate;

import com.zalmevel.common.form.data.log.OperationType;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Form data of a request to create or change through the form service: which form and data row,
 * the request and workflow it belongs to, the operation and the field values.
 */
@Data
public class WfFormDataDto implements Serializable {

    private Long dataId;

    private Long formId;

    /** 模块，空时按 workflow 处理 */
    private String module;

    private Long layoutId;

    private Long requestId;

    private Long workflowId;

    /** 关联表单id */
    private Long relateFormId;

    private OperationType operateType;

    private List<WfFormDataDetailDto> fieldValues;

    /** 其他参数，如 refId、coverMap */
    private Map<String, Object> otherParams;
}
