// Stand-in for the HR platform's matrix browser item; not this product's code.
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixBrowserDto implements Serializable {
    private Long id;
    private String name;
    private String type;
}
