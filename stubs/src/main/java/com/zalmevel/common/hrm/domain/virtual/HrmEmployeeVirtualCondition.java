// Stand-in for the platform HR service's query of employees in an organisation dimension; not this product's code.
package com.zalmevel.common.hrm.domain.virtual;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class HrmEmployeeVirtualCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private List<Long> superiorList;
    private List<Long> virtualIdList;
    private List<Long> employeeIdList;
}
