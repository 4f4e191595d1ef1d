/*
 * Deprecated Spring bean workflowCore_WfcPrintRest that inherits all print REST behavior from
 * PrintRestImpl unchanged.
 */
package com.zalmevel.workflow.core.api.rest.impl.print;

import com.zalmevel.workflow.application.print.restImpl.PrintRestImpl;

import org.springframework.stereotype.Service;

@Deprecated
@Service("workflowCore_WfcPrintRest")
public class WfcPrintRestImpl extends PrintRestImpl {
}
