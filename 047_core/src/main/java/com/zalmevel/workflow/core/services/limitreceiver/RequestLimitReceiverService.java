/*
 * Declares a single map-in, map-out operation for receiver number calculation.
 */
package com.zalmevel.workflow.core.services.limitreceiver;

import java.util.Map;

public interface RequestLimitReceiverService {

    Map<String, Object> calculateReceiverNum(Map<String, Object> param);
}
