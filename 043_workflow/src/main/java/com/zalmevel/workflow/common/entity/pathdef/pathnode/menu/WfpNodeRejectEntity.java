/*
 * Holds one workflow node's reject (send-back) settings as a plain mutable bean, with identifiers,
 * audit fields, two enum-typed choices and many int-coded flags. Jackson annotations shape its
 * JSON form: long ids are written as strings, and date-times use the jsr310 LocalDateTime
 * serializer and deserializer. Each field also carries ElogTransform metadata with a display name,
 * a label id and, for coded fields, a map from stored value to label id. Several settings come in
 * groups that must agree, such as a raw node id with a log string and an rpc string, or
 * rejectRange with rejectRangeShowName. Every method is a bare getter, setter or constructor, so
 * nothing here keeps those groups in step, and callers must.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 流程节点退回设置实体类
 */
@ElogTransform(tablename = "wfp_node_reject", name = "退回设置表", labelId = 70410)
public class WfpNodeRejectEntity implements Serializable {

    /**
     * Primary key. ToStringSerializer writes the long as a JSON string, so JavaScript clients keep
     * ids above 2^53 exact; as a number, 9007199254740993 would round to 9007199254740992.
     * workflowId, nodeId, requestId and creator are serialized the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;
    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;
    /**
     * 节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    private long nodeId;
    /**
     * 请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    private long requestId;
    /**
     * 创建时间
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;
    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    /**
     * 退回类型
     */
    @ElogTransform(name = "退回类型", labelId = 70411, valuesKVPairs = "{\"FREE\":\"28096\",\"BY_STEP\":\"58123\",\"RANGE\":\"58124\",\"BY_LINK\":\"58122\",\"BY_SENDER\":\"260105\"}")
    private WfpRejectType rejectType;
    /**
     * 退回可选范围
     */
    @ElogTransform(name = "退回可选范围", labelId = 70412, ignore = true)
    private String rejectRange;
    /**
     * 退回可选范围显示名称
     */
    @ElogTransform(name = "退回可选范围", labelId = 70412)
    private String rejectRangeShowName;
    /**
     * 退回后提交类型
     */
    @ElogTransform(name = "退回后提交类型", labelId = 70413, valuesKVPairs = "{\"BY_STEP\":\"30009\",\"DIRECT\":\"11951\",\"OPERATOR_SELECT\":\"58114\",\"DIRECT_FORK\":\"58126\"}")
    private WfpRejectSubmitType rejectSubmitType;
    /**
     * 退回提醒方式
     */
    @ElogTransform(name = "审批退回提醒", labelId = 97372, valuesKVPairs = "{\"0\":\"110357\",\"1\":\"205168\",\"2\":\"205173\",\"3\":\"205170\"}")
    private int rejectRemind;

    /**
     * Int flag with coded values 0 and 1 in its annotation, marked ignore = true; unlike the
     * fields around it, it has no doc comment, and both of its accessors are deprecated.
     */
    @ElogTransform(name = "退回时可设置提醒节点", labelId = 70415, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int ischangeRemindNode;
    /**
     * 默认退回后提交类型
     */
    @ElogTransform(name = "默认退回后提交类型", labelId = 70416, valuesKVPairs = "{\"0\":\"30009\",\"1\":\"11951\",\"2\":\"58126\"}")
    private int submitDefaultMethod;
    /**
     * 节点未设置退回出口时退至创建节点
     */
    @ElogTransform(name = "节点未设置退回出口时退至创建节点", labelId = 70417, valuesKVPairs = "{\"-1\":\"58950\",\"1\":\"58951\"}")
    private int rejectToCreateNode;
    /**
     * 启用自定义设置
     */
    @ElogTransform(name = "启用自定义设置", labelId = 97375, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int enableCustomSet;

    /**
     * 退回到目标节点时重新读取节点操作者设置
     */
    @ElogTransform(name = "退回到目标节点时重新读取节点操作者设置", labelId = 97373, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int rereadNodeOperator;

    /**
     * 退回直达本节点时排除已批准人员
     */
    @ElogTransform(name = "直达本节点时排除已批准人员", labelId = 143416, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableExcludeUser;

    /**
     * 是否全局
     */
    @ElogTransform(name = "", ignore = true)
    private int isGlobal;

    /**
     * 所属模块
     */
    @ElogTransform(name = "所属模块", ignore = true)
    private int sdkModule;

    /**
     * 仅节点审批人
     */
    @ElogTransform(name = "仅节点审批人", labelId = 205164, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int onlyNodeApprover;
    /**
     * 流程退回提醒节点
     */
    @ElogTransform(name = "流程退回提醒节点", ignore = true)
    private long rejectRemindNode;
    /**
     * 流程退回提醒节点(日志用)
     */
    @ElogTransform(name = "流程退回提醒节点", labelId = 205165)
    private String rejectRemindNodeLogValue;

    /**
     * 流程退回提醒节点(rpc通信用)
     */
    @ElogTransform(name = "流程退回提醒节点rpc", ignore = true)
    private String rejectRemindNodeStr;
    /**
     * 默认选中节点下拉框
     */
    @ElogTransform(name = "默认选中节点下拉框", labelId = 205166, valuesKVPairs = "{\"0\":\"205171\",\"1\":\"205172\",\"2\":\"56327\",\"3\":\"58121\"}")
    private int defaultNodeOption;
    /**
     * 默认选中节点
     */
    @ElogTransform(name = "默认选中节点", ignore = true)
    private long defaultNodeValue;

    /**
     * 默认选中节点(日志用)
     */
    @ElogTransform(name = "默认选中节点", labelId = 205167)
    private String defaultNodeLogValue;

    /**
     * 默认选中节点(rpc通信用)
     */
    @ElogTransform(name = "默认选中节点rpc", ignore = true)
    private String defaultNodeIdStr;

    /**
     * 允许修改退回节点操作者
     */
    @ElogTransform(name = "允许修改退回节点操作者", labelId = 263417, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int allowModifyNodeOper;
    /**
     * 仅一个退回节点时不显示退回设置窗口
     */
    @ElogTransform(name = "仅一个退回节点时不显示退回设置窗口", labelId = 279409, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int oneNodeNotShow;

    /**
     * 退回时排除抄送人
     */
    @ElogTransform(name = "退回至目标节点排除抄送人", labelId = 284682, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int excludeCcOperator;

    /**
     * No-arg constructor for Jackson and other reflection-based mappers. Every long and int starts
     * at 0 and every reference at null; deleteType is also set to 0 by its initializer.
     */
    public WfpNodeRejectEntity() {
    }

    /**
     * Sets only the workflow, the node and both enum choices. id, requestId, tenantKey, the
     * timestamps and all int flags keep their defaults, so callers must set them separately before
     * relying on them.
     */
    public WfpNodeRejectEntity(long workflowId, long nodeId, WfpRejectType rejectType, WfpRejectSubmitType rejectSubmitType) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.rejectType = rejectType;
        this.rejectSubmitType = rejectSubmitType;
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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }


    /**
     * Through the jsr310 LocalDateTime serializer and deserializer, a value without zone or offset
     * goes out and comes back, so readers must agree on the time zone it means.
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
     * Creator id, also written to JSON as a string by ToStringSerializer.
     */
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * Stays 0 unless set; the annotation gives it no value map, so its codes are defined
     * elsewhere.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Null until set, including after the four-argument constructor.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Its annotation maps the enum names FREE, BY_STEP, RANGE, BY_LINK and BY_SENDER to label ids,
     * so the log labels only match if those constant names stay the same.
     */
    public WfpRejectType getRejectType() {
        return rejectType;
    }

    public void setRejectType(WfpRejectType rejectType) {
        this.rejectType = rejectType;
    }

    public String getRejectRange() {
        return rejectRange;
    }

    /**
     * Replaces only the raw range; rejectRangeShowName, the form written to the log, is not
     * updated and must be set to match.
     */
    public void setRejectRange(String rejectRange) {
        this.rejectRange = rejectRange;
    }

    public WfpRejectSubmitType getRejectSubmitType() {
        return rejectSubmitType;
    }

    /**
     * Its annotation maps BY_STEP, DIRECT, OPERATOR_SELECT and DIRECT_FORK to label ids; renaming
     * an enum constant would break that mapping.
     */
    public void setRejectSubmitType(WfpRejectSubmitType rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    public int getRejectRemind() {
        return rejectRemind;
    }

    /**
     * The annotation maps codes 0 to 3. The setter takes any int with no range check.
     */
    public void setRejectRemind(int rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    public int getEnableCustomSet() {
        return enableCustomSet;
    }

    public void setEnableCustomSet(int enableCustomSet) {
        this.enableCustomSet = enableCustomSet;
    }

    /**
     * Deprecated, and its field is marked ignore = true.
     */
    @Deprecated
    public int getIschangeRemindNode() {
        return ischangeRemindNode;
    }

    @Deprecated
    public void setIschangeRemindNode(int ischangeRemindNode) {
        this.ischangeRemindNode = ischangeRemindNode;
    }

    /**
     * Int codes 0, 1 and 2 in the annotation use the same label ids as BY_STEP, DIRECT and
     * DIRECT_FORK of rejectSubmitType. No code here converts between the int and the enum.
     */
    public int getSubmitDefaultMethod() {
        return submitDefaultMethod;
    }

    public void setSubmitDefaultMethod(int submitDefaultMethod) {
        this.submitDefaultMethod = submitDefaultMethod;
    }

    /**
     * Request id, serialized as a JSON string. It stays 0 when the settings are not tied to a
     * request.
     */
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * The annotation maps only -1 and 1. A fresh instance holds 0, which matches neither key until
     * the setter is called.
     */
    public int getRejectToCreateNode() {
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(int rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    public String getRejectRangeShowName() {
        return rejectRangeShowName;
    }

    public void setRejectRangeShowName(String rejectRangeShowName) {
        this.rejectRangeShowName = rejectRangeShowName;
    }

    /**
     * Deprecated, but its field is not marked ignore = true, unlike ischangeRemindNode.
     */
    @Deprecated
    public int getRereadNodeOperator() {
        return rereadNodeOperator;
    }

    @Deprecated
    public void setRereadNodeOperator(int rereadNodeOperator) {
        this.rereadNodeOperator = rereadNodeOperator;
    }

    /**
     * Its annotation has an empty name and ignore = true.
     */
    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public int getEnableExcludeUser() {
        return enableExcludeUser;
    }

    public void setEnableExcludeUser(int enableExcludeUser) {
        this.enableExcludeUser = enableExcludeUser;
    }

    /**
     * Its annotation is marked ignore = true and has no label id.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    /**
     * The annotation maps codes 0 and 1; the setter accepts any int.
     */
    public int getOnlyNodeApprover() {
        return onlyNodeApprover;
    }

    public void setOnlyNodeApprover(int onlyNodeApprover) {
        this.onlyNodeApprover = onlyNodeApprover;
    }

    /**
     * Raw id of the remind node, with ignore = true. Its log text and rpc text live in
     * rejectRemindNodeLogValue and rejectRemindNodeStr, and neither follows this setter.
     */
    public long getRejectRemindNode() {
        return rejectRemindNode;
    }

    public void setRejectRemindNode(long rejectRemindNode) {
        this.rejectRemindNode = rejectRemindNode;
    }

    /**
     * The annotation maps codes 0 to 3, which choose how the default node is picked;
     * defaultNodeValue holds the chosen node id.
     */
    public int getDefaultNodeOption() {
        return defaultNodeOption;
    }

    public void setDefaultNodeOption(int defaultNodeOption) {
        this.defaultNodeOption = defaultNodeOption;
    }


    /**
     * Raw id of the default node, with ignore = true, with the separate strings
     * defaultNodeLogValue and defaultNodeIdStr. Setting one of the three leaves the other two as
     * they were.
     */
    public long getDefaultNodeValue() {
        return defaultNodeValue;
    }

    public void setDefaultNodeValue(long defaultNodeValue) {
        this.defaultNodeValue = defaultNodeValue;
    }



    /**
     * Readable form of the remind node, the one written to the log. The caller fills it, since
     * nothing here derives it from rejectRemindNode.
     */
    public String getRejectRemindNodeLogValue() {
        return rejectRemindNodeLogValue;
    }

    public void setRejectRemindNodeLogValue(String rejectRemindNodeLogValue) {
        this.rejectRemindNodeLogValue = rejectRemindNodeLogValue;
    }

    /**
     * String copy of the remind node for rpc use, kept apart from the long field. Its annotation
     * is marked ignore = true.
     */
    public String getRejectRemindNodeStr() {
        return rejectRemindNodeStr;
    }

    public void setRejectRemindNodeStr(String rejectRemindNodeStr) {
        this.rejectRemindNodeStr = rejectRemindNodeStr;
    }

    /**
     * Readable form of the default node, the one written to the log, filled by the caller.
     */
    public String getDefaultNodeLogValue() {
        return defaultNodeLogValue;
    }

    public void setDefaultNodeLogValue(String defaultNodeLogValue) {
        this.defaultNodeLogValue = defaultNodeLogValue;
    }

    /**
     * String copy of the default node id for rpc use, with ignore = true, set independently of
     * defaultNodeValue.
     */
    public String getDefaultNodeIdStr() {
        return defaultNodeIdStr;
    }

    public void setDefaultNodeIdStr(String defaultNodeIdStr) {
        this.defaultNodeIdStr = defaultNodeIdStr;
    }

    /**
     * The annotation maps 1 and 0 to two label ids, the same pair used by enableCustomSet,
     * oneNodeNotShow and excludeCcOperator.
     */
    public int getAllowModifyNodeOper() {
        return allowModifyNodeOper;
    }

    public void setAllowModifyNodeOper(int allowModifyNodeOper) {
        this.allowModifyNodeOper = allowModifyNodeOper;
    }

    public int getOneNodeNotShow() {
        return oneNodeNotShow;
    }

    /**
     * Int switch with the same 1/0 mapping; any other value is stored as given.
     */
    public void setOneNodeNotShow(int oneNodeNotShow) {
        this.oneNodeNotShow = oneNodeNotShow;
    }

    public int getExcludeCcOperator() {
        return excludeCcOperator;
    }

    /**
     * Int switch with the same 1/0 mapping as the other switches; the setter stores any value
     * unchanged.
     */
    public void setExcludeCcOperator(int excludeCcOperator) {
        this.excludeCcOperator = excludeCcOperator;
    }
}
