// Stand-in for the invoice-cloud service's ThirdPartyInfoEntity (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.common.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class ThirdPartyInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
