// Stand-in for the invoice-cloud service's ReimCheckDto (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.biz.api.dto;

import com.zalmevel.inc.common.bean.InvoiceRet;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class ReimCheckDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<InvoiceRet> infos;
}
