package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendByFlowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

/**
 * 流程建模相关推送requestflow信息
 */
public interface RequestFlowSend4SDKListenerService {

    /**
     * 当前主文档，对应字段数据发生了变化或初始化，发送requestflow数据
     * @param requestEntityInterface    运行时数据
     */
    void sendRequestFlowMsg(WorkflowRequestEntityInterface requestEntityInterface);

    /**
     * 条件范围内流程发送requestflow数据
     * @param rangeDto 满足条件范围内的requestflow
     */
    void sendRequestFlowMsgByCondition(RequestSDKSendRangeDto rangeDto);

    /**
     * 按流程id将当前主文档、对应流程下的requestflow数据全量推送
     * @param flowDto   流程标识
     */
    void sendRequestFlowMsg(RequestSDKSendByFlowDto flowDto);

    /**
     * 构建requestflow数据临时表
     * @param ofsBuildDataToTempDto   构建临时表数据参数
     */
    void buildDataToTemp(RequestOfsBuildDataToTempDto ofsBuildDataToTempDto);

}
