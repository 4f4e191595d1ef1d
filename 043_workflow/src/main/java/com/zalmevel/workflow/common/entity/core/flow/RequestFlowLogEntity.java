/*
 * Records one step of workflow execution for logging. It holds the operation and step, their
 * category and exception type, start and end times, messages, call data, executed command lines,
 * error prompts, a stack trace and an async flag. Timing works in three steps: initFlowLog stamps
 * the start time, the caller sets endDate, and calExeTime or getExeMethodTime turns the gap into
 * milliseconds. The getters for operateData and exeCmdLog create those collections on first read,
 * so entries can be added without null checks.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流执行日志记录
 */
public class RequestFlowLogEntity implements Serializable {
    /**
     * 操作类型
     */
    private RequestOperateTypeEnum operateType;
    /**
     * 执行的方法名/操作
     */
    private String flowStepEnum;
    /**
     * 分类类型
     */
    private RequestFlowLogTypeEnum flowLogTypeEnum;

    /**
     *  异常类型
     */
    private RequestFlowExceptionTypeEnum flowExceptionType;

    /**
     * 方法的开始时间
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private LocalDateTime startDate;
    /**
     * 方法的执行结束时间,[计算时,需要先设置]
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private LocalDateTime endDate;

    /**
     *  日志提示消息
     */
    private String msgTitle;
    /**
     *  日志提示内容
     */
    private String msgContent;
    /**
     *  日志提示消息内容
     */
    private Map<String,Object> msgDetail;
    /**
     * 调用的方法的入参和出参,
     * <path>
     *     {
     *         param:,
     *         result:
     *     }
     * </path>
     */
    private Map<String,Object> operateData;
    /**
     *  调用的命令是什么的记录
     */
    private List<String> exeCmdLog;
    /**
     *  操作人报错后同步给前端的报错提示
     */
    private OperatorErrorEntity operatorErrorPrompt;
    /**
     *  封装前端数据的placeEntityKey,flowStep
     */
    private FlowExMainPromptEntity flowExMainPrompt;

    /**
     *  调用方法的总时间
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long exeMethodTime;

    /**
     * 是否异步的
     */
    @JsonProperty("isAsync")
    private boolean isAsync;
    /**
     *  如果出现堆栈等异常情况
     */
    private List<String> stackTrace;


    /**
     * Leaves every field null, false or 0; startDate must be set separately before any duration
     * can be computed.
     */
    public RequestFlowLogEntity() {
    }

    /**
     * Only the three given fields are filled; endDate and the rest come later through setters.
     */
    public RequestFlowLogEntity(RequestOperateTypeEnum operateType, String flowStepEnum, LocalDateTime startDate) {
        this.operateType = operateType;
        this.flowStepEnum = flowStepEnum;
        this.startDate = startDate;
    }

    /**
     * Takes LocalDateTime.now() from the system default clock as the start time. The measured
     * duration is only meaningful if endDate comes from the same clock.
     */
    public static RequestFlowLogEntity initFlowLog(RequestOperateTypeEnum operateType, String flowStepEnum) {
        return new RequestFlowLogEntity(operateType, flowStepEnum, LocalDateTime.now());
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public String getFlowStepEnum() {
        return flowStepEnum;
    }

    public void setFlowStepEnum(String flowStepEnum) {
        this.flowStepEnum = flowStepEnum;
    }

    public RequestFlowLogTypeEnum getFlowLogTypeEnum() {
        return flowLogTypeEnum;
    }

    public void setFlowLogTypeEnum(RequestFlowLogTypeEnum flowLogTypeEnum) {
        this.flowLogTypeEnum = flowLogTypeEnum;
    }

    public RequestFlowExceptionTypeEnum getFlowExceptionType() {
        return flowExceptionType;
    }

    public void setFlowExceptionType(RequestFlowExceptionTypeEnum flowExceptionType) {
        this.flowExceptionType = flowExceptionType;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Map<String, Object> getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(Map<String, Object> msgDetail) {
        this.msgDetail = msgDetail;
    }

    /**
     * Builds a HashMap on first read so callers can put param and result entries directly. The map
     * itself is returned, so writes through it update this entity.
     */
    public Map<String, Object> getOperateData() {
        if (this.operateData == null) {
            this.operateData = new HashMap<>();
        }
        return operateData;
    }

    public void setOperateData(Map<String, Object> operateData) {
        this.operateData = operateData;
    }

    public List<String> getExeCmdLog() {
        if (this.exeCmdLog == null) {
            this.exeCmdLog = new ArrayList<>();
        }
        return exeCmdLog;
    }

    public void setExeCmdLog(List<String> exeCmdLog) {
        this.exeCmdLog = exeCmdLog;
    }

    /**
     * Goes through getExeCmdLog rather than the field, so the first call creates the list instead
     * of failing on null.
     */
    public void addExeCmdLog(String cmdLog) {
        this.getExeCmdLog().add(cmdLog);
    }

    public OperatorErrorEntity getOperatorErrorPrompt() {
        return operatorErrorPrompt;
    }

    public void setOperatorErrorPrompt(OperatorErrorEntity operatorErrorPrompt) {
        this.operatorErrorPrompt = operatorErrorPrompt;
    }

    /**
     * A stored value above 0 is returned without recomputing. Otherwise, when both times are
     * present, the difference is computed in milliseconds and stored: start 10:00:00.000 and end
     * 10:00:01.250 give 1250. A stored 0 or negative value is never treated as cached, and without
     * both times the result is 0.
     */
    public long getExeMethodTime() {
        if (this.exeMethodTime > 0) {
            return exeMethodTime;
        } else if (this.endDate != null && this.startDate != null) {
            this.exeMethodTime = Duration.between(this.startDate, this.endDate).toMillis();
            return this.exeMethodTime;
        }
        return 0;
    }

    /**
     *  根据开始和结束时间计算执行耗时,并清空开始和结束时间
     */
    public void calExeTime() {
        // The gap is measured only when both times exist; for example, start 09:00:00 and end
        // 09:00:02 leave exeMethodTime at 2000.
        if (this.endDate != null && this.startDate != null) {
            this.exeMethodTime = Duration.between(this.startDate, this.endDate).toMillis();
            // Because the times are cleared afterwards, a later getExeMethodTime call can only
            // return the stored value, or 0 if that value is not positive.
            this.startDate = null;
            this.endDate = null;
        } else {
            // With either time missing, both are cleared and the duration is reset to 0, which
            // discards any value set earlier through setExeMethodTime.
            this.endDate = null;
            this.startDate = null;
            this.exeMethodTime = 0L;
        }
    }

    public void setExeMethodTime(long exeMethodTime) {
        this.exeMethodTime = exeMethodTime;
    }

    public FlowExMainPromptEntity getFlowExMainPrompt() {
        return flowExMainPrompt;
    }

    public void setFlowExMainPrompt(FlowExMainPromptEntity flowExMainPrompt) {
        this.flowExMainPrompt = flowExMainPrompt;
    }

    public List<String> getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(List<String> stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * The field is annotated with JsonProperty("isAsync"), so its JSON name is isAsync, while the
     * accessors follow the bean pattern for a boolean named async.
     */
    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    @Override
    public String toString() {
        // Reads the raw fields rather than the getters, so exeMethodTime shows 0 until it has been
        // computed, and the lazy collections print as null until first accessed. isAsync and the
        // two prompt objects are not included.
        return "RequestFlowLogEntity{" + "operateType=" + operateType + ", flowStepEnum='" + flowStepEnum + '\'' + ", flowLogTypeEnum=" + flowLogTypeEnum + ", flowExceptionType=" + flowExceptionType + ", startDate=" + startDate + ", endDate=" + endDate + ", msgTitle='" + msgTitle + '\'' + ", msgContent='" + msgContent + '\'' + ", msgDetail=" + msgDetail + ", operateData=" + operateData + ", exeCmdLog=" + exeCmdLog + ", exeMethodTime=" + exeMethodTime + ", stackTrace=" + stackTrace + '}';
    }
}
