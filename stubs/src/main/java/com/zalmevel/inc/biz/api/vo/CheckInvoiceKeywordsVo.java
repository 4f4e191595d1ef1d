// Stand-in for the invoice-cloud service's CheckInvoiceKeywordsVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.biz.api.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CheckInvoiceKeywordsVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String invoiceId;
    private String keyword;
}
