/*
 * Query contract for request data. Each method wraps a RequestDataResultEntity in a WeaResult, and
 * most are keyed by a boxed request id.
 */
package com.zalmevel.workflow.core.services.request;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataResultEntity;

/**
 * 取流程数据
 */
public interface RequestDataService {
    /**
     * 获取流程数据，获取流程节点明细
     *
     * @param requestId
     * @return
     */
    WeaResult<RequestDataResultEntity> getRequestAfterNode(Long requestId);

    /**
     * 获取流程数据，获取流程表单信息
     *
     * @param requestId
     * @return
     */
    WeaResult<RequestDataResultEntity> getRequestBaseInfo(Long requestId);

    /**
     * Takes the node id before the request id. Both are boxed Longs, so swapping them still
     * compiles and only the order tells them apart.
     */
    WeaResult<RequestDataResultEntity> getNodeOperatorInfo(Long nodeId, Long requestId);

    /**
     * 获取流程数据，下一步节点信息
     *
     * @param requestId
     * @return
     */
    WeaResult<RequestDataResultEntity> getNextNodeInfo(Long requestId);

    /**
     * Unlike the id-based lookups, this one takes a parameter entity instead of an id.
     */
    WeaResult<RequestDataResultEntity> findUserArriveCount(RequestDataParamEntity dataParam);
}
