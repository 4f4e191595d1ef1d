/*
 * Holds one string key naming a layout id cache entry.
 */
package com.zalmevel.workflow.common.constant.formdef;

public class WfcFlowPageFormConstant {

    public static final String LAYOUT_ID_CACHE_KEY = "layoutIdCache";
}
