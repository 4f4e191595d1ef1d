// Stand-in for the platform's WeChat invoice InvoiceBatchRequest (a data holder of its RPC API); not this product's code.
package com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse;

import lombok.Data;

import java.io.Serializable;

@Data
public class InvoiceBatchRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
