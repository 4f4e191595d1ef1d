/*
 * Registers the workflow form source-code service bean with all behaviour inherited unchanged from
 * the bridge implementation.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.workflow.bridge.form.service.impl.sourceCode.WfFormSourceCodeServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflow_FormSourceCodeService")
public class WfSourceCodeServiceImpl extends WfFormSourceCodeServiceImpl {


}
