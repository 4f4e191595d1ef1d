/*
 * Declares loading and saving of a workflow's authority control list, with both results exchanged
 * as maps.
 */
package com.zalmevel.workflow.pathdef.path.services;

import java.util.Map;

public interface AuthorityControlService {

    Map<String, Object> getControlList(long workflowId);

    Map<String, Object> saveControlList(Map<String, Object> reqParam);
}
