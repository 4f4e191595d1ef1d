/*
 * Maps menu type keys between two spellings, a new type and an old type per constant, so a key in
 * either spelling resolves to one constant. For example, "done" and "finshed" both resolve to
 * FINISH.
 */
package com.zalmevel.workflow.menu.enums;

import java.util.Optional;
import java.util.stream.Stream;

public enum MenuTypeEnum {
    TODO("todo", "todo"),
    FINISH("done", "finshed"),
    CREATE_BY_ME("mine", "minecreate"),
    SHARE_TOME("share", "sharetome"),
    ATTENTION("attention", "watched"),
    SUBORDINATES("subordinate", "subordinates"),
    ALL("all","all"),
    SUPERVISE("supervise","supervise"),
    DRAFTS("draft", "drafts"),
    QUERY("", "query"),
    SMART("smart", "smart"),
    SCAN("scan", "scan"),
    CENTER("home", "center"),
    UNKNOWN("", "");

    private String newType;
    private String oldType;

    /**
     * Checks the constants in declaration order, comparing the old type and then the new type, and
     * returns the first hit; so "home" gives CENTER. A null or unknown key falls through to
     * UNKNOWN, never to null.
     */
    public static MenuTypeEnum getMenuType(String type) {
        Optional<MenuTypeEnum> first = Stream.of(values())
            .filter(item -> item.getOldType().equals(type) || item.getNewType().equals(type))
            .findFirst();
        return first.orElse(UNKNOWN);
    }

    public String getNewType() {
        return newType;
    }

    public String getOldType() {
        return oldType;
    }

    public void setOldType(String oldType) {
        this.oldType = oldType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    MenuTypeEnum(String newType, String oldType) {
        this.newType = newType;
        this.oldType = oldType;
    }
}
