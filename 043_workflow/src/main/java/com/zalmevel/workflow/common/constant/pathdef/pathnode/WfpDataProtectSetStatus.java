/*
 * Lists three shielding settings for data-protected fields as type codes 0 to 2, each with a
 * Chinese description.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum WfpDataProtectSetStatus {

    // 0:全部屏蔽 1:不屏蔽 2:屏蔽数据保护字段
    ALL_SHIELD(0, "全部屏蔽"),

    NOT_SHIELD(1, "不屏蔽"),

    SHIELD_DATA_PROTECT_FIELD(2, "屏蔽数据保护字段");

    private int type;
    private String desc;

    WfpDataProtectSetStatus(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
