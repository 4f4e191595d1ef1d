// Stand-in for the platform HR service's part-time post (extra organisation); not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmExtraOrganization implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long employeeId;
    private Long departmentId;
    private Long subcompanyId;
    private Long positionId;
    private Long superiorId;
    private String remark;
    private Integer status;
    private String tenantKey;
}
