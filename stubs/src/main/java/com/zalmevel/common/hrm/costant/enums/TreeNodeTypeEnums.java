// Stand-in for the platform HR service's kinds of organisation unit; not this product's code.
package com.zalmevel.common.hrm.costant.enums;

public enum TreeNodeTypeEnums {
    subcompany,
    department
}
