package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.core.entity.flow.customCreateFlow.CustomCreateFlowEntity;
import com.zalmevel.workflow.core.entity.flow.customCreateMsg.CustomCreateMsgEntity;

/**
 * ease组件中自定义建立请求和对请求日志消息提醒设置的service
 */
public interface CustomCreateFlowAndMsgService {
    /**
     * 自定义建立请求
     *
     * @param createFlowParam 参数
     * @return map
     */
    WeaResult<Object> createCustomFlow(CustomCreateFlowEntity createFlowParam);

    /**
     * 加载请求日志设置
     *
     * @param paramMap 参数
     * @return map
     */
    WeaResult<Object> loadCreateMsgSet(CustomCreateMsgEntity paramMap);
}
