package com.zalmevel.workflow.list.api.defimpl.ofs;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.RequestIdInfoResDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.list.api.rest.ofs.WflSendFlowRest;

/**
 * Default implementation of WflSendFlowRest. The two void methods have empty bodies, so a
 * failed-send callback or a temp-table build request is accepted and discarded without error.
 */
public class WflSendFlowDefImplRest implements WflSendFlowRest {

    /**
     * request流程发送外系统失败回调处理
     *
     * @param flowSendMsg 流程发送消息失败实体
     * @param errorCode   错误码
     * @param errorMsg    额外异常信息
     */
    @Override
    public void getCallBackFaidMsg(RequestFlowSendMsgEntity flowSendMsg, int errorCode, String errorMsg) {

    }

    /**
     * ofs-建模流程临时表数据表处理
     *
     * @param buildDataToTempDto
     */
    @Override
    public void buildOfsInfoToTemp(RequestOfsBuildDataToTempDto buildDataToTempDto) {

    }

    /**
     * ofs-临时表状态恢复及修改requestCode
     *
     * @param requestCode
     * @param module
     * @param tenantKey
     * @param targetUserId
     * @return
     */
    @Override
    public WflCommonRtnDTO<Boolean> recoverValidFromTempStatus(String requestCode, int module, String tenantKey, long targetUserId) {
        // Returns a null WflCommonRtnDTO rather than one wrapping false, so callers must check the
        // DTO itself before reading its result.
        return null;
    }

    /**
     * 获取重发所需的requestid及该配置明细id
     *
     * @param paramsDto
     * @return
     */
    @Override
    public RequestIdInfoResDto getRequestIdInfo4IutByCondition(GetFlowDatasParamsDto paramsDto) {
        // Returns null for any paramsDto.
        return null;
    }

    /**
     * 获取重发消息体
     *
     * @param requestId
     * @param userId
     * @param paramsDto
     * @return
     */
    @Override
    public RequestFlowSendMsgEntity getFlowDatasByRequestId(long requestId, long userId, GetFlowDatasParamsDto paramsDto) {
        // Returns null, so no resend message body is produced for any requestId.
        return null;
    }
}
