/*
 * Declares the list-data building operations of the workflow list service.
 * buildOperateDataDispatch is documented as the single dispatch entry for the search service. The
 * other methods correct built data, update node overtime and the minimum overtime value, build
 * data into a temp table, change a request's workflow category, clear a request's overtime and
 * handle requests that were not fully read. Each method takes the acting user, as an id or, for
 * the read-end entry, a WeaUser.
 */
package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.list.builddata.WflBuildReadEndDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 流程列表数据构建
 */
public interface RequestListBuildDataListener {
    /**
     * 构建数据
     * 此方法为搜索服务的总分发口
     * @param workflowRequestEntity    运行时数据
     */
    WorkflowExeEventListenerResult buildOperateDataDispatch(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface workflowRequestEntity, Map<String, Object> customPropertiesMap, long operator);

    /**
     * 构建数据修正服务
     */
    Map<String, Object> buildCorrectDataCmd(RequestListCorrectDataEntity requestListCorrectDataEntity, long operator);


    /**
     * 变更节点超期时间，覆盖超期未处理流程节点超期时间
     * @param customPropertiesMap 扩展自定义属性
     * @param nodeId 节点id
     * @param requestIdList 已超期的请求id列表
     * @param overtime 节点的新超期时间
     * @param operator 操作人id
     * @return 成功与单元结果
     */
    boolean buildUpdateNodeOvertimeCmd(Map<String, Object> customPropertiesMap, long nodeId, List<Long> requestIdList, LocalDateTime overtime, long operator);


    /**
     * 更新超时时间最小值，以供后续定时任务判断
     * @param workflowId 流程id
     * @param minOverdatetime 流程的新超期时间最小值
     * @param operator 操作人id
     * @return 成功与单元结果
     */
    boolean updateMinOverdatetime(long workflowId, LocalDateTime minOverdatetime, long operator);

    /**
     * 构建数据到临时表
     */
    @Deprecated
    WorkflowExeEventListenerResult buildDataToTemp(WorkflowRequestEntityInterface workflowRequestEntity, long operator);

    /**
     * Overload of the deprecated buildDataToTemp above that also takes the triggering event and
     * the extension properties, along with the same request data and operator.
     */
    WorkflowExeEventListenerResult buildDataToTemp(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface workflowRequestEntity, Map<String, Object> customPropertiesMap, long operator);


    /**
     * 修改流程分类
     */
    Map<String, Object> updateWfType(long requestId, long wfTypeId, List<Long> nodeIds, String temp, long userId);

    /**
     * Takes the same correction entity and operator as buildCorrectDataCmd and also returns its
     * result as a map.
     */
    Map<String, Object> buildCorrectDataCmdAll(RequestListCorrectDataEntity requestListCorrectDataEntity, long operator);

    /**
     * Reports success as a boolean. Besides the request id and operator, it takes an audit user id
     * and a remark.
     */
    boolean clearRequestOvertime(long requestId, long audituser, String remark, long operator);

    /**
     * 请求没读完的流程入口，构建或修正相关备注
     */
    WflBuildReadEndDto requestListBuildReadEndCmd(WorkflowEvent workflowEvent, long workflowId, List<Long> oldReadIds, Map<String, Object> newDatas, WeaUser user);
}
