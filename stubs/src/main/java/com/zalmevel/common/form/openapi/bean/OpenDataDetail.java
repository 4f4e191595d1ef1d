// Stand-in for the platform's OpenDataDetail (com.zalmevel.common.form.openapi.bean); not this product's code.
package com.zalmevel.common.form.openapi.bean;

import lombok.Data;

@Data
public class OpenDataDetail {

    /** One value of the data: the field (id, name, data key), the row of a sub form, the content. */
    private Long fieldId;
    private String fieldName;
    private String dataKey;
    private Long rowId;
    private String content;
}
