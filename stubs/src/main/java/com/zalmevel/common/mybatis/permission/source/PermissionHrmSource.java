// Stand-in for the platform's permission framework (current person); not this product's code.
package com.zalmevel.common.mybatis.permission.source;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.security.context.UserContext;
import org.springframework.stereotype.Component;

/** The current person (from the user context) and a person's security level (from the HR store). */
@Component
public class PermissionHrmSource {

    public String getCurrentTenantKey() {
        return UserContext.getCurrentUser() == null ? null : UserContext.getCurrentUser().getTenantKey();
    }

    public Long getCurrentUserId() {
        return UserContext.getCurrentUser() == null ? null : UserContext.getCurrentUser().getEmployeeId();
    }

    public int getTargetSecLevel(Long userId, String tenantKey) {
        HrmEmployeeComInfo e = userId == null ? null : HrmOrgStore.employee(userId);
        return e == null || e.getSec_level() == null ? 0 : e.getSec_level();
    }
}
