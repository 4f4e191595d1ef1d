// Stand-in for the platform data-source service's field option query; not this product's code.
package com.zalmevel.ebuilder.datasource.api.dto;

import java.io.Serializable;

public class FieldOptionQueryDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldId;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}
