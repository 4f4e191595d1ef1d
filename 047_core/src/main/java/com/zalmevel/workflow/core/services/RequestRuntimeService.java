package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RefreshRequestNameParamEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmResultEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @FileName RequestRuntimeService.java
 */
public interface RequestRuntimeService {

    /**
     * 流程引擎的核心操作
     *
     * @param param 流程操作请求参数
     * @return 操作结果
     */
    RequestOperationResultEntity flowCore(RequestParamDataEntity param);

    /**
     * 在指定工作流ID下创建请求
     *
     * @param param 创建的参数信息
     * @return 请求结果信息
     */
    RequestOperationResultEntity createRequest(RequestParamDataEntity param);

    /**
     * 对请求进行保存操作
     * 事务处理
     *
     * @param param 保存的参数信息
     * @return 请求结果信息
     */
    RequestOperationResultEntity saveRequest(RequestParamDataEntity param);

    /**
     * 判断当前请求节点是否能流向下一节点
     *
     * @param paramData 传入的请求数据参数信息
     * @return 请求结果信息
     */
    RequestOperationResultEntity canFlowNextNode(RequestParamDataEntity paramData);

    /**
     * 对请求进行提交操作
     * 不管是操作不是手动提交，都应使用这个方法，不然缺少提交校验
     * 事务处理
     *
     * @param param 提交操作的参数信息
     * @return 请求结果信息
     */
    RequestOperationResultEntity submitRequest(RequestParamDataEntity param);

    /**
     * 对请求进行退回操作
     *
     * @param _params 退回操作的信息，包含属性
     *     "requestid", "sourceNodeId", "targetNodeId","sourceNodeType"
     *     sourceNodeType:NONLANEREJECT 非泳道退回，LANETARGETREJECT 泳道目标退回，LANEREJECT 泳道提交退回
     * @return 请求结果信息
     */
    RequestOperationResultEntity rejectRequest(RequestParamDataEntity _params);

    /**
     * 对请求进行删除操作
     *
     * @param params 删除操作的信息，包含属性
     *     "requestid","userid","userIdType","usertype"
     * @return 请求结果信息
     */
    RequestOperationResultEntity deleteRequest(Map<String, Object> params);

    /**
     * 对请求进行撤回操作
     *
     * @param privateVars 撤回操作的参数, 包括属性
     *      userid:用户id参数
     *      requestid:请求id参数
     *  userType:用户类型
     * @return 提交结果
     */
    WeaResult<Object> withDrawRequest(Map<String, Object> privateVars);

    /**
     * 对请求进行批注操作
     *
     * @param param 批注操作的信息，包含属性
     *     "requestid","userid","nodeid","workflowid","logformvalue" --批注内容
     * @return 批注结果
     */
    RequestOperationResultEntity annotation(RequestParamDataEntity param);

    /**
     * 手动抄送
     *
     * @param privateVars 允许抄送的参数，包括
     *     userField:抄送人员，fieldLabel:标签，
     *     doShowSet:是否显示流转信息 （true显示，false不显示）
     *     modifySrcMsg：是否修改来源消息 (为是时，修改来源消息，来源不为消息不操作)
     *     remindType: 是否提醒，默认微信提醒
     * @return 抄送结果
     */
    RequestOperationResultEntity manualCC(Map<String, Object> privateVars);

    /**
     * 补偿抄送
     *
     * @return  处理结果
     */
    WeaResult<Object> compensationCCEtRequest();

    /**
     * 手动代办
     *
     * @param params 手动代办的信息
     * @return 代办结果
     */
    RequestOperationResultEntity manualAgentRequest(Map<String, Object> params);

    /**
     * 批量手动代办
     *
     * @param privateVars 批量手动代办的信息
     * @return 批量手动代办结果
     */
    WeaResult<Object> manualBatchAgentRequest(Map<String, Object> privateVars);

    /**
     * 获取流程已接收人员信息
     *
     * @param requestId     流程请求ID
     * @param currentNodeId 当前节点ID
     * @param nodeIds       当前需要查询的节点
     * @param nodeTypeList  已流经节点四个状态
     * @return 已接收人员信息
     */
    ReceivePersonsEntity getFlowReceivedPersons(long requestId, long currentNodeId, List<Long> nodeIds, List<Integer> nodeTypeList);


    /**
     * 获取指定时间之前的的流程已接收人员信息
     *
     * @param requestId            流程请求ID
     * @param currentNodeId        当前节点ID
     * @param nodeIds              当前需要查询的节点
     * @param nodeTypeList         已流经节点四个状态
     * @param lastSubmitTimeBefore 上一提交时间
     * @return 已接收人员信息
     */
    ReceivePersonsEntity getFlowReceivedPersons(long requestId,
                                                long currentNodeId,
                                                List<Long> nodeIds,
                                                List<Integer> nodeTypeList,
                                                LocalDateTime lastSubmitTimeBefore);

    /**
     * 归档
     *
     * @param param 归档的信息
     * @return  归档结果
     */
    RequestOperationResultEntity mandatoryArchiving(RequestParamDataEntity param);

    /**
     * 获取满足提交的节点列表
     *
     * @param param     参数信息
     * @param otherData 其他数据
     * @return 节点列表结果
     */
    WeaResult<ConfirmResultEntity> getSubmitShowNodes(RequestParamDataEntity param, Map<String, Object> otherData);

    /**
     * 请求强制收回
     *
     * @param baseInfoEntity 收回操作的信息
     * @return 收回结果
     */
    RequestOperationResultEntity requestForceBack(Map<String, Object> baseInfoEntity);

    /**
     * 申请否决
     *
     * @param baseInfoEntity 请求参数
     * @return 否决结果
     */
    RequestOperationResultEntity rejectApply(Map<String, Object> baseInfoEntity);

    /**
     * 拒绝否决
     *
     * @param baseInfoEntity 请求参数
     * @return 否决结果
     */
    RequestOperationResultEntity refuseRejectApply(Map<String, Object> baseInfoEntity);

    /**
     * 同意否决申请
     *
     * @param param  否决申请的信息
     * @return  否决结果
     */
    RequestOperationResultEntity agreeRejectApply(RequestParamDataEntity param);

    /**
     * 督办
     *
     * @param paramData 督办的信息
     * @return 督办结果
     */
    RequestOperationResultEntity requestSupervise(Map<String, Object> paramData);

    /**
     * 导入请求数据
     *
     * @param _params 导入请求的数据参数信息
     * @return 导入结果
     */
    WeaResult<Object> importRequest(RequestParamDataEntity _params);

    /**
     * 对请求进行恢复操作，从已归档恢复到待办
     *
     * @param _params 恢复操作的信息
     * @return 返回结果
     */
    WeaResult<Object> recoverFlow(Map<String, Object> _params);

    /**
     * 自定义按钮操作
     *
     * @param param       流程的信息参数
     * @param infoParams  其他参数
     * @return  自定义结果信息
     */
    RequestOperationResultEntity customBtnOperation(RequestParamDataEntity param, Map<String, Object> infoParams);

    /**
     * 直接回开始节点
     *
     * @param param 流程的信息参数
     * @return 操作结果信息
     */
    RequestOperationResultEntity rejectToStart(RequestParamDataEntity param);

    /**
     * 表单字段保存
     *
     * @param formFieldInfoEntity 表单字段信息
     * @param userId              用户ID
     * @return 表单字段ID
     */
    Long saveFormData(Object formFieldInfoEntity, long userId);

    /**
     * 批量督办
     *
     * @param _params 批量督办的信息
     * @return 批量督办结果
     */
    WeaResult<Object> batchSupervise(Map<String, Object> _params);

    /**
     * 导入Excel，创建自由节点
     * @param createParam 参数
     * @param freeNodes 自由节点信息
     * @return 返回结果
     */
    RequestOperationResultEntity importRequestFromExcel(RequestCreateParamEntity createParam, List<RequestFreeNodeInfoEntity> freeNodes);

    /**
     * 流程干预
     * @param param  干预数据的信息
     * @return 干预结果
     */
    RequestOperationResultEntity intervention(RequestParamDataEntity param);

    /**
     * 获取流程图下一节点信息
     *
     * @param requestId      请求ID
     * @param currentNodeId  当前节点ID
     * @param flowInfoType   要获取的流程信息
     * @param otherCondition 其他条件
     * @return 流程图节点信息
     */
    RequestTargetFlowInfoEntity getTargetNodeNextNodeInfo(long requestId,
                                                           long currentNodeId,
                                                           CalFlowInfoTypeEnum flowInfoType,
                                                           Map<String, Object> otherCondition);

    /**
     * 获取流程图下一节点信息
     *
     * @param requestId               请求ID
     * @param currentNodeId           当前节点ID
     * @param flowInfoType            要获取的流程信息
     * @param otherCondition          其他条件
     * @param currentNodeOperatorType 当前节点的操作类型
     * @return 流程图节点信息
     */
    RequestTargetFlowInfoEntity getTargetNodeNextNodeInfo(long requestId,
            long currentNodeId,
            CalFlowInfoTypeEnum flowInfoType,
            Map<String, Object> otherCondition,
            RequestOperateTypeEnum currentNodeOperatorType);

    WeaResult<Map<String, Object>> refreshRequestName(RefreshRequestNameParamEntity param);
}
