// Stand-in for the platform's licensed module names; not this product's code.
package com.zalmevel.ebuilder.common.function.tenant.enums;

public enum LicenseModuleType {
    WORKFLOW
}
