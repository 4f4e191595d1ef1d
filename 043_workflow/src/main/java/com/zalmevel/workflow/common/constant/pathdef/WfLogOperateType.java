/*
 * Defines the operation kinds recorded in workflow change logs, each with a string type code, a
 * Chinese display name and a label id. getWfpLogOperateType turns a stored code back into a
 * constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum WfLogOperateType {
    ADD("1", "新增", 1070L),
    DELETE("2", "删除", 53465L),
    UPDATE("3", "更新", 1071L),
    ROLLBACK("4", "还原", 57884L),
    DELETE_TO_RECYCLE("5", "删除到回收站", 67348L),
    SYNC("6", "同步", 57853L),
    RESTORE("7", "恢复", 58831L),
    IMPORT_ADD("8", "迁入新增", 139106L),
    IMPORT_UPDATE("9", "迁入更新", 139107L),
    IMPORT_DELETE("10", "迁入删除", 139108L),
    REPLACE("11", "替换", 109963L),
    COPY("12", "复制", 66205L),
    createAndDelete("-1", "新增和删除", 73295L),
    DISCARD("15", "废弃", 117388L),
    EXECUTE("16", "立即变更", 235670L),
    synchronize("-2", "同步增加", 73295L),
    synchronizeDel("-3", "同步删除", 19026L),
    EXCEL_ADD("17", "导入新增", 102467L),
    EXCEL_UPDATA("18", "导入更新", 102468L),
    EXCEL_DELETE("19", "导入删除", 102469L),
    ;

    private String type;
    private String name;

    /**
     * Label ids are not unique. createAndDelete and synchronize both carry 73295, so a constant
     * cannot be found from its label id.
     */
    private long labelId;

    WfLogOperateType(String type, String name, long labelId) {
        this.type = type;
        this.name = name;
        this.labelId = labelId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getLabelId() {
        return labelId;
    }


    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument exactly. For example, "3" gives UPDATE, while "03" or null find nothing, so callers
     * get null and must handle it.
     */
    public static WfLogOperateType getWfpLogOperateType(String type) {
        for (WfLogOperateType operateType : WfLogOperateType.values()) {
            if (operateType.getType().equals(type)) {
                return operateType;
            }
        }
        return null;
    }
}
