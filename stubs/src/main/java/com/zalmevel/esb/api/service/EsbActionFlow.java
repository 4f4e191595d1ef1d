// Stand-in for the platform ESB service's action flow API; not this product's code.
package com.zalmevel.esb.api.service;

import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;

public interface EsbActionFlow {

    /** Runs the ESB action flow of params.esbFlowId with the given parameters for the tenant. */
    EsbResponseEntity customTriggerEsbFlow(EventParams params, String tenantKey);

    /** Runs the ESB action flow of params.esbFlowId for the tenant, waiting at most timeoutSeconds. */
    EsbResponseEntity mainTriggerEsbFlow(EventParams params, String tenantKey, int timeoutSeconds);
}
