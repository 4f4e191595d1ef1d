/*
 * Shared base for the limit-time reminder commands. The constructor unpacks one
 * LimitTimeRunningDataEntity into protected fields, so each subclass can read the task, remind
 * settings, request and workflow ids, user and receivers directly. It also appends a fresh
 * execution log to runningData's flow logs for each constructed command, whether or not execute
 * later does anything.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;

import java.util.Map;
import java.util.Set;

public abstract class LimitTimeRemindCommonCmd<T>  extends AbstractCommand<T> {
    protected LimitTimeRunningDataEntity runningData;

    protected LimitTimeTaskEntity limitTimeTask;

    protected LimitTimeRemindTaskEntity remindTask;

    protected long requestId;

    protected  long workflowId;

    /**
     * 0：系统消息，1：短信，2：邮件。注：一个或多个可多选
     */
    protected String remindType;

    protected WeaUser sendUser;

    protected MsgOptTypeEnum msgOptTypeEnum;

    protected MessageEvent messageEvent;

    protected Map<Integer, Set<Long>> multilingualReceiver;

    public LimitTimeRemindCommonCmd(LimitTimeRunningDataEntity runningData) {
        this.sendUser = new WeaUser();
        this.runningData = runningData;
        this.limitTimeTask = runningData.getLimitTimeTask();
        this.remindTask = runningData.getRemindTask();
        this.user = runningData.getOneUnOperateUser();
        // A null remind type is passed through null2String before subclasses run substring checks
        // on it.
        this.remindType = DataTransUtil.null2String(remindTask.getRemindtype());
        // beforeOrAfter 1 selects the after-timeout option and event below, and every other value,
        // 0 included, selects the before-timeout ones.
        msgOptTypeEnum = this.remindTask.getBeforeOrAfter()==1? MsgOptTypeEnum.afterTimeOutRemind: MsgOptTypeEnum.beforeTimeOutRemind;
        // The sender is a new WeaUser whose only value set here is the fixed id 10000.
        sendUser.setUserId(10000L);
        requestId = this.limitTimeTask.getRequestId();
        workflowId = this.limitTimeTask.getWorkflowId();
        if(remindTask.getBeforeOrAfter()==1){
            messageEvent = MessageEvent.WORK_FLOW_AFTER_TIMEOUT_NOTIFY;
        }else{
            messageEvent = MessageEvent.WORK_FLOW_BEFORE_TIMEOUT_NOTIFY;
        }
        cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        // Reads the map reference at construction, so a map set on runningData afterwards is not
        // seen through this field.
        this.multilingualReceiver= runningData.getMultilingualReceiver();
        runningData.getFlowLogs().add(cmdExecuteLog);
    }

}
