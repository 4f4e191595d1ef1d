/*
 * Holds the settings of one custom menu action as a plain mutable bean that Jackson reads from and
 * writes to JSON. Every field is private and reached only through a getter and setter that return
 * or replace it directly, with no checks and no copying. The settings for each selected node sit
 * as WfpCustomMenuSelectFlowSetDTO values in selectFlowData. Nothing here checks that fields fit
 * together, so the code that fills the object decides which fields apply to the chosen actionType.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 自定义菜单动作配置
 */
public class WfpCustomMenuActionConfigDTO implements Serializable{

    //主键id
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    //菜单id
    @JsonSerialize(using= ToStringSerializer.class)
    private long menuId;
    //createTime
    private LocalDateTime createTime;
    //updateTime
    private LocalDateTime updateTime;
    //creator
    private long creator;
    //deleteType
    private int deleteType = 0;
    //tenantKey
    private String tenantKey;
    //动作类型
    private WfpMenuActionType actionType;
    //动作名称
    private String actionName;
    //目标提交节点
    @JsonSerialize(using= ToStringSerializer.class)
    private long targetNodeid;
    //流程节点
    private List<BrowserEntity> flowNode;
    //提交再添加操作
    @JsonSerialize(using= ToStringSerializer.class)
    private long submitId;
    //日志类型
    private int submitLogtype;
    //排序id
    private int orderid;

    //退回方式
    private String rejectType;
    //退回提交方式
    private String rejectSubmitType;
    //退回触发干预
    private int rejectRemind;
    //退回触发干预节点人员
    private List<BrowserEntity> rejectRemindNodeBrowser;
    //仅节点操作者可见
    private int onlyNodeApprover;
    //退回创建节点
    private int rejectToCreateNode;
    //退回到的节点
    @JsonSerialize(using= ToStringSerializer.class)
    private long rejectToNode;

    //允许修改操作人
    private int allowModifyOperator;

    //提交默认方法
    private int submitDefaultMethod;
    //判断是否启用特定人员不走此动作
    private int enableExcludeUser;
    //退回后处理
    private int rejectExecuteAction;
    //目标节点
    private List<BrowserEntity> targetNodeId;
    //操作人
    private List<BrowserDataDto> operators;
    //是否允许节点操作者干预
    private int interveneOperatorType;
    /**
     * Kept as an array; getOperatorCanIntervene hands out this same array, so writing into its
     * elements changes the setting held by this object.
     */
    private String[] operatorCanIntervene;
    //会签关系
    private String signOrder;
    //抄送关系
    private String ccType;
    //抄送接收人
    private List<BrowserDataDto> ccReceivers;
    //是否默认带流转意见
    private int ccSubmit;

    //抄送后处理
    private int executeAction;
    //目标节点设置
    private int targetExecuteAction;
    //下一节点设置
    private int nextExecuteAction;
    //流程自动创建子流程
    private int triggerSubRequest;

    /**
     * A raw List<Map> with no type arguments. Jackson fills each entry with its default map type,
     * LinkedHashMap, one per JSON object. The compiler checks nothing about keys or values, so
     * code reading an entry must cast what it gets.
     */
    private List<Map> selectFlowNodes;
    //所选节点的流转设置
    private Map<String, WfpCustomMenuSelectFlowSetDTO> selectFlowData;

    //征询节点及接收人
    private int consulNodeType;
    /**
     * The consultation settings follow a four-field shape that the forward, cc and circulate
     * groups below repeat: an int node type, a list of node entries, an int receiver type and a
     * list of receiver entries. Each group is read and written only through its own four getters
     * and setters.
     */
    private List<BrowserEntity> consulNode;
    private int consulReceiverType;
    private List<BrowserDataDto> consulReceiver;

    /**
     * Forward group, with the same four-field shape as the consultation group; all of its values
     * start as 0 or null.
     */
    private int forwardNodeType;
    private List<BrowserEntity> forwardNode;
    private int forwardReceiverType;
    private List<BrowserDataDto> forwardReceiver;

    /**
     * These cc fields are separate from ccType, ccReceivers and ccSubmit above, so JSON carries
     * both a ccReceiver key and a ccReceivers key, each mapped to its own list.
     */
    private int ccNodeType;
    private List<BrowserEntity> ccNode;
    private int ccReceiverType;
    private List<BrowserDataDto> ccReceiver;

    /**
     * Circulate group, the last of the four groups that share the node type, node list, receiver
     * type and receiver list shape.
     */
    private int circulateNodeType;
    private List<BrowserEntity> circulateNode;
    private int circulateReceiverType;
    private List<BrowserDataDto> circulateReceiver;

    //添加动作后处理 动作id
    private long addActionId;

    /**
     * Returns 0 until setId is called, since the field is a primitive long. In JSON the id is
     * written as a string through ToStringSerializer, as are menuId, targetNodeid, submitId and
     * rejectToNode. This keeps all digits for clients that parse JSON numbers as doubles:
     * 9007199254740993 is above 2^53 and would read back as 9007199254740992 if sent as a number.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }


    /**
     * Null until set. LocalDateTime carries no time zone, and its JSON form depends on how the
     * ObjectMapper is set up for java.time types.
     */
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }


    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * The creator id has no ToStringSerializer, so Jackson writes it as a plain JSON number,
     * unlike id and menuId.
     */
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }


    /**
     * The field is set to 0 where it is declared, which is the same value an int field gets
     * anyway, so a new object reads 0 here until setDeleteType is called.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }


    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Null in a new object. The primitive settings around it read 0 instead, so for them a 0
     * cannot be told apart from a value that was never set.
     */
    public WfpMenuActionType getActionType() {
        return actionType;
    }

    public void setActionType(WfpMenuActionType actionType) {
        this.actionType = actionType;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    /**
     * Returns the single long node id. The list of node entries, whose name differs only by an
     * upper-case I, comes from getTargetNodeId. Jackson therefore exposes two JSON keys,
     * targetNodeid and targetNodeId, and a client must match the case exactly.
     */
    public long getTargetNodeid() {
        return targetNodeid;
    }

    public void setTargetNodeid(long targetNodeid) {
        this.targetNodeid = targetNodeid;
    }

    /**
     * Returns the stored list itself, not a copy, and null if none was set. The same holds for
     * every list, map and array getter in this class, so adding to a returned list changes this
     * object.
     */
    public List<BrowserEntity> getFlowNode() {
        return flowNode;
    }

    public void setFlowNode(List<BrowserEntity> flowNode) {
        this.flowNode = flowNode;
    }

    public long getSubmitId() {
        return submitId;
    }

    public void setSubmitId(long submitId) {
        this.submitId = submitId;
    }

    public int getSubmitLogtype() {
        return submitLogtype;
    }

    public void setSubmitLogtype(int submitLogtype) {
        this.submitLogtype = submitLogtype;
    }

    public String getRejectType() {
        return rejectType;
    }

    public void setRejectType(String rejectType) {
        this.rejectType = rejectType;
    }

    public String getRejectSubmitType() {
        return rejectSubmitType;
    }

    public void setRejectSubmitType(String rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    public int getRejectRemind() {
        return rejectRemind;
    }

    public void setRejectRemind(int rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    public List<BrowserEntity> getRejectRemindNodeBrowser() {
        return rejectRemindNodeBrowser;
    }

    public void setRejectRemindNodeBrowser(List<BrowserEntity> rejectRemindNodeBrowser) {
        this.rejectRemindNodeBrowser = rejectRemindNodeBrowser;
    }

    public int getOnlyNodeApprover() {
        return onlyNodeApprover;
    }

    public void setOnlyNodeApprover(int onlyNodeApprover) {
        this.onlyNodeApprover = onlyNodeApprover;
    }

    public int getRejectToCreateNode() {
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(int rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    /**
     * Returns 0 when no node was set. The id goes to JSON as a string, for example "42" rather
     * than 42.
     */
    public long getRejectToNode() {
        return rejectToNode;
    }

    public void setRejectToNode(long rejectToNode) {
        this.rejectToNode = rejectToNode;
    }

    public int getAllowModifyOperator() {
        return allowModifyOperator;
    }

    public void setAllowModifyOperator(int allowModifyOperator) {
        this.allowModifyOperator = allowModifyOperator;
    }

    public int getSubmitDefaultMethod() {
        return submitDefaultMethod;
    }

    public void setSubmitDefaultMethod(int submitDefaultMethod) {
        this.submitDefaultMethod = submitDefaultMethod;
    }

    public int getEnableExcludeUser() {
        return enableExcludeUser;
    }

    public void setEnableExcludeUser(int enableExcludeUser) {
        this.enableExcludeUser = enableExcludeUser;
    }

    public int getRejectExecuteAction() {
        return rejectExecuteAction;
    }

    public void setRejectExecuteAction(int rejectExecuteAction) {
        this.rejectExecuteAction = rejectExecuteAction;
    }

    /**
     * The list form of the target node, kept apart from the long value that getTargetNodeid
     * returns.
     */
    public List<BrowserEntity> getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(List<BrowserEntity> targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public List<BrowserDataDto> getOperators() {
        return operators;
    }

    public void setOperators(List<BrowserDataDto> operators) {
        this.operators = operators;
    }

    public String getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(String signOrder) {
        this.signOrder = signOrder;
    }

    public int getExecuteAction() {
        return executeAction;
    }

    public void setExecuteAction(int executeAction) {
        this.executeAction = executeAction;
    }

    public int getTargetExecuteAction() {
        return targetExecuteAction;
    }

    public void setTargetExecuteAction(int targetExecuteAction) {
        this.targetExecuteAction = targetExecuteAction;
    }

    public int getNextExecuteAction() {
        return nextExecuteAction;
    }

    public void setNextExecuteAction(int nextExecuteAction) {
        this.nextExecuteAction = nextExecuteAction;
    }

    public int getTriggerSubRequest() {
        return triggerSubRequest;
    }

    public void setTriggerSubRequest(int triggerSubRequest) {
        this.triggerSubRequest = triggerSubRequest;
    }

    /**
     * Each value is a WfpCustomMenuSelectFlowSetDTO that Jackson builds from the matching JSON
     * object. The keys are taken as given and are not checked here against selectFlowNodes or any
     * node id.
     */
    public Map<String, WfpCustomMenuSelectFlowSetDTO> getSelectFlowData() {
        return selectFlowData;
    }

    public void setSelectFlowData(Map<String, WfpCustomMenuSelectFlowSetDTO> selectFlowData) {
        this.selectFlowData = selectFlowData;
    }

    public List<Map> getSelectFlowNodes() {
        return selectFlowNodes;
    }

    public void setSelectFlowNodes(List<Map> selectFlowNodes) {
        this.selectFlowNodes = selectFlowNodes;
    }

    public int getCcNodeType() {
        return ccNodeType;
    }

    public void setCcNodeType(int ccNodeType) {
        this.ccNodeType = ccNodeType;
    }

    public List<BrowserEntity> getCcNode() {
        return ccNode;
    }

    public void setCcNode(List<BrowserEntity> ccNode) {
        this.ccNode = ccNode;
    }

    public int getCcReceiverType() {
        return ccReceiverType;
    }

    public void setCcReceiverType(int ccReceiverType) {
        this.ccReceiverType = ccReceiverType;
    }

    public List<BrowserDataDto> getCcReceiver() {
        return ccReceiver;
    }

    public void setCcReceiver(List<BrowserDataDto> ccReceiver) {
        this.ccReceiver = ccReceiver;
    }

    public int getCirculateNodeType() {
        return circulateNodeType;
    }

    public void setCirculateNodeType(int circulateNodeType) {
        this.circulateNodeType = circulateNodeType;
    }

    public List<BrowserEntity> getCirculateNode() {
        return circulateNode;
    }

    public void setCirculateNode(List<BrowserEntity> circulateNode) {
        this.circulateNode = circulateNode;
    }

    public int getCirculateReceiverType() {
        return circulateReceiverType;
    }

    public void setCirculateReceiverType(int circulateReceiverType) {
        this.circulateReceiverType = circulateReceiverType;
    }

    public List<BrowserDataDto> getCirculateReceiver() {
        return circulateReceiver;
    }

    public void setCirculateReceiver(List<BrowserDataDto> circulateReceiver) {
        this.circulateReceiver = circulateReceiver;
    }

    public int getConsulNodeType() {
        return consulNodeType;
    }

    public void setConsulNodeType(int consulNodeType) {
        this.consulNodeType = consulNodeType;
    }

    public List<BrowserEntity> getConsulNode() {
        return consulNode;
    }

    public void setConsulNode(List<BrowserEntity> consulNode) {
        this.consulNode = consulNode;
    }

    public int getConsulReceiverType() {
        return consulReceiverType;
    }

    public void setConsulReceiverType(int consulReceiverType) {
        this.consulReceiverType = consulReceiverType;
    }

    public List<BrowserDataDto> getConsulReceiver() {
        return consulReceiver;
    }

    public void setConsulReceiver(List<BrowserDataDto> consulReceiver) {
        this.consulReceiver = consulReceiver;
    }

    public int getForwardNodeType() {
        return forwardNodeType;
    }

    public void setForwardNodeType(int forwardNodeType) {
        this.forwardNodeType = forwardNodeType;
    }

    public List<BrowserEntity> getForwardNode() {
        return forwardNode;
    }

    public void setForwardNode(List<BrowserEntity> forwardNode) {
        this.forwardNode = forwardNode;
    }

    public int getForwardReceiverType() {
        return forwardReceiverType;
    }

    public void setForwardReceiverType(int forwardReceiverType) {
        this.forwardReceiverType = forwardReceiverType;
    }

    public List<BrowserDataDto> getForwardReceiver() {
        return forwardReceiver;
    }

    public void setForwardReceiver(List<BrowserDataDto> forwardReceiver) {
        this.forwardReceiver = forwardReceiver;
    }

    public String getCcType() {
        return ccType;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    /**
     * The cc receiver list that goes with ccType and ccSubmit. It is a separate list from the one
     * getCcReceiver returns.
     */
    public List<BrowserDataDto> getCcReceivers() {
        return ccReceivers;
    }

    public void setCcReceivers(List<BrowserDataDto> ccReceivers) {
        this.ccReceivers = ccReceivers;
    }

    public int getCcSubmit() {
        return ccSubmit;
    }

    public void setCcSubmit(int ccSubmit) {
        this.ccSubmit = ccSubmit;
    }

    /**
     * Returns 0 when unset. This long has no ToStringSerializer, so JSON carries it as a number.
     */
    public long getAddActionId() {
        return addActionId;
    }

    public void setAddActionId(long addActionId) {
        this.addActionId = addActionId;
    }

    /**
     * A primitive int that reads 0 until set. It is stored apart from the operatorCanIntervene
     * array, and nothing in this class ties the two together.
     */
    public int getInterveneOperatorType() {
        return interveneOperatorType;
    }

    public void setInterveneOperatorType(int interveneOperatorType) {
        this.interveneOperatorType = interveneOperatorType;
    }

    public String[] getOperatorCanIntervene() {
        return operatorCanIntervene;
    }

    public void setOperatorCanIntervene(String[] operatorCanIntervene) {
        this.operatorCanIntervene = operatorCanIntervene;
    }
}
