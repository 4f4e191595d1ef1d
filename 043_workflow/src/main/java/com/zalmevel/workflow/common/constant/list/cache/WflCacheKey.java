/*
 * Holds string constants used as cache keys for workflow list data; each value equals its field
 * name except for the two show-setting keys.
 */
package com.zalmevel.workflow.common.constant.list.cache;

/**
 * 工作流列表缓存key
 *			
 */
public class WflCacheKey {
    public static final String UN_START_TITLE_PARSE_WORKFLOW_ID = "UN_START_TITLE_PARSE_WORKFLOW_ID";
    public static final String STARTED_TITLE_PARSE_WORKFLOW_ID = "STARTED_TITLE_PARSE_WORKFLOW_ID";
    public static final String STARTED_TRANSFER_FROM_ID = "STARTED_TRANSFER_FROM_ID";
    public static final String STARTED_REQ_NAME_PARSE_ID = "STARTED_REQ_NAME_PARSE_ID";

    /**
     * The value differs from the constant name (SDKDATA_ against SDK_, and SETTING against
     * SETTINGT), so refer to the constant rather than rebuilding the key from the field name.
     */
    public static final String SDK_SHOW_SETTINGT = "SDKDATA_SHOW_SETTING";

    public static final String IUT_CENTER_SETTING = "IUT_CENTER_SHOW_SETTING";

    public static final String WFL_APPLAY_SETTING = "WFL_APPLAY_SETTING";

    public static final String WFL_CUSTOM_SETTING = "WFL_CUSTOM_SETTING";
}
