package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;

/**
 * 驳回
 */
public interface RequestRejectService {

    /**
     * 获取流程可驳回节点
     * @param rejectParam 数据参数
     * @return
     */
    WeaResult<Object> getRejectInfo(RequestParamDataEntity rejectParam);

    /**
     * 获取流程可驳回时的操作人
     * @param rejectParam 参数
     * @return
     */
    WeaResult<Object> getRejectNodeOperators(RequestParamDataEntity rejectParam);

}
