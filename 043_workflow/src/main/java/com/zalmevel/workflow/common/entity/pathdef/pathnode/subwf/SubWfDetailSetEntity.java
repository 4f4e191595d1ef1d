/*
 * Holds one record of settings for launching a sub-workflow from a main workflow. This covers the
 * record's own key, timestamps, creator, tenant and delete type, and the linked main and sub
 * workflows. It also covers who the sub-workflow is created by, which nodes and comments the main,
 * sub and parallel workflows may see of each other, assignment and split settings, and data-source
 * values. The class is serializable and has a no-argument constructor, so it can be built empty
 * and filled field by field through setters. Every accessor passes its value straight through
 * except setModuleType, which rewrites one value on the way in. Arrays and the list of maps are
 * kept and returned as the same references, so changes a caller makes to them after setting still
 * show up in the entity.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 子流程发起设置实体
 *
 *
 */
@ElogTransform(tablename = "wfp_subsetdetail",name = "子流程设置详细表",labelId = 76032)
public class SubWfDetailSetEntity implements Serializable {

    /**
     * With a fixed UID, Java serialization does not reject older streams when fields are added or
     * removed; missing fields take their defaults on reading. Changing a field's type still breaks
     * deserialization.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 主键
     */
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    private String id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    private Timestamp createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    private Timestamp updateTime;

    /**
     * 创建人
     */
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private String creator;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107,ignore = true)
    private String tenantKey;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106,ignore = true)
    private int deleteType;

    /**
     * 是否主流程允许子流程发起、允许重复发起的设置ID
     */
    @ElogTransform(name = "基本设置", labelId = 53773,ignore = true)
    private String subSetId;

    /**
     * 可区分字段值
     */
    @ElogTransform(name = "可区分字段值", labelId = 53555,ignore = true)
    private String diffFieldValue = "-1";

    /**
     * 主审批流
     */
    @ElogTransform(name = "主审批流", labelId = 75982, ignore = true)
    private String workflowId = null;

    /**
     * 子审批流
     */
    @ElogTransform(name = "子审批流", labelId = 76033, ignore = true)
    private String subWfId;

    /**
     * 子流程发起人
     */
    @ElogTransform(name = "子流程发起人类型", labelId = 76034, valuesKVPairs = "{\"MAIN_REQ_CURRENT_OPERATOR\":1049,\"MAIN_REQ_CREATOR\":53455,\"MAIN_REQ_FIELD\":53456,\"FINAL_CREATOR\":1060}")
    private WfpSubWfCreatorTypeEnum creatorType;

    /**
     * 指定用户、动态、流程创建人
     */
    @ElogTransform(name = "子流程发起人", labelId = 53710, ignore = true)
    private String creatorValue;
    /**
     * 人力资源上下文ID
     */
    @ElogTransform(name = "人力资源上下文ID", labelId = 76035, ignore = true)
    private String creatorValueCtxId;

    /**
     * 是否可查看子流程
     */
    @ElogTransform(name = "主流程可查看子流程", labelId = 53712, ignore = true)
    private boolean readSub;

    /**
     * 主流程可查看子流程节点
     */
    @ElogTransform(name = "主流程可查看子流程节点", labelId = 53713, ignore = true)
    private String readSubNodes;

    /**
     * 选择节点时，勾选结束节点可查看
     */
    @ElogTransform(name = "", ignore = true)
    private WfpSubWfReadNodeTypeEnum readSubNodeType;


    /**
     * 是否子流程可查看主流程
     */
    @ElogTransform(name = "子流程可查看主流程", labelId = 53714, ignore = true)
    private boolean readMain;

    /**
     * 选择节点时，勾选结束节点可查看
     */
    @ElogTransform(name = "", ignore = true)
    private WfpSubWfReadNodeTypeEnum readMainNodeType;


    /**
     * 子流程可查看主流程节点
     */
    @ElogTransform(name = "子流程可查看主流程节点", labelId = 53715, ignore = true)
    private String readMainNodes;

    /**
     * 是否平行流程可互相查看
     */
    @ElogTransform(name = "平行流程可互相查看", labelId = 53716, ignore = true)
    private boolean readParalle;


    /**
     * 主流程是否查看子流程评论
     */
    @ElogTransform(name = "主流程是否查看子流程评论", valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}", labelId = 150257)
    private boolean readMainComment;

    /**
     * 子流程是否查看主流程评论
     */
    @ElogTransform(name = "子流程是否查看主流程评论", valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}", labelId = 150258)
    private boolean readSubComment;

    /**
     * 平行流程是否查看评论
     */
    @ElogTransform(name = "平行流程是否查看评论", valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}", labelId = 150259)
    private boolean readParalleComment;

    /**
     * 查看主流程参数
     */
    private String[] readMainCommentParam;

    /**
     * 查看子流程参数
     */
    private String[] readSubCommentParam;

    /**
     * 平行流程查看参数
     */
    private String[] readParalleCommentParam;

    /**
     * 选择节点时，勾选结束节点可查看
     */
    @ElogTransform(name = "", ignore = true)
    private WfpSubWfReadNodeTypeEnum readParalleNodeType;

    /**
     * 平行流程可互相查看节点
     */
    @ElogTransform(name = "平行流程可互相查看节点", labelId = 102927, ignore = true)
    private String readParalleNodes;

    /**
     * 赋值规则
     */
    @ElogTransform(name = "赋值规则", labelId = 76036)
    private String dataRuleId;

    /**
     * 触发子流程处理
     */
    @ElogTransform(name = "触发后停留在发起节点", labelId = 53711,valuesKVPairs = "{\"false\":\"59779\",\"true\":\"72878\"}")
    private boolean stopCreateNode;

    /**
     * 子流程拆分字段分组时，是否允许手工添加
     */
    private boolean splitField;

    /**
     * 子流程拆分组织单位分组时，是否允许手工添加
     */
    private boolean splitUnit;

    /**
     * 是否支持为他人发起
     */
    private boolean createForAnyone;

    /**
     * 子流程建模数据源
     */
    private int dataSrc;

    /**
     * 子流程建模设置值
     */
    private String valueSet;

    /**
     * 子流程建模数据源: 拆解设置：json格式
     */
    private String splitSet;

    /**
     * Kept as raw text like valueSet and splitSet; this bean does no parsing or validation of it.
     */
    private String docValueSet;

    /**
     * 是否删除旧的子流程
     */
    private int delOldSubRequest;

    /**
     * 子流程自动展开
     */
    private int autoShow;

    /**
     * 子流程区分建模相关字段
     */
    private String moduleType;
    /**
     * triSource and diffFieldId are plain strings with no annotation, stored and returned
     * unchanged.
     */
    private String triSource;
    private String diffFieldId;

    /**
     * select字段的子流程区分功能，记录子流程ID用
     */
    private String ruleId;

    /**
     * Stored next to ruleId but set separately, so the name and id are not kept in step here.
     */
    private String ruleName;

    /**
     * 子流程区分功能，源自表单中的差异化子流程设置
     */
    private boolean diffWf;
    /**
     * Null until set. The setter keeps the caller's list itself, so later edits to that list or
     * its maps change what getDiffSubWfTableDatas returns.
     */
    private List<Map<String, Object>> diffSubWfTableDatas;

    @ApiModelProperty(name = "initDefaultVal", value = "子流程表单初始化时，是否支持字段赋默认值", dataType = "boolean", example = "是")
    private boolean initDefaultVal;

    /**
     * 流程的字段id
     */
    private String createForAnyoneField;

    /**
     * Leaves each field at its declared default: diffFieldValue is "-1", numbers are 0, flags are
     * false and other references are null, workflowId included.
     */
    public SubWfDetailSetEntity() {

    }

    public String getSubSetId() {
        return subSetId;
    }

    public void setSubSetId(String subSetId) {
        this.subSetId = subSetId;
    }

    public String getDiffFieldValue() {
        return diffFieldValue;
    }

    public void setDiffFieldValue(String diffFieldValue) {
        this.diffFieldValue = diffFieldValue;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getSubWfId() {
        return subWfId;
    }

    public void setSubWfId(String subWfId) {
        this.subWfId = subWfId;
    }

    public WfpSubWfCreatorTypeEnum getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(WfpSubWfCreatorTypeEnum creatorType) {
        this.creatorType = creatorType;
    }

    public String getCreatorValue() {
        return creatorValue;
    }

    public void setCreatorValue(String creatorValue) {
        this.creatorValue = creatorValue;
    }

    public boolean isReadSub() {
        return readSub;
    }

    public void setReadSub(boolean readSub) {
        this.readSub = readSub;
    }

    public String getReadSubNodes() {
        return readSubNodes;
    }

    public void setReadSubNodes(String readSubNodes) {
        this.readSubNodes = readSubNodes;
    }

    public boolean isReadMain() {
        return readMain;
    }

    public void setReadMain(boolean readMain) {
        this.readMain = readMain;
    }

    public String getReadMainNodes() {
        return readMainNodes;
    }

    public void setReadMainNodes(String readMainNodes) {
        this.readMainNodes = readMainNodes;
    }

    public boolean isReadParalle() {
        return readParalle;
    }

    public void setReadParalle(boolean readParalle) {
        this.readParalle = readParalle;
    }

    public String getReadParalleNodes() {
        return readParalleNodes;
    }

    public void setReadParalleNodes(String readParalleNodes) {
        this.readParalleNodes = readParalleNodes;
    }

    public boolean isStopCreateNode() {
        return stopCreateNode;
    }

    public void setStopCreateNode(boolean stopCreateNode) {
        this.stopCreateNode = stopCreateNode;
    }

    public boolean isSplitField() {
        return splitField;
    }

    public void setSplitField(boolean splitField) {
        this.splitField = splitField;
    }

    public boolean isSplitUnit() {
        return splitUnit;
    }

    public void setSplitUnit(boolean splitUnit) {
        this.splitUnit = splitUnit;
    }

    public boolean isCreateForAnyone() {
        return createForAnyone;
    }

    public void setCreateForAnyone(boolean createForAnyone) {
        this.createForAnyone = createForAnyone;
    }

    public String getTriSource() {
        return triSource;
    }

    public void setTriSource(String triSource) {
        this.triSource = triSource;
    }

    public String getDiffFieldId() {
        return diffFieldId;
    }

    public void setDiffFieldId(String diffFieldId) {
        this.diffFieldId = diffFieldId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getCreateForAnyoneField() {
        return createForAnyoneField;
    }

    public void setCreateForAnyoneField(String createForAnyoneField) {
        this.createForAnyoneField = createForAnyoneField;
    }

    public boolean isDiffWf() {
        return diffWf;
    }

    public void setDiffWf(boolean diffWf) {
        this.diffWf = diffWf;
    }

    /**
     * Returns the stored list reference, or null if none was set; callers editing it edit this
     * entity's data.
     */
    public List<Map<String, Object>> getDiffSubWfTableDatas() {
        return diffSubWfTableDatas;
    }

    public void setDiffSubWfTableDatas(List<Map<String, Object>> diffSubWfTableDatas) {
        this.diffSubWfTableDatas = diffSubWfTableDatas;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
     * A primitive int, so an entity never loaded from storage reports 0 here.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getDataRuleId() {
        return dataRuleId;
    }

    public void setDataRuleId(String dataRuleId) {
        this.dataRuleId = dataRuleId;
    }

    /**
     * Paired with creatorValue above, but the two are set independently and nothing here checks
     * that both are present.
     */
    public String getCreatorValueCtxId() {
        return creatorValueCtxId;
    }

    public void setCreatorValueCtxId(String creatorValueCtxId) {
        this.creatorValueCtxId = creatorValueCtxId;
    }

    /**
     * Starts at 0; any int is accepted, since the setter does no range check.
     */
    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * readSub, readSubNodes and readSubNodeType are separate values. The bean allows nodes or a
     * node type to be set while readSub is false.
     */
    public WfpSubWfReadNodeTypeEnum getReadSubNodeType() {
        return readSubNodeType;
    }

    public void setReadSubNodeType(WfpSubWfReadNodeTypeEnum readSubNodeType) {
        this.readSubNodeType = readSubNodeType;
    }

    /**
     * Same independence as the sub-workflow side: readMainNodeType can be set regardless of
     * readMain.
     */
    public WfpSubWfReadNodeTypeEnum getReadMainNodeType() {
        return readMainNodeType;
    }

    public void setReadMainNodeType(WfpSubWfReadNodeTypeEnum readMainNodeType) {
        this.readMainNodeType = readMainNodeType;
    }

    public WfpSubWfReadNodeTypeEnum getReadParalleNodeType() {
        return readParalleNodeType;
    }

    public void setReadParalleNodeType(WfpSubWfReadNodeTypeEnum readParalleNodeType) {
        this.readParalleNodeType = readParalleNodeType;
    }

    public String getValueSet() {
        return valueSet;
    }

    public void setValueSet(String valueSet) {
        this.valueSet = valueSet;
    }

    public String getDocValueSet() {
        return docValueSet;
    }

    public void setDocValueSet(String docValueSet) {
        this.docValueSet = docValueSet;
    }

    public String getSplitSet() {
        return splitSet;
    }

    public void setSplitSet(String splitSet) {
        this.splitSet = splitSet;
    }

    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 can be stored; the
     * default is 0.
     */
    public int getDelOldSubRequest() {
        return delOldSubRequest;
    }

    public void setDelOldSubRequest(int delOldSubRequest) {
        this.delOldSubRequest = delOldSubRequest;
    }

    public boolean isReadMainComment() {
        return readMainComment;
    }

    public void setReadMainComment(boolean readMainComment) {
        this.readMainComment = readMainComment;
    }

    public boolean isReadSubComment() {
        return readSubComment;
    }

    public void setReadSubComment(boolean readSubComment) {
        this.readSubComment = readSubComment;
    }

    public boolean isReadParalleComment() {
        return readParalleComment;
    }

    public void setReadParalleComment(boolean readParalleComment) {
        this.readParalleComment = readParalleComment;
    }

    /**
     * Returns the array held by the entity, not a copy, so writing into it changes this entity's
     * setting.
     */
    public String[] getReadMainCommentParam() {
        return readMainCommentParam;
    }

    /**
     * Keeps the caller's array itself; later changes to that array by the caller show up here.
     */
    public void setReadMainCommentParam(String[] readMainCommentParam) {
        this.readMainCommentParam = readMainCommentParam;
    }

    public String[] getReadSubCommentParam() {
        return readSubCommentParam;
    }

    public void setReadSubCommentParam(String[] readSubCommentParam) {
        this.readSubCommentParam = readSubCommentParam;
    }

    /**
     * Same sharing as the other comment-parameter arrays: null until set, and returned by
     * reference.
     */
    public String[] getReadParalleCommentParam() {
        return readParalleCommentParam;
    }

    public void setReadParalleCommentParam(String[] readParalleCommentParam) {
        this.readParalleCommentParam = readParalleCommentParam;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        // Rewrites "ebuilder" to "ebuilderworkflow" before storing and keeps any other value, null
        // included, as given. For example, setModuleType("ebuilder") makes getModuleType() return
        // "ebuilderworkflow", while setModuleType("form") stores "form". Java deserialization
        // fills the field directly and so skips this rewrite.
        moduleType = "ebuilder".equals(moduleType) ? "ebuilderworkflow" : moduleType;
        this.moduleType = moduleType;
    }

    public int getAutoShow() {
        return autoShow;
    }

    /**
     * Stored as an int, not a boolean; any value is kept as given and the default is 0.
     */
    public void setAutoShow(int autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Uses the get prefix for a boolean. Bean tools still treat it as the initDefaultVal property,
     * so renaming it changes how the field is exposed.
     */
    public boolean getInitDefaultVal() {
        return initDefaultVal;
    }

    public void setInitDefaultVal(boolean initDefaultVal) {
        this.initDefaultVal = initDefaultVal;
    }
}
