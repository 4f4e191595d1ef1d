// Stand-in for the platform's PrintCommentDto (com.zalmevel.teams.print.domain.designExcel); not this product's code.
package com.zalmevel.teams.print.domain.designExcel;

import lombok.Data;

@Data
public class PrintCommentDto {

    private Long dataId;
}
