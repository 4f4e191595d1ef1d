// Stand-in for the platform HR service's part-time post query; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/** An unset (null or empty) list does not filter; containSubordinates takes the units below too. */
@Data
@Accessors(chain = true)
public class HrmExtraOrganizationCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> departmentList;
    private List<Long> subcompanyList;
    private List<Long> positionList;
    private List<Long> superiorIdList;
    private List<Long> employeeIdList;
    private Boolean containSubordinates;
}
