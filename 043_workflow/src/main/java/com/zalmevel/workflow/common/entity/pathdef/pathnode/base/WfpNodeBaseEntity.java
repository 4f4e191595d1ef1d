/*
 * Describes one node of a workflow path: its identity and scoping ids, name, type and attribute
 * enums, ordering, branch and grouping links, permission flags, public-segment links, symbol,
 * short name and a free-form parameter map. Each field carries up to three layers of metadata.
 * Swagger descriptions feed the API docs, Jackson settings write large long ids as strings and
 * dates in a fixed pattern, and ElogTransform entries give the field a name and label id and flag
 * some fields with ignore = true. The class itself only stores values through getters and setters,
 * plus a constructor that seeds otherParams.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * The class-level ElogTransform ties the bean to the wfp_node table name. The field-level entries
 * below each supply a name and label id, and those with ignore = true are flagged apart from the
 * rest.
 */
@ApiModel("节点基础实体类")
@ElogTransform(tablename = "wfp_node",name = "节点基础表",labelId = 70102)
public class WfpNodeBaseEntity implements Serializable {

    /**
     * ToStringSerializer makes Jackson emit this id as a JSON string, so ids above 2^53 stay exact
     * for clients that parse numbers as doubles; the other long ids annotated the same way behave
     * alike.
     */
    @ApiModelProperty("节点主键")
    @ElogTransform(name = "主键",labelId = 11163)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId = 70103)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @ApiModelProperty("请求id")
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    @ApiModelProperty("父节点id")
    @ElogTransform(name = "父节点id", labelId = 70105, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long parentNodeId;

    @ApiModelProperty("节点名称")
    @ElogTransform(name = "节点名称", labelId = 57431)
    private String nodeName;

    /**
     * valuesKVPairs is a JSON object keyed by the node type names START, APPROVE, COMMIT, VOTE,
     * ROBOT, WAIT and END, each paired with one label id; a type absent from these keys has no
     * pair here.
     */
    @ApiModelProperty("节点类型")
    @ElogTransform(name = "节点类型", labelId = 57432, valuesKVPairs = "{\"START\":\"57434\",\"APPROVE\":\"20584\",\"COMMIT\":\"57435\",\"VOTE\":\"57436\",\"ROBOT\":\"56213\",\"WAIT\":\"59824\",\"END\":\"57437\"}")
    private WfpNodeType nodeType;

    /**
     * The attribute field follows the same pattern: the keys COMMON, FORK_START, FORK_MIDDLE and
     * FORK_END each pair with one label id.
     */
    @ApiModelProperty("节点属性")
    @ElogTransform(name = "节点属性", labelId = 57433, valuesKVPairs = "{\"COMMON\":\"65936\",\"FORK_START\":\"57429\",\"FORK_MIDDLE\":\"57439\",\"FORK_END\":\"57430\"}")
    private WfpNodeAttr nodeAttr;

    /**
     * The JsonFormat pattern fixes JSON dates to second precision, so a time with milliseconds is
     * written without them. Input must match the same pattern to deserialize, and updateTime is
     * handled the same way.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;
    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人")
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * The explicit 0 matches Java's default for an int field, so a new entity starts with
     * deleteType 0 whether or not the setter is called.
     */
    @ApiModelProperty("删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    @ApiModelProperty("租户key")
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * Because orderId is a float, it can hold fractional positions such as 1.5 between 1 and 2,
     * but only about seven significant digits are exact; for example, 16777217 is stored as
     * 16777216.
     */
    @ApiModelProperty("排序")
    @ElogTransform(name = "排序", labelId = 58002)
    private float orderId;

    @ApiModelProperty("节点编码")
    @ElogTransform(name = "节点编码", labelId = 70108, ignore = true)
    private String code;

    @ApiModelProperty("分叉起始节点")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "分叉起始节点", labelId = 70109, ignore = true)
    private long branchStartNodeId;

    /**
     * The int flags createAllowAddOperator, createAllowAddNode, isDied and isModifiable pair the
     * keys "0" and "1" with label ids in valuesKVPairs; any other stored value has no pair.
     */
    @ApiModelProperty("允许新增审批人员")
    @ElogTransform(name = "允许新增审批人员", labelId = 57463, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int createAllowAddOperator;

    @ApiModelProperty("允许新增审批环节")
    @ElogTransform(name = "允许新增审批环节", labelId = 57461, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int createAllowAddNode;

    @ApiModelProperty("数据来源")
    @ElogTransform(name = "数据来源", labelId = 70110)
    private int datasrc;

    @ApiModelProperty("是否封存")
    @ElogTransform(name = "是否封存", labelId = 70111,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int isDied;

    @ApiModelProperty("源节点")
    @ElogTransform(name = "源节点", labelId = 58060, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long sourceNodeid;

    @ApiModelProperty("是否可修改审批表内容")
    @ElogTransform(name = "是否可修改审批表内容", labelId = 15061, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int isModifiable;

    @ApiModelProperty("分叉起始节点")
    @ElogTransform(name = "分叉起始节点", labelId = 70109, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupid;

    /**
     * 来源
     */
    @ElogTransform(name = "来源", labelId = 58934, ignore = true)
    private int source;

    /**
     * These public-segment fields all carry an empty name, label id -1 and ignore = true, so they
     * get no name of their own in the ElogTransform metadata.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    private int publicAttr;
    @ElogTransform(name = "", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicSegmentId;
    @ElogTransform(name = "", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicNodeId;
    /**
     * 描述
     */
    @ElogTransform(name = "描述", labelId = 58828)
    private String nodeDesc;
    @ElogTransform(name = "", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicSegNodeId;

    /**
     * 节点编码
     */
    @ElogTransform(name = "节点编码", labelId = 70108)
    private String nodeSymbol;
    /**
     * 节点名称的简写
     */
    @ElogTransform(name = "节点名称拼音简写", labelId = -1, ignore = true)
    private String shortName;


    /**
     * otherParams gives no labelId, so the annotation's own default applies. The map holds
     * arbitrary key/value extras outside the fixed fields.
     */
    @ElogTransform(name = "", ignore = true)
    private Map<String, Object> otherParams;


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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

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

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getBranchStartNodeId() {
        return branchStartNodeId;
    }

    public void setBranchStartNodeId(long branchStartNodeId) {
        this.branchStartNodeId = branchStartNodeId;
    }

    public int getCreateAllowAddOperator() {
        return createAllowAddOperator;
    }

    public void setCreateAllowAddOperator(int createAllowAddOperator) {
        this.createAllowAddOperator = createAllowAddOperator;
    }

    public int getCreateAllowAddNode() {
        return createAllowAddNode;
    }

    public void setCreateAllowAddNode(int createAllowAddNode) {
        this.createAllowAddNode = createAllowAddNode;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public int getIsDied() {
        return isDied;
    }

    public void setIsDied(int isDied) {
        this.isDied = isDied;
    }

    public long getSourceNodeid() {
        return sourceNodeid;
    }

    public void setSourceNodeid(long sourceNodeid) {
        this.sourceNodeid = sourceNodeid;
    }

    public int getIsModifiable() {
        return isModifiable;
    }

    public void setIsModifiable(int isModifiable) {
        this.isModifiable = isModifiable;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPublicAttr() {
        return publicAttr;
    }

    public void setPublicAttr(int publicAttr) {
        this.publicAttr = publicAttr;
    }

    public long getPublicSegmentId() {
        return publicSegmentId;
    }

    public void setPublicSegmentId(long publicSegmentId) {
        this.publicSegmentId = publicSegmentId;
    }

    public long getPublicNodeId() {
        return publicNodeId;
    }

    public void setPublicNodeId(long publicNodeId) {
        this.publicNodeId = publicNodeId;
    }

    public String getNodeDesc() {
        return nodeDesc;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public long getPublicSegNodeId() {
        return publicSegNodeId;
    }

    public void setPublicSegNodeId(long publicSegNodeId) {
        this.publicSegNodeId = publicSegNodeId;
    }

    public String getNodeSymbol() {
        return nodeSymbol;
    }

    public void setNodeSymbol(String nodeSymbol) {
        this.nodeSymbol = nodeSymbol;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Returns the stored map itself, so changes made through the returned reference are seen by
     * this entity.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * Declaring the map constructor removes Java's implicit no-argument constructor. This one is
     * written out to keep plain construction available, as used by frameworks such as Jackson, and
     * it leaves otherParams null.
     */
    public WfpNodeBaseEntity() {
    }

    /**
     * Stores the caller's map reference as is, so later changes to that map show through
     * getOtherParams; null is accepted.
     */
    public WfpNodeBaseEntity(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
