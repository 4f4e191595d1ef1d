package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDeleteParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcCommParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestDeleteParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestTakeBackParamEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

@Api("流程操作接口(对外)")
public interface WfcRequestOperateRest {

    /**
     * 创建流程.
     * 根据createParam参数，新建流程返回新建结果
     *
     * @param createParam
     * @param user
     * @return
     */
    RequestOperationResultEntity createRequest(RequestCreateParamEntity createParam, SimpleEmployee user);

    /**
     * 提交流程.
     * 根据参数，操作当前节点操作人提交
     *
     * @param requestId
     * @param remark
     * @param user
     * @return
     */
    RequestOperationResultEntity submitRequest(@ApiParam("requestId")long requestId,
                                               @ApiParam("remark")String remark, @ApiParam("user")SimpleEmployee user);

    /**
     * 流程提交指定操作人
     *
     * @param requestId
     * @param remark
     * @param userId
     * @return
     */
    RequestOperationResultEntity submitRequest(@ApiParam("requestId")long requestId,
                                               @ApiParam("remark")String remark, @ApiParam("userId")Long userId);

    /**
     * 提交流程
     *
     * @param paramData
     * @param user
     * @return
     */
    RequestOperationResultEntity submitRequest(@ApiParam("paramData") RequestParamDataEntity paramData,
                                               @ApiParam("user") SimpleEmployee user);

    /**
     * 删除流程
     *
     * @param requestId
     * @param isMonitor
     * @param user
     * @return
     */
    @ApiOperation("流程删除接口")
    RequestOperationResultEntity deleteRequest(@ApiParam("requestId")long requestId,
                                               @ApiParam("isMonitor")boolean isMonitor,
                                               @ApiParam("user")SimpleEmployee user,
                                               @ApiParam("moduleType") ModuleType moduleType,
                                               @ApiParam("moduleDataId") long moduleDataId);

    /**
     * 恢复流程
     *
     * @param requestIds
     * @param user
     * @return
     */
    WeaResult<Object> recoverRequest(@ApiParam("requestIds") String requestIds, @ApiParam("user") SimpleEmployee user);

    /**
     * 强制归档
     *
     * @param requestId
     * @param user
     * @param isMonitor
     * @return
     */
    RequestOperationResultEntity mandatoryArchiving(@ApiParam("requestId")long requestId,
                                                    @ApiParam("user")SimpleEmployee user,
                                                    @ApiParam("isMonitor")boolean isMonitor,
                                                    @ApiParam("moduleType") ModuleType moduleType,
                                                    @ApiParam("moduleDataId") long moduleDataId);

    /**
     * 导入流程
     *
     * @param paramData
     * @param user
     * @return
     */
    RequestOperationResultEntity importRequest(@ApiParam("paramData") RequestParamDataEntity paramData,@ApiParam("user") SimpleEmployee user);

    /**
     * 验证当前用户具有操作该流程实例的权限
     *
     * @param requestId
     * @param user
     * @return
     */
    RequestUserAuthorityDataEntity verifyUserAuth4Request(@ApiParam("requestId") long requestId,
                                                          @ApiParam("user") SimpleEmployee user);

    /**
     * 验证当前用户具有查看此流程的权限
     *
     * @param viewParam
     * @param user
     * @return
     */
    RequestUserAuthorityDataEntity verifyUserAuth4Request(@ApiParam("viewParam") RequestViewParamEntity viewParam,
                                                          @ApiParam("user") SimpleEmployee user);

    /**
     * 同步流程的电子签设置
     *
     * @param workflowId
     * @param isOpen
     * @param user
     */
    void syncSignContractConfig(@ApiParam("workflowId") long workflowId,
                                @ApiParam("isOpen") boolean isOpen,
                                @ApiParam("user") SimpleEmployee user);

    /**
     * 新建并提交流程
     *
     * @param requestId
     * @param workflowId
     * @param operatorId
     * @param notifyOperatorId 抄送人id
     * @param user
     * @param entityType
     * @param moduleDataId
     * @param isMonitor
     * @return
     * @deprecated
     */
    @Deprecated
    Map<String, Object> invokeFlowRequest(Long requestId, Long workflowId, Long operatorId, Long notifyOperatorId, SimpleEmployee user, EntityType entityType, Long moduleDataId, boolean isMonitor);

    /**
     * 新建并提交流程
     *
     * @param requestId
     * @param workflowId
     * @param operatorId
     * @param notifyOperatorId 抄送人id
     * @param user
     * @param entityType
     * @param moduleDataId
     * @param isMonitor
     * @param params 表单数据
     * @return
     */
    Map<String, Object> invokeFlowRequest(Long requestId, Long workflowId, Long operatorId, Long notifyOperatorId, SimpleEmployee user, EntityType entityType, Long moduleDataId, boolean isMonitor, Map<String,Object> params);

    /**
     * 新建并提交流程
     *
     * @param requestId
     * @param workflowId
     * @param operatorId
     * @param notifyOperatorId 抄送人id
     * @param user
     * @param entityType
     * @param moduleDataId
     * @param isMonitor
     * @return
     * @deprecated
     */
    @Deprecated
    Map<String, Object> invokeFlowRequestByWorkflowId(Long requestId, Long workflowId, Long operatorId, Long notifyOperatorId, SimpleEmployee user, EntityType entityType, Long moduleDataId, boolean isMonitor);

    /**
     * 新建并提交流程
     *
     * @param requestId
     * @param workflowId
     * @param operatorId
     * @param notifyOperatorId 抄送人id
     * @param user
     * @param entityType
     * @param moduleDataId
     * @param isMonitor
     * @param params 表单数据
     * @return
     */
    Map<String, Object> invokeFlowRequestByWorkflowId(Long requestId, Long workflowId, Long operatorId, Long notifyOperatorId, SimpleEmployee user, EntityType entityType, Long moduleDataId, boolean isMonitor, Map<String,Object> params);

    /**
     * 为小e创建流程
     * @param workflowId
     * @param user
     * @return 流程id
     * @deprecated
     */
    @Deprecated
    long createRequest4LittleE(long workflowId, SimpleEmployee user);

    /**
     * 为小e创建流程
     * @param workflowId
     * @param user
     * @param params 表单数据
     * @return 流程id
     */
    long createRequest4LittleE(long workflowId, SimpleEmployee user, Map<String, Object> params);

    /**
     * 验证当前用户使用其在该流程中的权限(对请求人等)
     * @param requestId 流程ID
     * @param employeeId 人力资源Id
     * @return RequestUserAuthorityDataEntity 返回权限归属和权限数据bean
     */
    RequestUserAuthorityDataEntity verifyRequestAuth(@ApiParam("requestId") Long requestId,
                                                     @ApiParam("employeeId") Long employeeId);

    /**
     * 创建流程
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @param formDataDto 表单数据Bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> createFlow(WfcRequestOperateParamDataEntity operateParamData,
                                                        SimpleEmployee user,
                                                        FormDataDto formDataDto);

    /***
     * 保存流程
     * @param operateParamData
     * @param user
     * @param formDataDto
     * @return
     */
    WeaResult<WfcRequestOperationResultDto> saveRequest(WfcRequestOperateParamDataEntity operateParamData,
                                                        SimpleEmployee user,
                                                        FormDataDto formDataDto);

    /**
     * 流程提交
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @param formDataDto 表单数据Bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> submitRequest(WfcRequestOperateParamDataEntity operateParamData,
                                                          SimpleEmployee user,
                                                          FormDataDto formDataDto);

    /**
     * 流程退回
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @param formDataDto 表单数据Bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity operateParamData,
                                                          SimpleEmployee user,
                                                          FormDataDto formDataDto);

    /**
     * 流程退回指定userId
     *
     * @param operateParamData 流程操作请求参数数据bean
     * @param userId 操作人id
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity operateParamData,
                                                          @ApiParam("userId") Long userId);

    /**
     * 待办流程删除
     * @param deleteParamData 流程删除请求参数bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> deleteFlow(WfcRequestDeleteParamDataEntity deleteParamData,
                                                       SimpleEmployee user);

    /**
     * 强制归档
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> mandatoryArchiving(WfcRequestOperateParamDataEntity operateParamData,
                                                               SimpleEmployee user);

    /**
     * 节点撤回
     * @param commParam 业务参数基础体参数bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> withDrawRequest(WfcCommParamEntity commParam,
                                                            SimpleEmployee user);

    /**
     * 流程节点干预
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> intervention(WfcRequestOperateParamDataEntity operateParamData,
                                                         SimpleEmployee user);

    /**
     * 处理意见提交
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> remarkSubmit(WfcRequestOperateParamDataEntity operateParamData,
                                                         SimpleEmployee user);

    /**
     * 加签干系人添加
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> addSignOperator(WfcRequestOperateParamDataEntity operateParamData,
                                                            SimpleEmployee user);

    /**
     * 驳回流程
     * @param commParam 业务参数基础体参数bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> rejectApply(WfcCommParamEntity commParam,
                                                        SimpleEmployee user);

    /**
     * 拒绝驳回流程
     * @param commParam 业务参数基础体参数bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> refuseRejectApply(WfcCommParamEntity commParam,
                                                              SimpleEmployee user);

    /**
     * 同意驳回流程
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> agreeRejectApply(WfcRequestOperateParamDataEntity operateParamData,
                                                             SimpleEmployee user);

    /**
     * 督办人督办
     * @param commParam 业务参数基础体参数bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> requestSupervise(WfcCommParamEntity commParam,
                                                             SimpleEmployee user);

    /**
     * 传阅
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> doCirculate(WfcRequestOperateParamDataEntity operateParamData,
                                                        SimpleEmployee user);
    /**
     * 转办
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> doTurnTodo(WfcRequestOperateParamDataEntity operateParamData,
                                                       SimpleEmployee user);

    /**
     * 转发
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> doForward(WfcRequestOperateParamDataEntity operateParamData,
                                                      SimpleEmployee user);

    /**
     * 提会签转办
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> consulTurnTodo(WfcRequestOperateParamDataEntity operateParamData,
                                                           SimpleEmployee user);

    /**
     * 批量手动抄送
     * @param commParam 业务参数基础体参数bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> manualCC(WfcCommParamEntity commParam,
                                                     SimpleEmployee user);

    /**
     * 会签
     * @param operateParamData 流程操作请求参数数据bean
     * @param user 人力资源bean
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> doConsul(WfcRequestOperateParamDataEntity operateParamData,
                                                     SimpleEmployee user);

    /**
     * 退回至
     * @param takeBackParam 流程退回参数Bean
     * @param userId 用户ID
     * @return WeaResult 返回参数
     */
    WeaResult<WfcRequestOperationResultDto> forceBack(WfcRequestTakeBackParamEntity takeBackParam,
                                                      Long userId);

    /**
     * 验证退回至的权限
     * @param takeBackParam 流程退回参数Bean
     * @param userId 用户ID
     * @return WeaResult 返回参数
     */
    WeaResult<Boolean> verifyForceBackRight(WfcRequestTakeBackParamEntity takeBackParam,
                                            Long userId);

    /**
     * 验证强制归档的权限
     * @param archivingParam
     * @param userId
     * @return
     */
    WeaResult<Boolean> verifyMandatoryArchivingRight(WfcRequestMandatoryArchivingParamEntity archivingParam,
                                                     Long userId);

    /**
     * 获取驳回设置Bean
     * @param requestId 流程ID
     * @param workflowId 流程基础ID
     * @return
     */
    WeaResult getRejectSet(long requestId, long workflowId, SimpleEmployee employee);

    /**
     * 邮件提交审批
     * @param content 邮件内容
     * @param subject 邮件主题
     * @param sendMailbox 发送邮箱
     * @return
     */
    WeaResult emailApprove(@ApiParam("邮件内容") String content,
                           @ApiParam("邮件主题") String subject,
                           @ApiParam("发送邮箱") String sendMailbox);
    /**
     * 验证流程当前用户查看权限
     * @param requestId 流程Id
     * @param employeeId 人力员工Id
     * @return boolean 返回是否有权限标识
     */
    boolean verifyViewRequestAuth(@ApiParam("requestId") Long requestId,
                                  @ApiParam("employeeId") Long employeeId);

    /**
     *  验证流程当前用户的提交权限
     * @param requestId 流程Id
     * @param employeeId 员工Id
     * @return boolean 返回是否有权限标识
     */
    boolean verifySubmitRequestAuth(@ApiParam("requestId") Long requestId,
                                    @ApiParam("employeeId") Long employeeId);


    /**
     * 获取当前操作人并提交流程
     * @param operateParamData 操作参数Bean
     * @param tenantKey 租户Key
     * @param formDataDto 表单数据Bean
     * @return WeaResult 执行结果
     */
    WeaResult<WfcRequestOperationResultDto> loadCurrentOperatorAndSubmitRequest(@ApiParam("operateParamData") WfcRequestOperateParamDataEntity operateParamData,
                                                                                @ApiParam("tenantKey") String tenantKey,
                                                                                @ApiParam("formDataDto") FormDataDto formDataDto);
    /**
     * 获取当前操作人并驳回流程
     * @param operateParamData 操作参数Bean
     * @param tenantKey 租户Key
     * @param formDataDto 表单数据Bean
     * @return WeaResult 执行结果
     */
    WeaResult<WfcRequestOperationResultDto> loadCurrentOperatorAndRejectRequest(@ApiParam("operateParamData") WfcRequestOperateParamDataEntity operateParamData,
                                                                                @ApiParam("tenantKey") String tenantKey,
                                                                                @ApiParam("formDataDto") FormDataDto formDataDto);

    /**
     * 验证当前用户是不是节点操作人
     * @param requestId
     * @param employeeId
     * @return
     */
    boolean isRequestOperator(@ApiParam("requestId") Long requestId,
                              @ApiParam("employeeId") Long employeeId);

    /**
     * Takes the same three arguments as saveRequest, with the employee named checkEmployee and
     * form data passed as FormDataDto, not the FormDataDtoParam of the V2 methods. This interface
     * declares no V2 form of it.
     */
    WeaResult<WfcRequestOperationResultDto> saveFormData(WfcRequestOperateParamDataEntity operateParamData,
                                                         SimpleEmployee checkEmployee,
                                                         FormDataDto formDataDto);

    /**
     * 删除Rest
     * @param deleteParam
     * @return
     */
    RequestOperationResultEntity deleteRequestByDeleteType(RequestDeleteParamEntity deleteParam);

    /**
     * 流程创建
     * @param operateParamData
     * @param checkEmployee
     * @param formDataDto
     * @return
     */
    WeaResult<WfcRequestOperationResultDto> createFlowV2(WfcRequestOperateParamDataEntity operateParamData,
                                                           SimpleEmployee checkEmployee,
                                                           FormDataDtoParam formDataDto);

    /**
     * 流程提交
     * @param operateParamData
     * @param checkEmployee
     * @param formDataDto
     * @return
     */
    WeaResult<WfcRequestOperationResultDto> submitRequestV2(WfcRequestOperateParamDataEntity operateParamData,
                                                              SimpleEmployee checkEmployee,
                                                              FormDataDtoParam formDataDto);

    /**
     * 流程退回
     * @param operateParamData
     * @param checkEmployee
     * @param formDataDto
     * @return
     */
    WeaResult<WfcRequestOperationResultDto> rejectRequestV2(WfcRequestOperateParamDataEntity operateParamData,
                                                              SimpleEmployee checkEmployee,
                                                              FormDataDtoParam formDataDto);

    /***
     * 保存流程
     * @param operateParamData
     * @param checkEmployee
     * @param formDataDto
     * @return
     */
    WeaResult<WfcRequestOperationResultDto> saveRequestV2(WfcRequestOperateParamDataEntity operateParamData,
                                                            SimpleEmployee checkEmployee,
                                                            FormDataDtoParam formDataDto);
}
