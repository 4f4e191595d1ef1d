/*
 * Defines workflow node types, each with an integer code, a built-in Chinese label, a label id for
 * localized text and an icon name. Static helpers map codes to constants or icons, resolve the
 * display name and classify node kinds.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程节点类型
 * 
 */
public enum WfpNodeType {

    START(0, "发起", 57434L, "Icon-start"), APPROVE(1, "审批", 152554L, "Icon-correct01"), COMMIT(2, "确认", 57435L,
        "Icon-reduction"), END(3, "结束", 57437L, "Icon-file"), SUB_WF(4, "子流程节点", 151757L, "Icon-correct01"), VOTE(5,
            "投票", 57436L, "Icon-vote2"), LOOP(6, "循环审批", 151758L, "Icon-Automatic-processing"), ROBOT(7, "自动处理", 56213L,
                "Icon-Automatic-processing"), WAIT(8, "等待", 59824L, "Icon-Automatic-processing"),
    LOOK_UP(9, "查阅", 117614L, "");

    public static List<WfpNodeType> searchAdNodeType = new ArrayList<>();

    static {
        // Seven of the ten constants are registered here, in declaration order, leaving out
        // SUB_WF, LOOP and LOOK_UP.
        searchAdNodeType.add(START);
        searchAdNodeType.add(APPROVE);
        searchAdNodeType.add(COMMIT);
        searchAdNodeType.add(END);
        searchAdNodeType.add(VOTE);
        searchAdNodeType.add(ROBOT);
        searchAdNodeType.add(WAIT);

    }

    private int type;

    private String label;

    private long labelId;

    /**
     * 图标名称
     */
    private String iconName;

    WfpNodeType(int type, String label, long labelId, String iconName) {
        this.type = type;
        this.label = label;
        this.labelId = labelId;
        this.iconName = iconName;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * Scans every constant by code, and an unmatched code such as 10 or -1 yields null, so callers
     * must check the result before use.
     */
    public static WfpNodeType getNodeType(int type) {
        for (WfpNodeType item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * nodeType is dereferenced directly, so it must be non-null; the label id and the built-in
     * label are both handed to SystemEnv to get the display text.
     */
    public static String getNodeTypeName(WfpNodeType nodeType) {
        return SystemEnv.getHtmlLabelName(nodeType.getLabelId(), nodeType.getLabel());
    }

    /**
     * Unmatched codes return an empty string rather than null. For example, code 7 gives
     * Icon-Automatic-processing, the same icon LOOP and WAIT use.
     */
    public static String getIconByNodeType(int type) {
        for (WfpNodeType item : values()) {
            if (item.getType() == type) {
                return item.getIconName();
            }
        }
        return "";
    }

    /**
     * Uses identity comparison, so a null argument simply returns false.
     */
    public static boolean isRobotType(WfpNodeType nodeType) {
        return nodeType == WfpNodeType.ROBOT
            || nodeType == WfpNodeType.WAIT;
    }

    public static boolean isUniqueFreeNodeType(WfpNodeType nodeType) {
        return nodeType == WfpNodeType.LOOK_UP;
    }


}
