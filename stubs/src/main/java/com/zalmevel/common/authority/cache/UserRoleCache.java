// Stand-in for the authority service's UserRoleCache (a data holder of its RPC API); not this product's code.
package com.zalmevel.common.authority.cache;

import com.zalmevel.authority.api.entity.AuthRole;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class UserRoleCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private List<AuthRole> roleList = new ArrayList<>();
}
