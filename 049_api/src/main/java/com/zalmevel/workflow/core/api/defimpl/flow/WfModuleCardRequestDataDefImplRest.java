/*
 * Implements WfModuleCardRequestDataRest so that both the single and the batch lookup of request
 * finish status return null for any data id, form type and user.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.core.api.rest.flow.WfModuleCardRequestDataRest;

import java.util.List;
import java.util.Map;

/**
 * 模块卡片数据 服务
 *
 */
public class WfModuleCardRequestDataDefImplRest implements WfModuleCardRequestDataRest {
    /**
     * 根据relateFormType 与 dataId 获取对应的流程id， 流程是否归档
     *
     * @param dataId
     * @param relateFormType
     * @return
     */
    @Override
    public Map<Long, Boolean> getRequestIsFinishByDataId(long dataId, WfpRelateFormType relateFormType, long userId) {
        return null;
    }

    @Override
    public Map<Long, Map<Long, Boolean>> batchGetRequestIsFinishByDataId(List<Long> dataIds, WfpRelateFormType relateFormType, long userId) {
        // A null map, not an empty one, comes back even when dataIds is empty.
        return null;
    }
}
