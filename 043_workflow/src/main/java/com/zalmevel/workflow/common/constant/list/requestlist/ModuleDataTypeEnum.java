/*
 * Lists four module data-scope choices, each with a numeric key from 0 to 3, a label id, a string
 * code and a default label. getEnumByKey maps a stored key back to its constant.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

/**
 * 与我相关，相关数据枚举
 */
public enum ModuleDataTypeEnum {
    ALL(0, 96933, "all", "所有数据"),
    CURMODULE(1, 96933, "currentModule", "本模块数据"),
    CURMODULE_AND_IUT(2, 96933, "currenModuleAndIutData", "本模块和集成模块数据"),
    CURMODULE_AND_SDK(3, 96933, "currentModuleAndSdk", "本模块和聚合模块数据");

    /**
     * 主键
     */
    private int key;
    /**
     * 国际化名称
     */
    private long labelid;

    /**
     * 名称
     */
    private String dataIndex;

    /**
     * 默认提示名
     */
    private String defaultLabel;

    ModuleDataTypeEnum(int key, long labelid, String dataIndex, String defaultLabel) {
        this.key = key;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.defaultLabel = defaultLabel;
    }

    public int getKey() {
        return key;
    }

    /**
     * These setters change fields on the single instance of each constant, so any change is seen
     * by every later reader of that constant.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public long getLabelid() {
        return labelid;
    }

    public void setLabelid(long labelid) {
        this.labelid = labelid;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    /**
     * 根据key获取对应枚举对象
     * @param key 主键
     * @return 枚举对象
     */
    public static ModuleDataTypeEnum getEnumByKey(Integer key) {
        // A null or negative key returns null at once, and a non-negative key with no match, such
        // as 4, also returns null. A key of 2 returns CURMODULE_AND_IUT.
        if (key == null || key < 0) {
            return null;
        }
        for (ModuleDataTypeEnum e : ModuleDataTypeEnum.values()) {
            if (e.getKey() == key) {
                return e;
            }
        }
        return null;
    }
}
