package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;

import java.util.Map;

/**
 * 请求会签的操作
 */
public interface RequestCompeteSignService {

    /**
     * 点击按钮前验证
     * @param operateParam 流程操作的基础参数的对象
     * @param requestParam 会签的提交参数
     * @param triggerType 操作类型标识
     * @param requestLog 流程的流转日志的对象
     * @return
     */
    RequestOperationResultEntity competeSign(RequestOperateBaseParamEntity operateParam, Map<String, Object> requestParam, RequestOperateTypeEnum triggerType, RequestFlowLogEntity requestLog);
}
