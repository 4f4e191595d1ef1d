/*
 * An empty interface with no methods to implement.
 */
package com.zalmevel.workflow.core.api.rest.form;

public interface WfcFormRestPublic {
}
