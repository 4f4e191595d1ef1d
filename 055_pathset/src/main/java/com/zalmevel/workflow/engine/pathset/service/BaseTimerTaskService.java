package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.pathset.constant.WfpBaseTimerTaskStatusEnum;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;

import java.util.List;
import java.util.Map;

/**
 * Service for workflow node basic timer task rules: query, add, edit, discard one or many, and
 * batch execute. Write operations report success as a boolean. The batchExecuteTasksByIds overload
 * that takes a WfpBaseTimerTaskStatusEnum also sets each task's execution status, and the
 * single-argument form is deprecated. Tenant-key lookups are filtered by an int task type.
 * getTasksByWfIds takes workflow ids as one String, while batchDiscardTasksByWorkflowIds takes a
 * List<Long>.
 */
public interface BaseTimerTaskService {

    /**
     * 根据流程Id批量获取流程节点基础规则设置
     * @param workflowId
     * @return
     */
    public Map<Long, WfpBaseTimerTaskEntity> getBaseTimerTaskInfoMap(long workflowId, WeaUser user);

    /**
     * 根据查询条件获取流程节点基础规则列表
     * @param queryTaskParams 查询条件参数
     * @param user 当前登录人
     * @return
     */
    public WeaTable<Map<String, Object>> getTaskList(Map<String, Object> queryTaskParams, WeaUser user);

    /**
     * 新增流程节点基础规则
     */
    public boolean addBaseTimerTask(WfpBaseTimerTaskDto timerTaskDto, WeaUser user);

    /**
     * 编辑流程节点基础规则
     */
    public boolean updateBaseTimerTask(WfpBaseTimerTaskDto timerTaskDto, WeaUser user);

    /**
     * 作废流程节点基础规则
     */
    public boolean discardBaseTimerTask(WfpBaseTimerTaskDto timerTaskDto, WeaUser user);

    /**
     *  批量作废流程节点基础规则
     */
    public boolean batchDiscardBaseTimerTask(WfpBaseTimerTaskDto timerTaskDto, WeaUser user);

    /**
     *  批量更新流程节点基础规则
     */
    public boolean batchUpdateBaseTimerTask(WfpBaseTimerTaskDto timerTaskDto, WeaUser user);

    /**
     *  获取新建流程节点基础规则表单
     */
    public WeaForm getAddTaskForm(WeaUser user);

    /**
     *  获取编辑流程节点基础规则表单
     */
    public WeaForm getEditTaskForm(long taskId, WeaUser user);


    /**
     *  获取批量编辑流程节点基础规则表单
     */
    public WeaForm getBatchEditTaskForm(WeaUser user);

    /**
     * 返回搜索的SearchConditionItem
     * @param workflowId
     * @return
     */
    public WeaSearchCondition getSearchCondition(int workflowId);

    /**
     * 根据流程ID数组或节点ID数组或规则ID数组获取流程定时任务基础Entity
     * @param dto
     * @return
     */
    public List<WfpBaseTimerTaskEntity> getTasksInfo(WfpBaseTimerTaskDto dto);

    /**
     * 根据指定条件获取流程定时任务基础Entity
     * @param ids
     * @param type
     * @param nodes
     * @return
     */
    public List<WfpBaseTimerTaskEntity> getTasksByWfIds(String ids, int type, List<Long> nodes);

    /**
     * 根据指定流程ID批量作废任务
     * @param workflowIds
     * @return
     */
    public boolean batchDiscardTasksByWorkflowIds(List<Long> workflowIds);

    /**
     * 根据ID批量执行定时任务
     * @param ids
     * @return
     */
    @Deprecated
    public boolean batchExecuteTasksByIds(List<Long> ids);

    /**
     * 根据ID批量执行定时任务，同时设置任务的执行状态
     * @param ids
     * @param status
     * @return
     */
    public boolean batchExecuteTasksByIds(List<Long> ids, WfpBaseTimerTaskStatusEnum status);
    
    /**
     * 根据租户key获取工作流ID集合
     * @param tenantKey
     * @param taskType
     * @return
     */
    public List<Long> getWorkflowIdByTenantKey(String tenantKey, int taskType);

    /**
     * 根据租户key查询指定类型的定时任务
     * @param tenantKey
     * @param taskType
     * @return
     */
    public List<WfpBaseTimerTaskEntity> getTasksByTenantKey(String tenantKey, int taskType);

    /**
     * 是否存在任一路径权限成员
     * @param workflowId
     * @param user
     * @return
     */
    boolean hasAnyPathAuth(long workflowId, WeaUser user);

}
