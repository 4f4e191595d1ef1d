package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;

/**
 * @FileName RequestRightPAService.java
 * @Description 流程权限相关基础开放对外接口
 */
public interface RequestRightPAService {

    /**
     * 加签
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity addSignOperator(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 手动抄送
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity manualCC(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 转发
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity forward(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 传阅
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity circulate(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 征询
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity consul(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 手动代办
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity manualAgentRequest(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 转办
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity doTurnTodo(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 督办
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity requestSupervise(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 获取转发回退数据
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity getForwardBackListData(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 转发回退
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity doForwardBack(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 获取传阅回退数据
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity getCirculateBackListData(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 传阅回退
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity doCirculateBack(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 申请否决
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity rejectApply(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 拒绝否决
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity refuseRejectApply(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 同意否决
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity agreeRejectApply(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 征询完成
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity consulOver(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 征询回退
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity consulBack(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 征询转办
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity consulTurnTodo(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 征询回复
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity consulReply(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 获取征询回退数据
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity getConsulBackList(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 获取下一节点信息
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity getNextNodeInfo(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 获取节点未操作人员
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity getNodeNotOperator(OpenApiRequestOperateParamEntity requestOperateParam);

    /**
     * 保存表单数据
     * @param requestOperateParam 请求参数
     * @return 返回值
     */
    RequestPAResultEntity saveFormData(OpenApiRequestOperateParamEntity requestOperateParam);
}
