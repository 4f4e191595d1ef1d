/*
 * Lists the log types for personal settings. It resolves them by code or by default Chinese name,
 * and localizes one name or all of them by language id.
 */
package com.zalmevel.workflow.common.constant.list.personalSet;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * 个人设置 日志类型
 */
public enum PersonalSetLogTypeEnum {
    /**
     * Code 3 is not used, so getLogTypeEnumByCode(3) returns null.
     */
    UPDATE(1, 1071L, "更新"),
    ADD(2, 1070L, "新增"),
    MAKE_DEFAULT(4, 116794L, "设为默认"),
    SYNC(5, 57853L, "同步");

    private int code;
    private Long labelId;
    private String defName;

    PersonalSetLogTypeEnum(int code, Long labelId, String defName) {
        this.code = code;
        this.labelId = labelId;
        this.defName = defName;
    }

    public int getCode() {
        return code;
    }

    public Long getLabelId() {
        return labelId;
    }

    public String getDefName() {
        return defName;
    }

    /**
     * Unlike the tenant-aware lookup in WflOptLogTypeEnum, this passes only the label id, the
     * language id and the default name.
     */
    public String getLangName(int langId){
        return SystemEnv.getHtmlLabelName(this.labelId, langId,this.defName);
    }

    public static PersonalSetLogTypeEnum getLogTypeEnumByCode(int code) {
        for (PersonalSetLogTypeEnum logTypeEnum : PersonalSetLogTypeEnum.values()) {
            if (logTypeEnum.getCode() == code) {
                return logTypeEnum;
            }
        }
        return null;
    }

    /**
     * Compares against the stored Chinese default name, so a translated name does not match. A
     * null argument returns null rather than throwing, because equals is called on the stored
     * name.
     */
    public static PersonalSetLogTypeEnum getLogTypeEnumByName(String defName) {
        for (PersonalSetLogTypeEnum logTypeEnum : PersonalSetLogTypeEnum.values()) {
            if (logTypeEnum.getDefName().equals(defName)) {
                return logTypeEnum;
            }
        }
        return null;
    }
    /**
     * Builds a new map on each call, keyed by code. The four codes are distinct, so the result
     * always holds four entries, for example {1: name for 1071, 2: name for 1070, 4: ..., 5: ...}.
     */
    public static Map<Integer, String> getMuliNames(int langId) {
        Map<Integer, String> result = new HashMap<>();
        Stream.of(PersonalSetLogTypeEnum.values())
                .forEach(child -> result.put(child.getCode(), SystemEnv.getHtmlLabelName(child.getLabelId(), langId, child.getDefName())));
        return result;
    }
}
