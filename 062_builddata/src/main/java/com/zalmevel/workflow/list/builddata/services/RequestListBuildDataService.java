package com.zalmevel.workflow.list.builddata.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.builddata.WflBuildReadEndDto;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpOverTimeParamsDto;
import com.zalmevel.workflow.common.dto.list.listtree.cache.RedundCacheTreeParamsDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 流程待办中心构建数据服务
 */
public interface RequestListBuildDataService {

    /**
     * 构建提交、归档、删除等数据——入口（外层接口）
     *
     * @param workflowEvent 流程事件
     * @param requestEntity 流程信息
     * @param params        参数
     * @return
     */
    public WorkflowExeEventListenerResult buildOperateDataDispatch(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntity, Map<String, Object> params);

    /**
     * 批量更改流程阅读状态
     *
     * @param correctDataEntity 批量更改流程节点的代理组详情
     */
    public Map<String, Object> buildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity);

    /**
     * 更改删除状态
     *
     * @param submitRequestEntity
     * @param optType             批量操作类型
     */
    public Map<Long, WflCommonRtnDTO<Boolean>> updateDeleteTypeToTempStatus(BatchSubmitRequestEntity submitRequestEntity, long optType);

    /**
     * 构建更新待办节点的超时时间
     *
     * @param context      上下文
     * @param requestId    requestId
     * @param nodeIds      选中更改的dataId
     * @param nodeOverTime 待办超时时间
     */
    public boolean buildUpdateNodeOvertimeCmd(Map<String, Object> context, long requestId, List<Long> nodeIds, LocalDateTime nodeOverTime);

    /**
     * 补偿流程请求信息
     *
     * @param paramsMap
     * @return
     */
    public Map<String, Object> buildCorrectDataByReqIDs(Map<String, Object> paramsMap);

    /**
     * Both the input and the output are untyped maps, so callers and implementation must agree on
     * the key names.
     */
    public Map<String, Object> updateUserSource(Map<String, Object> paramsMap);

    /**
     * Targets a single request by id and reports the outcome as a boolean.
     */
    public boolean updateMinOverdatetime(long requestId, LocalDateTime maxOverdatetime);


    /**
     * 构建源数据表的数据到当前流程待办表（单条）
     *
     * @param requestEntity
     */
    @Deprecated
    public WorkflowExeEventListenerResult buildDataToTemp(WorkflowRequestEntityInterface requestEntity);

    /**
     * 构建源数据表的数据到当前流程待办表（单条）
     *
     * @param workflowEvent
     * @param requestEntity
     * @return 返回执行结果：事件+返回编码+错误信息：例如：提交后事件.非0失败，0代表成功
     */
    public WorkflowExeEventListenerResult buildDataToTemp(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntity, Map<String, Object> params, long optType);

    /**
     * 更新流程待办类型
     *
     * @param workflowId
     * @param formId
     * @param requestIds
     * @param wfType
     * @return
     */
    public Map<String, Object> updateWfType(long workflowId, long formId, List<Long> requestIds, String wfType);

    /**
     * 批量更改流程节点的代理组详情
     *
     * @param correctDataEntity
     */
    public Map<String, Object> buildCorrectDataCmdAll(RequestListCorrectDataEntity correctDataEntity);

    /**
     * 清除超时时间
     *
     * @param formId
     * @param requestId
     * @param tenantKey
     * @return
     */
    public boolean clearRequestOvertime(long formId, long requestId, String tenantKey);

    /**
     * 更新流程待办类型
     *
     * @param requestIds
     * @param workflowId
     * @param formId
     * @param tenantKey
     * @param wfType
     * @return
     */
    public boolean updateWfType(List<Long> requestIds, Long workflowId, int formId, String tenantKey, String wfType);

    /**
     * 更新流程待办类型
     *
     * @param requestId
     * @param formId
     * @param wfType
     * @return
     */
    public boolean updateWfType(Long requestId, Long formId, String wfType);

    /**
     * 批量更新是否已阅
     *
     * @param requestIds
     * @param isProcessed 是否已阅，0-未读，1-已读，2-待办未读
     * @param user
     * @return
     */
    public boolean updateIsProcessed(List<Long> requestIds, int isProcessed, WeaUser user);


    /**
     * 批量更新是否已阅--异步
     * @param paramsDto
     */
    public void updateIsProcessed(WflUpOverTimeParamsDto paramsDto);

    /**
     * 计划处理时间
     * 方法名称:updatePlanTime <br>
     *
     * @param results
     * @return boolean
     */
    public boolean updatePlanTime(List<OperateEntity> results);

    /**
     * 流程阅读后更改待办标识
     *
     * @param nodeInfo
     * @param requestId
     * @param createSubIds
     */
    public WflBuildReadEndDto requestListBuildReadEndCmd(WorkflowEvent workflowEvent, long requestId, List<Long> createSubIds, Map<String, Object> nodeInfo, WeaUser weaUser);

    /**
     * Unlike the two-argument overload, which returns one result per Long key, this takes a
     * subWorkflowId and returns a single result.
     */
    public WflCommonRtnDTO<Boolean> updateDeleteTypeToTempStatus(BatchSubmitRequestEntity submitRequestEntity, long optType, long subWorkflowId);

    /**
     * 流程列表树数据冗余
     * @param paramsDto
     */
    public void RedundListTreeData(RedundCacheTreeParamsDto paramsDto);
}
