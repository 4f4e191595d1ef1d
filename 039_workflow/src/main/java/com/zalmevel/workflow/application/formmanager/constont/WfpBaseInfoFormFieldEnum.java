/*
 * Defines a fixed set of four base-info form fields used on the review card. Each field pairs a
 * numeric field id with a display name and a label id. A linear lookup maps a field id back to its
 * constant.
 */
package com.zalmevel.workflow.application.formmanager.constont;

public enum WfpBaseInfoFormFieldEnum {
    /**
     * 工作流名称
     */
    WORKFLOW_NAME(1L,"[审核卡片]工作流名称",279709),
    /**
     * 工作流描述
     */
    WORKFLOW_DESC(2L,"[审核卡片]工作流描述",279710),
    /**
     * 工作流类型
     */
    WORKFLOW_TYPE(3L,"[审核卡片]工作流类型",279711),
    /**
     * 所属机构
     */
    SUB_COMPANY(4L,"[审核卡片]所属机构",279712);
    /**
     * 字段id
     */
    private long fieldId;
    /**
     * 字段名称
     */
    private String fieldName;
    /**
     * 标签id
     */
    private int labelId;

    public long getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getLabelId() {
        return labelId;
    }

    WfpBaseInfoFormFieldEnum(long fieldId, String fieldName, int labelId) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.labelId = labelId;
    }

    /**
     * 根据字段id，获取枚举类型对象
     * @param fieldId 字段id
     * @return
     */
    public static WfpBaseInfoFormFieldEnum getFieldById(long fieldId){
        // Walks values() in declaration order. The ids 1 to 4 are all distinct, so at most one
        // constant can match.
        for (WfpBaseInfoFormFieldEnum baseInfoFormField : WfpBaseInfoFormFieldEnum.values()) {
            if (baseInfoFormField.getFieldId() == fieldId){
                return baseInfoFormField;
            }
        }
        // Any id outside 1 to 4, such as 0 or 5, reaches this line and yields null, so callers
        // must check the result before using it.
        return null;
    }
}
