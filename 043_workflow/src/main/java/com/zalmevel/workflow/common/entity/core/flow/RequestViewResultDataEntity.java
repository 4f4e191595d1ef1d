/*
 * Holds the result of opening a workflow request for viewing. It adds view-specific data to the
 * request data inherited from RequestCommonEntity: the view type, parameter data for later
 * actions, current nodes, form and authority data, prompts and executed-command logs. Callers
 * build it with init, which creates an empty instance and passes the source entity to the
 * inherited initProp, and then fill the rest through setters. Several overrides read and write the
 * inherited requestId, requestBaseInfo and userCurrentNode fields directly. commonParam and
 * cmdExecuteLogs are created on first read, so their getters never return null.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程查看结果
 */
public class RequestViewResultDataEntity extends RequestCommonEntity implements Serializable {

    //查看类型 编辑|查看|预览|打印
    private RequestViewTypeEnum viewType;
    //流程参数（流程提交，保存，退回，转发等）
    private RequestParamDataEntity requestParamData;
    //流程当前节点
    @JsonIgnore
    private List<CurrentNodeEntity> reqCurrentNode;
    //明细表数据主数据id
    private long formDataId;
    //是否只读
    private boolean isViewOnly;
    //通用参数
    private Map<String, Object> commonParam;

    //前端流程页面通用参数
    private Map<String, Object> flowPageCommonParam;
    //提示信息(可能包含多种，目前如可创建新请求，某个用户正在处理等)
    private Map<String, Object> promptInfos;

    private RequestUserAuthorityDataEntity userAuthData;

    /**
     * This flag belongs to the result only. Nothing in this class copies it from the create flag
     * of RequestViewParamEntity.
     */
    private boolean isCreate;

    private boolean isSupervise;

    /**
     * Null until a caller sets it; this class never assigns it.
     */
    private RequestFlowExceptionTypeEnum exceptionType;

    private Map<String, Object> defaultTitle;

    //转发至 某节点  --仅打开查看页面时有些值
    private long submitToNodeId;
    /**
     * Deprecated and boxed, so it has three states: null, true and false. Callers must handle null
     * before unboxing it.
     */
    @Deprecated
    private Boolean shareViewSign;

    /**
     * There is no setter. The list can only be filled by adding to what getCmdExecuteLogs returns.
     */
    private List<CmdExecuteLogEntity> cmdExecuteLogs;

    /**
     * Boxed, so it is null until set, unlike the primitive fields, which start at 0 or false.
     */
    private Integer otherNodeAutoHandle;


    /**
     * The new instance gets its inherited fields from initProp using the given entity. Every field
     * declared in this class still starts at null, 0 or false until the caller sets it.
     */
    public static RequestViewResultDataEntity init(RequestCommonEntity requestCommonEntity) {
        RequestViewResultDataEntity viewResultData = new RequestViewResultDataEntity();
        viewResultData.initProp(requestCommonEntity);
        return viewResultData;
    }

    /**
     * Reads the inherited requestId field directly, and the matching setter writes it the same
     * way.
     */
    @Override
    public long getRequestId() {
        return requestId;
    }

    @Override
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    @Override
    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public RequestParamDataEntity getRequestParamData() {
        return requestParamData;
    }

    public void setRequestParamData(RequestParamDataEntity requestParamData) {
        this.requestParamData = requestParamData;
    }

    /**
     * Like the requestBaseInfo pair above, this accessor pair works directly on the field
     * inherited from the parent.
     */
    @Override
    public WfpNodeEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    @Override
    public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    public List<CurrentNodeEntity> getReqCurrentNode() {
        return reqCurrentNode;
    }

    public void setReqCurrentNode(List<CurrentNodeEntity> reqCurrentNode) {
        this.reqCurrentNode = reqCurrentNode;
    }

    public long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(long formDataId) {
        this.formDataId = formDataId;
    }

    public boolean isViewOnly() {
        return isViewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        isViewOnly = viewOnly;
    }

    /**
     * Creates an empty HashMap the first time it is read while null, so callers can put entries
     * into the returned map without a null check. After setCommonParam(null), the next read
     * replaces the null with a fresh empty map.
     */
    public Map<String, Object> getCommonParam() {
        if (this.commonParam == null) {
            this.commonParam = new HashMap<>();
        }
        return commonParam;
    }

    public void setCommonParam(Map<String, Object> commonParam) {
        this.commonParam = commonParam;
    }

    /**
     * Unlike getCommonParam, this getter does not create the map. It returns null until the setter
     * or putFlowPageCommonParam has run.
     */
    @Deprecated
    public Map<String, Object> getFlowPageCommonParam() {
        return flowPageCommonParam;
    }

    @Deprecated
    public void setFlowPageCommonParam(Map<String, Object> flowPageCommonParam) {
        this.flowPageCommonParam = flowPageCommonParam;
    }

    /**
     * Creates the map with initial capacity 16 when it is absent, then puts the entry. A repeated
     * key replaces the earlier value, as HashMap does.
     */
    @Deprecated
    public void putFlowPageCommonParam(String key, Object value) {
        if (this.flowPageCommonParam == null) {
            this.flowPageCommonParam = new HashMap<>(16);
        }
        this.flowPageCommonParam.put(key, value);
    }

    /**
     * Returns the stored map or null; this getter creates nothing.
     */
    public Map<String, Object> getPromptInfos() {
        return promptInfos;
    }

    public void setPromptInfos(Map<String, Object> promptInfos) {
        this.promptInfos = promptInfos;
    }

    public RequestUserAuthorityDataEntity getUserAuthData() {
        return userAuthData;
    }

    public void setUserAuthData(RequestUserAuthorityDataEntity userAuthData) {
        this.userAuthData = userAuthData;
    }


    public RequestViewTypeEnum getViewType() {
        return viewType;
    }

    public void setViewType(RequestViewTypeEnum viewType) {
        this.viewType = viewType;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isSupervise() {
        return isSupervise;
    }

    public void setSupervise(boolean supervise) {
        isSupervise = supervise;
    }

    public RequestFlowExceptionTypeEnum getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(RequestFlowExceptionTypeEnum exceptionType) {
        this.exceptionType = exceptionType;
    }

    public Map<String, Object> getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(Map<String, Object> defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public long getSubmitToNodeId() {
        return submitToNodeId;
    }

    public void setSubmitToNodeId(long submitToNodeId) {
        this.submitToNodeId = submitToNodeId;
    }

    @Deprecated
    public Boolean getShareViewSign() {
        return shareViewSign;
    }

    @Deprecated
    public void setShareViewSign(Boolean shareViewSign) {
        this.shareViewSign = shareViewSign;
    }

    /**
     * Creates an ArrayList only while the field is null. Because no setter can replace the list,
     * every later call returns that same list.
     */
    public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
        if (cmdExecuteLogs == null) {
            cmdExecuteLogs = new ArrayList<>();
        }
        return cmdExecuteLogs;
    }

    public Integer getOtherNodeAutoHandle() {
        return otherNodeAutoHandle;
    }

    public void setOtherNodeAutoHandle(Integer otherNodeAutoHandle) {
        this.otherNodeAutoHandle = otherNodeAutoHandle;
    }
}
