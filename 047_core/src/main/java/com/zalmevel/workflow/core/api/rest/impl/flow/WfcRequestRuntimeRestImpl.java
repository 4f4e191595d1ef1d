/*
 * Imports requests from Excel by obtaining a RequestRuntimeServiceImpl scoped to the calling user
 * and delegating the import to it.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestRuntimeRest;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowCore_WfcRequestRuntimeRest")
public class WfcRequestRuntimeRestImpl implements WfcRequestRuntimeRest {

    @Override
    public RequestOperationResultEntity importRequestFromExcel(RequestCreateParamEntity createParam, List<RequestFreeNodeInfoEntity> freeNodes, WeaUser user, WeaUser createUser) {
        RequestRuntimeServiceImpl requestRuntimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        // When a separate creating user is given, it replaces the service's user before the
        // import; otherwise the calling user stays in effect.
        if (createUser != null) {
            requestRuntimeService.setUser(createUser);
        }
        return requestRuntimeService.importRequestFromExcel(createParam, freeNodes);
    }
}
