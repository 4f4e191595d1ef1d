/*
 * Lists the fields that can be substituted inside a draft opinion content area, each with an id, a
 * multilingual label id, a Chinese name and a key. Keys start with f_ and, as the example above
 * shows, appear wrapped in # marks inside the text. The ids and label ids match the same-named
 * constants of WfpDraftOpinionContentLabelEnum, whose keys start with l_ instead.
 */
package com.zalmevel.workflow.common.constant.draftopinion;

/**
 * 公文流程草稿意见内容域内可替换字段枚举
 * 示例：意见内容[abc][#f_opinionContent#][abc#f_opinionContent#abc]
 *
 */
public enum WfpDraftOpinionContentFieldEnum {

    OFFICIAL_DOCUMENT_OPINION(10l,178245, "拟签意见", "f_opinionContent"),
    OPERATION_DEPARTMENT(20l,157944, "操作人部门", "f_department"),
    OPERATION_SUBCOMPANY(21l,153084, "操作人分部", "f_subcompany"),
    OPERATOR(30l,178247, "操作人", "f_operator"),
    COPY_THE_PERSION(40l,178248, "抄清人", "f_copyist"),
    OPERATION_DATE(50l,178249, "操作日期", "f_operateDate"),
    OPERATION_TIME(60l,178250, "操作时间", "f_operateTime"),
    OPERATION_POST(70l,178251, "操作岗位", "f_operatorPosition"),

    NODE_NAME(80l,178252, "节点名称", "f_operateNode"),

    ;
    /**
     * 流程草稿意见内容域内可替换字段id
     */
    private long fieldId;
    /**
     * 多语言id
     */
    private long fieldMultiLangId;

    /**
     * 流程草稿意见内容域内可替换字段名称
     */
    private String fieldName;

    /**
     * 流程草稿意见内容域内可替换字段key
     */
    private String fieldKey;

    WfpDraftOpinionContentFieldEnum(long fieldId,long fieldMultiLangId, String fieldName, String fieldKey) {
        this.fieldId = fieldId;
        this.fieldMultiLangId=fieldMultiLangId;
        this.fieldName = fieldName;
        this.fieldKey = fieldKey;
    }

    public long getFieldId() {
        return fieldId;
    }

    /**
     * Setters here change the enum constant itself, so a new value is seen by every caller in the
     * running JVM that uses that constant.
     */
    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getFieldMultiLangId() {
        return fieldMultiLangId;
    }

    public void setFieldMultiLangId(long fieldMultiLangId) {
        this.fieldMultiLangId = fieldMultiLangId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }
}
