// Stand-in for the platform HR service's order of a full path; not this product's code.
package com.zalmevel.common.hrm.costant.enums;

public enum FullPathOrderTypeEnum {
    ASC,
    DESC
}
