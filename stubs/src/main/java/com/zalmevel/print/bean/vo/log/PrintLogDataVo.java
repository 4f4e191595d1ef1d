// Stand-in for the platform's PrintLogDataVo (com.zalmevel.print.bean.vo.log); not this product's code.
package com.zalmevel.print.bean.vo.log;

import lombok.Data;

@Data
public class PrintLogDataVo {

    private String customIdFirstValue;

    private Long customIdFirst;
}
