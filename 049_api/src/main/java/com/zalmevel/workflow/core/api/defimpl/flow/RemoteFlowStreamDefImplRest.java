/*
 * Deprecated RemoteFlowStreamService implementation with an empty body.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowStreamService;

@Deprecated
public class RemoteFlowStreamDefImplRest implements RemoteFlowStreamService {

}
