// Stand-in for the platform's PrtDataDto (com.zalmevel.print.mvc.dto.data); not this product's code.
package com.zalmevel.print.mvc.dto.data;

import lombok.Data;

@Data
public class PrtDataDto {

    private long fileId;
}
