// Stand-in for the platform's FormDataSearchDto (com.zalmevel.common.form.dto.data); not this product's code.
package com.zalmevel.common.form.dto.data;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataSearchDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> dataIds;
}
