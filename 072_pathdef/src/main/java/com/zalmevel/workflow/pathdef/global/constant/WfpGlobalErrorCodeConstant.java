/*
 * Declares the module's global error code, registered through the annotations under the
 * workflow-pathdef-service module name.
 */
package com.zalmevel.workflow.pathdef.global.constant;

import com.zalmevel.tissot.domain.WeaErrorCode;
import com.zalmevel.tissot.domain.WeaErrorCodeType;

/**
 * 功能说明：工作流全局错误码常量
 */
@WeaErrorCodeType(moduleName = "workflow-pathdef-service")
public class WfpGlobalErrorCodeConstant {
    /**
     * WeaverControllerAdvice uses this as the code for failures from unhandled controller
     * exceptions.
     */
    @WeaErrorCode( name = "WORKFLOW_PATHDEF_GLOBAL_ERR_001", code = "001002001001", creator = "李明", msg = "系统异常", desc = "工作流全局异常错误码")
    public static final String WORKFLOW_PATHDEF_GLOBAL_ERR_001 = "WORKFLOW_PATHDEF_GLOBAL_ERR_001";
}
