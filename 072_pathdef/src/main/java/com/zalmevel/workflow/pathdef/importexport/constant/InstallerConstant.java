/*
 * Defines five public string key constants, each value prefixed "wfp_", for base, old base, log,
 * workflow-id and old-base-JSON map entries.
 */
package com.zalmevel.workflow.pathdef.importexport.constant;

public class InstallerConstant {
    public static final String BASE_MAP_KEY = "wfp_base_map_key";

    public static final String OLD_BASE_MAP_KEY = "wfp_old_base_map_key";

    public static final String LOG_MAP_KEY = "wfp_log_map_key";

    public static final String WORKFLOWIDS_MAP_KEY = "wfp_workflowids_map_key";

    public static final String OLD_BASE_JSON_MAP_KEY = "wfp_old_base_json_map_key";
}
