// Stand-in for the form engine's employee share object types; not this product's code.
package com.zalmevel.common.form.constant.field;

/** Whom an employee-share field grants to: people, departments, subcompanies, groups, roles, positions, all, external users. */
public enum EmployeeShareObjTypeEnum {
    resource,
    department,
    subcompany,
    group,
    role,
    position,
    all,
    external
}
