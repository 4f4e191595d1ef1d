/*
 * Holds one sub-workflow trigger setting. Fields above the marker comment carry ElogTransform
 * labels for the wfp_subset table, and the valuesKVPairs entries map each enum constant name, or
 * each boolean, to a label id. Fields below the marker hold display names filled in separately.
 * Identity rests on id alone: equals and hashCode read only that field, and the scope subclass
 * inherits both. triSourceType starts as MAIN, while every other enum field starts null and every
 * boolean starts false. Setters store values as given, so related pairs such as groupSplit and
 * groupField, or a trigger enum and its display name, are never kept consistent here.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfDetailAssignmentEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfDiffFieldTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriModeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriOperationEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 节点子流程设置
 */
@ElogTransform(tablename = "wfp_subset", name = "子流程设置基础表", labelId = 75981)
public class SubWfSetEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the field list, so
     * this value, shared with the scope subclass, stays the same as fields change.
     */
    private static final long serialVersionUID = -1;


    /**
     * Carries no ElogTransform annotation, unlike the fields below it, and is reached only through
     * getSaveAsId and setSaveAsId.
     */
    private String saveAsId;
    /**
     * 主键id
     */
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private String id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private Timestamp createTime;
    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private Timestamp updateTime;
    /**
     * 创建人
     */
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private String creator;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * 主审批流
     */
    @ElogTransform(name = "主审批流", labelId = 75982)
    private String workflowId;

    /**
     * 触发名称
     */
    @ElogTransform(name = "触发名称", labelId = 53549)
    private String triName;

    /**
     * 触发节点
     */
    @ElogTransform(name = "触发节点", labelId = 53551)
    private String triNodeId;

    /**
     * 触发模式
     */
    @ElogTransform(name = "触发模式", labelId = 290561, valuesKVPairs = "{\"ONE\":290559,\"ALL\":290558}")
    @ApiModelProperty(name = "triMode", value = "触发模式", dataType = "enum", example = "任一节点触发后其他节点不可再触发/所有节点均可触发")
    private WfpSubWfTriModeEnum triMode;

    /**
     * 触发时间
     */
    @ElogTransform(name = "触发时间", labelId = 53552, valuesKVPairs = "{\"ARRIVE_NODE\":1076,\"LEAVE_NODE\":1077}")
    private WfpSubWfTriTimeEnum triTime;

    /**
     * 重复触发
     */
    @ElogTransform(name = "重复触发", labelId = 75983, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}", ignore =
            true)
    private boolean triOnce;

    /**
     * 触发类型
     */
    @ElogTransform(name = "触发类型", labelId = 53550, valuesKVPairs = "{\"AUTO\":1078,\"MANUAL\":1079}")
    private WfpSubWfTriTypeEnum triType;

    /**
     * 触发操作
     */
    @ElogTransform(name = "触发操作", labelId = 53553, valuesKVPairs = "{\"LAST_NODE_APPRIVE\":1072," +
            "\"LAST_NODE_REJECT\":1073,\"APPRIVE\":1074,\"REJECT\":1075}")
    private WfpSubWfTriOperationEnum triOperation;

    /**
     * Has the same enum type as triOperation but is a separate field with no annotation, and
     * nothing here links its value to triOperation.
     */
    private WfpSubWfTriOperationEnum triOperation2;

    /**
     * 触发数据来源
     */
    @ElogTransform(name = "触发数据来源", labelId = 75984)
    private String triSource;

    /**
     * 触发数据来源类型
     */
    @ElogTransform(name = "触发数据来源类型", ignore = true)
    private WfpSubWfTrSourceTypeEnum triSourceType = WfpSubWfTrSourceTypeEnum.MAIN;

    /**
     * 触发明细表赋值设置
     */
    @ElogTransform(name = "触发明细表赋值设置", labelId = 93346, valuesKVPairs = "{\"ALL_DATA\":93342," +
            "\"TRI_DATA\":93343}")
    private WfpSubWfDetailAssignmentEnum splitDetail;

    /**
     * 合并拆分明细
     */
    @ElogTransform(name = "合并拆分明细", labelId = 75986, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}",
            ignore = true)
    private boolean groupSplit;

    /**
     * 合并拆分字段
     */
    @ElogTransform(name = "合并拆分字段", labelId = 75987, ignore = true)
    private String groupField;

    /**
     * 触发不同子流程
     */
    @ElogTransform(name = "触发不同子流程", labelId = 75988, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean diffWf;

    /**
     * 可区分字段类型
     */
    @ElogTransform(name = "可区分字段类型", labelId = 75989, ignore = true)
    private WfpSubWfDiffFieldTypeEnum diffFieldType;

    /**
     * 可区分字段,存放的是字段上下文信息
     */
    @ElogTransform(name = "可区分字段,存放的是字段上下文信息", labelId = 53555)
    private String diffFieldId;

    /**
     * 条件id
     */
    private String ruleId;

    /**
     * 触发条件
     */
    @ElogTransform(name = "触发条件", labelId = 53741)
    private String ruleName;
    /**
     * 按字段合并触发 ,存放的是字段上下文信息
     */
    @ElogTransform(name = "按字段合并触发", labelId = 133761)
    private String mergerField;

    /**
     * 开启
     */
    @ElogTransform(name = "开启", labelId = 72878, valuesKVPairs = "{\"false\":\"59779\",\"true\":\"72878\"}")
    private boolean enable;

    /**
     * 默认审批流
     */
    @ElogTransform(name = "默认审批流", labelId = 75990)
    private String subWfId;
    /**
     * 模块类型
     * */
    @ElogTransform(name = "审批流所属模块名称", labelId = 75990)
    private String moduleType;

    /**
     * 默认详细设置
     */
    @ElogTransform(name = "默认详细设置", labelId = 75991, ignore = true)
    SubWfDetailSetEntity detailSet;

    /**
     * 所有详细设置
     */
    @ElogTransform(name = "所有详细设置", labelId = 75992, ignore = true)
    List<SubWfDetailSetEntity> allDetailSet;

    /*=============================以下为非表数据=============================*/
    /**
     * 触发节点名称
     */
    private String triNodeName;
    /**
     * 触发时间名称
     */
    private String triTimeName;
    /**
     * 触发类型名称
     */
    private String triTypeName;
    /**
     * 触发操作名称
     */
    private String triOperationName;
    /**
     * 可区分字段名称
     */
    private String diffFieldName;
    /**
     * 子流程名称
     */
    private String subWfName;
    /** 流程类型名称 **/
    private String workflowType;

    /**
     * 表单名称
     */
    private String formName;

    /**
     * Independent of triNodeId even though the Swagger label is the same; setting one leaves the
     * other unchanged.
     */
    @ApiModelProperty(name = "multiTriNodeId", value = "触发节点", dataType = "String", example = "触发节点")
    private String multiTriNodeId;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getTriName() {
        return triName;
    }

    public void setTriName(String triName) {
        this.triName = triName;
    }

    public String getTriNodeId() {
        return triNodeId;
    }

    public void setTriNodeId(String triNodeId) {
        this.triNodeId = triNodeId;
    }

    public WfpSubWfTriTimeEnum getTriTime() {
        return triTime;
    }

    public void setTriTime(WfpSubWfTriTimeEnum triTime) {
        this.triTime = triTime;
    }

    /**
     * getTriOnce and isTriOnce both read triOnce, so a bean tool gets the same value whichever
     * accessor name it picks.
     */
    public boolean getTriOnce() {
        return triOnce;
    }

    public void setTriOnce(boolean triOnce) {
        this.triOnce = triOnce;
    }

    public WfpSubWfTriTypeEnum getTriType() {
        return triType;
    }

    public void setTriType(WfpSubWfTriTypeEnum triType) {
        this.triType = triType;
    }

    public WfpSubWfTriOperationEnum getTriOperation() {
        return triOperation;
    }

    public void setTriOperation(WfpSubWfTriOperationEnum triOperation) {
        this.triOperation = triOperation;
    }

    public String getTriSource() {
        return triSource;
    }

    public void setTriSource(String triSource) {
        this.triSource = triSource;
    }

    /**
     * groupField is kept even when groupSplit is false; nothing clears it when the flag is turned
     * off.
     */
    public String getGroupField() {
        return groupField;
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
    }

    /**
     * diffFieldType and diffFieldId are stored independently of diffWf, so they may hold values
     * while diffWf is false.
     */
    public WfpSubWfDiffFieldTypeEnum getDiffFieldType() {
        return diffFieldType;
    }

    public void setDiffFieldType(WfpSubWfDiffFieldTypeEnum diffFieldType) {
        this.diffFieldType = diffFieldType;
    }

    /**
     * The field context string is stored as given; this class neither parses nor validates it.
     */
    public String getDiffFieldId() {
        return diffFieldId;
    }

    public void setDiffFieldId(String diffFieldId) {
        this.diffFieldId = diffFieldId;
    }

    /**
     * ruleId and ruleName are separate strings; setting one does not look up or change the other.
     */
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getSubWfId() {
        return subWfId;
    }

    /**
     * The parameter name differs from the property, but bean binding goes by the method name, so
     * this still writes subWfId.
     */
    public void setSubWfId(String defaultSubWfId) {
        this.subWfId = defaultSubWfId;
    }

    /**
     * detailSet and allDetailSet have no access modifier, so classes in this package can read or
     * replace them directly, bypassing these accessors.
     */
    public SubWfDetailSetEntity getDetailSet() {
        return detailSet;
    }

    public void setDetailSet(SubWfDetailSetEntity detailSet) {
        this.detailSet = detailSet;
    }

    /**
     * Display names such as triNodeName and triTimeName are not derived from triNodeId or triTime;
     * setting an enum leaves its name field unchanged.
     */
    public String getTriNodeName() {
        return triNodeName;
    }

    public void setTriNodeName(String triNodeName) {
        this.triNodeName = triNodeName;
    }

    public String getTriTimeName() {
        return triTimeName;
    }

    public void setTriTimeName(String triTimeName) {
        this.triTimeName = triTimeName;
    }

    public String getTriTypeName() {
        return triTypeName;
    }

    public void setTriTypeName(String triTypeName) {
        this.triTypeName = triTypeName;
    }

    public String getTriOperationName() {
        return triOperationName;
    }

    public void setTriOperationName(String triOperationName) {
        this.triOperationName = triOperationName;
    }

    public String getDiffFieldName() {
        return diffFieldName;
    }

    public void setDiffFieldName(String diffFieldName) {
        this.diffFieldName = diffFieldName;
    }

    public String getSubWfName() {
        return subWfName;
    }

    public void setSubWfName(String subWfName) {
        this.subWfName = subWfName;
    }

    public boolean isTriOnce() {
        return triOnce;
    }

    public WfpSubWfDetailAssignmentEnum getSplitDetail() {
        return splitDetail;
    }

    public void setSplitDetail(WfpSubWfDetailAssignmentEnum splitDetail) {
        this.splitDetail = splitDetail;
    }

    public boolean isGroupSplit() {
        return groupSplit;
    }

    public void setGroupSplit(boolean groupSplit) {
        this.groupSplit = groupSplit;
    }

    public boolean isDiffWf() {
        return diffWf;
    }

    public void setDiffWf(boolean diffWf) {
        this.diffWf = diffWf;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Returns the stored list itself, or null if none was set. Nothing ensures that detailSet is
     * one of its elements.
     */
    public List<SubWfDetailSetEntity> getAllDetailSet() {
        return allDetailSet;
    }

    public void setAllDetailSet(List<SubWfDetailSetEntity> allDetailSet) {
        this.allDetailSet = allDetailSet;
    }

    /**
     * The hash comes from id alone and is 0 while id is null; equals compares the ids of two
     * settings of the same class, and a setting without an id equals only itself. If id changes
     * after the object is used as a HashSet element or HashMap key, the entry stays in the bucket
     * for the old hash and can no longer be found.
     */
    @Override
    public int hashCode() {
        // Example: an id of "a1" hashes to 97 * 31 + 49 = 3056, the String hash of those two
        // characters. Two entities with null ids both hash to 0, so they share a bucket but stay
        // distinct entries.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Because && binds tighter than ||, this reads this == o || (o != null && same class && id
        // != null && ids equal). The cast is reached only after getClass has matched, so it cannot
        // fail. A SubWfSetEntity and a SubWfScopeSetEntity both holding id "a1" are not equal,
        // because their classes differ.
        return this == o || o != null && getClass() == o.getClass() && id != null && id.equals(((SubWfSetEntity) o).id);
    }

    public String getId() {
        return id;
    }

    /**
     * Setting id makes this object equal to any other instance of its exact class that holds an
     * equal id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * java.sql.Timestamp is mutable and is returned without a copy, so a caller calling setTime on
     * the result changes this entity's createTime; the same holds for updateTime.
     */
    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * A primitive int, so an unset deleteType reads as 0, and the setter accepts any value.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getSaveAsId() {
        return saveAsId;
    }

    public void setSaveAsId(String saveAsId) {
        this.saveAsId = saveAsId;
    }

    public WfpSubWfTriOperationEnum getTriOperation2() {
        return triOperation2;
    }

    public void setTriOperation2(WfpSubWfTriOperationEnum triOperation2) {
        this.triOperation2 = triOperation2;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Returns MAIN until a setter call replaces it; setTriSourceType accepts null, after which
     * this returns null.
     */
    public WfpSubWfTrSourceTypeEnum getTriSourceType() {
        return triSourceType;
    }

    public void setTriSourceType(WfpSubWfTrSourceTypeEnum triSourceType) {
        this.triSourceType = triSourceType;
    }

    public String getMergerField() {
        return mergerField;
    }

    public void setMergerField(String mergerField) {
        this.mergerField = mergerField;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Starts null; the Swagger example lists the two documented behaviours, but nothing here
     * checks which constant is stored.
     */
    public WfpSubWfTriModeEnum getTriMode() {
        return triMode;
    }

    public void setTriMode(WfpSubWfTriModeEnum triMode) {
        this.triMode = triMode;
    }

    public String getMultiTriNodeId() {
        return multiTriNodeId;
    }

    /**
     * Stored as a single string with no parsing, so any list format inside it is left to callers.
     */
    public void setMultiTriNodeId(String multiTriNodeId) {
        this.multiTriNodeId = multiTriNodeId;
    }
}
