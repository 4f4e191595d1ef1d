// Stand-in for the platform's PrtDataParam (com.zalmevel.print.mvc.dto.data); not this product's code.
package com.zalmevel.print.mvc.dto.data;

import lombok.Data;

@Data
public class PrtDataParam {

    private Long dataId;
    private Long templateId;
}
