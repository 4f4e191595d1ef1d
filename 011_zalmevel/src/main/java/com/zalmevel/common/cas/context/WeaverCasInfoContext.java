/*
 * Static read-only accessors over the WeaverCasBasicInfo that WeaverCasThreadLocal holds for the
 * current thread. Each getter reads the record once and returns null when no record is set, so a
 * missing record gives a null value instead of a NullPointerException.
 */
package com.zalmevel.common.cas.context;

public class WeaverCasInfoContext {


    public static WeaverCasBasicInfo getInfo() {
        return WeaverCasThreadLocal.get();
    }

    public static String getTenantKey() {
        // Keeping the record in a local makes the null check and the field read use the same
        // record.
        final WeaverCasBasicInfo info = getInfo();
        return info == null ? null : info.getTenantKey();
    }

    public static Long getUserId() {
        final WeaverCasBasicInfo info = getInfo();
        return info == null ? null : info.getUserId();
    }

    public static Long getEmployeeId() {
        final WeaverCasBasicInfo info = getInfo();
        return info == null ? null : info.getEmployeeId();
    }

    public static String getEteamsId() {
        final WeaverCasBasicInfo info =  getInfo();
        return info == null ? null : info.getEteamsId();
    }

    public static String getAccount() {
        final WeaverCasBasicInfo info =  getInfo();
        return info == null ? null : info.getAccount();
    }

    public static Long getSecondEmployeeId() {
        final WeaverCasBasicInfo info = getInfo();
        return info == null ? null : info.getSecondEmpId();
    }
}
