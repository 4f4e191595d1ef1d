/*
 * Implements WfcBatchOperateRest without doing any work: each of its five methods ignores its
 * arguments and returns null. A caller gets no result entity, list or map from batch submit,
 * forward, read or base-info lookup. No fields are kept, so the calls share no state and need no
 * order.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.WfcBatchOperateRest;

import java.util.List;
import java.util.Map;

/**
 * @Package : com.zalmevel.workflow.core.api.defimpl.flow
 * @Desc : 批量操作相关服务
 **/
public class WfcBatchOperateDefImplRest implements WfcBatchOperateRest {
    @Override
    public RequestOperationResultEntity submitSingle4Batch(RequestParamDataEntity paramData, SimpleEmployee simpleEmployee) {
        return null;
    }

    @Override
    public List<RequestOperationResultEntity> batchSubmit(List<RequestParamDataEntity> paramDataEntities, SimpleEmployee simpleEmployee) {
        // A null here is not an empty list, so a caller that loops over the result without a null
        // check throws NullPointerException.
        return null;
    }

    @Override
    public Map<Long, RequestBaseInfoEntity> getRequestBaseInfo(List<Long> batchRequestIds, WeaUser user) {
        return null;
    }

    /**
     * The requestBaseInfoMap argument is never read, so the output of getRequestBaseInfo has no
     * effect on this call.
     */
    @Override
    public RequestOperationResultEntity forwardSingle4Batch(RequestForwardParamEntity forwardParam, Map<Long, RequestBaseInfoEntity> requestBaseInfoMap, WeaUser user) {
        return null;
    }

    @Override
    public RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam, WeaUser user, boolean isAsync) {
        return null;
    }
}
