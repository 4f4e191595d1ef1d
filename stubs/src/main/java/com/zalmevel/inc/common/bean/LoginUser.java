// Stand-in for the invoice-cloud service's LoginUser (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.common.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class LoginUser implements Serializable {
    private static final long serialVersionUID = 1L;
}
