/*
 * Defines two string keys, one for the export rate and one for the import rate.
 */
package com.zalmevel.workflow.common.constant.cache;

public class WfrCacheKey {
    public static final String WFR_EXPORT_RATE = "WFR_EXPORT_RATE";
    public static final String WFR_IMPORT_RATE="WFR_IMPORT_RATE";
}
