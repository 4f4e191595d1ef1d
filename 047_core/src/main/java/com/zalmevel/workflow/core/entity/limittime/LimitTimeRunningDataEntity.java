/*
 * Carries the state of one time-limit run for a single request: the triggering task plus either a
 * reminder task or a handling task, the request and node data, the receivers grouped by language
 * id, the per-language reminder texts, the result of each reminder channel, and the flow logs and
 * flow result. The constructor used decides which of the two task fields is filled; the other
 * stays null, and only the reminder task can be set afterwards. The log list and the four text
 * maps are created empty on first get, so callers fill them through the getters. The node list and
 * the receiver map are returned exactly as set and may be null.
 */
package com.zalmevel.workflow.core.entity.limittime;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description: 时限-运行时数据实体对象
 */
public class LimitTimeRunningDataEntity implements Serializable {

    /** 时限触发任务实体 */
    private LimitTimeTaskEntity limitTimeTask;
    /** 超时提醒定时任务 */
    private LimitTimeRemindTaskEntity remindTask;
    /**超时执行定时任务*/
    private LimitTimeHandleTaskEntity handleTask;

    /** 当前提醒的请求的基础信息 */
    private RequestBaseInfoEntity requestBaseInfo;

    /** 当前提醒的节点信息 */
    List<WfpNodeEntity> currentNodeEntities;
    /** key:languageId value:该语言下的待办操作者 */
    Map<Integer, Set<Long>> multilingualReceiver;

    /** 一个未操作的待办用户 */
    private WeaUser oneUnOperateUser;
    private WeaUser creator;
    private OperateEntity userOperateEntity;

    /** 各提醒方式是否成功 */
    private boolean sysMsgRemindResult;
    /**
     * Like the other two channel flags, this starts as false and counts toward isRemindSuccess
     * only after its setter records true.
     */
    private boolean smsAndMailRemindResult;
    private boolean workflowRemindResult;

    /** 流程日志 */
    private List<CmdExecuteLogEntity> flowLogs;
    /** 流程处理结果 */
    private Boolean flowResult;

    /**
     * There is no setter for the logs, so callers add entries through the list this getter
     * returns; the first call creates and stores that list.
     */
    public List<CmdExecuteLogEntity> getFlowLogs() {
        if (flowLogs == null) {
            flowLogs = new ArrayList<>();
        }
        return flowLogs;
    }

    /** 超时提醒内容对象 */
    private WfpRemindContentRpcDto remindContent;
    /** <语言id，内容> */
    private Map<Integer, String> systemRemindContentMap;
    /**
     * Keyed by language id like the system map; if a null is passed to the setter, the next get
     * replaces it with a new empty map.
     */
    private Map<Integer, String> smsRemindContentMap;
    private Map<Integer, String> mailRemindTitleContentMap;
    private Map<Integer, String> mailRemindContentMap;

    /**
     * The handle task has no setter, so it is fixed by the constructor and stays null for objects
     * built with a reminder task.
     */
    public LimitTimeHandleTaskEntity getHandleTask() {
        return handleTask;
    }

    /**
     * Constructor for a reminder run: handleTask stays null, and every field not passed in keeps
     * its default until set.
     */
    public LimitTimeRunningDataEntity(LimitTimeTaskEntity limitTimeTask, LimitTimeRemindTaskEntity remindTask) {
        this.limitTimeTask = limitTimeTask;
        this.remindTask = remindTask;
    }

    /**
     * Constructor for a handling run: remindTask stays null here but can still be filled later
     * through setRemindTask.
     */
    public LimitTimeRunningDataEntity(LimitTimeTaskEntity limitTimeTask, LimitTimeHandleTaskEntity handleTask) {
        this.limitTimeTask = limitTimeTask;
        this.handleTask = handleTask;
    }

    public LimitTimeTaskEntity getLimitTimeTask() {
        return limitTimeTask;
    }

    public void setLimitTimeTask(LimitTimeTaskEntity limitTimeTask) {
        this.limitTimeTask = limitTimeTask;
    }

    public LimitTimeRemindTaskEntity getRemindTask() {
        return remindTask;
    }

    public void setRemindTask(LimitTimeRemindTaskEntity remindTask) {
        this.remindTask = remindTask;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    /**
     * Unlike the log list and the text maps, this is not created lazily, so it returns null until
     * setCurrentNodeEntities is called.
     */
    public List<WfpNodeEntity> getCurrentNodeEntities() {
        return currentNodeEntities;
    }

    public void setCurrentNodeEntities(List<WfpNodeEntity> currentNodeEntities) {
        this.currentNodeEntities = currentNodeEntities;
    }

    /**
     * Also returned without lazy creation, so it is null until setMultilingualReceiver is called.
     */
    public Map<Integer, Set<Long>> getMultilingualReceiver() {
        return multilingualReceiver;
    }

    public void setMultilingualReceiver(Map<Integer, Set<Long>> multilingualReceiver) {
        this.multilingualReceiver = multilingualReceiver;
    }

    public boolean isSysMsgRemindResult() {
        return sysMsgRemindResult;
    }

    public void setSysMsgRemindResult(boolean sysMsgRemindResult) {
        this.sysMsgRemindResult = sysMsgRemindResult;
    }

    public boolean isSmsAndMailRemindResult() {
        return smsAndMailRemindResult;
    }

    public void setSmsAndMailRemindResult(boolean smsAndMailRemindResult) {
        this.smsAndMailRemindResult = smsAndMailRemindResult;
    }

    public boolean isWorkflowRemindResult() {
        return workflowRemindResult;
    }

    public void setWorkflowRemindResult(boolean workflowRemindResult) {
        this.workflowRemindResult = workflowRemindResult;
    }

    /**
     * Example: workflow false, SMS/mail true and system false gives true. All three flags start
     * false, so a run that records no channel result reports failure.
     */
    public boolean isRemindSuccess() {
        // 任意一种提醒成功，就算提醒成功
        return workflowRemindResult || smsAndMailRemindResult || sysMsgRemindResult;
    }


    public WeaUser getOneUnOperateUser() {
        return oneUnOperateUser;
    }

    public void setOneUnOperateUser(WeaUser oneUnOperateUser) {
        this.oneUnOperateUser = oneUnOperateUser;
    }

    public OperateEntity getUserOperateEntity() {
        return userOperateEntity;
    }

    public void setUserOperateEntity(OperateEntity userOperateEntity) {
        this.userOperateEntity = userOperateEntity;
    }

    /**
     * Boxed, so this returns null until setFlowResult is called, and callers must tell that apart
     * from false.
     */
    public Boolean getFlowResult() {
        return flowResult;
    }

    public void setFlowResult(Boolean flowResult) {
        this.flowResult = flowResult;
    }

    public WeaUser getCreator() {
        return creator;
    }

    public void setCreator(WeaUser creator) {
        this.creator = creator;
    }

    public WfpRemindContentRpcDto getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(WfpRemindContentRpcDto remindContent) {
        this.remindContent = remindContent;
    }

    /**
     * Lazily creates the map keyed by language id; callers put texts straight into the returned
     * map.
     */
    public Map<Integer, String> getSystemRemindContentMap() {
        if (systemRemindContentMap == null) {
            systemRemindContentMap = new HashMap<>();
        }
        return systemRemindContentMap;
    }

    public void setSystemRemindContentMap(Map<Integer, String> systemRemindContentMap) {
        this.systemRemindContentMap = systemRemindContentMap;
    }

    public Map<Integer, String> getSmsRemindContentMap() {
        if (smsRemindContentMap == null) {
            smsRemindContentMap = new HashMap<>();
        }
        return smsRemindContentMap;
    }

    public void setSmsRemindContentMap(Map<Integer, String> smsRemindContentMap) {
        this.smsRemindContentMap = smsRemindContentMap;
    }

    public Map<Integer, String> getMailRemindTitleContentMap() {
        if (mailRemindTitleContentMap == null) {
            mailRemindTitleContentMap = new HashMap<>();
        }
        return mailRemindTitleContentMap;
    }

    public void setMailRemindTitleContentMap(Map<Integer, String> mailRemindTitleContentMap) {
        this.mailRemindTitleContentMap = mailRemindTitleContentMap;
    }

    public Map<Integer, String> getMailRemindContentMap() {
        if (mailRemindContentMap == null) {
            mailRemindContentMap = new HashMap<>();
        }
        return mailRemindContentMap;
    }

    public void setMailRemindContentMap(Map<Integer, String> mailRemindContentMap) {
        this.mailRemindContentMap = mailRemindContentMap;
    }
}
