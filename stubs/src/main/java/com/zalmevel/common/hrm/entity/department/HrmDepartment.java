// Stand-in for the platform HR service's department entity; not this product's code.
package com.zalmevel.common.hrm.entity.department;

public class HrmDepartment {
}
