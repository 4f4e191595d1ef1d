// Stand-in for the platform's signed-in user context; not this product's code. Sign-in is not rebuilt:
// the current user is the one set for this thread, else the employee named by the request header
// X-User-Id, else the default user of the HR stand-in (setting hrm.default.user.id, default 1).
package com.zalmevel.teams.security.context;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class UserContext {

    /** The request header that names the current user (an employee id). */
    public static final String USER_HEADER = "X-User-Id";

    private static final ThreadLocal<SimpleEmployee> CURRENT = new ThreadLocal<>();
    private static final ThreadLocal<Long> SECOND = new ThreadLocal<>();

    public static void setCurrentUser(SimpleEmployee employee) {
        CURRENT.set(employee);
    }

    public static void clear() {
        CURRENT.remove();
        SECOND.remove();
    }

    public static SimpleEmployee getCurrentUser() {
        SimpleEmployee set = CURRENT.get();
        if (set != null) {
            return set;
        }
        Long id = headerUserId();
        if (id == null) {
            id = HrmOrgStore.defaultUserId();
        }
        HrmEmployeeComInfo e = HrmOrgStore.employee(id);
        if (e == null) {
            // make sure the store is seeded, then look again
            new com.zalmevel.common.cache.tablecache.impl.ComInfoCache().getCacheById(HrmEmployeeComInfo.class, id);
            e = HrmOrgStore.employee(id);
        }
        if (e != null) {
            return HrmCommonUtil.toSimpleEmployee(e);
        }
        SimpleEmployee unknown = new SimpleEmployee(id);
        unknown.setEmployeeId(id);
        unknown.setTenantKey(HrmOrgStore.defaultTenantKey());
        return unknown;
    }

    private static Long headerUserId() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        String value = ((ServletRequestAttributes) attributes).getRequest().getHeader(USER_HEADER);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long getCurrentEmpId() {
        SimpleEmployee employee = getCurrentUser();
        return employee == null ? null : employee.getId();
    }

    /** The signed-in user, not a second identity acting for them (same as getCurrentUser here). */
    public static SimpleEmployee getCurrentUserExcludeSecond() {
        return getCurrentUser();
    }

    /** The id of the second identity the user acts as on this thread, or null. */
    public static Long checkSecondEmployeeId() {
        return SECOND.get();
    }

    public static void setSecondEmployeeId(Long employeeId) {
        SECOND.set(employeeId);
    }
}
