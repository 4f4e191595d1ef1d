// Stand-in for the invoice-cloud service's ReimCheckVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.biz.api.vo;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class ReimCheckVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> fids;
}
