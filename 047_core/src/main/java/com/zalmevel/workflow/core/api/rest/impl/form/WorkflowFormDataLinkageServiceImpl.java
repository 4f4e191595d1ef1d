/*
 * Registers the base workflow form-data linkage service as a Spring bean under its own name,
 * adding no behaviour.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.zalmevel.workflow.core.form.services.impl.WfBaseFormDataLinkageServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflow_FormDataLinkageService")
public class WorkflowFormDataLinkageServiceImpl extends WfBaseFormDataLinkageServiceImpl {
}
