/*
 * Registers a Spring service bean that inherits all node sign config behaviour from
 * NodeSignConfigRestImpl under the WfpNodeSignConfigRest interface.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.engine.nodeset.api.rest.impl.NodeSignConfigRestImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpNodeSignConfigRest")
public class WfpNodeSignConfigRestImpl extends NodeSignConfigRestImpl
    implements WfpNodeSignConfigRest {

}
