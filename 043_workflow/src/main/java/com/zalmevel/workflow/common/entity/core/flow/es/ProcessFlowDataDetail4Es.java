package com.zalmevel.workflow.common.entity.core.flow.es;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Payload for one request: base info, operator rows, operation log rows and free-form extra
 * properties, carried with the current user and a message.
 */
public class ProcessFlowDataDetail4Es implements Serializable {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 5245194994174736836L;


    /**
     * The Request id.
     */
    private Long requestId;
    /**
     * 当前用户，跟数据无关
     */
    @JsonIgnore
    private WeaUser user;
    /**
     * The Workflow id.
     */
    private Long workflowId;

    /**
     * 流程基本信息
     */
    private RequestBaseInfo4Es requestBaseInfo;

    private ESearchDataMessage message;

    /**
     * 节点操作者信息
     */
    private List<OperatorEntity4Es> operateLogData;

    /**
     * 操作日志
     */
    private List<RequestListDataVoEntity> opLogData;

    /**
     * 其他信息
     */
    Map<String, Object> otherProps;

    /**
     * Gets request id.
     *
     * @return the request id
     */
    public Long getRequestId() {
        return requestId;
    }

    /**
     * Sets request id.
     *
     * @param requestId the request id
     */
    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * Gets workflow id.
     *
     * @return the workflow id
     */
    public long getWorkflowId() {
        // The field is a Long but this getter returns long. Calling it before setWorkflowId, or
        // after setting null, returns 0, the default of a long. That includes Jackson
        // serialization, which calls this getter.
        return workflowId == null ? 0L : workflowId;
    }

    /**
     * Sets workflow id.
     *
     * @param workflowId the workflow id
     */
    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Gets request base info.
     *
     * @return the request base info
     */
    public RequestBaseInfo4Es getRequestBaseInfo() {
        return requestBaseInfo;
    }

    /**
     * Sets request base info.
     *
     * @param requestBaseInfo the request base info
     */
    public void setRequestBaseInfo(RequestBaseInfo4Es requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    /**
     * Gets operate log data.
     *
     * @return the operate log data
     */
    public List<OperatorEntity4Es> getOperateLogData() {
        return operateLogData;
    }

    /**
     * Sets operate log data.
     *
     * @param operateModifyData the operate log data
     */
    public void setOperateLogData(List<OperatorEntity4Es> operateModifyData) {
        this.operateLogData = operateModifyData;
    }

    /**
     * Gets user.
     *
     * @return the user
     */
    public WeaUser getUser() {
        return user;
    }

    /**
     * Sets user.
     *
     * @param user the user
     */
    public void setUser(WeaUser user) {
        this.user = user;
    }

    public ESearchDataMessage getMessage() {
        return message;
    }

    public void setMessage(ESearchDataMessage message) {
        this.message = message;
    }

    /**
     * Gets op log data.
     *
     * @return the op log data
     */
    public List<RequestListDataVoEntity> getOpLogData() {
        return opLogData;
    }

    /**
     * Sets op log data.
     *
     * @param opLogData the op log data
     */
    public void setOpLogData(List<RequestListDataVoEntity> opLogData) {
        this.opLogData = opLogData;
    }

    /**
     * Gets other props.
     *
     * @return the other props
     */
    public Map<String, Object> getOtherProps() {
        // Returns the stored map itself, so caller changes show up in this object. It is null
        // until set.
        return otherProps;
    }

    /**
     * Sets other props.
     *
     * @param otherProps the other props
     */
    public void setOtherProps(Map<String, Object> otherProps) {
        this.otherProps = otherProps;
    }

    /**
     * Leaves out opLogData and otherProps, yet includes user, which JSON output skips.
     */
    @Override
    public String toString() {
        return "ProcessFlowDataDetail{" +
                "requestId=" + requestId +
                ", user=" + user +
                ", workflowId=" + workflowId +
                ", requestBaseInfo=" + requestBaseInfo +
                ", message=" + message +
                ", operateLogData=" + operateLogData +
                '}';
    }
}
