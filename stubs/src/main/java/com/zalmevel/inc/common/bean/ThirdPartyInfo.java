// Stand-in for the invoice-cloud service's ThirdPartyInfo (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.common.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class ThirdPartyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
