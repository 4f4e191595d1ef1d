package com.zalmevel.workflow.common.constant.list.usersetting;

/**
 * Which subordinates of a user are taken.
 */
public enum SubordinateTypeEnum {
    /** 全部下属 */
    ALL_SUBORDINATES,
    /** 直接下属 */
    DIRECT_SUBORDINATES,
    /** 间接下属 */
    INDIRECT_SUBORDINATES
}
