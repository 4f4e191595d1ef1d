// Stand-in for the platform HR service's department util; not this product's code.
package com.zalmevel.common.hrm.util;

public final class HrmDepartmentUtil {
    private HrmDepartmentUtil() {
    }

    /** Whether an organisation unit of this type is a subcompany (the other type is "department"). */
    public static boolean isSubcompany(String type) {
        return "subcompany".equals(type);
    }
}
