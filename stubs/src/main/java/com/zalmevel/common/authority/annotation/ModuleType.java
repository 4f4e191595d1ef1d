// Stand-in for the platform authority service's module names; not this product's code.
package com.zalmevel.common.authority.annotation;

/** The modules that the platform's permission settings are kept for. */
public enum ModuleType {
    WORKFLOW,
    CRM,
    ODOC,
    EBUILDER,
    FORMREPORT,
    FNA,
    MEETING,
    DOC
}
