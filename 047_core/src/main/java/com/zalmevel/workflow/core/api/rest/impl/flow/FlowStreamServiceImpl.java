/*
 * Registers a deprecated Spring bean for RemoteFlowStreamService that declares no methods of its
 * own.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowStreamService;

import org.springframework.stereotype.Service;

@Deprecated
@Service("workflowCore_RemoteFlowStreamService")
public class FlowStreamServiceImpl implements RemoteFlowStreamService {

}
