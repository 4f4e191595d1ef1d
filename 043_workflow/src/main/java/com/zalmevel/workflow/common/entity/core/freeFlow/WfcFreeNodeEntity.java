/*
 * Holds every setting of one node in a free-flow request: its place in the workflow template and
 * request, its parent node, name and order, its operators and copy recipients, its timeout and
 * reminder rules, how rejection and submission behave, and per-node permissions. It has no logic;
 * each field is read and written through a getter and setter pair, and WfcFreeNodeGroupEntity
 * attaches one instance as its nodeEntity. Jackson annotations shape the JSON: most numeric ids
 * and codes are written as strings, the three enum fields use their own serializers, and three
 * boolean getters are pinned to names that keep their is prefix.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnumJsonSerializer;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfpNodeAttrEnumJsonSerializer;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfpNodeTypeEnumJsonSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 自由工作流核心数据节点实体类
 */
public class WfcFreeNodeEntity implements Serializable {
    /**
     * Record id of this node. Like workflowId, requestId, parentNodeId and groupId below, it is
     * written as a JSON string, so a value such as 9007199254740993 is not rounded by a client
     * that reads numbers as doubles. The field is primitive, so an id that was never set reads as
     * 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /*工作流模板id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /*请求id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /*父类节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long parentNodeId;
    /*节点名称*/
    private String nodeName;
    /*节点操作序列*/
    @JsonSerialize(using = ToStringSerializer.class)
    private float orderId;
    /*是否可编辑*/
    private boolean isModifiable;
    /*工作流节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupId;
    /*操作者id*/
    private String operatorIds;
    /*操作者集合*/
    private List<Map<String, Object>> nodeOperators;
    /*节点类型*/
    @JsonSerialize(using = WfpNodeTypeEnumJsonSerializer.class)
    private WfpNodeType nodeType;
    /*节点属性*/
    @JsonSerialize(using = WfpNodeAttrEnumJsonSerializer.class)
    private WfpNodeAttr nodeAttr;
    /*签字意见*/
    private String signType;
    /*下一节点操作者编辑权限*/
    @JsonSerialize(using = WfcNextNodeEditPurviewEnumJsonSerializer.class)
    private WfcNextNodeEditPurviewEnum nextNodeEditPurview;
    /*合并类型*/
    private int mergeType;
    /*合并类型值*/
    private int mergeValue;
    /*超时类型*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int overflowtimetype;
    /*超时日期*/
    private String overflowtimedate;
    /*超时转交操作者*/
    private List<String> overtimeToNextOperator;
    /*超时后是否循环提醒*/
    private boolean afterLoopRemind;
    /*超时后多久循环提醒*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int afterRemindInterval;
    /*提前提醒时间*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int advanceRemind;
    /*超时前是否循环提醒*/
    private boolean beforeLoopRemind;
    /*超时前多久循环提醒*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int beforeRemindInterval;
    /*当前节点操作时限:时*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int overflowtimehour;
    /*当前节点操作时限:分*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int overflowtimeminute;
    /* 退回方式 */
    @JsonSerialize(using = ToStringSerializer.class)
    private int rejectType;
    /*退回提醒*/
    private boolean isRejectRemind;
    /**
     * This annotation applies to the field excludeApprovedPerson after the comment and fixes its
     * JSON name to that same word; the getter isExcludeApprovedPerson carries no annotation of its
     * own.
     */
    @JsonProperty("excludeApprovedPerson")
    /*退回至当前节点排除已审批人*/ private boolean excludeApprovedPerson;
    /*退回时选择提醒节点*/
    private boolean isRejectSelectRemindNode;
    /* 提交到下一节点 */
    @JsonSerialize(using = ToStringSerializer.class)
    private int submitDirect;
    /*抄送操作者*/
    private String ccOperators;
    /*抄送节点类型*/
    @JsonSerialize(using = ToStringSerializer.class)
    private int ccSignType;
    /*抄送操作人*/
    private List<Map<String, Object>> nodeCcOperators;
    /*节点状态*/
    private int nodeStatus = 0;
    /*是否必经节点*/
    private boolean mustPass;
    //允许修改
    @JsonSerialize(using = ToStringSerializer.class)
    private int allowModify;
    //允许转发
    @JsonSerialize(using = ToStringSerializer.class)
    private int allowForward;
    //允许转办
    @JsonSerialize(using = ToStringSerializer.class)
    private int allowTransfer;
    //允许流程干预
    @JsonSerialize(using = ToStringSerializer.class)
    private int allowComments;
    /*节点默认操作者显示*/
    private String defaultOperatorName;
    /**
     * The ApiModelProperty texts on this and the next three fields only describe the properties in
     * the generated Swagger API documentation; they do not change how Jackson reads or writes
     * them.
     */
    @ApiModelProperty("允许退回修改节点操作者")
    private boolean rejectAllowModifyOper;
    @ApiModelProperty("退回至目标节点排除抄送人")
    private boolean rejectExcludeCc;
    @ApiModelProperty("仅一个退回节点时不显示退回设置窗口")
    private boolean oneNodeNotShow;

    /**
     * openPenal starts as true, unlike every other boolean field here, so an object built through
     * the no-argument constructor keeps true when incoming JSON leaves the key out.
     */
    @ApiModelProperty("节点是否可以点击卡片")
    private boolean openPenal = true;

    /**
     * Uses a get prefix for a boolean instead of is; Jackson accepts either form, so this getter
     * and its setter still map to the property oneNodeNotShow.
     */
    public boolean getOneNodeNotShow() {
        return oneNodeNotShow;
    }

    public void setOneNodeNotShow(boolean oneNodeNotShow) {
        this.oneNodeNotShow = oneNodeNotShow;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getOperatorIds() {
        return operatorIds;
    }

    public void setOperatorIds(String operatorIds) {
        this.operatorIds = operatorIds;
    }

    /**
     * nodeOperators is stored apart from the operatorIds string; neither setter touches the other
     * field, so a change to one is not reflected in the other.
     */
    public List<Map<String, Object>> getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(List<Map<String, Object>> nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * Written to JSON by WfcNextNodeEditPurviewEnumJsonSerializer instead of Jackson's default
     * enum handling.
     */
    public WfcNextNodeEditPurviewEnum getNextNodeEditPurview() {
        return nextNodeEditPurview;
    }

    public void setNextNodeEditPurview(WfcNextNodeEditPurviewEnum nextNodeEditPurview) {
        this.nextNodeEditPurview = nextNodeEditPurview;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * parentNodeId is a primitive long, so a node whose parent was never set reports 0, and the
     * code here draws no line between that and a real id of 0.
     */
    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * orderId is a float, so values such as 1.5 can sit between 1 and 2; ToStringSerializer writes
     * it with Float.toString, giving the JSON string "1.5".
     */
    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    /**
     * Jackson would name this property modifiable, dropping the is from the getter; the annotation
     * keeps the key isModifiable, while the setter is named setModifiable.
     */
    @JsonProperty("isModifiable")
    public boolean isModifiable() {
        return isModifiable;
    }

    public void setModifiable(boolean modifiable) {
        isModifiable = modifiable;
    }

    /**
     * nodeType here and nodeAttr below are written by WfpNodeTypeEnumJsonSerializer and
     * WfpNodeAttrEnumJsonSerializer, not by Jackson's default enum output.
     */
    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public WfpNodeAttr getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(WfpNodeAttr nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    /**
     * mergeType and mergeValue carry no ToStringSerializer, so they appear in JSON as numbers,
     * unlike most int codes in this class. WfcFreeNodeGroupEntity holds mergeValue as a String, so
     * copying between the two needs a conversion.
     */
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

    /**
     * The time limit is spread over overflowtimetype, overflowtimedate (kept as a String),
     * overflowtimehour and overflowtimeminute; the int parts are written as JSON strings, for
     * example 30 becomes "30", and nothing here combines them.
     */
    public int getOverflowtimetype() {
        return overflowtimetype;
    }

    public void setOverflowtimetype(int overflowtimetype) {
        this.overflowtimetype = overflowtimetype;
    }

    public String getOverflowtimedate() {
        return overflowtimedate;
    }

    public void setOverflowtimedate(String overflowtimedate) {
        this.overflowtimedate = overflowtimedate;
    }

    /**
     * afterRemindInterval, advanceRemind and beforeRemindInterval are each written as JSON
     * strings; the loop flags afterLoopRemind and beforeLoopRemind are separate booleans, and no
     * code here ties an interval to its flag.
     */
    public int getAfterRemindInterval() {
        return afterRemindInterval;
    }

    public void setAfterRemindInterval(int afterRemindInterval) {
        this.afterRemindInterval = afterRemindInterval;
    }

    public int getAdvanceRemind() {
        return advanceRemind;
    }

    public void setAdvanceRemind(int advanceRemind) {
        this.advanceRemind = advanceRemind;
    }

    public int getBeforeRemindInterval() {
        return beforeRemindInterval;
    }

    public void setBeforeRemindInterval(int beforeRemindInterval) {
        this.beforeRemindInterval = beforeRemindInterval;
    }

    /**
     * Hour and minute are kept as two ints with no check or carry between them; a limit of two and
     * a half hours is hour 2 and minute 30, written as "2" and "30".
     */
    public int getOverflowtimehour() {
        return overflowtimehour;
    }

    public void setOverflowtimehour(int overflowtimehour) {
        this.overflowtimehour = overflowtimehour;
    }

    public int getOverflowtimeminute() {
        return overflowtimeminute;
    }

    public void setOverflowtimeminute(int overflowtimeminute) {
        this.overflowtimeminute = overflowtimeminute;
    }

    /**
     * Returns the stored list reference, null until a setter runs; changes made through the
     * returned list change this entity.
     */
    public List<String> getOvertimeToNextOperator() {
        return overtimeToNextOperator;
    }

    public void setOvertimeToNextOperator(List<String> overtimeToNextOperator) {
        this.overtimeToNextOperator = overtimeToNextOperator;
    }

    public boolean isAfterLoopRemind() {
        return afterLoopRemind;
    }

    public void setAfterLoopRemind(boolean afterLoopRemind) {
        this.afterLoopRemind = afterLoopRemind;
    }

    public boolean isBeforeLoopRemind() {
        return beforeLoopRemind;
    }

    public void setBeforeLoopRemind(boolean beforeLoopRemind) {
        this.beforeLoopRemind = beforeLoopRemind;
    }

    /**
     * rejectType is a code written as a JSON string; its values are not interpreted in this class.
     */
    public int getRejectType() {
        return rejectType;
    }

    public void setRejectType(int rejectType) {
        this.rejectType = rejectType;
    }

    /**
     * As with isModifiable, the annotation keeps the JSON key isRejectRemind instead of the
     * rejectRemind Jackson would derive from this getter.
     */
    @JsonProperty("isRejectRemind")
    public boolean isRejectRemind() {
        return isRejectRemind;
    }

    public void setRejectRemind(boolean rejectRemind) {
        isRejectRemind = rejectRemind;
    }

    public boolean isExcludeApprovedPerson() {
        return excludeApprovedPerson;
    }

    public void setExcludeApprovedPerson(boolean excludeApprovedPerson) {
        this.excludeApprovedPerson = excludeApprovedPerson;
    }

    /**
     * The annotation keeps the JSON key isRejectSelectRemindNode rather than the
     * rejectSelectRemindNode Jackson would otherwise derive from this getter.
     */
    @JsonProperty("isRejectSelectRemindNode")
    public boolean isRejectSelectRemindNode() {
        return isRejectSelectRemindNode;
    }

    public void setRejectSelectRemindNode(boolean rejectSelectRemindNode) {
        isRejectSelectRemindNode = rejectSelectRemindNode;
    }

    /**
     * submitDirect is an int code written as a JSON string; this class gives it no meaning beyond
     * storage.
     */
    public int getSubmitDirect() {
        return submitDirect;
    }

    public void setSubmitDirect(int submitDirect) {
        this.submitDirect = submitDirect;
    }

    /**
     * ccOperators is a String kept apart from the nodeCcOperators list, mirroring operatorIds and
     * nodeOperators; setting one leaves the other unchanged.
     */
    public String getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(String ccOperators) {
        this.ccOperators = ccOperators;
    }

    /**
     * ccSignType is written as a JSON string, unlike signType, which is already a String.
     */
    public int getCcSignType() {
        return ccSignType;
    }

    public void setCcSignType(int ccSignType) {
        this.ccSignType = ccSignType;
    }

    /**
     * nodeStatus is set to 0 at declaration, the same as the int default, and has no
     * ToStringSerializer, so it appears in JSON as a number.
     */
    public int getNodeStatus() {
        return nodeStatus;
    }

    public void setNodeStatus(int nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public boolean isMustPass() {
        return mustPass;
    }

    public void setMustPass(boolean mustPass) {
        this.mustPass = mustPass;
    }

    /**
     * allowModify, allowForward, allowTransfer and allowComments are ints rather than booleans and
     * are each written as JSON strings; their allowed values are not checked here.
     */
    public int getAllowModify() {
        return allowModify;
    }

    public void setAllowModify(int allowModify) {
        this.allowModify = allowModify;
    }

    public int getAllowForward() {
        return allowForward;
    }

    public void setAllowForward(int allowForward) {
        this.allowForward = allowForward;
    }

    public int getAllowTransfer() {
        return allowTransfer;
    }

    public void setAllowTransfer(int allowTransfer) {
        this.allowTransfer = allowTransfer;
    }

    public int getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public String getDefaultOperatorName() {
        return defaultOperatorName;
    }

    public void setDefaultOperatorName(String defaultOperatorName) {
        this.defaultOperatorName = defaultOperatorName;
    }

    /**
     * Returns the stored list reference, null until set; edits through it change this entity
     * directly.
     */
    public List<Map<String, Object>> getNodeCcOperators() {
        return nodeCcOperators;
    }

    public void setNodeCcOperators(List<Map<String, Object>> nodeCcOperators) {
        this.nodeCcOperators = nodeCcOperators;
    }

    public boolean isRejectAllowModifyOper() {
        return rejectAllowModifyOper;
    }

    public void setRejectAllowModifyOper(boolean rejectAllowModifyOper) {
        this.rejectAllowModifyOper = rejectAllowModifyOper;
    }

    /**
     * Reports true for a new instance unless setOpenPenal(false) has been called.
     */
    public boolean isOpenPenal() {
        return openPenal;
    }

    public void setOpenPenal(boolean openPenal) {
        this.openPenal = openPenal;
    }

    /**
     * rejectExcludeCc is false until set, as is rejectAllowModifyOper above.
     */
    public boolean isRejectExcludeCc() {
        return rejectExcludeCc;
    }

    public void setRejectExcludeCc(boolean rejectExcludeCc) {
        this.rejectExcludeCc = rejectExcludeCc;
    }
}
