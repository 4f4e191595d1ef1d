/*
 * Serializable request object that gathers what is needed to produce mail and SMS reminders after
 * a workflow request operation. It ties together the request, workflow and current node ids, the
 * triggering event type, a list of per-message MailAndSmsMsgInfoEntity items, the receivers and
 * mail or SMS choices made by the user, and details of the operation itself such as its type, log
 * id, modified data, base request info and source. Apart from getOperateModifyData, which creates
 * an empty list on demand, every getter returns its field unchanged, so collections and enums may
 * be null when not set.
 */
package com.zalmevel.workflow.common.entity.message;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MailAndSmsMsgParamEntity implements Serializable {
    private long requestId; // 流程id
    private long workflowId; // 流程id
    private long userCurrentNodeId; // 当前节点id
    private WorkflowOperateEventType eventType; // 操作事件类型 触发或者重新触发事件
    /**
     * Each item carries its own receivers, channels and content; the getter returns this list as
     * is, possibly null.
     */
    private List<MailAndSmsMsgInfoEntity> mailAndSmsMsgInfo;
    // 用户选择的接收人
    private Set<Long> userChooseReceiver;
    @JsonProperty
    private boolean userChooseMailRemind; //是否勾选邮件事宜
    @JsonProperty
    private boolean userChooseSmsRemind;//是否勾选短信事宜

    /**
     * Read through getOperateModifyData, which fills in an empty list, whereas receiverList and
     * userChooseReceiver have no such default.
     */
    private List<RequestOperateModifyDataEntity> operateModifyData;
    private Set<Long> receiverList;
    private RequestOperateTypeEnum operateType;
    private long operateLogId;
    private boolean isNextNodeAutoApprove; // 下一个节点是否是自动达到节点
    private RequestBaseInfoEntity requestBaseInfo; // 流程基础信息
    /**
     * Unlike RequestMessageParamEntity, this class creates no default map, so getExpendParams may
     * return null.
     */
    private Map<String, Object> expendParams;
    private FlowOperateSourceEnum flowOperateSource; // 流程操作来源

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public List<MailAndSmsMsgInfoEntity> getMailAndSmsMsgInfo() {
        return mailAndSmsMsgInfo;
    }

    public void setMailAndSmsMsgInfo(List<MailAndSmsMsgInfoEntity> mailAndSmsMsgInfo) {
        this.mailAndSmsMsgInfo = mailAndSmsMsgInfo;
    }

    public WorkflowOperateEventType getEventType() {
        return eventType;
    }

    public void setEventType(WorkflowOperateEventType eventType) {
        this.eventType = eventType;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public Set<Long> getUserChooseReceiver() {
        return userChooseReceiver;
    }

    public void setUserChooseReceiver(Set<Long> userChooseReceiver) {
        this.userChooseReceiver = userChooseReceiver;
    }

    public boolean isUserChooseMailRemind() {
        return userChooseMailRemind;
    }

    public void setUserChooseMailRemind(boolean userChooseMailRemind) {
        this.userChooseMailRemind = userChooseMailRemind;
    }

    public Set<Long> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(Set<Long> receiverList) {
        this.receiverList = receiverList;
    }

    public boolean isUserChooseSmsRemind() {
        return userChooseSmsRemind;
    }

    public void setUserChooseSmsRemind(boolean userChooseSmsRemind) {
        this.userChooseSmsRemind = userChooseSmsRemind;
    }

    /**
     * When the list is null, stores a new empty ArrayList before returning it, so callers can
     * append modify entries directly and never receive null.
     */
    public List<RequestOperateModifyDataEntity> getOperateModifyData() {
        if (this.operateModifyData == null) this.operateModifyData = new ArrayList<>();
        return operateModifyData;
    }

    public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
        this.operateModifyData = operateModifyData;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public boolean isNextNodeAutoApprove() {
        return isNextNodeAutoApprove;
    }

    /**
     * This setter and isNextNodeAutoApprove expose the field as the bean property
     * nextNodeAutoApprove rather than under the field's own name.
     */
    public void setNextNodeAutoApprove(boolean nextNodeAutoApprove) {
        isNextNodeAutoApprove = nextNodeAutoApprove;
    }

    public Map<String, Object> getExpendParams() {
        return expendParams;
    }

    public void setExpendParams(Map<String, Object> expendParams) {
        this.expendParams = expendParams;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public FlowOperateSourceEnum getFlowOperateSource() {
        return flowOperateSource;
    }

    public void setFlowOperateSource(FlowOperateSourceEnum flowOperateSource) {
        this.flowOperateSource = flowOperateSource;
    }
}
