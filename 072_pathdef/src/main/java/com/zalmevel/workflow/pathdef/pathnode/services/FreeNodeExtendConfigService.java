/*
 * Declares lookup, add, update and delete of a free node's extend configuration by node id; each
 * write returns its outcome as a string-keyed map.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;

import java.util.Map;

/**
 * 自由节点扩展配置服务接口
 */
public interface FreeNodeExtendConfigService {

    WfpFreeNodeExtendConfigEntity getFreeNodeExtendConfig(long nodeId);

    Map<String, Object> addFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity entity);

    Map<String, Object> updateFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity entity);

    Map<String, Object> deleteFreeNodeExtendConfig(long nodeId);
}
