/*
 * Implements request view authorization with a single verifyRequest method. It returns null for
 * any view parameters and user id, so no authority data entity is produced.
 */
package com.zalmevel.workflow.core.api.defimpl.publicapi;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;

public class WfcRequestAuthDefImplRest implements WfcRequestAuthRest {

    @Override
    public RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity viewParam, Long userId) {
        return null;
    }
}
