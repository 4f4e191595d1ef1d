/*
 * Records the outcome of checking one user's rights on one request. It covers whether they may
 * view or edit, the authority and view types, the current node and operation, agent and assistant
 * identity, the remark requirement, a front-end auth string with its signature, and a log of
 * verification steps. The init factories build an instance with only the view decision set.
 * Several collections are created lazily by their getters and have no setter, so callers fill them
 * by adding to the returned object. A nested subAuth of the same type lets a second authority
 * result be attached.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.auth.RequestUserAuthorityOtherEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 用于记录用户针对具体的一个流程的权限判定输出
 */
public class RequestUserAuthorityDataEntity implements Serializable {
    /**
     * 流程id
     */
    private long requestId;

    /**
     * 流程类型id
     */
    private long workflowId;

    /**
     * 用户
     */
    private WeaUser user;

    /**
     * 该用户是否有权限查看该流程
     */
    private boolean canView;

    /**
     * 编辑表单权限：true 编辑模式 false 只读模式
     */
    private boolean canEditForm;

    /**
     * 权限类型：参考：RequestViewAuthorityTypeEnum
     */
    private RequestViewAuthorityTypeEnum authType;

    /**
     * 视图类型：参考：RequestViewTypeEnum
     */
    private RequestViewTypeEnum viewType;

    private String module;

    /**
     * 用户当前操作的节点
     */
    @JsonIgnore
    private WfpNodeEntity userCurrentNode;

    /**
     * 用户当前操作节点id
     */
    private long userCurrentNodeId;

    /**
     * 用户对改节点的操作权限（操作记录）
     */
    private OperateEntity currentOperate;

    /**
     * 是否代办
     */
    private boolean isAgent;

    /**
     * 是否通过待办代办打开
     */
    private boolean isOpenFromTodoByAgenter;

    /**
     * 被代办人userId
     */
    private long beAgentUserId;

    /**
     * 被代办人userId
     */
    private List<Long> beAgentUserIds;

    /**
     *被代理人明细ID
     */
    private long beAgentCId;

    /**
     * 是否需要提交备注
     */
    //是否必填
    private OperateRemarkEnum isRemark;

    /**
     * 上次备注
     */
    @JsonIgnore
    private OperateRemarkEnum preIsRemark;

    /**
     * 当前操作人操作日志I
     */
    private long currentOperateId;

    /**
     * vuejs前端权限
     */
    private String authStr;

    /**
     * 权限签名
     */
    private String authSignatureStr;

    /**
     * 是否操作中
     */
    @JsonIgnore
    private boolean isDoing;

    /**
     * 分叉标记，若是0则公用一个状态，若不是则重新设置一个状态
     */
    @JsonIgnore
    private long forkMark;

    private boolean isProcessing;

    /**
     * Created lazily by getAllViewRightNodes; getAllViewRightNodeIds derives its id list from
     * this.
     */
    private List<RequestViewNodeEntity> allViewRightNodes;

    /**
     * Has no setter; entries are appended through getVerifyAuthLog, which the two-argument init
     * relies on.
     */
    private List<CmdExecuteLogEntity> verifyAuthLog;

    private boolean isFlowOperator;

    /**
     * Has no setter; entries go into the map returned by getAuthParamMap, which creates an empty
     * HashMap on first access.
     */
    private Map<String, String> authParamMap;

    private boolean needVerifyIdentity;

    private String serialId;

    private RequestBaseInfoEntity requestBaseInfo;

    /**
     * Has the same type as this class, so one authority result can nest another, to any depth.
     */
    private RequestUserAuthorityDataEntity subAuth;

    /**
     * Read through getOtherEntity, which never returns null.
     */
    private RequestUserAuthorityOtherEntity otherEntity;

    // 当前的代理人身份(0、正常身份  1、管理员状态  2、领导状态)
    private int agentIdentityType;

    // 当前助理类型
    private AgentAssistantType assistantType;

    // 当前助理或者领导的user_id
    private long assistantOrLeaderId;

    /**
     * Stored as a bare int with no check, so values other than the three listed in the field
     * comment are kept as given.
     */
    public int getAgentIdentityType() {
        return agentIdentityType;
    }

    public void setAgentIdentityType(int agentIdentityType) {
        this.agentIdentityType = agentIdentityType;
    }

    public AgentAssistantType getAssistantType() {
        return assistantType;
    }

    public void setAssistantType(AgentAssistantType assistantType) {
        this.assistantType = assistantType;
    }

    public long getAssistantOrLeaderId() {
        return assistantOrLeaderId;
    }

    public void setAssistantOrLeaderId(long assistantOrLeaderId) {
        this.assistantOrLeaderId = assistantOrLeaderId;
    }

    public boolean isCanView() {
        return canView;
    }

    /**
     * Factory for the simplest result: only canView is set, and every other field keeps its
     * default of false, 0 or null.
     */
    public static RequestUserAuthorityDataEntity init(boolean isCanView) {
        RequestUserAuthorityDataEntity userAuth = new RequestUserAuthorityDataEntity();
        userAuth.setCanView(isCanView);
        return userAuth;
    }

    /**
     * Works like the one-argument init, then appends the log entry. getVerifyAuthLog creates the
     * list first, so this works on a fresh object, and a null cmdExeLog is added as a null element
     * because ArrayList accepts nulls.
     */
    public static RequestUserAuthorityDataEntity init(boolean isCanView, CmdExecuteLogEntity cmdExeLog) {
        RequestUserAuthorityDataEntity userAuth = new RequestUserAuthorityDataEntity();
        userAuth.setCanView(isCanView);
        userAuth.getVerifyAuthLog().add(cmdExeLog);
        return userAuth;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public RequestViewAuthorityTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(RequestViewAuthorityTypeEnum authType) {
        this.authType = authType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public WfpNodeEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(final WfpNodeEntity userCurrentNode) {
        this.userCurrentNodeId = userCurrentNode.getId();
        this.userCurrentNode = userCurrentNode;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    /**
     * Creates and stores an empty ArrayList on first call, so it never returns null and additions
     * to the returned list persist; this list has no setter.
     */
    public List<Long> getBeAgentUserIds() {
        if(beAgentUserIds == null){
            beAgentUserIds = new ArrayList<>();
        }
        return beAgentUserIds;
    }

    public long getBeAgentCId() {
        return beAgentCId;
    }

    public void setBeAgentCId(long beAgentCId) {
        this.beAgentCId = beAgentCId;
    }

    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    public OperateRemarkEnum getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    public long getCurrentOperateId() {
        return currentOperateId;
    }

    public void setCurrentOperateId(long currentOperateId) {
        this.currentOperateId = currentOperateId;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getAuthSignatureStr() {
        return authSignatureStr;
    }

    public void setAuthSignatureStr(String authSignatureStr) {
        this.authSignatureStr = authSignatureStr;
    }

    public boolean isDoing() {
        return isDoing;
    }

    public void setDoing(boolean doing) {
        isDoing = doing;
    }

    public long getForkMark() {
        return forkMark;
    }

    public void setForkMark(long forkMark) {
        this.forkMark = forkMark;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Uses the same lazy pattern, so after setAllViewRightNodes(null) the next call creates a
     * fresh empty list.
     */
    public List<RequestViewNodeEntity> getAllViewRightNodes() {
        if(allViewRightNodes == null){
            allViewRightNodes = new ArrayList<>();
        }
        return allViewRightNodes;
    }

    /**
     * Builds a new list of node ids in list order, converting each with Long.valueOf and skipping
     * any id the contains check finds already present; changing the returned list does not touch
     * allViewRightNodes.
     */
    public List<Long> getAllViewRightNodeIds(){
        List<RequestViewNodeEntity> allViewRightNodes= getAllViewRightNodes();
        List<Long> allViewRightNodeIds = new ArrayList<>();
        for (RequestViewNodeEntity viewNode : allViewRightNodes) {
            if(!allViewRightNodeIds.contains(viewNode.getNodeId())){
                allViewRightNodeIds.add(Long.valueOf(viewNode.getNodeId()));
            }
        }
        return allViewRightNodeIds;
    }

    public void setAllViewRightNodes(List<RequestViewNodeEntity> allViewRightNodes) {
        this.allViewRightNodes = allViewRightNodes;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }

    /**
     * Created lazily like the other collections; the two-argument init depends on this to add to a
     * non-null list.
     */
    public List<CmdExecuteLogEntity> getVerifyAuthLog() {
        if(verifyAuthLog == null){
            verifyAuthLog = new ArrayList<>();
        }
        return verifyAuthLog;
    }

    public boolean isFlowOperator() {
        return isFlowOperator;
    }

    public void setFlowOperator(boolean flowOperator) {
        isFlowOperator = flowOperator;
    }

    public OperateEntity getCurrentOperate() {
        return currentOperate;
    }

    public void setCurrentOperate(OperateEntity currentOperate) {
        this.currentOperate = currentOperate;
    }

    public RequestViewTypeEnum getViewType() {
        return viewType;
    }

    public void setViewType(RequestViewTypeEnum viewType) {
        this.viewType = viewType;
    }

    public boolean isOpenFromTodoByAgenter() {
        return isOpenFromTodoByAgenter;
    }

    public void setOpenFromTodoByAgenter(boolean openFromTodoByAgenter) {
        isOpenFromTodoByAgenter = openFromTodoByAgenter;
    }

    /**
     * Creates a HashMap lazily; since there is no setter, this getter is the only way to add
     * entries.
     */
    public Map<String, String> getAuthParamMap() {
        if(authParamMap == null){
            authParamMap = new HashMap<>();
         }
        return authParamMap;
    }

    public boolean isNeedVerifyIdentity() {
        return needVerifyIdentity;
    }

    public void setNeedVerifyIdentity(boolean needVerifyIdentity) {
        this.needVerifyIdentity = needVerifyIdentity;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    /**
     * Unlike otherEntity, subAuth is not created lazily, so this returns null until setSubAuth is
     * called.
     */
    public RequestUserAuthorityDataEntity getSubAuth() {
        return subAuth;
    }

    public void setSubAuth(RequestUserAuthorityDataEntity subAuth) {
        this.subAuth = subAuth;
    }

    public boolean isCanEditForm() {
        return canEditForm;
    }

    public void setCanEditForm(boolean canEditForm) {
        this.canEditForm = canEditForm;
    }

    /**
     * Assigns the result back to otherEntity, so the first call stores a new empty
     * RequestUserAuthorityOtherEntity and later calls return that same instance.
     */
    public RequestUserAuthorityOtherEntity getOtherEntity() {
        return otherEntity = Optional.ofNullable(otherEntity)
            .orElse(new RequestUserAuthorityOtherEntity());
    }

    public void setOtherEntity(RequestUserAuthorityOtherEntity otherEntity) {
        this.otherEntity = otherEntity;
    }

}
