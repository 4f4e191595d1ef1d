/*
 * Declares batch operations on workflow requests: submitting one or many requests, loading base
 * info for many request ids, forwarding one request, and marking a list of requests as read. The
 * submit calls identify the user by SimpleEmployee, while the others use WeaUser.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

@Api(value = "批量操作")
public interface WfcBatchOperateRest {

    RequestOperationResultEntity submitSingle4Batch(RequestParamDataEntity requestParamDataEntity, SimpleEmployee simpleEmployee);

    List<RequestOperationResultEntity> batchSubmit(List<RequestParamDataEntity> requests, SimpleEmployee simpleEmployee);

    /**
     * The returned map has the same type as the toMap argument of forwardSingle4Batch, so base
     * info loaded once can be passed to each forward.
     */
    Map<Long, RequestBaseInfoEntity> getRequestBaseInfo(List<Long> requestIds, WeaUser weaUser);

    RequestOperationResultEntity forwardSingle4Batch(RequestForwardParamEntity requestForwardParamEntity, Map<Long, RequestBaseInfoEntity> toMap, WeaUser weaUser);

    /**
     * Returns one result entity for the whole list. The isMobile flag tells whether the read came
     * from a mobile client.
     */
    RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestReadEntityList, WeaUser weaUser, boolean isMobile);
}
