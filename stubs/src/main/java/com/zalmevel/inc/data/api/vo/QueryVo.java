// Stand-in for the invoice-cloud service's QueryVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.data.api.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
