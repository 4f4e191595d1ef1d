/*
 * Names three department path levels (own department, full department path, full organization
 * path), each carrying an id, a label id and a description.
 */
package com.zalmevel.workflow.common.constant.org;

/**
 * 部门，部分路径枚举
 *
 *
 */
public enum WeaDeptPathLevel {

    SELF_LEVEL(0, 65216, "本部门"),
    DEPT_ALL_LEVEL(1, 116204, "部门全路径"),
    ALL_LEVEL(2, 116205, "组织全路径");

    private int id;
    private int labelId;
    private String labelDesc;

    WeaDeptPathLevel(int id, int labelId, String labelDesc) {
        this.id = id;
        this.labelId = labelId;
        this.labelDesc = labelDesc;
    }

    public int getId() {
        return id;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    /**
     * Scans values() in declaration order; an id outside 0–2, such as 5, returns null, so the
     * result needs a null check.
     */
    public static WeaDeptPathLevel getWeaSubPathLevel(int id) {
        for (WeaDeptPathLevel itemType : WeaDeptPathLevel.values()) {
            if (itemType.getId() == id) {
                return itemType;
            }
        }

        return null;
    }
}
