// Stand-in for the platform's BaseBusinessFieldParam (com.zalmevel.common.form.biz.param); not this product's code.
package com.zalmevel.common.form.biz.param;

import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class BaseBusinessFieldParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private String module;
    private Map<String, Object> customParam;
    private String tenantKey;
    private Long formId;
}
