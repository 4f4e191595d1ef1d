// Stand-in for the platform's FormDataCopyDto (com.zalmevel.common.form.dto.data); not this product's code.
package com.zalmevel.common.form.dto.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataCopyDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long sourceDataId;
}
