/*
 * Names the columns a signature-opinion group can show and maps a field key string back to its
 * column. Each column pairs a lowercase field key with a Chinese display name.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup;

public enum SignGroupColEnum {
    NODEID("nodeid", "节点"),
    OPERATORDEPT("operatordept", "部门"),
    INTERVAL("interval", "耗时"),
    REMARK("remark", "签字意见"),
    OPERATORTIME("operatortime", "操作时间"),
    OPERATOR("operator", "操作人"),
    RECEIVETIME("receivetime", "接收时间"),
    ATTACHMENTS("attachments", "附件信息"),
    RECEIVEUSERS("receiveusers", "接收人"),
    SENDUSER("senduser", "发送人"),
    OPERATETYPE("operatetype", "操作类型"),
    ;

    SignGroupColEnum(String fieldKey, String fieldName) {
        this.fieldKey = fieldKey;
        this.fieldName = fieldName;
    }

    /**
     * 字段key
     */
    private String fieldKey;
    /**
     * 字段名称
     */
    private String fieldName;

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFieldName() {
        return fieldName;
    }


    /**
     * Compares with equals on each constant's key, so the match is exact and case-sensitive. A
     * null argument or an unknown key such as "NodeId" returns null rather than throwing.
     */
    public static SignGroupColEnum getListFieldEnum(String type) {
        for (SignGroupColEnum tFieldEnum : SignGroupColEnum.values()) {
            if (tFieldEnum.getFieldKey().equals(type)) {
                return tFieldEnum;
            }
        }
        return null;
    }

}
