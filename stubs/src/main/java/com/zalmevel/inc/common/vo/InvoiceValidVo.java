// Stand-in for the invoice-cloud service's InvoiceValidVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.common.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class InvoiceValidVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
