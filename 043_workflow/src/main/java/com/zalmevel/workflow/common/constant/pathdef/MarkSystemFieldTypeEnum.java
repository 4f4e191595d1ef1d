/*
 * Maps four system fields usable in titles (initiator, initiator's department, branch and superior
 * branch) to a value 0–3 and a label id.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 标题系统字段类型，与标签id有一一对应关系
 *
 *
 */
public enum MarkSystemFieldTypeEnum {

    APPROVALPERSON(0,62881L,"流程发起人"),
    APPROVALDEPARTMENT(1,79543L,"发起人所属部门"),
    APPROVALSUBDEPARTMENT(2,1917L,"发起人分部"),
    APPROVALSPURIORSUBDEPARTMENT(3,58787L,"发起人上级分部"),
    ;

    private int value;
    private long labelid;
    private String desc;


    MarkSystemFieldTypeEnum(int value, long labelid, String desc){
        this.value = value;
        this.labelid = labelid;
        this.desc = desc;

    }

    public int getValue() {
        return value;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan over values(); a value outside 0–3, such as 4, returns null, so callers get no
     * exception for unknown values.
     */
    public static MarkSystemFieldTypeEnum getDataSrc(int value){
        for (MarkSystemFieldTypeEnum dataSrc : MarkSystemFieldTypeEnum.values()) {
            if(dataSrc.getValue() == value){
                return dataSrc;
            }
        }
        return null;
    }

}
