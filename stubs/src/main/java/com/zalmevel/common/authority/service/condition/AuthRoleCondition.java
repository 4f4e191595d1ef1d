// Stand-in for the platform authority service's role member query; not this product's code.
package com.zalmevel.common.authority.service.condition;

import lombok.Data;

import java.io.Serializable;

/** level null: any level; departmentId/subCompanyId: the unit the role is held for, null: any. */
@Data
public class AuthRoleCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long roleId;
    private Integer level;
    private Long departmentId;
    private Long subCompanyId;
    private String tenantKey;
    private Boolean postFlag;
    private Boolean ignoreConvertFlag;
}
