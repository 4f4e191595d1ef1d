/*
 * Serializable context for building the messages of one workflow request operation. It names the
 * request, workflow and current node, the acting WeaUser, the data modified by the operation, a
 * free-text remark and a Comment, the operation type and log id, the set of MessageEvent values
 * wanted, whether the next node is reached automatically, the type of the last node, a
 * MsgOptTypeEnum and an extension map. Only getExpendParams supplies a default; every other getter
 * returns its field unchanged.
 */
package com.zalmevel.workflow.common.entity.message;

import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestMessageParamEntity implements Serializable {
    private long requestId; // 流程id
    private long workflowId;// 流程id
    private long userCurrentNodeId; // 当前节点id
    private WeaUser user;
    /**
     * No default list is created here, unlike MailAndSmsMsgParamEntity, so getOperateModifyData
     * may return null.
     */
    private List<RequestOperateModifyDataEntity> operateModifyData;
    private String remark;
    private Comment comment;
    private RequestOperateTypeEnum operateType;
    private long operateLogId;
    /**
     * Set of MessageEvent values, returned as stored with no default, so null when never set.
     */
    private Set<MessageEvent> needEvent;
    private boolean isNextNodeAutoApprove; // 下一个节点是否是自动达到节点

    private WfpNodeType lastNodeType;

    private MsgOptTypeEnum msgOptTypeEnum;

    // 扩展备用参数
    private Map<String, Object> expendParams;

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

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<RequestOperateModifyDataEntity> getOperateModifyData() {
        return operateModifyData;
    }

    public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
        this.operateModifyData = operateModifyData;
    }

    /**
     * Both a plain remark string and a Comment object are kept; nothing in this class links the
     * two.
     */
    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public Set<MessageEvent> getNeedEvent() {
        return needEvent;
    }

    public void setNeedEvent(Set<MessageEvent> needEvent) {
        this.needEvent = needEvent;
    }

    public boolean isNextNodeAutoApprove() {
        return isNextNodeAutoApprove;
    }

    /**
     * This setter and isNextNodeAutoApprove form the bean property nextNodeAutoApprove for the
     * is-prefixed field.
     */
    public void setNextNodeAutoApprove(boolean nextNodeAutoApprove) {
        isNextNodeAutoApprove = nextNodeAutoApprove;
    }

    public WfpNodeType getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public MsgOptTypeEnum getMsgOptTypeEnum() {
        return msgOptTypeEnum;
    }

    public void setMsgOptTypeEnum(MsgOptTypeEnum msgOptTypeEnum) {
        this.msgOptTypeEnum = msgOptTypeEnum;
    }

    /**
     * When the map is null, stores a new empty HashMap before returning it, so callers can put
     * extension entries into the returned map and they stay in this object; a later
     * setExpendParams(null) brings the default back.
     */
    public Map<String, Object> getExpendParams() {
        if (this.expendParams == null) this.expendParams = new HashMap<>();
        return expendParams;
    }

    public void setExpendParams(Map<String, Object> expendParams) {
        this.expendParams = expendParams;
    }
}
