// Stand-in for the platform ESB service's RPC entry (runs action flows); not this product's code.
package com.zalmevel.esb.api.rpc;

import com.zalmevel.esb.api.entity.EsbResponseEntity;

public interface EsbApi {

    /** Runs action flow actionId for the trigger (e.g. "ApproveTrigger") with the JSON parameters. */
    EsbResponseEntity execute(String triggerType, long actionId, String params, long userId);

    /** The form fields (their ids, as text) that the event's action flow reads. */
    com.zalmevel.common.base.entity.result.WeaResult<java.util.List<String>> getFormFieldIdByEventId(long eventId, String tenantKey);
}
