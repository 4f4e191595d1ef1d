package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSubmitConfirmParamEntity;

import java.util.List;

/**
 * @FileName RequestSubmitConfirmService.java
 */
public interface RequestSubmitConfirmService {
    /**
     * 提交确认配置
     *
     * @param baseParamDataEntity 提交确认配置
     * @return 确认结果
     */
    RequestOperationResultEntity getSubmitConfirmConfig(RequestSubmitConfirmParamEntity baseParamDataEntity);

    /**
     * 提交确认配置
     *
     * @param nextNodes     下一节点信息
     * @param paramData     请求运行时数据
     * @return 确认结果
     */
    RequestOperationResultEntity getSubmitConfirmConfig(List<RequestNextNodeInfoEntity> nextNodes, RequestRuntimeDataEntity paramData);
}
