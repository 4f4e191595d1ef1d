/*
 * Holds the data for one operation on a workflow request: who created the request, who acts now,
 * the operation type, the form data, the flow log and the request info taken before the update.
 * The static init seeds the request id, acting user and operation type, and callers fill in the
 * other fields through setters. getOperateModifyData and getListenerRunningData create empty
 * holders on first read, so callers can add to them without null checks. getCurrentUser falls back
 * to the inherited user when no separate current user was set.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.listener.ListenerRunningDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestOperateEventDataEntity extends RequestCommonEntity implements Serializable, WorkflowRequestEntityInterface {

    private WeaUser createUser;
    private WeaUser currentUser;
    private SimpleEmployee currentEmployee;
    private RequestOperateTypeEnum operateType;
    private List<RequestOperateModifyDataEntity> operateModifyData;
    private Map<String, Object> data;
    private RequestFlowLogEntity flowLog;
    private RequestBaseInfoEntity beforeUpdateRequestInfo;
    /**
     * 侦听器执行相关数据
     */
    private ListenerRunningDataEntity listenerRunningData;
    /**
     * 标志是操作的那一条流程，提交日志使用
     */
    private long logId;
    /**
     * 批量操作
     */
    private boolean isBathOperate;
    /**
     * 退回时是否发送恢复待办消息
     */
    private boolean backIsSendRecoverTodoMsg;

    @Override
    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    /**
     * Sets only the request id, the inherited user and the operation type; every other field keeps
     * its Java default (null, 0 or false) until a setter runs.
     */
    public static RequestOperateEventDataEntity init(long requestId, WeaUser user, RequestOperateTypeEnum operateType) {
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestId);
        operateEventData.setUser(user);
        operateEventData.setOperateType(operateType);
        return operateEventData;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    /**
     * Creates the list on first read and keeps it in the field, so later calls return the same
     * instance and additions through the returned list stay on the entity; after
     * setOperateModifyData(null), the next read creates a new empty list.
     */
    @Override
    public List<RequestOperateModifyDataEntity> getOperateModifyData() {
        if (operateModifyData == null) {
            operateModifyData = new ArrayList<>();
        }
        return operateModifyData;
    }

    public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
        this.operateModifyData = operateModifyData;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }


    @Override
    public void setFlowLog(RequestFlowLogEntity flowLog) {
        this.flowLog = flowLog;
    }

    public RequestFlowLogEntity getFlowLog() {
        return flowLog;
    }

    @Override
    public WeaUser getCreateUser() {
        return createUser;
    }

    public void setCreateUser(WeaUser createUser) {
        this.createUser = createUser;
    }

    /**
     * Callers built through init without setCurrentUser get the user passed to init here; once a
     * current user is set, that user takes precedence.
     */
    @Override
    public WeaUser getCurrentUser() {
        if (currentUser == null) {
            return user;
        }
        return currentUser;
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public RequestBaseInfoEntity getBeforeUpdateRequestInfo() {
        return beforeUpdateRequestInfo;
    }

    public void setBeforeUpdateRequestInfo(RequestBaseInfoEntity beforeUpdateRequestInfo) {
        this.beforeUpdateRequestInfo = beforeUpdateRequestInfo;
    }

    @Override
    public SimpleEmployee getCurrentEmployee() {
        return currentEmployee;
    }

    public void setCurrentEmployee(SimpleEmployee currentEmployee) {
        this.currentEmployee = currentEmployee;
    }

    /**
     * Creates the listener data on first read and keeps it, so repeated calls share one instance;
     * passing null to the setter makes the next read create a new one.
     */
    public ListenerRunningDataEntity getListenerRunningData() {
        if (listenerRunningData == null) {
            listenerRunningData = new ListenerRunningDataEntity();
        }
        return listenerRunningData;
    }

    public void setListenerRunningData(ListenerRunningDataEntity listenerRunningData) {
        this.listenerRunningData = listenerRunningData;
    }
    /**
     * Defaults to false, so an entity built through init counts as a single operation until
     * setBathOperate(true) is called.
     */
    public boolean isBathOperate() {
        return isBathOperate;
    }

    public void setBathOperate(boolean bathOperate) {
        isBathOperate = bathOperate;
    }

    /**
     * Returns 0 when setLogId was never called, because the field is a primitive long.
     */
    @Override
    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public boolean isBackIsSendRecoverTodoMsg() {
        return backIsSendRecoverTodoMsg;
    }

    public void setBackIsSendRecoverTodoMsg(boolean backIsSendRecoverTodoMsg) {
        this.backIsSendRecoverTodoMsg = backIsSendRecoverTodoMsg;
    }
}
