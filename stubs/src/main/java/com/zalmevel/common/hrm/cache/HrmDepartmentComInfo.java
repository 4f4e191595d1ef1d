// Stand-in for the platform HR service's cached department record; not this product's code.
package com.zalmevel.common.hrm.cache;

public class HrmDepartmentComInfo {
}
