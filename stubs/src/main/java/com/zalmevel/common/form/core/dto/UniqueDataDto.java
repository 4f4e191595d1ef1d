// Stand-in for the platform's UniqueDataDto (com.zalmevel.common.form.core.dto); not this product's code.
package com.zalmevel.common.form.core.dto;

import lombok.Data;
import java.util.List;

import java.io.Serializable;

@Data
public class UniqueDataDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Boolean unique;
    private List<Long> formDataIds;
}
