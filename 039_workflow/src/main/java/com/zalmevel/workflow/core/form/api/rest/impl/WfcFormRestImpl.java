/*
 * Registers the inherited FormRestImpl behaviour under its own bean name, marked deprecated, and
 * adds no members.
 */
package com.zalmevel.workflow.core.form.api.rest.impl;

import com.zalmevel.workflow.application.form.restImpl.FormRestImpl;

import org.springframework.stereotype.Service;

@Deprecated
@Service("workflow_wfcFormRestImpl")
public class WfcFormRestImpl extends FormRestImpl {

}
