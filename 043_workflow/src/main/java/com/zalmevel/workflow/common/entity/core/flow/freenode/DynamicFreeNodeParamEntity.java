/*
 * Bundles the parameters for adding signers to a request's flow at runtime. These cover where to
 * add (request, workflow, current node and add-sign node) and how the new node behaves (type, edit
 * rights, sign and merge rules, parallelism). They also cover who handles or is copied, and
 * follow-up switches such as deleting the old path or submitting right after. Swagger
 * ApiModelProperty annotations carry the documented codes into generated API docs. addFreeNodeData
 * makes the type recursive, and getType is the only accessor with logic.
 */
package com.zalmevel.workflow.common.entity.core.flow.freenode;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * @Description 动态加签-参数实体
 */
public class DynamicFreeNodeParamEntity implements Serializable {

    private long requestId;

    private long workflowId;

    @ApiModelProperty("当前节点ID")
    private long currentNodeId;

    private long addSignNodeId;

    /**
     * As an int, this starts at 0 when a client omits it, which selects the 0 code listed in the
     * annotation. The same applies to mergeType, isParallel and signType.
     */
    @ApiModelProperty("下一节点编辑权限 0 不可调整 1 仅允许添加新节点 2 允许添加新节点且允许修改后续节点")
    private int nextNodeEditPurview;

    @ApiModelProperty("是否可修改审批表内容 0 不可修改，1 可修改 nodeType=1 或 nodeType=2 时才传递。")
    private int isModifiable;

    @ApiModelProperty("节点类型 9 查阅(没有允许修改审批表权限) 1 审批（只有审批才有退回设置） 2 确认")
    private int nodeType;


    @ApiModelProperty("合并方式 （0：指定分支通过，1: 按比例通过，2：按分支数通过）")
    private int mergeType;

    /**
     * Nothing here checks mergeValue against mergeType. With mergeType 1, a caller passing 150 has
     * 150 stored as given.
     */
    @ApiModelProperty("合并参数 mergeType=1时，该值为0-100，mergeType=2时，该值消息等于分支数")
    private int mergeValue;

    @ApiModelProperty("1：并行，0 ： 串行")
    private int isParallel;

    /**
     * The value is kept as one string, and splitting it into operator ids is left to callers. The
     * same holds for ccOperators.
     */
    @ApiModelProperty("操作者串 以,分割。")
    private String operatorIds;

    @ApiModelProperty("节点会签方式 0:非会签，1：会签，2：依次逐个处理")
    private int signType;

    @ApiModelProperty("抄送人，多个抄送人以逗号分隔。")
    private String ccOperators;

    @ApiModelProperty("抄送人会签关系 3 抄送不需提交 4 抄送需提交")
    private int ccSignType;

    /**
     * This is boxed, so null marks it unset. currentNodeId and addSignNodeId are primitives that
     * read 0 instead.
     */
    private Long nodeId;

    private String nodeName;

    private String freeNodeData;

    /**
     * Each inner element is itself a full DynamicFreeNodeParamEntity, and its own addFreeNodeData
     * can nest further. The outer list groups these inner lists, and the field is null until set.
     */
    private List<List<DynamicFreeNodeParamEntity>> addFreeNodeData;

    private Integer type;

    private Integer clientType;

    /**
     * The accessors are isDelFreePath and setDelFreePath, so bean mappers name this property
     * delFreePath.
     */
    @ApiModelProperty("当加签节点为普通节点时，是否删除原有的path。 true :删除；false：不删除")
    private boolean isDelFreePath;

    private boolean addSignAndSubmit;

    private long operateLogId;

    /**
     * 0 流程流转 1 提交
     */
    private int defFlowType;

    private boolean useMaxWeightUser;

    /**
     * otherParam holds a single map and otherParams a list of maps. Both are stored and returned
     * as given, and both are null until set.
     */
    private Map<String, Object> otherParam;

    private List<Map<String,Object>> otherParams;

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

    public long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public int getNextNodeEditPurview() {
        return nextNodeEditPurview;
    }

    public void setNextNodeEditPurview(int nextNodeEditPurview) {
        this.nextNodeEditPurview = nextNodeEditPurview;
    }

    public int getIsModifiable() {
        return isModifiable;
    }

    public void setIsModifiable(int isModifiable) {
        this.isModifiable = isModifiable;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getMergeType() {
        return mergeType;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    public int getMergeValue() {
        return mergeValue;
    }

    public void setMergeValue(int mergeValue) {
        this.mergeValue = mergeValue;
    }

    public int getIsParallel() {
        return isParallel;
    }

    public void setIsParallel(int isParallel) {
        this.isParallel = isParallel;
    }

    public String getOperatorIds() {
        return operatorIds;
    }

    public void setOperatorIds(String operatorIds) {
        this.operatorIds = operatorIds;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getFreeNodeData() {
        return freeNodeData;
    }

    public void setFreeNodeData(String freeNodeData) {
        this.freeNodeData = freeNodeData;
    }

    public String getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(String ccOperators) {
        this.ccOperators = ccOperators;
    }

    public int getCcSignType() {
        return ccSignType;
    }

    public void setCcSignType(int ccSignType) {
        this.ccSignType = ccSignType;
    }

    public List<List<DynamicFreeNodeParamEntity>> getAddFreeNodeData() {
        return addFreeNodeData;
    }

    public void setAddFreeNodeData(List<List<DynamicFreeNodeParamEntity>> addFreeNodeData) {
        this.addFreeNodeData = addFreeNodeData;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * Returns 0 when type is null, so callers never unbox null. The cost is that callers cannot
     * tell an unset type from an explicit 0: after setType(null), getType() gives 0. clientType
     * has no such default and can return null.
     */
    public Integer getType() {
        return Optional.ofNullable(type).orElse(0);
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getAddSignNodeId() {
        return addSignNodeId;
    }

    public void setAddSignNodeId(long addSignNodeId) {
        this.addSignNodeId = addSignNodeId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public boolean isDelFreePath() {
        return isDelFreePath;
    }

    public void setDelFreePath(boolean delFreePath) {
        isDelFreePath = delFreePath;
    }

    public boolean isAddSignAndSubmit() {
        return addSignAndSubmit;
    }

    public void setAddSignAndSubmit(boolean addSignAndSubmit) {
        this.addSignAndSubmit = addSignAndSubmit;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public int getDefFlowType() {
        return defFlowType;
    }

    public void setDefFlowType(int defFlowType) {
        this.defFlowType = defFlowType;
    }

    public boolean isUseMaxWeightUser() {
        return useMaxWeightUser;
    }

    public void setUseMaxWeightUser(boolean useMaxWeightUser) {
        this.useMaxWeightUser = useMaxWeightUser;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    public List<Map<String, Object>> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(List<Map<String, Object>> otherParams) {
        this.otherParams = otherParams;
    }
}
