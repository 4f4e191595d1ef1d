// Stand-in for the platform HR service's employee relation query; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/** The employees related to the given ones in the given way; normalEmp: working employees only. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HrmEmpRelationCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> ids;
    private Boolean normalEmp;
    private HrmEmpRelationType relationType;
    private String tenantKey;
}
