/*
 * Exposes the inherited form-field REST implementation unchanged as the Spring bean
 * workflow_FormFieldRest.
 */
package com.zalmevel.workflow.core.api.rest.impl.form.formnative;

import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.formapi.impl.rest.FormFieldRestImpl;

import org.springframework.stereotype.Service;

@Service("workflow_FormFieldRest")
public class WorkflowFormFieldRest extends FormFieldRestImpl implements FormFieldRest {
}
