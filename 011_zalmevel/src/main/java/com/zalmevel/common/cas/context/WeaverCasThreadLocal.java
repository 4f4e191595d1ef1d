/*
 * Per-thread slot for WeaverCasBasicInfo: set stores it, get returns it or null, and remove clears
 * it.
 */
package com.zalmevel.common.cas.context;

public class WeaverCasThreadLocal {

    private static final ThreadLocal<WeaverCasBasicInfo> CAS_BASIC_INFO = new ThreadLocal<>();

    public static void set(WeaverCasBasicInfo basicInfo) {
        CAS_BASIC_INFO.set(basicInfo);
    }

    public static void remove() {
        CAS_BASIC_INFO.remove();
    }

    public static WeaverCasBasicInfo get() {
        return CAS_BASIC_INFO.get();
    }
}
