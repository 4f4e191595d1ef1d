// Stand-in for the platform's FormCopyParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormCopyParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Form form;
    private FormLayoutVersion layout;
    private Map<String, String> replaceIds;
    private Map<String, String> layoutMultipleIds;
    private Map<String, String> optionIds;
    private Map<String, Object> customParam;
}
