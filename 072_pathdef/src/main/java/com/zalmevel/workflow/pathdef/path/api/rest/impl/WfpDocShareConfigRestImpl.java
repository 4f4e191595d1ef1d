/*
 * Publishes WfpDocShareConfigEngineRestImpl's behaviour as the bean
 * workflowPath_WfpDocShareConfigRest under WfpDocShareConfigRest, adding no code.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.engine.pathset.api.rest.impl.WfpDocShareConfigEngineRestImpl;
import com.zalmevel.workflow.pathdef.api.rest.docshare.WfpDocShareConfigRest;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpDocShareConfigRest")
public class WfpDocShareConfigRestImpl extends WfpDocShareConfigEngineRestImpl implements WfpDocShareConfigRest {
}
