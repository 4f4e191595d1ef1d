package com.zalmevel.workflow.list.api.rest.bindrequest;

import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;

import java.util.List;

/**
 * Custom flows bound to requests (自定义流程关联请求).
 */
public interface WflCustomBindRequestRest {

    /** 自定义流程关联请求。 */
    boolean bindRequest(CustomBindRequestEntity bindRequestEntity, String tenantKey, long userId);

    /** 自定义流程关联请求，批量。 */
    boolean batchBindRequest(List<CustomBindRequestEntity> bindRequestList, String tenantKey, long userId);

    /** 删除原系统关联请求中指定的自定义流程 */
    boolean removeBind(long requestId, int bindKey, String tenantKey, long userId);

    boolean removeBind(long requestId, long targetId, int bindKey, String tenantKey, long userId);

    /** 根据targetId（自定义流程的主键id）和bindKey，删除所有引用了该自定义流程的关联请求 */
    boolean removeBindByTargetIdAndKey(long targetId, int bindKey, String tenantKey, long userId);

    /** 根据targetId和tenantKey，删除所有引用了该自定义流程的关联请求 */
    boolean removeBindByTargetId(long targetId, String tenantKey, long userId);

    /** 根据requestId和bindKey去更新自定义流程的值。 */
    boolean updateBindRequest(long requestId, int bindKey, String newBindValue, String tenantKey, long userId);

    boolean updateBindRequest(long requestId, int bindKey, String oldBindValue, String newBindValue, String tenantKey, long userId);

    /** 查询自定义流程的值。 */
    List<CustomBindRequestEntity> getBindRequest(CustomBindRequestQueryDto bindRequestQueryDto, String tenantKey, long userId);
}
