/*
 * Carries the state of one withdraw on a workflow request: request, workflow and node ids, the
 * operate log entries involved, target nodes, users to remind or mark as read, the withdraw
 * config, agent data, batch numbers, parallel-branch flags, ids added by hook actions and a
 * verification log. Apart from getCanWithdrawOperateList, every accessor reads or replaces one
 * field. Primitive fields start at 0 or false and wrapper or collection fields start at null, so
 * unset and zero can be told apart only for the wrappers.
 */
package com.zalmevel.workflow.common.entity.core.flow.requestwithdraw;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike the receiver-range entities, this class does not implement Serializable.
 */
public class RequestWithDrawEntity {
    /**请求id*/
    long requestId;
    /**流程id*/
    long workflowId;
    /**当前登录操作人创建的操作日志Id*/
    long operateLogId;
    /**当前撤回所属的操作日志*/
    OperateEntity withdrawOperateEntity;
    /**当前请求可以撤回的操作日志*/
    List<OperateEntity> canWithdrawOperateList;
    /**请求的节点*/
    private long userCurrentNodeId;

    /**新的操作日志*/
    private OperateEntity newOperateEntity;


    /**撤回节点集合*/
    private List<String> withDrawNodeList;
    /**撤回节点提醒人员*/
    private List<Long> remindUserList;
    /**撤回标记已读人员*/
    private List<Long> markToReadUserList;
    /**撤回设置*/
    private WfpWithdrawConfigEntity withDrawSet;
    /**是否被代理*/
    private boolean isAgent;
    /**被代理人*/
    private long beAgentUid;

    private RequestParamDataEntity requestParamDataEntity;

    /**
     * Values are untyped, so readers must cast them; the getter returns this very map, so changes
     * made through it show up here.
     */
    private Map<String,Object> params;

    private RequestBaseInfoEntity baseInfoEntity;

    /**
     * Single batch number, separate from batchNumbers; nothing in this class keeps the two in
     * step.
     */
    private Long batchNumber;

    /**
     * Long wrapper, so it can be null, unlike the primitive operateLogId that reads 0 when unset.
     */
    private Long formOperateLogId;

    private List<Long> batchNumbers;

    /**
     * These four flags start as false. isParallel is exposed as isParallel and setParallel, so
     * bean tools see the property as parallel.
     */
    private boolean isParallel;
    private boolean onlyWithDrawUnView;
    private boolean onlyWithDrawMine;
    private boolean parallelHavaTodo;


    /**挂载动作新增的相关人员*/
    private List<Long> hookAssignIds;

    /**验证信息*/
    private CmdExecuteLogEntity verifyLog;


    /**
     * Primitive long, so an id that was never set reads as 0.
     */
    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public OperateEntity getNewOperateEntity() {
        return newOperateEntity;
    }

    public void setNewOperateEntity(OperateEntity newOperateEntity) {
        this.newOperateEntity = newOperateEntity;
    }

    public List<String> getWithDrawNodeList() {
        return withDrawNodeList;
    }

    public void setWithDrawNodeList(List<String> withDrawNodeList) {
        this.withDrawNodeList = withDrawNodeList;
    }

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

    public List<Long> getRemindUserList() {
        return remindUserList;
    }

    public void setRemindUserList(List<Long> remindUserList) {
        this.remindUserList = remindUserList;
    }

    public RequestParamDataEntity getRequestParamDataEntity() {
        return requestParamDataEntity;
    }

    public void setRequestParamDataEntity(RequestParamDataEntity requestParamDataEntity) {
        this.requestParamDataEntity = requestParamDataEntity;
    }

    public WfpWithdrawConfigEntity getWithDrawSet() {
        return withDrawSet;
    }

    public void setWithDrawSet(WfpWithdrawConfigEntity withDrawSet) {
        this.withDrawSet = withDrawSet;
    }

    /**
     * Under bean naming these accessors form a property called agent, not isAgent.
     */
    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    /**
     * Returns 0 when never set, and 0 cannot be told apart from an unset value.
     */
    public long getBeAgentUid() {
        return beAgentUid;
    }

    public void setBeAgentUid(long beAgentUid) {
        this.beAgentUid = beAgentUid;
    }

    public RequestBaseInfoEntity getBaseInfoEntity() {
        return baseInfoEntity;
    }

    public void setBaseInfoEntity(RequestBaseInfoEntity baseInfoEntity) {
        this.baseInfoEntity = baseInfoEntity;
    }

    public List<Long> getMarkToReadUserList() {
        return markToReadUserList;
    }

    public void setMarkToReadUserList(List<Long> markToReadUserList) {
        this.markToReadUserList = markToReadUserList;
    }

    public OperateEntity getWithdrawOperateEntity() {
        return withdrawOperateEntity;
    }

    public void setWithdrawOperateEntity(OperateEntity withdrawOperateEntity) {
        this.withdrawOperateEntity = withdrawOperateEntity;
    }

    /**
     * Never returns null: when the field is null it creates an empty ArrayList, stores it and
     * returns it, so callers can add to the result and the entries stay here. After
     * setCanWithdrawOperateList(null), the next call gives a fresh empty list.
     */
    public List<OperateEntity> getCanWithdrawOperateList() {
        if(canWithdrawOperateList == null){
            canWithdrawOperateList = new ArrayList<>();
        }
        return canWithdrawOperateList;
    }

    /**
     * Stores the given list as is; if it is unmodifiable, adding through the getter fails.
     */
    public void setCanWithdrawOperateList(List<OperateEntity> canWithdrawOperateList) {
        this.canWithdrawOperateList = canWithdrawOperateList;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public Long getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Long getFormOperateLogId() {
        return formOperateLogId;
    }

    public void setFormOperateLogId(Long formOperateLogId) {
        this.formOperateLogId = formOperateLogId;
    }


    public boolean isParallel() {
        return isParallel;
    }

    public void setParallel(boolean parallel) {
        isParallel = parallel;
    }

    public boolean isOnlyWithDrawUnView() {
        return onlyWithDrawUnView;
    }

    public void setOnlyWithDrawUnView(boolean onlyWithDrawUnView) {
        this.onlyWithDrawUnView = onlyWithDrawUnView;
    }

    public boolean isOnlyWithDrawMine() {
        return onlyWithDrawMine;
    }

    public void setOnlyWithDrawMine(boolean onlyWithDrawMine) {
        this.onlyWithDrawMine = onlyWithDrawMine;
    }

    /**
     * Returns null until set, unlike getCanWithdrawOperateList, which creates its list on demand.
     */
    public List<Long> getBatchNumbers() {
        return batchNumbers;
    }

    public void setBatchNumbers(List<Long> batchNumbers) {
        this.batchNumbers = batchNumbers;
    }

    public boolean isParallelHavaTodo() {
        return parallelHavaTodo;
    }

    public void setParallelHavaTodo(boolean parallelHavaTodo) {
        this.parallelHavaTodo = parallelHavaTodo;
    }

    /**
     * Null until set, so callers must check before iterating.
     */
    public List<Long> getHookAssignIds() {
        return hookAssignIds;
    }

    public void setHookAssignIds(List<Long> hookAssignIds) {
        this.hookAssignIds = hookAssignIds;
    }

    /**
     * Returns the stored log or null; nothing in this class fills it.
     */
    public CmdExecuteLogEntity getVerifyLog() {
        return verifyLog;
    }

    public void setVerifyLog(CmdExecuteLogEntity verifyLog) {
        this.verifyLog = verifyLog;
    }
}
