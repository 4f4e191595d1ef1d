/*
 * Exposes the inherited form-layout REST implementation unchanged as the Spring bean
 * workflow_FormLayoutRest.
 */
package com.zalmevel.workflow.core.api.rest.impl.form.formnative;

import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;
import com.zalmevel.common.form.formapi.impl.rest.FormLayoutRestImpl;

import org.springframework.stereotype.Service;

@Service("workflow_FormLayoutRest")
public class WorkflowFormLayoutRest extends FormLayoutRestImpl implements FormLayoutRest {
}
