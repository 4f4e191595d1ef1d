/*
 * Holds the string cache keys for the workflow module and for extension tabs.
 */
package com.zalmevel.workflow.common.constant.core.flowpage;

public class ModuleOvConstant {

    public static final String MODULE_CACHE_KEY = "workflow";
    public static final String TAB_CACHE_KEY = "extend_tab_key|";
}
