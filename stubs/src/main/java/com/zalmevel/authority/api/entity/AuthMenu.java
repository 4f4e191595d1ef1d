// Stand-in for the authority service's AuthMenu (a data holder of its RPC API); not this product's code.
package com.zalmevel.authority.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class AuthMenu implements Serializable {
    private static final long serialVersionUID = 1L;
}
