/*
 * Deprecated implementation of RemoteFlowShareEntryService that declares no fields or methods of
 * its own.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowShareEntryService;

@Deprecated
public class RemoteFlowShareEntryDefImplRest implements RemoteFlowShareEntryService {

}
