/*
 * Provides a tenant-key accessor whose body returns null on every call.
 */
package com.zalmevel.loom.core.util;

public class BaseUtils {

    public static String getTenantKey() {

        return null;
    }
}
