package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiSubRequestEntity;
import com.zalmevel.workflow.core.entity.publicApi.OpenApiAssignParamEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

/**
 * PA entry points for request operations. Most take a loose parameter map and always return
 * RequestPAResultEntity, so the result entity, not the signature, carries success or failure.
 * getForecastResult names its parameter parmas.
 */
public interface RequestPAService {


    /**
     * 流程创建并进入第一个节点PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity create(Map<String, Object> params);

    /**
     * 流程提交PA
     * @param params
     * @return
     */
    public RequestPAResultEntity submit(Map<String, Object> params);

    /**
     * 保存流程数据PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity saveFormData(Map<String, Object> params);

    /**
     * 获取流程操作人员PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity getRequestOperatorInfo(Map<String, Object> params);

    /**
     * 流程驳回PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity rejectRequest(Map<String, Object> params);

    /**
     * 流程干预PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity doIntervenor(Map<String, Object> params);

    /**
     * 流程删除PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity deleteRequest(Map<String, Object> params);

    /**
     * 流程强制收回PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity doForceDrawBack(Map<String, Object> params);

    /**
     * 流程节点强制归档PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity doForceOver(Map<String, Object> params);

    /**
     * 获取流程指定节点下的流程意见数据PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity getRequestLog(Map<String, Object> params);

    /**
     * 获取流程基本信息PA
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity getWorkflowRequest(Map<String, Object> params);

    /**
     * 获取流程待办数据基础信息
     * @param params
     * @return
     */
    public RequestPAResultEntity getRequestStatus(Map<String, Object> params);

    /**
     * 流程撤销
     * @param params
     * @return
     */
    public RequestPAResultEntity withdrawRequest(Map<String, Object> params);

    /**
     * 流程意见提交
     *
     * @param params
     * @return
     */
    public RequestPAResultEntity saveRequestLog(Map<String, Object> params);

    /**
     * 获取流程资源信息
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity getRequestResources(Map<String, Object> params);

    /**
     * 流程创建--多功能合一
     *
     * @param params
     * @return
     */
    @Deprecated
    public RequestPAResultEntity doCreateRequest(Map<String, Object> params);

    /**
     * 获取流程意见数据
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity getWorkflowRequestLogs(Map<String, Object> params);

    /**
     * 流程提交--多功能合一
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity submitRequest(Map<String, Object> params);

    /**
     * 获取流程流向图
     * @param params
     * @return RequestPAResultEntity
     */
    RequestPAResultEntity getRequestFlowChart(Map<String, Object> params);

    /**
     * 获取流程下一节点未操作人员信息
     * @param params
     * @return
     */
    public RequestPAResultEntity getRequestNextOperator(Map<String, Object> params);

    /**
     * 减少操作人员
     * @param params
     * @return
     */
    public RequestPAResultEntity minusOperator(Map<String, Object> params);

    /**
     * 动态加签
     * @param params
     * @return
     */
    public RequestPAResultEntity dynamicCreateFreeNode(Map<String, Object> params);

    /**
     * 串行加签
     * @param params
     * @return
     */
    public RequestPAResultEntity serialCreateFreeNode(Map<String, Object> params);

    /**
     * 获取串行加签节点
     * @param params
     * @return
     */
    public RequestPAResultEntity getSerialFreeNode(Map<String, Object> params);

    /**
     * 扩展能力:新版流程流向图事件
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity getRequestChart(@RequestParam Map<String, Object> params);

    /**
     * PA接口 预测流程流转数据
     * @param parmas 请求参数
     * @return
     */
    public RequestPAResultEntity getForecastResult(@RequestParam Map<String, Object> parmas);

    /**
     * 扩展能力PA接口 新增代理流程
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity newAgent(Map<String, Object> params);

    /**
     * 扩展能力PA接口 恢复代理流程
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity recoverAgent(Map<String, Object> params);

    /**
     * Sub-request lookups (this one and the three below) take an OpenApiSubRequestEntity instead
     * of a map.
     */
    public RequestPAResultEntity getSubRequestByMainRequestId(OpenApiSubRequestEntity params);

    public RequestPAResultEntity getMainRequestBySubRequestId(OpenApiSubRequestEntity params);

    public RequestPAResultEntity getParallelRequestBySubRequestId(OpenApiSubRequestEntity params);

    public RequestPAResultEntity getSubRequestSetByWorkflowId(OpenApiSubRequestEntity params);

    /**
     * userId and requestId are boxed Long, so null can be passed at the type level.
     */
    public RequestPAResultEntity getLastNodeInfo(Long userId,Long requestId);

    /**
     * getRequestBaseInfo, getNodeUnOperator and getNodeContextInfo all take
     * OpenApiRequestDataEntity.
     */
    public RequestPAResultEntity getRequestBaseInfo(OpenApiRequestDataEntity params);

    public RequestPAResultEntity getNodeUnOperator(OpenApiRequestDataEntity params);

    /**
     * Field option lookup, taking a loose parameter map.
     */
    public RequestPAResultEntity getFieldOption(Map<String,Object> params);

    public RequestPAResultEntity getNodeContextInfo(OpenApiRequestDataEntity params);

    /**
     * 获取待办意见详情数据(移动端)
     * @param params
     * @return
     */
    public RequestPAResultEntity getRequestLogGroup(Map<String, Object> params);

    /**
     * 同意-批量操作 pa接口
     * @param params
     * @return
     */
    public RequestPAResultEntity batchSubmit(Map<String, Object> params);

    /**
     * 拒绝-批量操作 pa接口
     * @param params
     * @return
     */
    public RequestPAResultEntity batchReject(Map<String, Object> params);

    /**
     * 获取待办传送人信息
     * @param params
     * @return
     */
    public RequestPAResultEntity getTodoSenderInfo(Map<String, Object> params);

    /**
     * 传递给
     * @param params
     * @return
     */
    public RequestPAResultEntity submitToSender(Map<String, Object> params);

    /**
     * 工作流-流程数据修改-添加流程分配PA接口
     * @param params 页面接收参数
     * @return RequestPAResultEntity
     */
    public RequestPAResultEntity addAssignLog(OpenApiAssignParamEntity params);

    /**
     * 工作流-流程数据修改-删除流程分配PA接口
     * @param params 页面接收参数
     * @return RequestPAResultEntity
     */
    public RequestPAResultEntity delAssignLog(OpenApiAssignParamEntity params);

    /**
     * 流程标记已读 --批量 PA接口
     * @param params 请求参数
     * @return
     */
    public RequestPAResultEntity batchRead(Map<String, Object> params);
}
