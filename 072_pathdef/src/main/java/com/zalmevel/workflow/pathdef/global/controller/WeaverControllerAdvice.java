/*
 * Turns exceptions thrown from controllers in the pathdef and engine packages into a WeaResult,
 * and highest precedence puts this advice ahead of other advice. A WfpInsertException found two
 * levels down the cause chain is reported as success, with a message that the settings were saved
 * and repeated inserts were intercepted. Any other exception becomes a system-error failure with
 * an outward code built from the exception and the global error code.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.pathdef.global.constant.WfpGlobalErrorCodeConstant;
import com.zalmevel.workflow.pathdef.global.exception.WfpInsertException;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice(basePackages = {"com.zalmevel.workflow.pathdef", "com.zalmevel.workflow.engine"})
@Order(Ordered.HIGHEST_PRECEDENCE)
public class WeaverControllerAdvice {

    @ResponseBody
    @ExceptionHandler(value = {Exception.class, ECException.class})
    public WeaResult<String> exceptionHandler(Exception ex) {
        // Only ex.getCause().getCause() is checked; a WfpInsertException thrown directly, or one
        // level down, takes the failure branch.
        Throwable cause = ex.getCause();
        if (cause != null && cause.getCause() instanceof WfpInsertException) {
            return WeaResult.success(SystemEnv.getHtmlLabelName(250289L, "设置项已保存成功，存在多次重复插入自动拦截"));
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(76147L, "系统错误"),
                ErrorCodeBuilder.toOutCode(ex, WfpGlobalErrorCodeConstant.WORKFLOW_PATHDEF_GLOBAL_ERR_001));
    }
}
