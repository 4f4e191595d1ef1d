/*
 * Declares the core runtime operation that creates a request from data imported from Excel,
 * including the free node info for that request, and returns the operation result.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "流程流转核心类RPC接口")
public interface WfcRequestRuntimeRest {

    /**
     * Two users are passed in, user and currentUser, so the request can be created for one user
     * while another user performs the import.
     */
    @ApiOperation(value = "从excel中导入流程")
    public RequestOperationResultEntity importRequestFromExcel(RequestCreateParamEntity paramEntity, List<RequestFreeNodeInfoEntity> nodeInfoList, WeaUser user, WeaUser currentUser);
}
