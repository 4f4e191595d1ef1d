// Stand-in for the invoice-cloud service's InvoiceNewReimVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.biz.api.vo;

import java.util.List;
import com.zalmevel.inc.biz.api.bean.ReimMulitInfo;
import lombok.Data;

import java.io.Serializable;

@Data
public class InvoiceNewReimVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int sreim;
    private String name;
    private String dataid;
    private String processId;
    private String formDataId;
    private int dt;
    private List<ReimMulitInfo> infos;
}
