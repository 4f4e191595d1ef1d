package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowShareEntryService;

import org.springframework.stereotype.Service;

/**
 * Declares no members of its own and adds nothing beyond the interface.
 */
@Service("workflowCore_RemoteFlowShareEntryService")
public class RemoteFlowShareEntryServiceImpl implements RemoteFlowShareEntryService {

}
