/*
 * Numbers nine display switches for numbering settings, with codes 0 to 8 in declaration order,
 * each with a Chinese description. getMarkSetShow maps a stored int code back to its constant.
 */
package com.zalmevel.workflow.mark.constant;

public enum MarkSetShowEnum {

    IS_USE(0,"是否显示启用流水号"),

    IS_WORKFLOWSEQALONE(1,"是否显示流程单独流水"),

    IS_CONTANGE(2,"是否显示流水号随字段内容变更而变更"),

    IS_REGENERATE(3,"是否显示提交节点重新提交后生成新的流水号"),

    IS_MARKFIELD(4,"是否显示编号字段"),

    IS_DISABLEINPUT(5,"是否显示禁止手动编辑"),

    IS_MARKTRIGGERTIME(6,"是否显示编号生成时间"),

    IS_MULTIMARK(7,"是否对接多套编号"),
    IS_PUBLICMARk(8,"是否对接公共编号");

    private int code;

    private String desc;

    MarkSetShowEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changing a code on this shared constant changes which constant getMarkSetShow returns for
     * that code, for all callers.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals value, so 8
     * gives IS_PUBLICMARk. Codes outside 0 to 8 give null.
     */
    public static MarkSetShowEnum getMarkSetShow(int value){
        for (MarkSetShowEnum markSetShowEnum : MarkSetShowEnum.values()) {
            if (markSetShowEnum.getCode() == value) {
                return markSetShowEnum;
            }
        }
        return null;
    }
}
