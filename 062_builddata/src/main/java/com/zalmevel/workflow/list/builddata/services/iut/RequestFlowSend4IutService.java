/*
 * Declares the build-data operations for unified to-do (IUT) pushing: sending IUT data selected by
 * a condition object, and sending one flow data message. For compensation pushes it also declares
 * a paged pair of calls: one fetches batches of requestIds for a condition, and the other loads
 * flow data by requestId, starting from a minimum id and taking a given count.
 */
package com.zalmevel.workflow.list.builddata.services.iut;

import com.zalmevel.workflow.common.dto.ofs.WflIutSendParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.RequestIdInfoResDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;

import io.swagger.annotations.ApiOperation;

/**
 * Only the contract is declared here; filtering, paging and sending are left to the implementing
 * class.
 */
public interface RequestFlowSend4IutService {

    /**
     * 根据条件发送iut数据
     *
     * @param wflIutSendParamsDto
     */
    void sendIutDataByCondidtion(WflIutSendParamsDto wflIutSendParamsDto);

    /**
     * 发送流程数据信息
     *
     * @param requestFlowSendMsgEntity
     */
    void sendRequestFlowDataMsg(RequestFlowSendMsgEntity requestFlowSendMsgEntity);


    /**
     * 统一待办补偿推送，分批获取requestId集合
     *
     * @return
     */
    @ApiOperation("\u7edf\u4e00\u5f85\u529e\u8865\u507f\u63a8\u9001\uff0c\u5206\u6279\u83b7\u53d6requestId\u96c6\u5408")
    RequestIdInfoResDto getRequestIdInfo4IutByCondition(GetFlowDatasParamsDto conditionDto);

    /**
     * 统一待办补偿推送，根据requestId获取流程信息
     *
     * @param minId    当前处理的最小id
     * @param getCount 获取条数
     * @return
     */
    @ApiOperation("\u7edf\u4e00\u5f85\u529e\u8865\u507f\u63a8\u9001\uff0c\u6839\u636erequestId\u83b7\u53d6\u6d41\u7a0b\u4fe1\u606f")
    RequestFlowSendMsgEntity getFlowDatasByRequestId(long minId, long getCount, GetFlowDatasParamsDto conditionDto);

}
