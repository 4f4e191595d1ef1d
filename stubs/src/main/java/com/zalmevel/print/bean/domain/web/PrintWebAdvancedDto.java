// Stand-in for the platform's PrintWebAdvancedDto (com.zalmevel.print.bean.domain.web); not this product's code.
package com.zalmevel.print.bean.domain.web;

import lombok.Data;

@Data
public class PrintWebAdvancedDto {

    private Long targetId;
    private Long dataId;
}
