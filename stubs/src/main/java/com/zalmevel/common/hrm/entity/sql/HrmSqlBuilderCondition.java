// Stand-in for the platform HR service's condition of an employee SQL fragment; not this product's code.
package com.zalmevel.common.hrm.entity.sql;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.teams.api.user.UserStatus;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** type: "inside" or "external" employees. */
@Data
public class HrmSqlBuilderCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> orgIds;
    private HrmOrgRelationQueryType orgQueryType;
    private Boolean orgContainSelf;
    private String type;
    private List<UserStatus> userStatusList;
}
