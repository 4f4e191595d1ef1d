/*
 * Classifies whether a node's operator setting involves form fields, by id 1 to 4, a label id and
 * a label text.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * Description:操作者节点设置是否包含字段设置 enum
 *
 */
public enum OperatorHasFieldTypeEnum {

    NO_FIELD(1, 208762, "不含表单字段"),
    HAS_FIELD(2, 208763, "含表单字段"),
    ONLY_FIELD(3, 208764, "仅有表单字段"),
    ONLY_CONDITION(4, 208765, "仅批次/督办条件包含");

    int id;
    int labelId;
    String label;

    OperatorHasFieldTypeEnum(int id, int labelId, String label) {
        this.id = id;
        this.labelId = labelId;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    /**
     * The setters are package-private, so only code in this package can change a constant's
     * fields; enum constants are single shared instances, so any change is seen by every holder.
     */
    void setId(int id) {
        this.id = id;
    }

    public int getLabelId() {
        return labelId;
    }

    void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }
}
