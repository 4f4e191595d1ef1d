/*
 * Registers the engine's `FormRelateRestImpl` behaviour under this module's own bean name and adds
 * no members of its own.
 */
package com.zalmevel.workflow.pathdef.formdef.api.rest.impl;

import com.zalmevel.workflow.engine.formdef.restImpl.FormRelateRestImpl;

import org.springframework.stereotype.Service;

@Deprecated
@Service("workflowPath_WfpRelateFormRest")
public class WfpRelateFormRestImpl extends FormRelateRestImpl {

}
