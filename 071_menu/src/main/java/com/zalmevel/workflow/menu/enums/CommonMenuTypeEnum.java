/*
 * Pairs each menu category with a search key string and a menu type taken from the matching
 * MenuTypeEnum constant, and resolves a key back to its category by substring search in
 * declaration order.
 */
package com.zalmevel.workflow.menu.enums;

import java.util.Optional;
import java.util.stream.Stream;

/**
* @ClassName CommonMenuTypeEnum.java
* @Description 通用菜单分类枚举
*/
public enum CommonMenuTypeEnum {
    TODO("wfcl-searchad-todo", MenuTypeEnum.TODO.getNewType()),
    FINISH("wfcl-searchad-done", MenuTypeEnum.FINISH.getNewType()),
    CREATE_BY_ME("wfcl-searchad-mine", MenuTypeEnum.CREATE_BY_ME.getNewType()),
    SHARE_TOME("wfcl-searchad-share", MenuTypeEnum.SHARE_TOME.getNewType()),
    ATTENTION("wfcl-searchad-attention", MenuTypeEnum.ATTENTION.getNewType()),
    SUBORDINATES("wfcl-searchad-subordinate", MenuTypeEnum.SUBORDINATES.getNewType()),
    ALL("wfcl-searchad-all", MenuTypeEnum.ALL.getNewType()),
    DRAFTS("wfcl-searchad-draft", MenuTypeEnum.DRAFTS.getNewType()),
    /**
     * Its empty key is never the first match for any argument, so UNKNOWN is reached only through
     * the orElse fallback.
     */
    UNKNOWN("", MenuTypeEnum.UNKNOWN.getNewType());

    /**
     * 返回第一个 type 包含给定字符串的枚举项，没有匹配时返回 UNKNOWN
     */
    public static CommonMenuTypeEnum getMenuType(String type) {
        Optional<CommonMenuTypeEnum> first = Stream.of(values()).filter(item -> item.getType().contains(type)).findFirst();
        return first.orElse(UNKNOWN);
    }

    private String type;
    private String menuType;

    public String getType() {
        return type;
    }

    /**
     * Enum constants are single shared instances, so this change is seen by every user of the
     * constant.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    private CommonMenuTypeEnum(String type, String menuType) {
        this.type = type;
        this.menuType = menuType;
    }
}
