package com.zalmevel.workflow.common.constant.org;

/**
 * Employment status of a user: on the job, or departed (HR status "unavailable").
 */
public enum WeaUserStatus {
    /** 在职 */
    ONTHEJOB,
    /** 离职 */
    DEPARTURE
}
