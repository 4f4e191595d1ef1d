/*
 * Declares an abstract, empty base that implements RequestFlowService without adding any
 * behaviour.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.core.services.RequestFlowService;

public abstract class RequestFlowServiceImpl implements RequestFlowService {

}
