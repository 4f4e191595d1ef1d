package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

/**
 * @FileName:模块卡片获取流程数据rpc
 */
@Api(value = "模块卡片获取流程数据rpc")
public interface WfModuleCardRequestDataRest {

    /**
     * 判断数据是否有流程，并且流程是否完成
     * @param dataId
     * @param formEnum
     * @param userId
     * @return key requestId value 是否完成
     */
    Map<Long, Boolean> getRequestIsFinishByDataId(long dataId, WfpRelateFormType formEnum, long userId);

    /**
     * Batch form of getRequestIsFinishByDataId. Each inner map has the same requestId-to-finished
     * shape as the single-item result.
     */
    Map<Long, Map<Long, Boolean>> batchGetRequestIsFinishByDataId(List<Long> dataIds, WfpRelateFormType formEnum, long userId);

}
