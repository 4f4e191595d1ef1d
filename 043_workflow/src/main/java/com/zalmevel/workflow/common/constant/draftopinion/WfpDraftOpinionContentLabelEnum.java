/*
 * Lists the labels that can be substituted inside a draft opinion content area. It mirrors
 * WfpDraftOpinionContentFieldEnum, with l_ keys and the same ids and multilingual ids for the nine
 * shared entries. Two extra entries, ids 90 and 100, mark the table header and footer and have no
 * field counterpart.
 */
package com.zalmevel.workflow.common.constant.draftopinion;

/**
 * 公文流程草稿意见内容域内可替换标签枚举
 *
 */
public enum WfpDraftOpinionContentLabelEnum {

    OFFICIAL_DOCUMENT_OPINION(10l, 178245, "拟签意见", "l_opinionContent"),
    OPERATION_DEPARTMENT(20l,157944,  "操作人部门", "l_department"),
    OPERATION_SUBCOMPANY(21l,153084, "操作人分部", "l_subcompany"),

    OPERATOR(30l,178247, "操作人", "l_operator"),
    COPY_THE_PERSION(40l,178248, "抄清人", "l_copyist"),
    OPERATION_DATE(50l, 178249,"操作日期", "l_operateDate"),
    OPERATION_TIME(60l, 178250,"操作时间", "l_operateTime"),
    OPERATION_POST(70l,178251, "操作岗位", "l_operatorPosition"),
    NODE_NAME(80l, 178252,"节点名称", "l_operateNode"),

    /**
     * The header and footer marks continue the id sequence in steps of ten after the node name at
     * 80.
     */
    HEADER_IDENTIFICATION(90l,178253, "表头标识", "l_tableHeadIndex"),
    FOOTER_IDENTIFICATION(100l,178254, "表尾标识", "l_tableEndIndex"),
    ;

    /**
     * 流程草稿意见内容域Id
     */
    private long labelId;
    /**
     * 多语言id
     */
    private long labelMultilangId;

    /**
     * 流程草稿意见内容域内可替换标签名称
     */
    private String labelName;

    /**
     * 流程草稿意见内容域内可替换标签key
     */
    private String labelKey;

    WfpDraftOpinionContentLabelEnum(long labelId,long labelMultilangId, String labelName, String labelKey) {
        this.labelId = labelId;
        this.labelMultilangId=labelMultilangId;
        this.labelName = labelName;
        this.labelKey = labelKey;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Each setter rewrites the shared constant, so a change made by one caller is returned to
     * every later caller of the getters.
     */
    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public long getLabelMultilangId() {
        return labelMultilangId;
    }

    public void setLabelMultilangId(long labelMultilangId) {
        this.labelMultilangId = labelMultilangId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }
}
