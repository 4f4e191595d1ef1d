package com.zalmevel.workflow.common.dto.esb;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * A form field as handed to the ESB: the field's own properties, copied by name from the form
 * field, and customParam (e.g. workflowId).
 */
@Data
public class EsbFormFieldEntity implements Serializable {

    private Long id;

    private String title;

    private String componentKey;

    private String dataKey;

    private Long formId;

    private Map<String, Object> customParam;
}
