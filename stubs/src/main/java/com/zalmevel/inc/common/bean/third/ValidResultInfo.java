// Stand-in for the invoice-cloud service's ValidResultInfo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.common.bean.third;

import lombok.Data;

import java.io.Serializable;

@Data
public class ValidResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
