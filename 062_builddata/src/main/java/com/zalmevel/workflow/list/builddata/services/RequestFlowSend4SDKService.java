/*
 * Contract for pushing workflow request data through the Java SDK. It covers sends triggered by a
 * single request, incremental sends selected by a range DTO (one variant works from deleted data),
 * flow-based compensation, progress and cache controls, and copying data into the temporary list
 * table.
 */
package com.zalmevel.workflow.list.builddata.services;

import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendByFlowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

/**
 * @Description java SDK服务类
 */
public interface RequestFlowSend4SDKService {

    /**
     * 待办、已办、结束、批量提交入口
     *
     * @param requestEntity
     */
    public void sendRequestFlowMsg(WorkflowRequestEntityInterface requestEntity);

    /**
     * java sdk 增量接口
     * @param sendRangeDto
     */
    public void sendRequestFlowMsgByCondition(RequestSDKSendRangeDto sendRangeDto);
    /**
     * java sdk 增量接口——根据删除数据获取流程返回类型
     * @param sendRangeDto
     */
    public void sendRequestFlowMsgByCondition4Del(RequestSDKSendRangeDto sendRangeDto);

    /**
     * 流化补偿接口
     * @param sendByFlowDto
     */
    public void sendRequestFlowMsg(RequestSDKSendByFlowDto sendByFlowDto );

    /**
     * Reports SDK data initialisation progress as a String-keyed map of values.
     */
    Map<String, Object> getSdkDataInitPercent();

    /**
     * Result tells whether the SDK send cache was cleared.
     */
    boolean clearSdkSendCache();

    /**
     * Copies data into the temporary list table according to the given parameters.
     */
    public void buildDataToTemp(RequestOfsBuildDataToTempDto paramsDto);

}
