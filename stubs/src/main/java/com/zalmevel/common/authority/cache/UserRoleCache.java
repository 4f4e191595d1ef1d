// Stand-in for the authority service's UserRoleCache (a data holder of its RPC API); not this product's code.
package com.zalmevel.common.authority.cache;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserRoleCache implements Serializable {
    private static final long serialVersionUID = 1L;
}
