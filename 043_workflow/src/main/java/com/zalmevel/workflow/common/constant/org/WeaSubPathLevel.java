/*
 * Names two branch path levels, own branch and full branch path, each with an id, a label id and a
 * description.
 */
package com.zalmevel.workflow.common.constant.org;

/**
 * 分部路径枚举
 *
 *
 */
public enum WeaSubPathLevel {

    SELF_LEVEL(0, 65219, "本分部"),
    SUB_ALL_LEVEL(1, 116203, "分部全路径");

    private int id;
    private int labelId;
    private String labelDesc;

    WeaSubPathLevel(int id, int labelId, String labelDesc) {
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
     * Scans values() in order; any id other than 0 or 1 returns null rather than throwing.
     */
    public static WeaSubPathLevel getWeaSubPathLevel(int id) {
        for (WeaSubPathLevel itemType : WeaSubPathLevel.values()) {
            if (itemType.getId() == id) {
                return itemType;
            }
        }

        return null;
    }
}
