/*
 * Holds string constants for the monitor set and monitor type tables and their columns. The
 * qualified names are written as table.column, so each must change together with its table
 * constant.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

public class RequestListMultiLangConstant {

    public static final String MULTI_TARGET_ID = "id";

    public static final String WFL_MONITOR_SET_TABLE_ID = "monitor_id";

    public static final String WFL_MONITOR_SET_TABLE = "wfc_monitor_set";

    public static final String WFL_MONITOR_SET_NAME = "wfc_monitor_set.monitor_name";


    public static final String WFL_MONITOR_TYPE_TABLE = "wfc_monitor_type";

    public static final String  WFL_MONITOR_TYPE_NAME = "wfc_monitor_type.monitor_type_name";

    public static final String WFL_MONITOR_TYPE_DESC = "wfc_monitor_type.monitor_type_desc";
}
