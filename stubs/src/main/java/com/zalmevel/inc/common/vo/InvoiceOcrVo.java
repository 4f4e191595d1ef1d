// Stand-in for the invoice-cloud service's InvoiceOcrVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.common.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class InvoiceOcrVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
