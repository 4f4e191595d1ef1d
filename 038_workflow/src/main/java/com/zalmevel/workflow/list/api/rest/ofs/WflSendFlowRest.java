/*
 * Declares calls for an integration flow: a callback for failed consumption, building and
 * recovering temporary status, and lookups. The lookups first fetch request ids in batches and
 * then fetch flow data for each request id.
 */
package com.zalmevel.workflow.list.api.rest.ofs;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.RequestIdInfoResDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "提供给集成的rpc接口")
public interface WflSendFlowRest {

    @ApiOperation(value = "集成消费失败回写，后期加上失败后补偿推送")
    void getCallBackFaidMsg(RequestFlowSendMsgEntity request, int submitType, String callBackQueueCode);

    /**
     * The default body is empty, so an implementation that does not override it ignores the call
     * without error.
     */
    @ApiOperation(value = "异构系统或sdk数据，提交后，同步调用，更新流程库里的待办已办数据状态为无效")
    default void buildOfsInfoToTemp(RequestOfsBuildDataToTempDto dataToTempVoEntity) {

    }

    /**
     * Unlike the other methods, it wraps its boolean in the common return DTO rather than
     * returning a raw value or void.
     */
    WflCommonRtnDTO<Boolean> recoverValidFromTempStatus(String field, int otherAccountValidFlag, String sourceQueueCode, long tenantKey);

    @ApiOperation(value = "统一待办补偿推送，分批获取requestId集合")
    RequestIdInfoResDto getRequestIdInfo4IutByCondition(GetFlowDatasParamsDto queryDto);

    /**
     * Takes the same query DTO type as the batch id lookup above, so the parameters used to fetch
     * an id batch can be passed again for each request.
     */
    @ApiOperation(value = "统一待办补偿推送，根据requestId获取流程信息")
    RequestFlowSendMsgEntity getFlowDatasByRequestId(long tenantKey, long requestId, GetFlowDatasParamsDto queryDto);
}
