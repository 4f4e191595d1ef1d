package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.batch.BatchArchiveEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchConsultEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchTurnTodoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.BatchOperateResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchInterveneParamEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程批量操作接口api
 *
 */
public interface RequestBatchOperateService {

    /**
     * 批量提交初始化
     *
     * @param requestParam 请求参数
     * @return 初始化结果
     */
    public Map<String, Object> batchSubmit(Map<String, Object> requestParam);

    /**
     * 单个流程提交
     *
     * @param requestParam 请求参数
     * @param ifFromSdk    是否从sdk发起
     * @return 提交结果
     */
    public RequestOperationResultEntity submitSingleRequest(RequestParamDataEntity requestParam, boolean ifFromSdk);

    /**
     * 批量转办
     *
     * @param batchEntity
     * @return
     */
    public Map<String, Object> batchTurnTodo(BatchTurnTodoEntity batchEntity);

    /**
     * 批量发起会签/协办
     *
     * @param batchEntity
     * @return
     */
    public Map<String, Object> batchConsult(BatchConsultEntity batchEntity);

    /**
     * 批量归档
     *
     * @param batchEntity
     * @return
     */
    public Map<String, Object> batchArchive(BatchArchiveEntity batchEntity);

    /**
     * 获取节点校验结果
     *
     * @param batchCount 批量操作流程的数量
     * @param ifCheckReq 是否检查流程
     * @return 节点校验结果
     */
    public Map<String, Object> checkBatchOperation(Integer batchCount, Boolean ifCheckReq);

    /**
     * 通过sdk接口批量操作
     *
     * @param requestParam 请求参数
     * @param actionFlag   动作标记  0:批量提交 8:在途转分发 14:办结转分发 42:批量重新生成流程编号 43:批量编辑流程编号
     * @return 批量操作结果
     */
    public RequestOperationResultEntity batchSdk(RequestParamDataEntity requestParam, int actionFlag);

    /**
     * 通过sdk接口批量提交
     *
     * @param requestParamList 请求参数集合
     * @param moduleType       操作类型
     * @return 批量操作结果
     */
    @Deprecated
    public List<RequestOperationResultEntity> batchSdk(List<RequestParamDataEntity> requestParamList, ModuleType moduleType);

    /**
     * 批量提交带编码
     *
     * @param requestParam 请求参数
     * @return 批量操作结果
     */
    public Map<String, Object> batchSubmitWithCode(Map<String, Object> requestParam);

    /**
     * 批量归档、批量切转待办、批量会签、批量协办统一使用批量流程干预操作
     * 之前干预是一个流程一个流程实施干预操作，类似于 RequestOperationResultForm 这样的对象收集。现在想要使用批量操作的话，4个对象已然不合适了
     *
     * @param params
     * @return
     */
    public BatchOperateResultEntity batchIntervention(RequestBatchInterveneParamEntity params);

    /**
     * 流程强制归档
     *
     * @param paramsMap 前端传入的参数
     * @return 操作结果
     */
    Map<String, Object> batchMandatoryArchiving(Map<String, Object> paramsMap);


    /**
     * 批量拒绝
     *
     * @param paramsMap
     * @return
     */
    public BatchOperateResultEntity batchReject(Map<String, Object> paramsMap);
}
