package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;

public interface RequestTransferService {

    /**
     * 转办
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity transferTodo(RequestTransferParamEntity transferParam);

    /**
     * 复制待办
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity copyTodo(RequestTransferParamEntity transferParam);

    /**
     * 已办转让
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity transferDone(RequestTransferParamEntity transferParam);

    /**
     * 复制已办
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity copyDone(RequestTransferParamEntity transferParam);

    /**
     * 转移流程监控
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity transferMonitorRight(RequestTransferParamEntity transferParam);

    /**
     * 复制流程监控
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity copyMonitorRight(RequestTransferParamEntity transferParam);

    /**
     * 删除流程监控
     *
     * @param transferParam
     * @return
     */
    RequestTransferResultEntity deleteMonitorRight(RequestTransferParamEntity transferParam);

}
