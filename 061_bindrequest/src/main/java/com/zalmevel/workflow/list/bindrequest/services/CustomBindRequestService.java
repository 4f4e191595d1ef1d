package com.zalmevel.workflow.list.bindrequest.services;

import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;

import java.util.List;

/**
 * Bind records link a request to a target under a bind key and bind value. Every operation takes a
 * tenant key. Removals go from broad to narrow:
 * targetId alone, targetId plus bindKey, requestId plus bindKey, then requestId plus targetId plus
 * bindKey. The commands in this package return true only when the DAO reports at least one
 * affected row, so false can also mean that nothing matched.
 */
public interface CustomBindRequestService {

    /**
     * 请求绑定目标对象
     *
     * @param bindRequest 绑定对象
     * @param tenantKey   租户标识
     * @return true-成功，false-失败
     */
    boolean bindRequest(CustomBindRequestEntity bindRequest, String tenantKey);

    /**
     * 批量请求绑定目标对象
     *
     * @param bindRequest 绑定对象
     * @param tenantKey   租户标识
     * @return true-成功，false-失败
     */
    boolean batchBindRequest(List<CustomBindRequestEntity> bindRequest, String tenantKey);

    /**
     * 移除所有绑定的目标对象（通过requestId+bindKey精准移除）
     *
     * @param requestId 流程id/文档id/建模id
     * @param bindKey   标识id
     * @param tenantKey 租户标识
     * @return true-成功，false-失败
     */
    boolean removeBind(long requestId, int bindKey, String tenantKey);

    /**
     * 移除所有绑定的目标对象（通过requestId+targetId+bindKey精准移除）
     *
     * @param requestId 流程id/文档id/建模id
     * @param targetId  目标id
     * @param bindKey   标识id
     * @param tenantKey 租户标识
     * @return true-成功，false-失败
     */
    boolean removeBind(long requestId, long targetId, int bindKey, String tenantKey);

    /**
     * 移除所有绑定的目标对象（通过targetId+bindKey移除多个requestId绑定）
     *
     * @param targetId  目标Id
     * @param bindKey   标识Id
     * @param tenantKey 租户标识
     * @return true-成功，false-失败
     */
    boolean removeBindByTargetIdAndKey(long targetId, int bindKey, String tenantKey);

    /**
     * 移除所有绑定的目标对象（通过targetId移除多个requestId绑定）
     *
     * @param targetId  目标Id
     * @param tenantKey 租户标识
     * @return true-成功，false-失败
     */
    boolean removeBindByTargetId(long targetId, String tenantKey);

    /**
     * 修改与目标对象绑定的信息
     *
     * @param requestId 流程id/文档id/建模id
     * @param bindKey   标识Id
     * @param newValue  替换后的绑定参数（替换该标识下的所有绑定参数）
     * @param tenantKey 租户标识
     * @return true-成功，false-失败
     */
    boolean updateBindRequest(long requestId, int bindKey, String newValue, String tenantKey);

    /**
     * 修改与目标对象绑定的信息
     *
     * @param requestId 流程id/文档id/建模id
     * @param bindKey   标识Id
     * @param oldValue  替换前的绑定参数
     * @param newValue  替换后的绑定参数
     * @param tenantKey 租户标识
     * @return true-成功，false-失败
     */
    boolean updateBindRequest(long requestId, int bindKey, String oldValue, String newValue, String tenantKey);

    /**
     * 查询与目标对象绑定的信息
     *
     * @param queryDto  查询条件
     * @param tenantKey 租户标识
     * @return 绑定实体
     */
    List<CustomBindRequestEntity> getBindRequest(CustomBindRequestQueryDto queryDto, String tenantKey);
}
