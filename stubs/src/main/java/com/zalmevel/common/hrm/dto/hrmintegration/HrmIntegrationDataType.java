// Stand-in for the platform HR service's kinds of organisation data; not this product's code.
package com.zalmevel.common.hrm.dto.hrmintegration;

public enum HrmIntegrationDataType {
    department,
    subcompany
}
