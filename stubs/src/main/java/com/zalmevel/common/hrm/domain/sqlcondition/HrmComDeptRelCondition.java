// Stand-in for the platform HR service's condition of an organisation relation SQL fragment; not this product's code.
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmComDeptRelCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> ids;
    private HrmOrgRelationQueryType queryType;
    private Boolean containSelf;
    private Boolean containDisable;
}
