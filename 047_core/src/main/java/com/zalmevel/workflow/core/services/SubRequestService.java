/*
 * Declares the contract for sub-requests spawned from a main request. It covers creating them from
 * a request entity or from page parameters, and listing sub, main, parallel, unarchived and
 * monitored requests. It also covers gating the main request's flow on sub-request state and
 * cascading delete and archive. Most queries return a WeaResult wrapper, while the select methods
 * return bare lists or entities and take an operator plus an isNewOperator flag. Ids arrive as
 * String in the older list methods but as long or Long elsewhere, so callers convert at the
 * boundary.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.subrequest.SubRequestListParamEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestRecordVo;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.web.bind.annotation.RequestParam;

/**
 * FileName: SubRequestService
 * Description: 子流程相关操作
 */
public interface SubRequestService {

    /**
     * @Description: 根据requestId是否为子流程创建子流程，返回主子流程关系id
     */
    int createSubRequest(WorkflowRequestEntityInterface requestInfo);

    /**
     * @Description: 返回是否需要移动附件、主子流程关系id以及选择条件field对应的中文名称集合
     */
    WeaResult<Map<String, Object>> createSubRequest(RequestParamDataEntity paramDataEntity, @RequestParam Map<String, Object> params);

    /**
     * @Description: 创建子流程信息，通过这个接口先返回子流程创建成功
     */
    WeaResult createSubRequestInfo(RequestParamDataEntity paramDataEntity, @RequestParam Map<String, Object> params);

    /**
     * @Description: 根据主流程id获取子流程列表
     */
    WeaResult<List<RequestListDataVoEntity>> getSubRequestList(String workflowId, String uuid, String requestId, String optCondition, String isNewOp);

    /**
     * @Description: 获取异步子流程数量
     */
    WeaResult<Integer> getAsyncSubRequestCount(String uuid, Boolean isNewOp);

    /**
     * @Description: 获取主流程列表
     */
    WeaResult<List<RequestListDataVoEntity>> getMainRequestList(String workflowId, String uuid, String requestId);

    /**
     * @Description: 获取并行流程列表
     */
    WeaResult<List<RequestListDataVoEntity>> getParalleRequestList(String workflowId, String uuid, String requestId);

    /**
     * @Description: 获取未归档子流程
     */
    WeaResult<List<RequestListDataVoEntity>> getUnArchiveSubRequestList(String workflowId, String uuid, String requestId, String operator);

    /**
     * @Description:删除子流程
     */
    void deleteSubRequest(WorkflowRequestEntityInterface requestEntity);

    /**
     * @Description: 主流程流转判断子流程状态
     */
    WeaResult mainRequestCanFlow(WorkflowRequestEntityInterface requestInfo);

    /**
     * @Description: 主流程归档时，子流程异步归档
     */
    void requestArchivedHandler(WorkflowRequestEntityInterface requestInfo);

    /**
     * @Description: 获取明细表set
     */
    WeaResult<String> getSubDetailSetIdBySubRequestId(Long requestId, String userId);

    /**
     * @Description: 获取流程基础信息
     */
    WeaResult<List<SubRequestInfoEntity>> getSubRequestInfo(List<Long> requestIdList, String filterCondition, int isNew);

    /**
     * @Description: 监控中心子流程
     */
    WeaResult<List<RequestListDataVoEntity>> getMonitorSubRequest(String optCondition, String uuid, String requestId);

    /**
     * Returns the node ids of the request that the user has operated on, wrapped in a WeaResult;
     * being a Set, each node id appears at most once.
     */
    WeaResult<Set<Long>> getOperatedNodeId(long requestId, WeaUser user);

    /**
     * Reads sub-request task records matching the filters carried in the SubRequestRecordVo
     * parameter object.
     */
    WeaResult<List<SubRequestTaskEntity>> getSubRequestRecord(SubRequestRecordVo params);

    /**
     * @Description 通过主流程id查询子流程信息
     * @Param [mainRequestId, operator, isNewOperator]
     * @return java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity>
     **/
    List<RequestListDataVoEntity> selectSubRequestByMainRequestId(Long mainRequestId, String operator, boolean isNewOperator);

    /**
     * @Description 通过子流程id查询主流程信息
     * @Param [subRequestId, operator, isNewOperator]
     * @return com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity
     **/
    RequestListDataVoEntity selectMainRequestBySubRequestId(Long subRequestId, String operator, boolean isNewOperator);

    /**
     * @Description 查询并行列表
     * @Param [subRequestId, operator, isNewOperator]
     * @return java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity>
     **/
    List<RequestListDataVoEntity> selectParallelRequestBySubRequestId(Long subRequestId, String operator, boolean isNewOperator);

    /**
     * Takes all filters in one SubRequestListParamEntity instead of separate string arguments, and
     * returns the same list type as getSubRequestList.
     */
    WeaResult<List<RequestListDataVoEntity>> getSubRequestListByModule(SubRequestListParamEntity params);

    /**
     * Same shape for unarchived sub-requests: one parameter entity in, a WeaResult of list rows
     * out.
     */
    WeaResult<List<RequestListDataVoEntity>> getUnArchiveSubRequestListByModule(SubRequestListParamEntity params);

    /**
     * Parameter-entity form of the monitoring-centre sub-request query, returning the same row
     * type.
     */
    WeaResult<List<RequestListDataVoEntity>> getMonitorSubRequestByModule(SubRequestListParamEntity params);

    /**
     * Takes the main request id and node id as Strings and returns a raw Map, so the signature
     * does not fix its key or value types.
     */
    WeaResult<Map> getSubRequestModuleInfo(String mainRequestId, String nodeId);
}
