// Stand-in for the invoice-cloud service's CheckInvoiceKeywordDto (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.biz.api.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class CheckInvoiceKeywordDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Whether the invoice carries the keyword. */
    private Boolean result;
}
