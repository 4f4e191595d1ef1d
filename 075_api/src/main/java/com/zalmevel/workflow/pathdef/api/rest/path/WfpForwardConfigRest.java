/*
 * Declares a lookup of workflow ids that forbid batch forwarding, given a flow id and config
 * values.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import java.util.List;

public interface WfpForwardConfigRest {

    List<Long> getForbidBatchForwardWfIds(long flowId, String configValues);
}
