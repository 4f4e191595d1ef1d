/*
 * Builds cache key strings by joining a prefix, an underscore and a module type's string form. The
 * module is either the thread's current one or one passed in.
 */
package com.zalmevel.workflow.common.constant.cache;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.ModuleUtil;

public class WfpModuleCacheKey {

    private static String WORKFLOW_PATHDEF = "WFP";
    // 多语言key
    public static final String WORKFLOW_PATHDEF_MULTILANG = "WFP_MLANG";

    public static final String WORKFLOW_SUBWF = "WORKFLOW_SUBWF";


    public static String getModuleCacheKey(){
        return WORKFLOW_PATHDEF + "_" + ModuleUtil.getModuleType().toString();
    }

    /**
     * A null module falls back to WORKFLOW, so this gives "WFP_" followed by WORKFLOW's string
     * form.
     */
    public static String getAssignModuleCacheKey(ModuleType moduleType){
        if(moduleType == null){
            moduleType = ModuleType.WORKFLOW;
        }
        return WORKFLOW_PATHDEF + "_" + moduleType.toString();
    }

    /**
     * Differs from getModuleCacheKey only in its multi-language prefix.
     */
    public static String getMultiLangCacheKey() {
        return WORKFLOW_PATHDEF_MULTILANG + "_" + ModuleUtil.getModuleType().toString();
    }

}
