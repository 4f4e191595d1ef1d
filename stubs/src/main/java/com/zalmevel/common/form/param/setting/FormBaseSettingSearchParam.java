// Stand-in for the platform's FormBaseSettingSearchParam (com.zalmevel.common.form.param.setting); not this product's code.
package com.zalmevel.common.form.param.setting;

import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormBaseSettingSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private Map<String, Object> params;

    private String module;
}
