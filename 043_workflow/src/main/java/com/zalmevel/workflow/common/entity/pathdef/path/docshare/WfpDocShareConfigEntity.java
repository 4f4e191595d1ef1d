/*
 * Holds one workflow's document and attachment sharing settings as a serializable bean whose
 * values pass through Jackson and carry ElogTransform metadata. Each field is plain state with a
 * getter and setter and no logic, so nothing here checks that related fields agree. The on/off
 * options are int codes rather than booleans. Node scope and form-field targets are each held in
 * several parallel forms: a key, a display string, an id list and a list of maps. Callers must
 * keep those parallel forms consistent themselves.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.docshare;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * The class-level annotation supplies the table name wfp_docshare_config along with a display name
 * and a label id, and the field annotations add a per-field name and label id in the same way.
 */
@ElogTransform(tablename = "wfp_docshare_config", name = "文档/附件权限设置", labelId = 246839)
public class WfpDocShareConfigEntity implements Serializable {

    /**
     * ToStringSerializer writes this 64-bit id as a JSON string, so clients that parse numbers as
     * doubles keep every digit; without it an id such as 9007199254740993 would round.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;
    /**
     * Naming the JSR-310 serializer and deserializer on the field lets Jackson handle
     * LocalDateTime even when no Java time module is registered on the mapper; updateTime uses the
     * same pair.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * Like id, creator is written as a string for the same precision reason, and workflowId
     * follows the same pattern.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;

    /**
     * Each on/off option is an int code whose valuesKVPairs map the stored values 0 and 1 to label
     * ids; the int default is 0, so an option that was never set reads as 0.
     */
    @ElogTransform(name = "是否开启表单关联文档共享", labelId = 106177, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableFormDoc;
    @ElogTransform(name = "是否开启表单附件共享", labelId = 106178, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enablFormFile;
    @ElogTransform(name = "是否开启意见关联文档、附件共享", labelId = 106179, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableReqlogShare;
    @ElogTransform(name = "是否开启评论关联文档、附件共享", labelId = 106180, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int enableCommentShare;
    /**
     * Unlike the neighbouring flags, the valuesKVPairs here are swapped: 0 maps to the label id
     * the others use for 1, and 1 maps to the one they use for 0, so shareType's codes run
     * opposite to theirs.
     */
    @ElogTransform(name = "允许下载文档", labelId = 233641, valuesKVPairs="{\"0\":\"58951\",\"1\":\"58950\"}")
    private int shareType;
    @ElogTransform(name = "字段只读时禁止编辑文档", labelId = 114540, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int readonlyForbidEdit;
    @ElogTransform(name = "字段可编辑时禁止编辑文档", labelId = 114539, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int editForbidEdit;

    /**
     * This is a boxed Long, so unlike the primitive ids it can be null, and unboxing it into a
     * long while it is unset throws a NullPointerException.
     */
    @ElogTransform(name = "给表单字段对象添加共享", labelId = 307320, ignore = true)
    private Long formFieldMultiKey;

    /**
     * Three fields share this name and label id 307320, and of them only this String lacks ignore
     * = true.
     */
    @ElogTransform(name = "给表单字段对象添加共享", labelId = 307320)
    private String formFieldLogStr;

    @ElogTransform(name = "给表单字段对象添加共享", labelId = 307320, ignore = true)
    private List<Long> formFieldContextIds;

    /**
     * The label id is -1 here, as on the two node-scope lists below, and each map holds Object
     * values that readers must cast.
     */
    @ElogTransform(name = "浏览按钮值", labelId = -1, ignore = true)

    private List<Map<String, Object>> formFieldBrowser;
    @ElogTransform(name = "给流程参与人添加共享", labelId = 307319, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int flowShareOperator;

    @ElogTransform(name = "文档/附件新增时触发共享，将新增的文档/附件共享给表单字段对象", labelId = 307321, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int fieldShareDocChange;

    @ElogTransform(name = "离开节点后触发共享，将文档/附件共享给表单字段对象", labelId = 307322, valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int fieldShareLeaveTrigger;

    /**
     * This key is a primitive long with label id 0, so unlike formFieldMultiKey it cannot be null
     * and an unset key reads as 0.
     */
    @ElogTransform(name = "节点范围，关联数据多选key", labelId = 0, ignore = true)
    private long fieldShareLeaveNodes;
    /**
     * The node names are kept as one String next to the id list and the browser maps, and setting
     * one of these does not update the others.
     */
    @ElogTransform(name = "节点范围", labelId = 106349)
    private String fieldShareLeaveNodeNames;

    @ElogTransform(name = "节点范围，节点ID集合", labelId = -1, ignore = true)
    private List<Long> fieldShareLeaveNodeIds;

    @ElogTransform(name = "节点范围，浏览按钮值", labelId = -1, ignore = true)
    private List<Map<String, Object>> fieldShareLeaveNodesBrowser;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getEnableFormDoc() {
        return enableFormDoc;
    }

    public void setEnableFormDoc(int enableFormDoc) {
        this.enableFormDoc = enableFormDoc;
    }

    /**
     * Jackson derives the property name enablFormFile from this getter and its setter, so renaming
     * them changes the JSON key that existing payloads use.
     */
    public int getEnablFormFile() {
        return enablFormFile;
    }

    public void setEnablFormFile(int enablFormFile) {
        this.enablFormFile = enablFormFile;
    }

    public int getEnableReqlogShare() {
        return enableReqlogShare;
    }

    public void setEnableReqlogShare(int enableReqlogShare) {
        this.enableReqlogShare = enableReqlogShare;
    }

    public int getEnableCommentShare() {
        return enableCommentShare;
    }

    public void setEnableCommentShare(int enableCommentShare) {
        this.enableCommentShare = enableCommentShare;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getReadonlyForbidEdit() {
        return readonlyForbidEdit;
    }

    public void setReadonlyForbidEdit(int readonlyForbidEdit) {
        this.readonlyForbidEdit = readonlyForbidEdit;
    }

    public int getEditForbidEdit() {
        return editForbidEdit;
    }

    public void setEditForbidEdit(int editForbidEdit) {
        this.editForbidEdit = editForbidEdit;
    }

    public Long getFormFieldMultiKey() {
        return formFieldMultiKey;
    }

    public void setFormFieldMultiKey(Long formFieldMultiKey) {
        this.formFieldMultiKey = formFieldMultiKey;
    }

    /**
     * The stored list is returned as is, without a copy, so a caller that changes it changes this
     * entity. The same holds for every list and map getter here, and each one returns null, not an
     * empty list, when the field was never set.
     */
    public List<Long> getFormFieldContextIds() {
        return formFieldContextIds;
    }

    public void setFormFieldContextIds(List<Long> formFieldContextIds) {
        this.formFieldContextIds = formFieldContextIds;
    }

    public List<Map<String, Object>> getFormFieldBrowser() {
        return formFieldBrowser;
    }

    public void setFormFieldBrowser(List<Map<String, Object>> formFieldBrowser) {
        this.formFieldBrowser = formFieldBrowser;
    }

    public String getFormFieldLogStr() {
        return formFieldLogStr;
    }

    public void setFormFieldLogStr(String formFieldLogStr) {
        this.formFieldLogStr = formFieldLogStr;
    }

    public int getFlowShareOperator() {
        return flowShareOperator;
    }

    public void setFlowShareOperator(int flowShareOperator) {
        this.flowShareOperator = flowShareOperator;
    }

    public int getFieldShareDocChange() {
        return fieldShareDocChange;
    }

    public void setFieldShareDocChange(int fieldShareDocChange) {
        this.fieldShareDocChange = fieldShareDocChange;
    }

    public int getFieldShareLeaveTrigger() {
        return fieldShareLeaveTrigger;
    }

    public void setFieldShareLeaveTrigger(int fieldShareLeaveTrigger) {
        this.fieldShareLeaveTrigger = fieldShareLeaveTrigger;
    }

    public long getFieldShareLeaveNodes() {
        return fieldShareLeaveNodes;
    }

    public void setFieldShareLeaveNodes(long fieldShareLeaveNodes) {
        this.fieldShareLeaveNodes = fieldShareLeaveNodes;
    }

    public String getFieldShareLeaveNodeNames() {
        return fieldShareLeaveNodeNames;
    }

    public void setFieldShareLeaveNodeNames(String fieldShareLeaveNodeNames) {
        this.fieldShareLeaveNodeNames = fieldShareLeaveNodeNames;
    }

    public List<Long> getFieldShareLeaveNodeIds() {
        return fieldShareLeaveNodeIds;
    }

    public void setFieldShareLeaveNodeIds(List<Long> fieldShareLeaveNodeIds) {
        this.fieldShareLeaveNodeIds = fieldShareLeaveNodeIds;
    }

    public List<Map<String, Object>> getFieldShareLeaveNodesBrowser() {
        return fieldShareLeaveNodesBrowser;
    }

    public void setFieldShareLeaveNodesBrowser(List<Map<String, Object>> fieldShareLeaveNodesBrowser) {
        this.fieldShareLeaveNodesBrowser = fieldShareLeaveNodesBrowser;
    }
}
