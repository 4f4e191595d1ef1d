// Stand-in for the platform's InitialDataDto (com.zalmevel.common.form.dto.data); not this product's code.
package com.zalmevel.common.form.dto.data;

import lombok.Data;

@Data
public class InitialDataDto {

    /** The field the value is for. */
    private Long fieldId;
    /** The value. */
    private String content;
}
