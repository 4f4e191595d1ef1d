// Stand-in for the project service's share entry type (what kind of object a share entry names); not this product's code.
package com.zalmevel.project.entity.share;

public enum ProjectEntryType {
    user, department, group, all, external
}
