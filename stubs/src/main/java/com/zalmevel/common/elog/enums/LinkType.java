// Stand-in for the platform's LinkType; not this product's code.
package com.zalmevel.common.elog.enums;

/** What the object of a log entry links to (nothing, a user, a group, an org unit, ...). */
public enum LinkType {
    blank,
    user,
    externalUser,
    group,
    role,
    department,
    subcompany,
    position,
    all,
    all_subordinate,
    all_super,
    assistant,
    openaccess
}
