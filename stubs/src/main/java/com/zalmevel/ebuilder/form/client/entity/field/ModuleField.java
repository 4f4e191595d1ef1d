// Stand-in for the e-builder form engine's form field; not this product's code.
package com.zalmevel.ebuilder.form.client.entity.field;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class ModuleField implements Serializable {
    private Long fieldId;
    private String fieldName;
    private String fieldType;
    /** extra settings of the field, e.g. module and type of a browser field */
    private Map<String, Object> fieldInfo;
}
