/*
 * Carries the data for one flow request through processing: its ids, the acting user, base info, a
 * search message, two forms of operation log and extra properties. The user field is marked
 * @JsonIgnore, so Jackson leaves it out of JSON, while Java serialization and toString still
 * include it.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProcessFlowDataDetail implements Serializable {

    /**
     * Fixed so that serialized instances keep the same class version id across recompiles.
     */
    private static final long serialVersionUID = 5245194994174736826L;
    private Long requestId;
    //操作者信息
    @JsonIgnore
    private WeaUser user;
    /**
     * Stored as a boxed Long, but getWorkflowId unboxes it to long, so call that getter only after
     * workflowId is set or it throws NullPointerException.
     */
    private Long workflowId;
    //流程基本信息
    private RequestBaseInfoEntity requestBaseInfo;
    private ESearchDataMessage message;
    /**
     * operateLogData and opLogData are separate lists with separate accessors; setting one does
     * not fill the other.
     */
    @java.lang.Deprecated
    private List<OperateEntity> operateLogData;
    private List<RequestListDataVoEntity> opLogData;

    /**
     * Package-private with no initializer, so it stays null until setOtherProps is called.
     */
    Map<String,Object> otherProps;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }
    @Deprecated
    public List<OperateEntity> getOperateLogData() {
        return operateLogData;
    }

    @java.lang.Deprecated
    public void setOperateLogData(List<OperateEntity> operateModifyData) {
        this.operateLogData = operateModifyData;
    }

    public List<RequestListDataVoEntity> getOpLogData() {
        return opLogData;
    }

    public void setOpLogData(List<RequestListDataVoEntity> opLogData) {
        this.opLogData = opLogData;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public ESearchDataMessage getMessage() {
        return message;
    }

    public void setMessage(ESearchDataMessage message) {
        this.message = message;
    }

    public Map<String, Object> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, Object> otherProps) {
        this.otherProps = otherProps;
    }

    @Override
    public String toString() {
        // Includes user even though JSON skips it, and leaves out opLogData and otherProps.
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
