/*
 * Exposes the inherited form-data REST implementation as the Spring bean workflow_FormDataRest,
 * marked with AopClass, and adds no behavior of its own.
 */
package com.zalmevel.workflow.core.api.rest.impl.form.formnative;

import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.formapi.impl.rest.FormDataRestImpl;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.springframework.stereotype.Service;

@Service("workflow_FormDataRest")
@AopClass
public class WorkflowFormDataRestImpl extends FormDataRestImpl implements FormDataRest {

}
