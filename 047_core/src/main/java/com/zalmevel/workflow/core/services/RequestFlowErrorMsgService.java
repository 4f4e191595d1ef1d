package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;

import java.util.Map;

/**
 * 和流程错误处理的相关的服务接口
 */
public interface RequestFlowErrorMsgService {
	
    /**
     * 获取信息
     * @param errorMsgParam 请求来的参数的集合
     * @return
     */
		Map<String, Object> getErrorMsg(Map<String, Object> errorMsgParam);
    /**
     * 接口异步异常，发送错误消息
     * @param errorMsg 错误的消息的实体对象
     * @return
     */
    public RequestOperationResultEntity sendErrorMsg(FlowErrorMsgEntity errorMsg);

    /**
     * 异步发送错误信息，异常服务
     * @param requestParamData  流程请求的一些参数
     * @param requestOperationResult 流程操作的返回的结果的对象
     */
    public void sendAsyncErrorMsg(RequestParamDataEntity requestParamData, RequestOperationResultEntity requestOperationResult);
}
