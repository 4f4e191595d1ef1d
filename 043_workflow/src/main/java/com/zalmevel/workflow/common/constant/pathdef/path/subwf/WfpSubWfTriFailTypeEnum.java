/*
 * Catalogs the reasons a sub-workflow trigger can fail. Each constant holds a numeric code, an int
 * labelId, a Chinese label and a reTrigger flag. getReTriggerType collects the codes whose flag is
 * true, and getTriFailTypeByCode maps a stored code back to its reason. Codes run from 1 to 14,
 * plus 999 for ERROR.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

import java.util.ArrayList;
import java.util.List;

/**
 * 触发失败原因枚举
 *
 */

public enum WfpSubWfTriFailTypeEnum {

    OPERATE_NOT_IDENTICAL(1, 76134, "主审批流操作类型和触发类型不一致", false),
    TRI_DATA_EMPTY(2, 76135, "触发数据源空", false),
    TRI_CONDITION_FAIL(3, 76136, "触发条件不满足", false),
    CREATOR_NULL(4, 79549, "未找到创建人", false),
    SUBWF_NULL(5, 76138, "未找到子审批流程", false),
    CREATED_FAIL(6, 76139, "子审批流程创建失败", true),
    SUBWF_DETAILSET_NULL(7, 76146, "未找到触发详细设置", false),
    CREATOR_NO_SECLEVEL_RIGHT(8, 99175, "创建人密级不足", true),
    SUBWF_LOCKED(9, 106675, "子流程被锁定", true),
    DIFF_VALUE_NULL(10, 180186, "可区分字段值为空", false),
    CREATE_ANYONE_VALUE_NULL(11, 229513, "每人力资源单独创建子流程字段值为空", false),
    OVER_MAX_CYCLE(12, 244811, "主子流程循环次数大于40或主子流程关联关系层级大于设定值", false),
    SUBWF_INVALID(13, 270573, "子流程被停用", true),
    /**
     * The label holds a {0} placeholder that nothing in this enum fills.
     */
    CREATE_ONE_NODE(14, 290560, "{0}节点已触发了子流程，不允许再触发", true),
    ERROR(999, 76147, "系统错误", true);

    private int code;
    private int labelId;
    private String label;
    /**
     * The flag is set only through the four-argument constructor. Every declared constant uses
     * that constructor, so each flag is fixed exactly as written above.
     */
    private boolean reTrigger;

    WfpSubWfTriFailTypeEnum(int code, int labelId) {
        this.code = code;
        this.labelId = labelId;
    }

    WfpSubWfTriFailTypeEnum(int code, int labelId, String label, boolean reTrigger) {
        this.code = code;
        this.labelId = labelId;
        this.label = label;
        this.reTrigger = reTrigger;
    }

    public int getCode() {
        return code;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The scan runs in declaration order, so the result is always [6, 8, 9, 13, 14, 999]. A fresh
     * list is built on each call.
     */
    public static List<Integer> getReTriggerType() {
        List<Integer> types = new ArrayList<>();
        WfpSubWfTriFailTypeEnum[] enums = WfpSubWfTriFailTypeEnum.values();
        for (WfpSubWfTriFailTypeEnum e : enums) {
            if (e.reTrigger) {
                types.add(e.getCode());
            }
        }
        return types;
    }

    public static WfpSubWfTriFailTypeEnum getTriFailTypeByCode(int code) {
    	List<Integer> types = new ArrayList<>();
        WfpSubWfTriFailTypeEnum[] enums = WfpSubWfTriFailTypeEnum.values();
        for (WfpSubWfTriFailTypeEnum e : enums) {
            if (e.getCode()==code) {
                return e;
            }
        }
        return null;
    }

}
