/*
 * Enum of third-party form instance kinds, each with a long id and a description; MEETING_CARD, id
 * 9, is the only constant.
 */
package com.zalmevel.workflow.common.constant.formdef;

public enum TripartiteFormInstance {

    MEETING_CARD(9, "会议卡片");

    private long id;

    private String des;

    public long getId() {
        return id;
    }

    public String getDes() {
        return des;
    }

    TripartiteFormInstance(long id, String des) {
        this.id = id;
        this.des = des;
    }

}
