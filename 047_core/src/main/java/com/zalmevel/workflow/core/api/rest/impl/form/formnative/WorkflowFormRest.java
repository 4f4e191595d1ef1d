/*
 * Exposes the inherited form REST implementation unchanged as the Spring bean workflow_FormRest.
 */
package com.zalmevel.workflow.core.api.rest.impl.form.formnative;

import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.formapi.impl.rest.FormRestImpl;

import org.springframework.stereotype.Service;

@Service("workflow_FormRest")
public class WorkflowFormRest extends FormRestImpl implements FormRest {
}
