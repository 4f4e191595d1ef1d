// Stand-in for the platform's RowDataDto (com.zalmevel.common.form.dto.data); not this product's code.
package com.zalmevel.common.form.dto.data;

import lombok.Data;

import java.io.Serializable;

/** One field value of a data row. */
@Data
public class RowDataDto implements Serializable {
    private Long dataId;
    private Long fieldId;
    private String fieldType;
    private Object value;
}
