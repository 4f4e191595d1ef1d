/*
 * Implements RequestAuthRemoteService with a verifyRequestAuth that yields no authority data. It
 * ignores the parameter entity and the user and returns null, so callers must handle a null
 * authority result explicitly.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.RequestAuthRemoteService;

public class RequestAuthRemoteDefImplRest implements RequestAuthRemoteService {
    @Override
    public RequestUserAuthorityDataEntity verifyRequestAuth(RequestVerifyAuthorityParamEntity verifyAuthParam, SimpleEmployee user) {
        return null;
    }
}
