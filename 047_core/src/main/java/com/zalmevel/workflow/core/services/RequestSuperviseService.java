package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.core.entity.flow.supervise.BatchSuperviseParamEntity;
import com.zalmevel.workflow.core.entity.flow.supervise.SuperviseParamEntity;

/**
 * @FileName RequestSuperviseService.java
 */
public interface RequestSuperviseService {
    /**
     * 加载督办设置
     *
     * @param param 流程操作基础参数
     * @return 督办设置信息
     */
    SuperviseParamEntity loadSuperviseSet(RequestOperateBaseParamEntity param);

    /**
     * 执行督办
     *
     * @param param 督办参数
     * @return 督办结果
     */
    RequestOperationResultEntity doSupervise(SuperviseParamEntity param);

    /**
     * 批量执行督办
     *
     * @param param 督办参数
     * @return 督办结果
     */
    RequestOperationResultEntity batchSupervise(BatchSuperviseParamEntity param);

    /**
     * 获取督办输入
     * @param param 请求参数
     * @return 督办参数输入
     */
    RequestOperationResultEntity getSuperviseSignInput(RequestViewParamEntity param);
}
