/*
 * Holds two reject states, each pairing a string id with a description label id. getEnumBuKey
 * resolves a key to a constant and falls back to REJECTED when nothing matches.
 */
package com.zalmevel.workflow.common.constant.list.requestlist.center;

import java.util.Arrays;

public enum RequestListCenterRejectEnum {

    REJECTED("rejected", 65225L),

    BEREJECTED("berejected", 65216L);

    private String id;
    private Long descId;

    public String getId() {
        return id;
    }

    /**
     * This setter and setDescId change the shared enum constant for the whole JVM.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Long getDescId() {
        return descId;
    }

    public void setDescId(Long descId) {
        this.descId = descId;
    }

    /**
     * 根据标识获取到对应的枚举标识，找不到时返回 REJECTED
     */
    public static RequestListCenterRejectEnum getEnumBuKey(String key) {
        // Scans both constants calling key.equals, so a null key throws NullPointerException; an
        // unknown key such as "other" returns REJECTED.
        return Arrays.stream(RequestListCenterRejectEnum.values())
            .filter(item -> key.equals(item.getId())).findFirst().orElse(REJECTED);
    }

    RequestListCenterRejectEnum(String id, Long descId) {
        this.id = id;
        this.descId = descId;
    }
    /**
     * No constant uses this constructor; it would leave both fields null.
     */
    RequestListCenterRejectEnum() {
    }
}
