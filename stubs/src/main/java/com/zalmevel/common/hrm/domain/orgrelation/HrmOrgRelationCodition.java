// Stand-in for the platform HR service's organisation relation query; not this product's code.
package com.zalmevel.common.hrm.domain.orgrelation;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/** constainDisableOrg: take disabled units too (unset: yes); containCurrent: the given units count too. */
@Data
@Accessors(chain = true)
public class HrmOrgRelationCodition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> ids;
    private String tenantKey;
    private Boolean constainDisableOrg;
    private HrmOrgRelationQueryType queryType;
    private Boolean containCurrent;
}
