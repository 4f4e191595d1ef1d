package com.zalmevel.workflow.pathdef.formdef.util;

import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;

import org.springframework.stereotype.Component;

/**
 * 功能描述：封装表单调用流程中关联表单的方法
 */
@Component
public class WfpRelateFormUtil extends FormRelateUtil {

}
