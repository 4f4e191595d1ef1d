package com.zalmevel.workflow.list.api.defimpl.bindrequest;

import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;
import com.zalmevel.workflow.list.api.rest.bindrequest.WflCustomBindRequestRest;

import java.util.List;

/**
 * Default implementation of WflCustomBindRequestRest. Every method ignores its arguments and
 * returns a fixed value, so nothing is bound, removed, updated or queried.
 */
public class WflCustomBindRequestDefImplRest implements WflCustomBindRequestRest {

    /**
     * 自定义流程关联请求。
     *
     * @param bindRequestEntity
     * @param tenantKey         租户key
     * @param userId            当前用户id
     * @return
     */
    @Override
    public boolean bindRequest(CustomBindRequestEntity bindRequestEntity, String tenantKey, long userId) {
        // Always false for any entity, tenant or user. A null entity is never dereferenced.
        return false;
    }

    /**
     * 自定义流程关联请求，批量。
     *
     * @param bindRequestList
     * @param tenantKey       租户key
     * @param userId          当前用户id
     * @return
     */
    @Override
    public boolean batchBindRequest(List<CustomBindRequestEntity> bindRequestList, String tenantKey, long userId) {
        // Always false. An empty or null list gives the same result as a full one.
        return false;
    }

    /**
     * 删除原系统关联请求中指定的自定义流程
     *
     * @param requestId
     * @param bindKey
     * @param tenantKey 租户key
     * @param userId    当前用户id
     * @return
     */
    @Override
    public boolean removeBind(long requestId, int bindKey, String tenantKey, long userId) {
        // Always false for any requestId and bindKey.
        return false;
    }

    /**
     * 删除原系统关联请求中指定的自定义流程
     *
     * @param requestId
     * @param targetId
     * @param bindKey
     * @param tenantKey 租户key
     * @param userId    当前用户id
     * @return
     */
    @Override
    public boolean removeBind(long requestId, long targetId, int bindKey, String tenantKey, long userId) {
        // Returns the same fixed false as the three-argument removeBind. targetId is not read.
        return false;
    }

    /**
     * 根据targetId（自定义流程的主键id）和bindKey，删除所有引用了该自定义流程的关联请求
     *
     * @param targetId
     * @param bindKey
     * @param tenantKey 租户key
     * @param userId    当前用户id
     * @return
     */
    @Override
    public boolean removeBindByTargetIdAndKey(long targetId, int bindKey, String tenantKey, long userId) {
        // Always false, so no references to targetId are removed.
        return false;
    }

    /**
     * 根据targetId和tenantKey，删除所有引用了该自定义流程的关联请求
     *
     * @param targetId
     * @param tenantKey 租户key
     * @param userId    当前用户id
     * @return
     */
    @Override
    public boolean removeBindByTargetId(long targetId, String tenantKey, long userId) {
        return false;
    }

    /**
     * 根据requestId和bindKey去更新自定义流程的值。
     *
     * @param requestId
     * @param bindKey
     * @param newBindValue
     * @param tenantKey    租户key
     * @param userId       当前用户id
     * @return
     */
    @Override
    public boolean updateBindRequest(long requestId, int bindKey, String newBindValue, String tenantKey, long userId) {
        // Always false, and newBindValue is not stored.
        return false;
    }

    /**
     * 根据requestId和bindKey去更新自定义流程的值。
     *
     * @param requestId
     * @param bindKey
     * @param oldBindValue
     * @param newBindValue
     * @param tenantKey    租户key
     * @param userId       当前用户id
     * @return
     */
    @Override
    public boolean updateBindRequest(long requestId, int bindKey, String oldBindValue, String newBindValue, String tenantKey, long userId) {
        // Always false, and oldBindValue is never compared.
        return false;
    }

    /**
     * 查询自定义流程的值。
     *
     * @param bindRequestQueryDto
     * @param tenantKey           租户key
     * @param userId              当前用户id
     * @return
     */
    @Override
    public List<CustomBindRequestEntity> getBindRequest(CustomBindRequestQueryDto bindRequestQueryDto, String tenantKey, long userId) {
        // Returns null rather than an empty list, so callers that iterate the result must check
        // for null first.
        return null;
    }
}
