/*
 * Represents one reminder content configuration of a workflow, tied to the table name
 * wfp_remind_content in its ElogTransform annotation. It carries the title and body, three
 * attachment flags, the scope, node, tenant and audit fields, and per-language settings for SMS,
 * email and system messages. Instances are either built empty and filled through setters, or built
 * through the two long constructors. Those constructors turn the Boolean flags into ints and a
 * null node id into -1, and the longer one also sets refId. Many id and text fields are written to
 * JSON as strings through Jackson's ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

@ElogTransform(tablename = "wfp_remind_content", name = "提醒设置详情")
public class WfpRemindContentEntity implements Serializable {

    /**
     * Fixed serialVersionUID, so Java serialization keeps accepting previously written instances
     * as long as this number stays the same and the field changes remain compatible. Changing the
     * number makes old serialized data fail to read.
     */
    private static final long serialVersionUID = 5078919099077552335L;
    /**
     * 审批流id
     */
    @ApiModelProperty("审批流id")
    //json: Long转String
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
    private Long workflowId;

    /**
     * 提醒内容类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "提醒业务类型", labelId = 91054, ignore = true)
    private String contentType;

    /**
     * 提醒类型
     */
    @ElogTransform(name = "提醒业务类型",labelId = 53764)
    private String remindType;

    /**
     * 提醒内容标题
     */
    @ElogTransform(name = "提醒标题",labelId = 91064)
    @JsonSerialize(using = ToStringSerializer.class)
    private String title;

    /**
     * 提醒内容
     */
    @ElogTransform(name = "提醒内容",labelId = 62459,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private String content;

    /**
     * The flags are stored as int codes rather than booleans. The constructors fill them from
     * Boolean arguments through BoolTransUtil.toInt, while the setters take the int directly; the
     * valuesKVPairs on each annotation map the codes 0 and 1.
     */
    @ElogTransform(name = "将表单内容存为一个pdf文件，作为邮件附件发送", labelId = 91065, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isFormData;

    @ElogTransform(name = "表单存为pdf时包含签字意见", labelId = 91066, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isSignData;

    @ElogTransform(name = "流程附件转为邮件附件发送", labelId = 91067, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isAttachmentData;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    /**
     * Shares labelId 62459 and its name with content, but content is flagged ignore = true and
     * this field is not. No constructor fills it, so it stays null until setContentForLog is
     * called.
     */
    @ElogTransform(name = "提醒内容", labelId = 62459)
    @JsonSerialize(using = ToStringSerializer.class)
    private String contentForLog;

    /**
     * 提醒范围
     */
    private String scence;

    /**
     * 提醒发送的节点id
     */
    @ElogTransform(name = "节点id", labelId = 70186,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * The field is a boxed Long, but both long constructors take id as a primitive long, so only
     * the no-argument constructor leaves it null. ToStringSerializer writes it to JSON as a
     * string, so 123 becomes "123".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 创建人
     */
    private Long creator;

    /**
     * 租户id
     */
    private String tenantKey;

    /**
     * 删除标识
     */
    private int deleteType;

    /**
     * 提醒类型名称
     */
    private String remindTypeName;

    /**
     * The four multiLang*Common maps share one name and label and are all flagged ignore = true.
     * They hold Object values, are reached only through their accessors, and toString leaves them
     * out.
     */
    @ElogTransform(name = "多语言公共参数",labelId = 99939,ignore = true)
    private Map<String,Object> multiLangSMSCommon;

    @ElogTransform(name = "多语言公共参数",labelId = 99939,ignore = true)
    private Map<String,Object> multiLangEmailCommon;

    @ElogTransform(name = "多语言公共参数",labelId = 99939,ignore = true)
    private Map<String,Object> multiLangEmailTitleCommon;

    /**
     * These three lists have no access modifier, so code in the same package can read and write
     * them directly. Their capitalized names differ from the accessor names, which is why the
     * setters can assign them without this: the lower-case parameter names do not shadow them.
     */
    List<WfpMultiLangSetDto> MultilangSmsContentMap;

    List<WfpMultiLangSetDto> MultilangEmailContentMap;

    List<WfpMultiLangSetDto> MultilangEamilTitlMap;

    @ElogTransform(name = "多语言公共参数",labelId = 99939,ignore = true)
    private Map<String,Object> multiLangSystemCommon;
    /**
     * This list is private, unlike the three lists above, and none of the four multilingual lists
     * carries an ElogTransform annotation.
     */
    private List<WfpMultiLangSetDto> multilangSystemMap;

    /**
     * Leaves every field at its Java default: object fields are null and the primitives are 0. As
     * a result, nodeId is 0 here rather than the -1 that the other constructors store for a
     * missing node.
     */
    public WfpRemindContentEntity() {
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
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

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getScence() {
        return scence;
    }

    public void setScence(String scence) {
        this.scence = scence;
    }

    public String getRemindTypeName() {
        return remindTypeName;
    }

    public void setRemindTypeName(String remindTypeName) {
        this.remindTypeName = remindTypeName;
    }

    public String getContentForLog() {
        return contentForLog;
    }

    public void setContentForLog(String contentForLog) {
        this.contentForLog = contentForLog;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getIsFormData() {
        return isFormData;
    }

    public void setIsFormData(int isFormData) {
        this.isFormData = isFormData;
    }

    public int getIsSignData() {
        return isSignData;
    }

    public void setIsSignData(int isSignData) {
        this.isSignData = isSignData;
    }

    public int getIsAttachmentData() {
        return isAttachmentData;
    }

    public void setIsAttachmentData(int isAttachmentData) {
        this.isAttachmentData = isAttachmentData;
    }

    public Map<String, Object> getMultiLangSMSCommon() {
        return multiLangSMSCommon;
    }

    public void setMultiLangSMSCommon(Map<String, Object> multiLangSMSCommon) {
        this.multiLangSMSCommon = multiLangSMSCommon;
    }

    public Map<String, Object> getMultiLangEmailCommon() {
        return multiLangEmailCommon;
    }

    public void setMultiLangEmailCommon(Map<String, Object> multiLangEmailCommon) {
        this.multiLangEmailCommon = multiLangEmailCommon;
    }

    public Map<String, Object> getMultiLangEmailTitleCommon() {
        return multiLangEmailTitleCommon;
    }

    public void setMultiLangEmailTitleCommon(Map<String, Object> multiLangEmailTitleCommon) {
        this.multiLangEmailTitleCommon = multiLangEmailTitleCommon;
    }

    public List<WfpMultiLangSetDto> getMultilangSmsContentMap() {
        return MultilangSmsContentMap;
    }

    public void setMultilangSmsContentMap(List<WfpMultiLangSetDto> multilangSmsContentMap) {
        MultilangSmsContentMap = multilangSmsContentMap;
    }

    public List<WfpMultiLangSetDto> getMultilangEmailContentMap() {
        return MultilangEmailContentMap;
    }

    public void setMultilangEmailContentMap(List<WfpMultiLangSetDto> multilangEmailContentMap) {
        MultilangEmailContentMap = multilangEmailContentMap;
    }

    public List<WfpMultiLangSetDto> getMultilangEamilTitlMap() {
        return MultilangEamilTitlMap;
    }

    public void setMultilangEamilTitlMap(List<WfpMultiLangSetDto> multilangEamilTitlMap) {
        MultilangEamilTitlMap = multilangEamilTitlMap;
    }

    public Map<String, Object> getMultiLangSystemCommon() {
        return multiLangSystemCommon;
    }

    public void setMultiLangSystemCommon(Map<String, Object> multiLangSystemCommon) {
        this.multiLangSystemCommon = multiLangSystemCommon;
    }

    public List<WfpMultiLangSetDto> getMultilangSystemMap() {
        return multilangSystemMap;
    }

    public void setMultilangSystemMap(List<WfpMultiLangSetDto> multilangSystemMap) {
        this.multilangSystemMap = multilangSystemMap;
    }
    /**
     * refId is set only by the thirteen-argument constructor or by setRefId, and stays 0
     * otherwise; like parentConfigId it has an empty ElogTransform name, labelId -1 and ignore =
     * true.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", labelId = -1,ignore = true)
    private long refId;
    /**
     * No constructor sets parentConfigId, so it stays 0 until setParentConfigId is called.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", labelId = -1,ignore = true)
    private long parentConfigId;
    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public long getParentConfigId() {
        return parentConfigId;
    }

    public void setParentConfigId(long parentConfigId) {
        this.parentConfigId = parentConfigId;
    }


    /**
     * Builds a described record but leaves refId, parentConfigId, createTime, updateTime, creator,
     * tenantKey, deleteType, contentForLog and all multilingual data at their defaults. Any of
     * these that a caller needs must be set afterwards.
     */
    public WfpRemindContentEntity(long id,Long workflowId, String contentType, String remindType, String title, String content,
                                  Boolean isFormData, Boolean isSignData, Boolean isAttachmentData, String scence, Long nodeId,String remindTypeName) {
        this.id = id;
        this.workflowId = workflowId;
        this.contentType = contentType;
        this.remindType = remindType;
        this.title = title;
        this.content = content;
        // Each Boolean flag goes through BoolTransUtil.toInt, so the value stored for a null
        // Boolean depends on that method.
        this.isFormData = BoolTransUtil.toInt(isFormData);
        this.isSignData = BoolTransUtil.toInt(isSignData);
        this.isAttachmentData = BoolTransUtil.toInt(isAttachmentData);
        this.scence = scence;
        // A null Long would throw NullPointerException when unboxed into the primitive field, so
        // null is stored as -1 instead; a value such as 42L is stored as 42.
        this.nodeId = nodeId == null ? -1 : nodeId;
        this.remindTypeName = remindTypeName;
    }

    /**
     * Repeats every step of the twelve-argument constructor and then records refId. Any change to
     * how one of these constructors handles a field has to be made in both.
     */
    public WfpRemindContentEntity(long id,Long workflowId, String contentType, String remindType, String title, String content,
                                  Boolean isFormData, Boolean isSignData, Boolean isAttachmentData, String scence, Long nodeId,String remindTypeName,long refId) {
        this.id = id;
        this.workflowId = workflowId;
        this.contentType = contentType;
        this.remindType = remindType;
        this.title = title;
        this.content = content;
        this.isFormData = BoolTransUtil.toInt(isFormData);
        this.isSignData = BoolTransUtil.toInt(isSignData);
        this.isAttachmentData = BoolTransUtil.toInt(isAttachmentData);
        this.scence = scence;
        this.nodeId = nodeId == null ? -1 : nodeId;
        this.remindTypeName = remindTypeName;
        this.refId = refId;
    }

    /**
     * Lists the fields from workflowId through remindTypeName, so refId, parentConfigId and all
     * multilingual maps and lists never appear in the output. String fields are wrapped in single
     * quotes, so an unset title prints as title='null'.
     */
    @Override
    public String toString() {
        return "WfpRemindContentEntity{" +
                "workflowId=" + workflowId +
                ", contentType='" + contentType + '\'' +
                ", remindType='" + remindType + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", isFormData=" + isFormData +
                ", isSignData=" + isSignData +
                ", isAttachmentData=" + isAttachmentData +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", contentForLog='" + contentForLog + '\'' +
                ", scence='" + scence + '\'' +
                ", nodeId=" + nodeId +
                ", id=" + id +
                ", creator=" + creator +
                ", tenantKey='" + tenantKey + '\'' +
                ", deleteType=" + deleteType +
                ", remindTypeName='" + remindTypeName + '\'' +
                '}';
    }
}
