package com.zalmevel.workflow.core.services;

import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;

import java.util.List;
import java.util.Map;

/**
 * Overtime tasks: lookup, reminders, handling and sync. Lookups filter by request, user, workflow
 * and node, or by workflow, node and sysCode, and the isFilter flag applies to all of them. Each
 * reminder channel (front end, SMS, message center, mail) and each handling action (auto submit,
 * send back, set intervener, submit to node) takes the same overtime task plus a channel or action
 * parameter and returns a boolean. doHandleCommenProcess is the shared handling step, and its
 * doNextTask flag says whether the following task should also run. calculateOvertimeTask answers
 * workflow events. syncAllUsedOvertimeNode returns the emonitor WeaResult, not the common
 * WeaResult used by other services in this package, so its result cannot be passed where the
 * common type is expected.
 */
public interface WorkflowOvertimeService {
    /**
     * 获取超时任务列表
     *
     * @param isFilter 是否过滤
     * @return 超时任务列表
     */
    List<OvertimeTaskEntity> getOvertimeList(boolean isFilter);

    /**
     * 根据请求id获取超时任务列表<br>
     *
     * @param requestid  请求id
     * @param userid     用户id
     * @param workflowId 流程id
     * @param nodeId     节点id
     * @param isFilter   是否过滤
     * @return 超时任务列表
     */
    List<OvertimeTaskEntity> getOvertimeByRequestid(long requestid, long userid, long workflowId, String nodeId, boolean isFilter);

    /**
     * 根据节点id获取超时任务列表
     *
     * @param workflowId 流程id
     * @param nodeId     节点id
     * @param sysCode    系统标识
     * @param isFilter   是否过滤
     * @return 超时任务列表
     */
    List<OvertimeTaskEntity> getOvertimeByNodeid(long workflowId, long nodeId, String sysCode, boolean isFilter);

    /**
     * 提醒功能 对流程的前端提醒
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param remindTaskEntity   提醒参数
     * @return 执行结果
     */
    boolean flowRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity);

    /**
     * 提醒功能 对流程短信提醒
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param remindTaskEntity   提醒参数
     * @return 执行结果
     */
    boolean msgRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity);

    /**
     * 提醒功能 对流程消息中心提醒
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param remindTaskEntity   提醒参数
     * @return 执行结果
     */
    boolean infoCenterRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity);

    /**
     * 提醒功能 对流程邮件提醒
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param remindTaskEntity   提醒参数
     * @return 执行结果
     */
    boolean mailRemind(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity);

    /**
     * 更新上一次提醒时间
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param remindTaskEntity   提醒参数
     * @return 执行结果
     */
    boolean UpdateLastRemindTime(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity);

    /**
     * 处理功能 系统自动提交
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param handleTaskEntity   处理参数
     * @return 执行结果
     */
    boolean autoFlowHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity);

    /**
     * 处理功能 退回
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param handleTaskEntity   处理参数
     * @return 执行结果
     */
    boolean backToNodeHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity);

    /**
     * 处理功能 设置干预人
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param handleTaskEntity   处理参数
     * @return 执行结果
     */
    boolean intervenerHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity);

    /**
     * 处理功能 提交到指定节点
     *
     * @param overtimeTaskEntity 超时任务实体
     * @param handleTaskEntity   处理参数
     * @return 执行结果
     */
    boolean submitToNodeHandle(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity);

    /**
     * 处理共通处理
     * @param overtimeTaskEntity 超时任务实体
     * @param handleTaskEntity 处理参数
     * @param doNextTask 是否需要做下一个任务
     * @return 执行结果
     */
    boolean doHandleCommenProcess(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity, boolean doNextTask);
    /**
     * 超时处理校验
     * @param overtimeTaskEntity 超时任务实体
     * @param handleTaskEntity 处理参数
     * @return 执行结果
     */
    boolean overtimeHandelValidate(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity);
    /**
     * 超时提醒校验
     * @param overtimeTaskEntity 超时任务实体
     * @param remindTaskEntity 提醒参数
     * @return 执行结果
     */
    boolean overtimeRemindValidate(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity);

    /**
     * 计算超时任务数据
     * @param workflowEvent 流程事件
     * @param entity 流程请求实体
     * @param params 扩展参数
     * @return 事件处理结果
     */
    WorkflowExeEventListenerResult calculateOvertimeTask(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface entity,
                                                         Map<String, Object> params);

    /**
     * 处理同步超时数据
     *
     * @param useOvertimeNodes 使用超时的节点列表
     * @return 同步是否成功的标记
     */
    boolean handleSyncOvertimeData(List<UseOvertimeNodeEntity> useOvertimeNodes);

    /**
     * 同步所有使用了超时的节点
     *
     * @param isLog 需要记录日志
     * @param isAsync 是否异步执行
     * @return 同步结果
     */
    WeaResult<Object> syncAllUsedOvertimeNode(boolean isLog, boolean isAsync);

}
