// Stand-in for the platform's InvoiceRet (com.zalmevel.inc.common.bean); not this product's code.
package com.zalmevel.inc.common.bean;

import lombok.Data;

@Data
public class InvoiceRet {

    private Integer ret;
    private Long fid;
}
