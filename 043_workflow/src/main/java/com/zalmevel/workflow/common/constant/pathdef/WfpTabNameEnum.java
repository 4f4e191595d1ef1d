/*
 * Defines the fixed set of tabs on a workflow path. Each tab carries a numeric type, a Chinese
 * default name, a lookup key, a label id for localized text, an optional code, a sort value and
 * three greying flags for PC, mobile and mobile menu. Callers resolve a tab with
 * getWfpTabNameEnumByType or getWfpTabNameEnumByKey, then read its attributes. The static
 * initTabList holds eight tabs in a fixed order and leaves out MAIN_TEXT and CUSTOMSET.
 */
package com.zalmevel.workflow.common.constant.pathdef;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 工作流路径标签页
 *
 **/
public enum WfpTabNameEnum {
    /**
     * Type numbers do not follow declaration order: RELATEDMATTERS is 11, CUSTOMSET is 10 and no
     * tab uses 9, so look tabs up by type and not by ordinal.
     */
    APPROVAL(1, "审批表", "main", 19382, "sys_1", 10 ,true, true, true),
    FLOW_CHART(2, "流程图" , "chart", 15314, "sys_2", 20, false, false, false),
    WFSTATUS(3, "流程状态", "status", 17380, "sys_3", 30 ,false, false, false),
    SHARE(4, "共享", "share", 58834, "sys_6", 40 ,false, false, false),

    /**
     * A fieldOrder of 11 sorts this tab after APPROVAL (10) and before FLOW_CHART (20).
     */
    MAIN_TEXT(5, "正文", "text", 97572, "sys_4", 11 ,true, true, true),
    /**
     * This tab and the three after it have a null ecCode.
     */
    MAIN_WF(6, "主流程", "mainwf", 53721, null, 50 ,true, false, true),
    SUB_WF(7, "子流程", "subwf", 33776, null, 60 ,true, false, true),
    PARALLE_WF(8, "平行流程", "parallewf", 66534, null, 70 ,true, false, true),
    RELATEDMATTERS(11, "关联事项", "relatedmatters", 81972, null, 31,   false, false, true),

    //自定义
    CUSTOMSET(10, "自定义", "custom", 91357, "sys_custom", 999999,  false, false, true);

    private int type;
    private String name;
    private int labelId;
    private String key;
    private float fieldOrder;
    private boolean isPcPutAsh;
    private boolean isMobilePutAsh;
    private boolean isMobileMenuPutAsh;
    private String ecCode;

    //初始化tab的值（顺序指定）
    public static final WfpTabNameEnum[] initTabList = {APPROVAL, FLOW_CHART, WFSTATUS, SHARE, MAIN_WF, SUB_WF, PARALLE_WF,RELATEDMATTERS};

    public int getType() {
        return type;
    }

    public String getName(WeaUser user) {
        // The user must be non-null; its language id picks the label text for labelId, and the
        // Chinese name is passed along with it.
        return SystemEnv.getHtmlLabelName(labelId, user.getLanguageId(), name);
    }


    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getEcCode() {
        return ecCode;
    }

    public float getFieldOrder() {
        return fieldOrder;
    }

    public boolean isPcPutAsh() {
        return isPcPutAsh;
    }

    public boolean isMobilePutAsh() {
        return isMobilePutAsh;
    }

    public boolean isMobileMenuPutAsh() {
        return isMobileMenuPutAsh;
    }

    public String getKey() {
        return key;
    }

    /**
     * WfpTabNameEnum 的构造函数
     *
     * @param type       用于 type，表示枚举类型的编号
     * @param name       用于 name，表示枚举类型的名称（如APPROVAL对应"审批表"）
     * @param key        用于 key，表示枚举类型的键值（如WFSTATUS对应"status"）
     * @param labelId    用于 labelId，表示枚举类型的标签ID
     * @param ecCode     用于 ecCode，表示枚举类型的EC代码（如"sys_1"）
     * @param fieldOrder 用于 fieldOrder，表示枚举类型的字段排序值（如SHARE对应40）
     * @param isPcPutAsh 用于 isPcPutAsh，表示是否在PC端置灰（如CUSTOMSET对应false）
     * @param isMobilePutAsh 用于 isMobilePutAsh，表示是否在移动端置灰（如MAIN_TEXT对应true）
     * @param isMobileMenuPutAsh 用于 isMobileMenuPutAsh，表示是否在移动端菜单中置灰（如APPROVAL对应true）
     */
    WfpTabNameEnum(int type, String name, String key, int labelId, String ecCode, float fieldOrder,
                   boolean isPcPutAsh, boolean isMobilePutAsh, boolean isMobileMenuPutAsh) {
        // Arguments arrive as type, name, key, labelId, ecCode, fieldOrder and then the flags, so
        // for APPROVAL "main" is the key and 19382 is the labelId.
        this.type = type;
        this.name = name;
        this.key = key;
        this.labelId = labelId;
        this.ecCode = ecCode;
        this.fieldOrder = fieldOrder;
        this.isPcPutAsh = isPcPutAsh;
        this.isMobilePutAsh = isMobilePutAsh;
        this.isMobileMenuPutAsh = isMobileMenuPutAsh;
    }

    /**
     * getWfpTabNameEnumByType 的函数，根据输入的type值获取对应的WfpTabNameEnum实例，未找到时返回null。
     *
     * @param type 用于 type，表示需要查询的类型编号
     */
    public static WfpTabNameEnum getWfpTabNameEnumByType(int type) {
        // Scans every constant and returns the first whose type matches, so 11 gives
        // RELATEDMATTERS and 9 gives null.
        for (WfpTabNameEnum item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * getWfpTabNameEnumByKey 的函数，根据输入的key值获取WfpTabNameEnum枚举实例，未找到时返回null。
     *
     * @param key 用于 key，表示要查找的wfp tab名称的键值
     */
    public static WfpTabNameEnum getWfpTabNameEnumByKey(String key) {
        // A null key skips the scan and yields null; equals is case-sensitive, so "status" gives
        // WFSTATUS but "Status" gives null.
        if (null != key) {
            for (WfpTabNameEnum item : values()) {
                if (key.equals(item.getKey())) {
                    return item;
                }
            }
        }
        return null;
    }


}
