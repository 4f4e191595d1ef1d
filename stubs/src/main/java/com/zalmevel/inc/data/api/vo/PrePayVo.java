// Stand-in for the invoice-cloud service's PrePayVo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.data.api.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class PrePayVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
