// Stand-in for the platform's signed-in user context; sign-in is not rebuilt, the current user is whatever the caller set for this thread; not this product's code.
package com.zalmevel.teams.security.context;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public class UserContext {

    private static final ThreadLocal<SimpleEmployee> CURRENT = new ThreadLocal<>();

    public static void setCurrentUser(SimpleEmployee employee) {
        CURRENT.set(employee);
    }

    public static void clear() {
        CURRENT.remove();
    }

    public static SimpleEmployee getCurrentUser() {
        return CURRENT.get();
    }

    public static Long getCurrentEmpId() {
        SimpleEmployee employee = CURRENT.get();
        return employee == null ? null : employee.getId();
    }
}
